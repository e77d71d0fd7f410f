/*
 * Robolectric tests of MainActivity's first start, the intro gate and the reopening of the last
 * screen. Each test builds the activity through start(), which keeps the controller so tearDown
 * can destroy it. tearDown then clears the shared state through TestSupport.reset. Nothing marks
 * the intro as seen here, so a plain start() launches IntroActivity.
 */
package com.melnoza.imokhere;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melnoza.imokhere.clientmap.ClientMapFragment;
import com.melnoza.imokhere.common.Const;
import com.melnoza.imokhere.common.SharedPrefHelper;
import com.melnoza.imokhere.observer.ListClientFragment;
import com.melnoza.imokhere.observer.ObserverFragment;
import com.melnoza.imokhere.other.intro.IntroActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Destroys only the activity the last start() created; tests that start two destroy the
        // first themselves.
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.reset();
    }

    private MainActivity start() {
        // setup() runs create, start and resume, so onCreate's fragment transaction and the intro
        // check have run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void freshInstallOpensIntroAndShowsClientList() {
        MainActivity activity = start();

        // The intro has not been seen, so onCreate starts IntroActivity while the list is shown
        // below it.
        assertEquals(IntroActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TestSupport.shownFragment(activity) instanceof ListClientFragment);
        assertEquals("Observed clients", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void introBlocksUntilDisclaimerAcceptedAndIsNotShownOnceFinished() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Reaches Next by position: the content root's first child, its second child is the button
        // row, and that row's second button is Next.
        LinearLayout root = (LinearLayout) ((FrameLayout) intro.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout buttons = (LinearLayout) root.getChildAt(1);
        Button next = (Button) buttons.getChildAt(1);
        assertEquals("Next", next.getText());

        // Three clicks reach the disclaimer page; Next without the checkbox shows the error toast
        // and stays on it.
        for (int i = 0; i < 3; i++) next.performClick();
        CheckBox accept = intro.findViewById(R.id.cb_accept);
        next.performClick();
        assertEquals(intro.getString(R.string.intro_disclaimer_error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(accept.isShown());

        accept.setChecked(true);
        // After accepting, one more page remains, and only the following click finishes the intro
        // and stores the disclaimer flag.
        next.performClick();
        assertFalse(intro.isFinishing());
        next.performClick();
        assertTrue(intro.isFinishing());
        assertTrue(SharedPrefHelper.getIntroDisclaimer(intro));

        MainActivity activity = start();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // About replays it
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        assertEquals(IntroActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lastScreenComesBack() {
        SharedPrefHelper.setLastAction(RuntimeEnvironment.getApplication(), Const.ACTION_CLIENT_MAP);
        assertTrue(TestSupport.shownFragment(start()) instanceof ClientMapFragment);
        // The first activity is destroyed here so that controller can point to the second one for
        // tearDown.
        controller.pause().stop().destroy();

        SharedPrefHelper.setLastAction(RuntimeEnvironment.getApplication(), Const.ACTION_OBSERVER);
        // The observer branch needs a stored id; without it onCreate would fall through to the
        // list.
        SharedPrefHelper.setLastClientId(RuntimeEnvironment.getApplication(), "client-7");
        MainActivity activity = start();
        Fragment shown = TestSupport.shownFragment(activity);
        assertTrue(shown instanceof ObserverFragment);
        assertEquals("client-7", SharedPrefHelper.getLastClientId(activity));
    }
}
