/*
 * MaskedEditText from the sapereaude library, given the same ColorManager colours as the app's
 * plain edit text: accent tint when focused, secondary text colour otherwise, plus fixed text and
 * hint colours.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import ru.dalnedor.otf.core.settings.ColorManager;

public class MaskedEditTextOTF extends MaskedEditText {

    public MaskedEditTextOTF(Context context) {
        super(context);
        init();
    }

    public MaskedEditTextOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedEditTextOTF(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The focused entry comes first because ColorStateList picks the first state that matches; the
     * negative attribute means "not focused".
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
