/*
 * Shows a form for adding a client or editing a stored one: an id, a label and a photo, saved to
 * the local database through LocalDatabaseHelper. The photo's file path lives only in the
 * ImageView's tag, which getPhotoFile, onActivityResult, setClientPhoto and the save button all
 * read or write, so that tag is the state the photo steps share. Photos come either from the
 * camera, which writes straight into the file from getPhotoFile, or from the gallery, whose image
 * is copied into that file; both paths end in showClientPhoto. Storage-dependent calls go through
 * AddClientFragmentPermissionsDispatcher, which onRequestPermissionsResult feeds, and save, cancel
 * and delete all hand control back to the host through OnClientChoice.
 */
package com.melnoza.imokhere.observer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.melnoza.imokhere.R;
import com.melnoza.imokhere.common.ImageHelper;
import com.melnoza.imokhere.common.MyUtil;
import com.melnoza.imokhere.dblocal.ClientDb;
import com.melnoza.imokhere.dblocal.LocalDatabase;
import com.melnoza.imokhere.dblocal.LocalDatabaseHelper;

import java.io.File;
import java.io.IOException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AddClientFragment extends Fragment {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera result from the
     * gallery result by these values.
     */
    public static final int PHOTO_CAMERA = 0;
    public static final int PHOTO_GALLERY = 1;

    /**
     * Its tag holds the photo file path as a String, or null while no path has been set; no other
     * field keeps that path.
     */
    private ImageView clientPhotoView;
    private EditText clientIdInput;
    private EditText clientLabelInput;
    /**
     * Set in onAttach from the host context and called after save, cancel or delete to hand
     * control back to the host.
     */
    OnClientChoice clientChoiceListener;
    /**
     * Read from the arguments in onCreate; null means add mode, and the save button tests it for
     * null to choose insert or update.
     */
    private String clientKey;

    /**
     * The key goes into the arguments, which onCreate reads, so a fragment that the system
     * restores keeps it. A null key means the form adds a new client; a non-empty key means it
     * edits the stored client with that key.
     */
    public static AddClientFragment newInstance(String _clientKey) {
        AddClientFragment addClientFragment = new AddClientFragment();
        Bundle args = new Bundle();
        args.putString("clientKey", _clientKey);
        addClientFragment.setArguments(args);
        return addClientFragment;
    }

    /**
     * Returns the file the photo should live in, creating it at most once per path: with no tag,
     * ImageHelper.getFile makes a file and its absolute path becomes the tag; with a tag, a File
     * is built from that path, so in edit mode a new camera shot or gallery copy targets the
     * stored photo's path. On an IOException it shows a toast and returns null, leaving the tag
     * null; the camera branch checks for that null before starting.
     */
    final File getPhotoFile() {
        File photo = null;
        if (clientPhotoView.getTag() == null) {
            try {
                photo = ImageHelper.getFile(getContext());
                if (photo != null) clientPhotoView.setTag(photo.getAbsolutePath());
            } catch (IOException e) {
                Toast.makeText(getContext(), R.string.error_io_occurred, Toast.LENGTH_LONG).show();
                MyUtil.myLog(e);
            }
        } else {
            photo = new File((String) clientPhotoView.getTag());
        }
        return photo;
    }

    // Implemented by the host activity
    public interface OnClientChoice {
        /**
         * Called by the save, cancel and delete handlers once their work is done; the host decides
         * what comes next.
         */
        void onListClientFragment();
    }

    /**
     * One rationale dialog serves every storage request: Allow calls proceed, which asks the
     * system for the permissions, and Deny calls cancel. Because it cannot be dismissed any other
     * way, one of the two always runs.
     */
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    final void showRationale(final PermissionRequest request) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.rationale_permission_rw_external_storage)
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Removes the photo file of a deleted client; a null or empty path, as for a client saved
     * without a photo, does nothing. The boolean from File.delete is not checked, so a file that
     * is already gone is passed over without notice.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void deleteFileFromPath(String path) {
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            file.delete();
        }
    }

    /**
     * Shown by the dispatcher when a request is refused but the system would still offer a
     * rationale, and by cancel() of a pending photo request.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    final void showPermissionDenied() {
        Toast.makeText(getContext(), R.string.permission_rw_external_storage_denied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when a refusal comes back with no rationale to offer, which the dispatcher takes as
     * the user having chosen never to be asked again.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    final void showNeverAskAgain() {
        Toast.makeText(getContext(), R.string.permission_rw_external_storage_never_askagain, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and so is a gallery result without data. The camera may
        // return no data, as it writes to EXTRA_OUTPUT.
        if (resultCode == Activity.RESULT_OK) {
            // A gallery pick copies the chosen image into the file whose path getPhotoFile put in
            // the tag, and goes through the permission check first.
            if (requestCode == PHOTO_GALLERY && data != null) {
                AddClientFragmentPermissionsDispatcher.setClientPhotoWithCheck(this, data.getData());
            } else if (requestCode == PHOTO_CAMERA) {
                // The camera has already written to the tag's file through EXTRA_OUTPUT;
                // resizeImage is given that same path, and even if it throws, showClientPhoto
                // still runs and falls back to the placeholder when the file cannot be decoded.
                try {
                    ImageHelper.resizeImage(getActivity(), (String) clientPhotoView.getTag());
                } catch (IOException e) {
                    Toast.makeText(getContext(), R.string.error_io_occurred, Toast.LENGTH_LONG).show();
                    MyUtil.myLog(e);
                }
                // need Permission?
                showClientPhoto((String) clientPhotoView.getTag());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting here makes a host without OnClientChoice fail at attach time with a clear
        // message, instead of at the first button press.
        try {
            clientChoiceListener = (OnClientChoice) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnClientChoice");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is set only when the fragment was built through newInstance; the key
        // itself may be null, which selects add mode.
        clientKey = getArguments().getString("clientKey");
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_client_fragment, container, false);

        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.menu_add_new_device);
        } catch (NullPointerException e) { }

        clientPhotoView = view.findViewById(R.id.iv_client_photo);
        clientPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.pick_image_title)
                        .setItems(R.array.pick_photo_array, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position) {
                                // Position 0 starts the camera and position 1 the gallery, so
                                // their order must match pick_photo_array.
                                switch (position) {
                                    case 0:
                                        PackageManager manager = getActivity().getPackageManager();
                                        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // resolveActivity returns null when no installed app
                                        // handles image capture, in which case starting the intent
                                        // would fail, so a toast is shown instead.
                                        if (imageCaptureIntent.resolveActivity(manager) != null) {
                                            // getPhotoFile() also fixes the tag path that
                                            // onActivityResult later reads. Without a file there
                                            // is nothing for the camera to write to.
                                            File photoFile = getPhotoFile();
                                            if (photoFile == null) break;
                                            // The authority must match the FileProvider declared
                                            // for the app.
                                            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    FileProvider.getUriForFile(
                                                            getContext(),
                                                            "com.melnoza.imokhere.fileprovider",
                                                            photoFile));
                                            startActivityForResult(imageCaptureIntent, PHOTO_CAMERA);
                                        } else {
                                            Toast.makeText(getContext(), R.string.camera_not_available, Toast.LENGTH_LONG).show();
                                        }
                                        break;
                                    case 1:
                                        Intent pickImageIntent = new Intent(Intent.ACTION_PICK,
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        pickImageIntent.setType("image/*");
                                        // Called only for its side effect of fixing the tag path
                                        // that setClientPhoto later uses as the copy destination;
                                        // its result is ignored, so if it fails the tag stays null
                                        // and the copy is given a null destination.
                                        getPhotoFile();

                                        startActivityForResult(pickImageIntent, PHOTO_GALLERY);
                                        break;
                                }
                            }
                        }).create().show();
            }
        });

        clientLabelInput = view.findViewById(R.id.et_client_label);
        clientLabelInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Marks a field as soon as it is emptied; the error only flags the field, so the
                // save button checks both values again on its own.
                if (s.length() == 0)
                    clientLabelInput.setError(getString(R.string.required_field));
            }
        });

        clientIdInput = view.findViewById(R.id.et_client_id);
        clientIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0)
                    clientIdInput.setError(getString(R.string.required_field));
            }
        });

        ImageButton buttonSave = view.findViewById(R.id.button_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local shadows the field: it is the id typed by the user, while
                // AddClientFragment.this.clientKey is the key the form was opened with.
                String clientKey = clientIdInput.getText().toString().trim();
                String clientLabel = clientLabelInput.getText().toString().trim();
                // Both values are trimmed first, so input made only of spaces counts as empty and
                // nothing is saved.
                if (clientKey.length() <= 0 || clientLabel.length() <= 0) {
                    Toast.makeText(getContext(), R.string.client_id_and_label_required, Toast.LENGTH_SHORT).show();
                } else {
                    ClientDb clientDb;
                    // In edit mode the stored row is loaded and changed, so any of its fields not
                    // set below keep their values; in add mode a fresh ClientDb is filled instead.
                    if (AddClientFragment.this.clientKey == null) {
                        clientDb = new ClientDb();
                    } else {
                        clientDb = LocalDatabaseHelper.getClient(LocalDatabase.get(getContext()), AddClientFragment.this.clientKey);
                    }
                    clientDb.setClientId(clientKey);
                    clientDb.setClientLabel(clientLabel);
                    // The tag can be null when no photo was chosen, and that null is what goes
                    // into the row as the photo path.
                    clientDb.setClientPhotoUri((String) clientPhotoView.getTag());

                    // The key the form was opened with, not the typed id, picks insert or update,
                    // so changing the id in edit mode still takes the update path.
                    if (AddClientFragment.this.clientKey == null)
                        LocalDatabaseHelper.insertClient(LocalDatabase.get(getContext()), clientDb);
                    else
                        LocalDatabaseHelper.updateClient(LocalDatabase.get(getContext()), clientDb);
                    clientChoiceListener.onListClientFragment();
                }
            }
        });

        ImageButton buttonCancel = view.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clientChoiceListener.onListClientFragment();
            }
        });

        ImageButton buttonDelete = view.findViewById(R.id.button_delete);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                // Uses the fragment's key, which is null in add mode, but the
                                // delete button is hidden then.
                                ClientDb clientDb = LocalDatabaseHelper.getClient(LocalDatabase.get(getContext()), clientKey);
                                // The photo path is read before the row is deleted, since the row
                                // is the only place it is looked up from; if no row matches the
                                // key, both steps are skipped but control still returns to the
                                // host.
                                if (clientDb != null){
                                    String pathToDelete = clientDb.getClientPhotoUri();
                                    LocalDatabaseHelper.deleteClient(LocalDatabase.get(getContext()), clientDb);
                                    AddClientFragment.this.deleteFileFromPath(pathToDelete);
                                }
                                clientChoiceListener.onListClientFragment();
                            }
                        })
                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)
                        .setMessage(R.string.prompt_delete)
                        .show();
            }
        });

        // Edit mode fills the form from the stored row; if the key matches no row, the fields stay
        // as inflated and the delete button stays visible.
        if (clientKey != null && !clientKey.isEmpty()) {
            // we view the data and edit it
            ClientDb clientDb = LocalDatabaseHelper.getClient(LocalDatabase.get(getContext()), clientKey);
            if (clientDb != null) {
                clientIdInput.setText(clientDb.getClientId());
                clientLabelInput.setText(clientDb.getClientLabel());
                // Loading the stored path into the tag makes it the current photo for save, and
                // the target path for a camera shot or gallery copy.
                clientPhotoView.setTag(clientDb.getClientPhotoUri());
                if (clientDb.getClientPhotoUri() != null && !clientDb.getClientPhotoUri().isEmpty()) {
                    // Decoding reads from storage, so the stored photo is shown only through the
                    // permission check.
                    AddClientFragmentPermissionsDispatcher.showClientPhotoWithCheck(this, clientDb.getClientPhotoUri());
                }
            }
        } else {
            // to add new data
            clientIdInput.setText("");
            clientLabelInput.setText("");
            clientPhotoView.setTag(null);
            // No stored row exists in add mode, so delete is hidden; INVISIBLE keeps the button's
            // space in the layout.
            buttonDelete.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which matches the request code to its pending call
        // and runs it on a grant.
        AddClientFragmentPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Copies the picked image into external storage, aiming at the tag's path, parsed as a Uri,
     * when one is set. On success the tag is replaced by the absolute path of the file actually
     * written and the photo is redrawn; a null result leaves both tag and view as they were, and
     * an IOException only shows a toast.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void setClientPhoto(Uri source) {
        Uri destination = null;
        if (clientPhotoView.getTag() != null) destination = Uri.parse((String) clientPhotoView.getTag());
        try {
            File file = ImageHelper.copyImageToExternalStorage(getContext(), getActivity(), source, destination);
            if (file != null) {
                clientPhotoView.setTag(file.getAbsolutePath());
                showClientPhoto((String) clientPhotoView.getTag());
            }
        } catch (IOException e) {
            Toast.makeText(getContext(), R.string.error_io_occurred, Toast.LENGTH_LONG).show();
            MyUtil.myLog(e);
        }
    }

    /**
     * Clears the view first so a failed decode never leaves an older bitmap on screen. A null or
     * empty path, or a file BitmapFactory cannot decode, ends with the placeholder drawable
     * instead.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showClientPhoto(String photoUri) {
        clientPhotoView.setImageBitmap(null);
        if (photoUri != null && !photoUri.isEmpty()) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoUri);
            if (bitmap != null) {
                clientPhotoView.setImageBitmap(bitmap);
                return;
            }
        }
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_photo);
        clientPhotoView.setImageDrawable(drawable);
    }
}
