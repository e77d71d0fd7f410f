/*
 * Decides when to ask for feedback, using a usage counter kept in SharedPrefHelper. Callers
 * increase it and ask isFeedbackDialogShow whether the counter has reached
 * Const.MAX_USAGE_COUNTER. Resetting sets it back to 0. Storing Const.FEEDBACK_NOT_REMIND freezes
 * it, because increaseUsageCounter leaves that value alone.
 */
package com.melnoza.imokhere.other.feedback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melnoza.imokhere.common.Const;
import com.melnoza.imokhere.common.SharedPrefHelper;

/**
 * Counts the openings of the observer; from Const.MAX_USAGE_COUNTER on it asks for feedback,
 * until the user gives it or says no (Const.FEEDBACK_NOT_REMIND).
 */
public class FeedbackHelper {

    public static void increaseUsageCounter(Context context) {
        int counter = SharedPrefHelper.getUsageCounter(context);
        // Once the not-remind marker is stored it is never incremented past.
        if (counter != Const.FEEDBACK_NOT_REMIND) {
            SharedPrefHelper.setUsageCounter(context, counter + 1);
        }
    }

    public static boolean isFeedbackDialogShow(Context context) {
        return SharedPrefHelper.getUsageCounter(context) >= Const.MAX_USAGE_COUNTER;
    }

    /** Opens the app's store page, then stops the reminders. */
    public static void doGiveFeedback(Context context) {
        // The package name is the store id; the market: URI is tried first, and the web page is
        // opened if no app handles it.
        String id = context.getPackageName();
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Reached after either the store app or the web page was started, so the reminders stop in
        // both cases.
        feedbackNotRemind(context);
    }

    public static void resetUsageCounter(Context context) {
        SharedPrefHelper.setUsageCounter(context, 0);
    }

    public static void feedbackNotRemind(Context context) {
        SharedPrefHelper.setUsageCounter(context, Const.FEEDBACK_NOT_REMIND);
    }
}
