/*
 * Part of the stand-in for the material-intro-screen library, which no registry here serves. It
 * shows the added slides in order, each on its colours, with a Back and a Next button. Next stays
 * on a slide that can't move further and shows why; Next on the last slide calls onFinish().
 */
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {
    private static final int CONTENT_ID = 0x00ff0001;
    private static final String KEY_POSITION = "materialintroscreen.position";

    private final List<SlideFragment> slides = new ArrayList<>();
    private final ViewTranslationWrapper backButtonTranslationWrapper = new ViewTranslationWrapper();
    private LinearLayout root;
    private Button backButton;
    private Button nextButton;
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTENT_ID);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        backButton = addButton(buttons, "Back");
        nextButton = addButton(buttons, "Next");
        root.addView(buttons);
        setContentView(root);
        if (savedInstanceState != null) position = savedInstanceState.getInt(KEY_POSITION);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position > 0) showSlide(position - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideFragment slide = slides.get(position);
                if (!slide.canMoveFurther()) {
                    Toast.makeText(MaterialIntroActivity.this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
                } else if (position == slides.size() - 1) {
                    onFinish();
                } else {
                    showSlide(position + 1);
                }
            }
        });
    }

    private Button addButton(LinearLayout bar, String word) {
        Button button = new Button(this);
        button.setText(word);
        button.setTextColor(Color.WHITE);
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** The slides are added in the subclass's onCreate, so the first one shows after it. */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!slides.isEmpty()) showSlide(Math.min(position, slides.size() - 1));
    }

    private void showSlide(int index) {
        position = index;
        SlideFragment slide = slides.get(index);
        getSupportFragmentManager().beginTransaction().replace(CONTENT_ID, slide).commitNow();
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        int buttonsColor = ContextCompat.getColor(this, slide.buttonsColor());
        backButton.setBackgroundColor(buttonsColor);
        nextButton.setBackgroundColor(buttonsColor);
        backButton.setEnabled(index > 0);
        backButtonTranslationWrapper.enter(backButton, index > 0 ? 1f : 0f);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_POSITION, position);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
    }

    /** There is no swipe here, so there is no exit to fade. */
    public void enableLastSlideAlphaExitTransition(boolean enable) {
    }

    public ViewTranslationWrapper getBackButtonTranslationWrapper() {
        return backButtonTranslationWrapper;
    }

    /** Called by Next on the last slide: closes the intro. */
    public void onFinish() {
        finish();
    }
}
