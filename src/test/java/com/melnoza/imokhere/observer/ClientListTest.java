/*
 * Robolectric tests of the client list screens, driven through MainActivity's menu and buttons.
 * They cover adding, editing, cancelling and deleting clients, refusing empty fields, taking a
 * photo from the gallery or a camera, card reuse, and opening the observer. Each test starts
 * MainActivity in setUp and finishes it in tearDown, and rows() reads clients back from
 * LocalDatabase so that screen and storage can be compared. Helpers click a control, then call
 * TestSupport.shownFragment before looking up views of the next screen. Tests that insert rows
 * directly call controller.pause().resume() before they expect cards for those rows.
 */
package com.melnoza.imokhere.observer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoza.imokhere.MainActivity;
import com.melnoza.imokhere.R;
import com.melnoza.imokhere.TestSupport;
import com.melnoza.imokhere.common.SharedPrefHelper;
import com.melnoza.imokhere.dblocal.ClientDb;
import com.melnoza.imokhere.dblocal.LocalDatabase;
import com.melnoza.imokhere.dblocal.LocalDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientListTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = TestSupport.startMain();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        TestSupport.finish(controller);
    }

    private List<ClientDb> rows() {
        return LocalDatabaseHelper.getAllClient(LocalDatabase.get(app));
    }

    private RecyclerView recycler() {
        // RecyclerView creates its card views only during layout, so the recycler is measured and
        // laid out at a fixed 480 by 800 before its children are read.
        RecyclerView recycler = activity.findViewById(R.id.rv_client_cardview);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    /** The label and shown id of each card. */
    private List<String> cards() {
        List<String> cards = new ArrayList<>();
        RecyclerView recycler = recycler();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View card = recycler.getChildAt(i);
            // Each entry is the label and the displayed id joined by one space, such as "Dad
            // 12345"; the displayed id may be shortened.
            cards.add(((TextView) card.findViewById(R.id.tv_client_label)).getText() + " "
                    + ((TextView) card.findViewById(R.id.tv_client_id)).getText());
        }
        return cards;
    }

    private void fill(String label, String id) {
        ((EditText) activity.findViewById(R.id.et_client_label)).setText(label);
        ((EditText) activity.findViewById(R.id.et_client_id)).setText(id);
    }

    /**
     * Opens the add screen from the menu, fills both fields and saves, leaving the screen shown
     * after the save in place for the caller.
     */
    private void add(String label, String id) {
        shadowOf(activity).clickMenuItem(R.id.client_add);
        TestSupport.shownFragment(activity);
        fill(label, id);
        activity.findViewById(R.id.button_save).performClick();
        TestSupport.shownFragment(activity);
    }

    /** A picture as a camera or a gallery gives it. */
    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2e7d32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static int widthOf(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are decoded, so outWidth is known without loading pixels; a file
        // that cannot be decoded yields no positive width.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth;
    }

    private static void assertResizedJpeg(String path) throws Exception {
        // A width above 0 and below 1200 shows that the 1200-pixel source was decoded and scaled
        // down, not stored as it was.
        assertTrue(widthOf(path) > 0 && widthOf(path) < 1200);
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(0xff, in.read()); // JPEG
            assertEquals(0xd8, in.read());
        }
    }

    /**
     * Registers an activity for ACTION_IMAGE_CAPTURE; without one, the camera option only shows
     * the camera_not_available toast, as the gallery test checks.
     */
    private void addCameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Taps the photo view, then clicks the list item at index option in the dialog that appears,
     * using the fragment's PHOTO_CAMERA or PHOTO_GALLERY index.
     */
    private void pickPhoto(int option) {
        activity.findViewById(R.id.iv_client_photo).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(option);
    }

    /**
     * Taps the edit button of the card at that position in the laid-out recycler and leaves the
     * edit screen shown.
     */
    private void edit(int card) {
        recycler().getChildAt(card).findViewById(R.id.bt_edit_client).performClick();
        TestSupport.shownFragment(activity);
    }

    @Test
    public void addedClientsShowAsCards() {
        add("Mum", "abcdefghijklmnopqrstuvwxyz");
        add("Dad", "12345");

        assertTrue(TestSupport.shownFragment(activity) instanceof ListClientFragment);
        // The 26-character id is shown as its first and last five characters around three dots,
        // "abcde...vwxyz", while 12345 is shown whole; cards keep the order in which they were
        // added.
        assertEquals(Arrays.asList("Mum abcde...vwxyz", "Dad 12345"), cards());
    }

    @Test
    public void editChangesTheLabelAndCancelChangesNothing() {
        add("Mum", "m1");
        edit(0);
        // The edit screen is filled from the stored row.
        assertEquals("Mum", ((EditText) activity.findViewById(R.id.et_client_label)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_client_label)).setText("Mother");
        activity.findViewById(R.id.button_save).performClick();
        TestSupport.shownFragment(activity);
        assertEquals(Arrays.asList("Mother m1"), cards());

        edit(0);
        ((EditText) activity.findViewById(R.id.et_client_label)).setText("Other");
        // Cancel after typing must leave both the card and the single stored row unchanged.
        activity.findViewById(R.id.button_cancel).performClick();
        TestSupport.shownFragment(activity);
        assertEquals(Arrays.asList("Mother m1"), cards());
        assertEquals(1, rows().size());
    }

    @Test
    public void deleteRemovesRowAndPhotoOnlyOnOk() throws Exception {
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_1");
        // An empty file is enough, since the test checks only whether delete removes it.
        new FileOutputStream(photo).close();
        ClientDb client = new ClientDb();
        client.setClientId("c1");
        client.setClientLabel("Kid");
        client.setClientPhotoUri(photo.getAbsolutePath());
        LocalDatabaseHelper.insertClient(LocalDatabase.get(app), client);
        // The row was written without the UI, so the activity is paused and resumed before its
        // card is expected.
        controller.pause().resume();

        edit(0);
        activity.findViewById(R.id.button_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button of the confirmation dialog must keep both the row and the photo
        // file.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, rows().size());
        assertTrue(photo.exists());

        activity.findViewById(R.id.button_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.shownFragment(activity);
        assertTrue(rows().isEmpty());
        assertFalse(photo.exists());
        assertTrue(cards().isEmpty());
    }

    @Test
    public void emptyFieldsAreRefused() {
        shadowOf(activity).clickMenuItem(R.id.client_add);
        TestSupport.shownFragment(activity);
        // An id of only spaces counts as empty, so saving shows the required-fields toast and
        // stores nothing.
        fill("Mum", "  ");
        activity.findViewById(R.id.button_save).performClick();
        assertEquals(app.getString(R.string.client_id_and_label_required), ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());

        EditText label = activity.findViewById(R.id.et_client_label);
        label.setText("");
        // Clearing the label sets the field error at once, without another save.
        assertEquals(app.getString(R.string.required_field), label.getError().toString());
    }

    @Test
    public void galleryPickIsCopiedResizedAndSavedAsThePhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked content URI is backed by a 1200 by 1200 PNG, wider than assertResizedJpeg
        // accepts.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(1200, 1200)));

        shadowOf(activity).clickMenuItem(R.id.client_add);
        TestSupport.shownFragment(activity);
        // No camera app is registered in this test, so the camera option must only show a toast.
        pickPhoto(AddClientFragment.PHOTO_CAMERA);
        assertEquals(app.getString(R.string.camera_not_available), ShadowToast.getTextOfLatestToast());

        pickPhoto(AddClientFragment.PHOTO_GALLERY);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery result carries the picked URI as its data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        fill("Mum", "m1");
        activity.findViewById(R.id.button_save).performClick();
        TestSupport.shownFragment(activity);
        // The stored photo path opens as a file holding a JPEG narrower than the source, so the
        // pick was copied and resized.
        assertResizedJpeg(rows().get(0).getClientPhotoUri());
    }

    @Test
    public void cameraPhotoWithoutResultDataIsResizedAndShown() throws Exception {
        addCameraApp();
        shadowOf(activity).clickMenuItem(R.id.client_add);
        TestSupport.shownFragment(activity);
        pickPhoto(AddClientFragment.PHOTO_CAMERA);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImageView photoView = activity.findViewById(R.id.iv_client_photo);
        // Before the capture result arrives, the photo view's tag already holds the path of the
        // file handed to the camera.
        String path = (String) photoView.getTag();
        // the camera writes to the file it was handed and returns no data
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(png(1200, 1200));
        }
        // The result intent is null, so the fragment must find the photo through the path in the
        // tag alone.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertResizedJpeg(path);
        // The view must show the resized file: its bitmap is as wide as the JPEG on disk.
        assertEquals(widthOf(path), ((BitmapDrawable) photoView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void withoutExternalStorageNoPhotoIsTakenOrCopied() {
        addCameraApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(10, 10)));
        // With external storage in an unknown state, neither photo route may produce a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        shadowOf(activity).clickMenuItem(R.id.client_add);
        TestSupport.shownFragment(activity);

        pickPhoto(AddClientFragment.PHOTO_CAMERA);
        // The camera option starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        pickPhoto(AddClientFragment.PHOTO_GALLERY);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The gallery pick still starts, but its result leaves the photo view without a path tag.
        assertNull(activity.findViewById(R.id.iv_client_photo).getTag());
    }

    @Test
    public void aCardShowsNoPhotoOfTheClientItShowedBefore() throws Exception {
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_2");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(123, 45));
        }
        ClientDb withPhoto = new ClientDb();
        withPhoto.setClientId("p1");
        withPhoto.setClientLabel("Photo");
        withPhoto.setClientPhotoUri(photo.getAbsolutePath());
        LocalDatabaseHelper.insertClient(LocalDatabase.get(app), withPhoto);
        controller.pause().resume();
        // The first card shows the stored picture at its own width of 123 pixels.
        assertEquals(123, photoBitmapWidth());

        // The photo client is deleted and a client without a photo is inserted, so after the
        // resume the single card must not keep the 123-pixel bitmap.
        LocalDatabaseHelper.deleteClient(LocalDatabase.get(app), rows().get(0));
        ClientDb withoutPhoto = new ClientDb();
        withoutPhoto.setClientId("n1");
        withoutPhoto.setClientLabel("None");
        LocalDatabaseHelper.insertClient(LocalDatabase.get(app), withoutPhoto);
        controller.pause().resume();
        assertEquals(Arrays.asList("None n1"), cards());
        assertNotEquals(123, photoBitmapWidth());
    }

    /**
     * Width of the bitmap in the first card's photo view; the cast expects a BitmapDrawable even
     * for a client without a photo.
     */
    private int photoBitmapWidth() {
        Drawable drawable = ((ImageView) recycler().getChildAt(0).findViewById(R.id.iv_client_photo)).getDrawable();
        return ((BitmapDrawable) drawable).getBitmap().getWidth();
    }

    @Test
    public void tapOnCardOpensTheObserverForThatId() {
        add("Mum", "m1");
        recycler().getChildAt(0).performClick();

        assertTrue(TestSupport.shownFragment(activity) instanceof ObserverFragment);
        // Tapping the card also stores its id as the last client id.
        assertEquals("m1", SharedPrefHelper.getLastClientId(app));
    }
}
