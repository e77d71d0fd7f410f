/*
 * Switches screens inside one fragment container and turns client mode on and off from the menu.
 * On a fresh start it reopens the screen saved in SharedPrefHelper. Starting client mode first
 * checks the fine-location permission, then signs in, sets the stored start flag, requests
 * location updates, schedules the online job and shows the uid. Stopping undoes the updates and
 * the job and clears the flag. That flag alone decides which menu item shows, so each change to it
 * is followed by invalidateOptionsMenu. Fragments call the three listener methods to push the
 * observer or add screen or to return to the list.
 */
package com.melnoza.imokhere;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.melnoza.imokhere.client.LocationIntentHelper;
import com.melnoza.imokhere.client.OnlineJobHelper;
import com.melnoza.imokhere.clientmap.ClientMapFragment;
import com.melnoza.imokhere.common.Const;
import com.melnoza.imokhere.common.FileLoggingTree;
import com.melnoza.imokhere.common.GooglePlayServicesUtil;
import com.melnoza.imokhere.common.SharedPrefHelper;
import com.melnoza.imokhere.firebase.FirebaseHelper;
import com.melnoza.imokhere.observer.AddClientFragment;
import com.melnoza.imokhere.observer.ListClientFragment;
import com.melnoza.imokhere.observer.ObserverFragment;
import com.melnoza.imokhere.other.intro.IntroHelper;

import timber.log.Timber;

/**
 * Hosts the screens: the client map, the list of observed clients, the add/edit form and the
 * observer. Its menu starts and stops client mode, in which this device reports its location and
 * online state under its Firebase uid, the id the observer types in.
 */
public class MainActivity extends AppCompatActivity implements ListClientFragment.OnClientSelected,
        ListClientFragment.OnClientAdd, AddClientFragment.OnClientChoice {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; ClientModeTest
     * passes 1 directly, so the two must stay equal.
     */
    private static final int REQUEST_CLIENT_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Plants FileLoggingTree as a Timber tree only when Const.DEBUG is set.
        if (Const.DEBUG) Timber.plant(new FileLoggingTree(getApplicationContext()));

        // With false, the intro starts only until it has been seen, as MainActivityTest shows; the
        // About item passes true to replay it.
        IntroHelper.startIntro(this, false);
        GooglePlayServicesUtil.checkGooglePlayServices(this);

        // reopen the last screen
        if (savedInstanceState == null) {
            // Runs only when there is no saved state, because on recreation the fragment manager
            // restores the container itself and a replace here would discard the restored
            // fragment.
            String lastClientId = SharedPrefHelper.getLastClientId(this);
            // For example, last action ACTION_OBSERVER with stored id "client-7" opens
            // ObserverFragment for "client-7"; ACTION_OBSERVER with no id falls through to the
            // list.
            switch (SharedPrefHelper.getLastAction(this)) {
                case Const.ACTION_CLIENT_MAP:
                    // No back-stack entry, so the reopened screen is the root and Back leaves the
                    // activity.
                    showFragment(ClientMapFragment.newInstance(), false);
                    break;
                case Const.ACTION_OBSERVER:
                    if (lastClientId != null) {
                        showFragment(ObserverFragment.newInstance(lastClientId), false);
                        break;
                    }
                    // without a client id: the list
                default:
                    showFragment(ListClientFragment.newInstance(), false);
            }
        }
    }

    /**
     * Replaces whatever the container holds; with addToBackStack true, Back brings the previous
     * fragment back.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Read again each time the menu is prepared, so exactly one of start and stop is visible.
        boolean clientStarted = SharedPrefHelper.getStartServiceAllowed(this);
        menu.findItem(R.id.menu_client_start).setVisible(!clientStarted);
        menu.findItem(R.id.menu_client_stop).setVisible(clientStarted);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_client_map:
                showFragment(ClientMapFragment.newInstance(), true);
                return true;
            case R.id.menu_client_list:
                showFragment(ListClientFragment.newInstance(), true);
                return true;
            case R.id.menu_client_start:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Permission already granted: start at once; otherwise startClient runs later
                    // from onRequestPermissionsResult.
                    startClient();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CLIENT_LOCATION);
                }
                return true;
            case R.id.menu_client_stop:
                // A new helper is enough to stop the updates, because it rebuilds an equal
                // PendingIntent to remove the one that start registered.
                new LocationIntentHelper(this).stopLocationUpdates();
                new OnlineJobHelper(this).stopOnlineJob();
                SharedPrefHelper.setStartServiceAllowed(this, false);
                invalidateOptionsMenu();
                return true;
            case R.id.menu_about:
                IntroHelper.startIntro(this, true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CLIENT_LOCATION) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial
            // and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startClient();
            } else {
                Toast.makeText(this, R.string.client_not_started_location_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Const.ACTION_CLIENT: this device reports its location and online state. */
    private void startClient() {
        // Only starts the anonymous sign-in if no user exists; the uid read in showClientId comes
        // from FirebaseAuth's current user.
        FirebaseHelper.getAnonymousAuthFirebase(this);
        // Set before the updates start; ClientModeTest shows that this stored flag also decides
        // whether updates restart after boot.
        SharedPrefHelper.setStartServiceAllowed(this, true);
        new LocationIntentHelper(this).startLocationUpdates();
        new OnlineJobHelper(this).startOnlineJob();
        invalidateOptionsMenu();
        showClientId();
    }

    /** Shows this client's id, to be given to the observer, with a button that shares it. */
    private void showClientId() {
        // The same uid under which LocationBroadcastReceiver writes "locations/<uid>", so this is
        // the id the observer needs.
        final String clientId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        new AlertDialog.Builder(this)
                .setTitle(R.string.client_id_title)
                .setMessage(clientId)
                .setPositiveButton(R.string.button_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shares the id as plain text through a chooser titled like the dialog.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, clientId);
                        startActivity(Intent.createChooser(intent, getString(R.string.client_id_title)));
                    }
                })
                .setNegativeButton(R.string.button_ok, null)
                .show();
    }

    @Override
    public void onCreateObserverFragment(String clientId) {
        showFragment(ObserverFragment.newInstance(clientId), true);
    }

    @Override
    public void onAddClientFragment(String clientId) {
        showFragment(AddClientFragment.newInstance(clientId), true);
    }

    @Override
    public void onListClientFragment() {
        // Returns to the list below on the back stack; when nothing is stacked, for example when
        // the observer was the reopened root, it puts a new list in its place.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            showFragment(ListClientFragment.newInstance(), false);
        }
    }
}
