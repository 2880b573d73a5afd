package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * Auto-complete field styled like EditTextOTF, with underline, text and hint colours taken from
 * ColorManager.
 */
public class AutoCompleteEditTextOTF extends AppCompatAutoCompleteTextView {

    public AutoCompleteEditTextOTF(Context context) {
        super(context);
        init();
    }

    public AutoCompleteEditTextOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteEditTextOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Accent underline while focused, secondary text colour otherwise; the focused entry comes
     * first because the first matching state wins.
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
        this.setSupportBackgroundTintList(new ColorStateList(states, colors));
        this.setTextColor(ColorManager.getBackgroundColorText(getContext()));
        this.setHintTextColor(ColorManager.getBackgroundSecondaryColorText(getContext()));
    }
}
