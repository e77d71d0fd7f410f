/*
 * Defines the disclaimer slide, which lets the user move on only after ticking an accept checkbox.
 * The checkbox starts from the acceptance stored in shared preferences and writes every change
 * straight back. So an earlier acceptance is already ticked when the slide appears again.
 */
package com.melnoza.imokhere.other.intro;

import agency.tango.materialintroscreen.SlideFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melnoza.imokhere.R;
import com.melnoza.imokhere.common.SharedPrefHelper;

public class IntroDisclaimerSlide extends SlideFragment {
    /**
     * Assigned in onCreateView; canMoveFurther relies on the view having been created first.
     */
    private CheckBox acceptCheckBox;

    @Override
    public int backgroundColor() {
        return R.color.intro_bg_disclaimer;
    }

    @Override
    public int buttonsColor() {
        return R.color.intro_button_disclaimer;
    }

    @Override
    public boolean canMoveFurther() {
        // Returns false while the box is unticked, and the message below explains why the user
        // cannot continue.
        return acceptCheckBox.isChecked();
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return getString(R.string.intro_disclaimer_error_message);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_disclaimer, container, false);
        acceptCheckBox = view.findViewById(R.id.cb_accept);
        // Restored before the listener is attached, so setting the stored value does not trigger a
        // write back.
        acceptCheckBox.setChecked(SharedPrefHelper.getIntroDisclaimer(getContext()));
        acceptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves on every toggle, so unticking also clears the stored acceptance.
                SharedPrefHelper.setIntroDisclaimer(IntroDisclaimerSlide.this.getContext(), isChecked);
            }
        });
        return view;
    }

}
