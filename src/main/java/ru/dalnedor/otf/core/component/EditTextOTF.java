/*
 * Edit text whose colours come from ColorManager: its background tint is the accent colour while
 * focused and the secondary text colour otherwise, and its text and hint colours are set once when
 * the view is built.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ru.dalnedor.otf.core.settings.ColorManager;

public class EditTextOTF extends AppCompatEditText {

    public EditTextOTF(Context context) {
        super(context);
        init();
    }

    public EditTextOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextOTF(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this after super, so getContext() is ready; ColorStateList uses the
     * first matching state, so focused is listed first and the negated attribute covers all other
     * cases.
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
        this.setSupportBackgroundTintList(colorStateList);
        this.setTextColor(ColorManager.getBackgroundColorText(getContext()));
        this.setHintTextColor(ColorManager.getBackgroundSecondaryColorText(getContext()));
    }
}
