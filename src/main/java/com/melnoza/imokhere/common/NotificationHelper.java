/*
 * Shows a user message either as a status-bar notification that opens MainActivity when tapped, or
 * inside the app as a Snackbar or Toast. showNotification builds a back stack to MainActivity and
 * makes sure the notification channel exists on Android O and later. It then posts under a fixed
 * ID or, for repeating callers, a random one. A NullPointerException from the notification manager
 * ends the call quietly without posting.
 */
package com.melnoza.imokhere.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.Toast;

import com.melnoza.imokhere.MainActivity;
import com.melnoza.imokhere.R;

public class NotificationHelper {
    public static void showNotification(Context context, int messageResId, boolean repeat) {
        Intent actionIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(actionIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across calls,
        // updating it instead of creating another.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /** Post Android O... nedd create a notification Channel for posting notifications. */
            final String NOTIFICATION_CHANNEL_ID = "imokhere";
            // This channel ID must stay the same string as the one given to the builder below.
            // Otherwise, on Android O and later, notifications target a channel that was never
            // created.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW);
            //Configure the notification channel.
            notificationChannel.setDescription(NOTIFICATION_CHANNEL_ID);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            try {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            catch(NullPointerException ne) {
                return;
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "imokhere")
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(messageResId))
                .setSmallIcon(R.mipmap.notify_small_icon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        int notificationId = Const.NOTIFICATION_ID;
        if (repeat) { // for repeat service - needs for unique random notification Id
            // Starting at 78 keeps random IDs clear of the fixed ID 77. Repeated notifications
            // then appear as separate entries instead of replacing each other or the fixed one.
            notificationId = MyUtil.getRandomNumberInRange(78, 2147000000);
        }

        // Issue the notification
        try {
            notificationManager.notify(notificationId, builder.build());
        } catch (NullPointerException ne) {
            // ignored
        }

    }

    public static void showSnackbarOk(View rootView, Context context, int resId) {
        if (rootView != null) {
            // With indefinite length the Snackbar stays until its OK action is tapped, which
            // dismisses it. Without a view, the message falls back to a long Toast.
            Snackbar.make(rootView, resId, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.button_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // no op
                        }
                    })
                    .show();
        }
        else {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }

}
