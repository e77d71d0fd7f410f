package com.melnoza.imokhere;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;
import com.melnoza.imokhere.dblocal.LocalDatabase;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a clean process-wide state after each test, and waiting on background work. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() {
        EventBus.getDefault().removeAllStickyEvents();
        FirebaseDatabase.getInstance().getReference("locations").setValue(null);
        FirebaseDatabase.getInstance().getReference("clients").setValue(null);
        LocalDatabase.get(RuntimeEnvironment.getApplication()).close();
        LocalDatabase.destroyInstance();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that ends on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            idle();
        }
    }

    public static Fragment shownFragment(AppCompatActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
