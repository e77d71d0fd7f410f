/*
 * Opens IntroActivity from the given activity when the stored flag says the intro was not seen, or
 * whenever force is true.
 */
package com.melnoza.imokhere.other.intro;

import android.app.Activity;
import android.content.Intent;

import com.melnoza.imokhere.common.SharedPrefHelper;

public class IntroHelper {

    public static void startIntro(Activity activity, boolean force) {
        if (!SharedPrefHelper.getIntroView(activity) || force) {
            Intent intent = new Intent(activity, IntroActivity.class);
            activity.startActivity(intent);
        }
    }

}
