/*
 * Gives every button, whether inflated from a layout or made in code, the same look: each
 * constructor ends in init, which tints the background with the accent colour and sets the
 * matching text colour from ColorManager.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * Button in the accent colour, with the text colour meant for it.
 */
public class ButtonOTF extends AppCompatButton {

    public ButtonOTF(Context context) {
        super(context);
        init();
    }

    public ButtonOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Tinting recolours the existing background drawable instead of replacing it.
        setSupportBackgroundTintList(ColorStateList.valueOf(ColorManager.getAccentColor(getContext())));
        setTextColor(ColorManager.getAccentTextColor(getContext()));
    }
}
