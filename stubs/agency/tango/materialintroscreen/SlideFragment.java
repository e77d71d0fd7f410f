/*
 * Part of the stand-in for the material-intro-screen library, which no registry here serves. One
 * slide: its colours, and an image, a title and a description from SlideFragmentBuilder. A
 * subclass may bring its own view and refuse to move further.
 */
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlideFragment extends Fragment {
    static final String BACKGROUND_COLOR = "background_color";
    static final String BUTTONS_COLOR = "buttons_color";
    static final String IMAGE = "image";
    static final String TITLE = "title";
    static final String DESCRIPTION = "description";

    public int backgroundColor() {
        return getArguments().getInt(BACKGROUND_COLOR);
    }

    public int buttonsColor() {
        return getArguments().getInt(BUTTONS_COLOR);
    }

    public boolean canMoveFurther() {
        return true;
    }

    /**
     * Gives an empty message in this stub, while the library's default is a text from its own
     * string resources, so the Toast for a refused slide stays blank unless a subclass overrides
     * this.
     */
    public String cantMoveFurtherErrorMessage() {
        return "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getContext());
        image.setImageResource(getArguments().getInt(IMAGE));
        view.addView(image);
        addText(view, getArguments().getString(TITLE), 24);
        addText(view, getArguments().getString(DESCRIPTION), 16);
        return view;
    }

    private void addText(LinearLayout view, String text, float size) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(size);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        view.addView(textView);
    }
}
