/*
 * Copies a picture given by a content URI, such as a gallery pick, into a file, then shrinks that
 * file in place to a reduced JPEG sized against the screen. copyImageToExternalStorage streams the
 * bytes across, asking getFile for a new app-specific pictures path when no destination is given,
 * and then passes the result to resizeImage. Errors during copying and resizing go to MyUtil.myLog
 * and are not rethrown.
 */
package com.melnoza.imokhere.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ImageHelper {

    public static File copyImageToExternalStorage(
            Context context, Activity activity, Uri srcUri, Uri destinationUriOrNull) throws IOException {
        BufferedOutputStream outputStream = null;
        InputStream inputStream = null;
        File resultImageFile = null;

        // Any other scheme, such as a file URI, skips all work and returns null.
        if ("content".equalsIgnoreCase(srcUri.getScheme())) {
            try {
                // from Gallery
                inputStream = context.getContentResolver().openInputStream(srcUri);
                if (destinationUriOrNull == null) {
                    resultImageFile = getFile(context);
                    // No external storage: logged below, and null is returned.
                    if (resultImageFile == null) throw new FileNotFoundException("no external storage");
                }
                else {
                    // The destination URI's string form is used directly as a filesystem path, so
                    // it has to be a plain path rather than a scheme-prefixed URI string.
                    resultImageFile = new File(destinationUriOrNull.toString());
                }
                outputStream = new BufferedOutputStream(
                        new FileOutputStream(resultImageFile));
                byte[] buffer = new byte[2048];
                int len;
                // read returns -1 at end of stream. Copying 2048 bytes at a time keeps memory use
                // fixed however large the image is.
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }

            } catch(FileNotFoundException ex) {
                MyUtil.myLog(ex);
            } catch (IOException ioe) {
                MyUtil.myLog(ioe);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Create thumbnail image
            try {
                // This runs even when the copy step failed. A null file raises the
                // NullPointerException caught here, and the method then returns null.
                resizeImage(activity, resultImageFile.getAbsolutePath());
            } catch (NullPointerException | IOException npe) {
                MyUtil.myLog(npe);
            }
        }
        return resultImageFile;
    }

    public static File getFile(Context context) throws IOException {
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null)  {
            return null;
        }

        // The random UUID suffix gives each call a new name, so copies do not overwrite one
        // another. Null comes back when external storage is unavailable.
        return new File(storageDir, "IMG_" + UUID.randomUUID().toString());
    }

    public static boolean resizeImage(Activity activity, String filePath) throws IOException {
        Bitmap bitmap;
        BitmapFactory.Options options;
        // Get current display dimentions
        Point displaySize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        // The target is a third of the screen. The int division happens before the float
        // conversion, so a 1080x1920 display gives maxWidth 360 and maxHeight 640.
        float maxHeight = displaySize.y/3;
        float maxWidth = displaySize.x/3;

        // First decode with inJustDecodeBounds=true to check dimensions
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        // Calculate inSampleSize
        int inSampleSize = 1;

        // The sample factor comes from the shorter side. For example, a 4000x3000 image on that
        // display has width > height, so inSampleSize = round(3000 / 640) = round(4.69) = 5.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (actualWidth > actualHeight) {
                inSampleSize = Math.round((float)actualHeight / maxHeight);
            }
            else {
                inSampleSize = Math.round((float)actualWidth / maxWidth);
            }
        }

        // Decode bitmap with inSampleSize set
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        bitmap = BitmapFactory.decodeFile(filePath, options);

        // A file that cannot be decoded is left untouched and the method returns false. Otherwise
        // the file is overwritten with a quality-50 JPEG of the downsampled bitmap.
        if (bitmap == null) {
            return false;
        }
        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(filePath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        } catch (IOException ioe) {
            MyUtil.myLog(ioe);
        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

}
