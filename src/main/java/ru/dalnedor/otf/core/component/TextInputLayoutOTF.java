/*
 * Text input layout whose floating hint takes the ColorManager accent colour while focused and the
 * secondary text colour otherwise.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

import ru.dalnedor.otf.core.settings.ColorManager;

public class TextInputLayoutOTF extends TextInputLayout {

    public TextInputLayoutOTF(Context context) {
        super(context);
        init();
    }

    public TextInputLayoutOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextInputLayoutOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only the default hint colour is set; the states are checked in order, so the focused colour
     * wins whenever focus is present.
     */
    private void init() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{-android.R.attr.state_focused}
        };
        int[] colors = new int[]{
                ColorManager.getAccentColor(getContext()),
                ColorManager.getBackgroundSecondaryColorText(getContext())
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        this.setDefaultHintTextColor(colorStateList);
    }
}
