/*
 * Builds a five-slide onboarding flow on the material intro screen library: three image slides, a
 * disclaimer slide that holds the user back until its checkbox is ticked, then a closing slide.
 * Each built slide takes its colours, image and text from resources. When the user finishes, it
 * stores in shared preferences that the intro has been seen. IntroHelper reads that flag to decide
 * whether to open the intro again.
 */
package com.melnoza.imokhere.other.intro;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragmentBuilder;
import agency.tango.materialintroscreen.animations.IViewTranslation;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.view.View;

import com.melnoza.imokhere.R;
import com.melnoza.imokhere.common.SharedPrefHelper;

public class IntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and used for every slide's title and description string.
        Resources resources = getResources();

        enableLastSlideAlphaExitTransition(true);

        // Fades the back button in as its enter transition runs: alpha equals the progress
        // fraction, so 0 is invisible, 0.5 is half visible and 1 is fully shown.
        getBackButtonTranslationWrapper()
                .setEnterTranslation(new IViewTranslation() {
                    @Override
                    public void translate(View view, @FloatRange(from = 0, to = 1.0) float percentage) {
                        view.setAlpha(percentage);
                    }
                });

        // 0
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.intro_bg_01)
                .buttonsColor(R.color.intro_button_01)
                .image(R.drawable.intro_01)
                .title(resources.getString(R.string.intro_title_01))
                .description(resources.getString(R.string.intro_desc_01))
                .build());

        // 1
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.intro_bg_02)
                .buttonsColor(R.color.intro_button_02)
                .image(R.drawable.intro_02)
                .title(resources.getString(R.string.intro_title_02))
                .description(resources.getString(R.string.intro_desc_02))
                .build());

        // 2
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.intro_bg_03)
                .buttonsColor(R.color.intro_button_03)
                .image(R.drawable.intro_03)
                .title(resources.getString(R.string.intro_title_03))
                .description(resources.getString(R.string.intro_desc_03))
                .build());

        // 3
        addSlide(new IntroDisclaimerSlide());

        // 4
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.intro_bg_last)
                .buttonsColor(R.color.intro_button_last)
                .image(R.drawable.intro_last)
                .title(resources.getString(R.string.intro_title_last))
                .description(resources.getString(R.string.intro_desc_last))
                .build());

    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Runs after the base finish. From then on IntroHelper.startIntro opens the intro again
        // only when called with force set to true.
        SharedPrefHelper.setIntroView(this, true);
    }
}
