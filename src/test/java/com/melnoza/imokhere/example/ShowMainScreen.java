/*
 * Runs MainActivity through setup and idles the main looper. It then prints the action bar title,
 * every non-empty text in visible views, the visible toolbar menu items and any activity that was
 * started. Finally it takes the controller through pause, stop and destroy. It asserts nothing;
 * the printed output is the result.
 */
package com.melnoza.imokhere.example;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnoza.imokhere.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs MainActivity in Robolectric through its lifecycle and prints
 * what its screen shows. Run: mvn -B -q test -Dtest=ShowMainScreen
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

    @Test
    public void show() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Lets work posted to the main thread run before the screen is read, so texts set later
        // than onCreate are printed too.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Action bar title: " + activity.getSupportActionBar().getTitle());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // The menu comes from the first Toolbar found in the decor view.
        Menu menu = findToolbar(decor).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the short class name of the started component is printed.
        if (next != null) System.out.println("Started: " + next.getComponent().getShortClassName());
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search that returns the first Toolbar met in child order, or null if the tree
     * has none.
     */
    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) return (Toolbar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar toolbar = findToolbar(((ViewGroup) view).getChildAt(i));
                if (toolbar != null) return toolbar;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so no child of a hidden
        // or gone group is ever printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
