/*
 * Every constructor runs init, so switches from layouts and from code share the ColorManager look;
 * one two-state colour list serves both the thumb and the track.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * Switch whose thumb and track take the accent colour when on and the secondary text colour when
 * off, with text in the background text colour.
 */
public class SwitchOTF extends SwitchCompat {

    public SwitchOTF(Context context) {
        super(context);
        init();
    }

    public SwitchOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The checked entry must come first; the unchecked entry, -state_checked, matches every
        // state that is not checked.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                ColorManager.getAccentColor(getContext()),
                ColorManager.getBackgroundSecondaryColorText(getContext())
        };
        // Built once and shared, so thumb and track show the same colour for each state.
        ColorStateList colorStateList = new ColorStateList(states, colors);
        setThumbTintList(colorStateList);
        setTrackTintList(colorStateList);
        setTextColor(ColorManager.getBackgroundColorText(getContext()));
    }
}
