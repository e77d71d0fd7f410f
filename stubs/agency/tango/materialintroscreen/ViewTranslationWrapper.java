/*
 * Part of the stand-in for the material-intro-screen library, which no registry here serves. It
 * moves a button as its slide comes in.
 */
package agency.tango.materialintroscreen;

import android.view.View;

import agency.tango.materialintroscreen.animations.IViewTranslation;

public class ViewTranslationWrapper {
    private IViewTranslation enterTranslation;

    ViewTranslationWrapper() {
    }

    public ViewTranslationWrapper setEnterTranslation(IViewTranslation enterTranslation) {
        this.enterTranslation = enterTranslation;
        return this;
    }

    void enter(View view, float percentage) {
        if (enterTranslation != null) enterTranslation.translate(view, percentage);
    }
}
