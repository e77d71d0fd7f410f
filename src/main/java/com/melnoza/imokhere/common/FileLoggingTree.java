/*
 * Timber tree that writes each log message as one text line to a per-day file in an imokhere
 * folder under the public Downloads directory, instead of to logcat as the parent class would. The
 * file is opened in append mode and closed again for every message, and any failure is reported to
 * logcat rather than thrown.
 */
package com.melnoza.imokhere.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class FileLoggingTree extends Timber.DebugTree {
    private Context context;

    public FileLoggingTree(Context ctx){
        this.context =  ctx;
    }

    @Override
    protected final void log(int priority, String tag, String message, Throwable t) {
        try {
            // mkdir creates only the imokhere folder and its result is not checked; a failure
            // shows up later as an exception caught below.
            String basePath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/imokhere";
            File directory = new File(basePath);
            if(!directory.exists()){
                directory.mkdir();
            }

            // The day stamp names the file, so output moves to a new file at local midnight, while
            // the time stamp prefixes each line. Priority and the Throwable are not written.
            String daily = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            String date = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());

            String fileNametoSave = daily+".txt";
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS)+"/imokhere"+File.separator+fileNametoSave);
            file.createNewFile();
            if (file.exists()) {
                OutputStream fileOutputStream = new FileOutputStream(file, true);
                try {
                    fileOutputStream.write((date + " : " + tag +" : "+ message+"\n").getBytes());
                } finally {
                    fileOutputStream.close();
                }
            }
        } catch (Exception e) {
            Log.e("FileLoggingTree", "Error while logging into file : " + e);
        }
    }
}
