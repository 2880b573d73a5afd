/*
 * Radio button whose circle tint and highlight use the ColorManager accent colour and whose label
 * uses the background text colour.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import ru.dalnedor.otf.core.settings.ColorManager;

public class RadioButtonOTF extends AppCompatRadioButton {

    public RadioButtonOTF(Context context) {
        super(context);
        init();
    }

    public RadioButtonOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioButtonOTF(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Skipped in the layout editor preview, where isInEditMode() is true, so the preview keeps
        // the default colours.
        if (!isInEditMode()) {
            setSupportButtonTintList(ColorStateList.valueOf(ColorManager.getAccentColor(getContext())));
            setHighlightColor(ColorManager.getAccentColor(getContext()));
            setTextColor(ColorManager.getBackgroundColorText(getContext()));
        }
    }
}
