/*
 * Stand-in for the masked input field br.com.sapereaude.maskedEditText.MaskedEditText, which no
 * package registry reachable here serves. Written from the app's callers: a mask where "#" takes
 * one digit and every other character is shown as it is; the text always shows the whole mask,
 * with "●" where a digit is still missing; getRawText gives the digits typed.
 */
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {

    private static final char DIGIT = '#';
    private static final char MISSING = '●';

    private String mask = "";
    private String raw = "";
    private boolean formatting;
    /**
     * Set once an edit has been replaced by its formatted text: the listeners have then seen the
     * formatted text already and are not told about the unformatted edit again.
     */
    private boolean reformatted;
    /**
     * False while the base class is being constructed, before the own watcher is added.
     */
    private boolean ready;

    public MaskedEditText(Context context) {
        super(context);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ready = true;
        super.addTextChangedListener(new TextWatcher() {
            private String before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!formatting) {
                    reformatted = false;
                    before = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int removed, int added) {
                if (!formatting && before != null) {
                    raw = edit(before, start, removed, s.subSequence(start, start + added).toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting || before == null) {
                    return;
                }
                before = null;
                String text = format();
                if (!text.equals(s.toString())) {
                    formatting = true;
                    // the key listener of inputType="phone" would filter out "–" and "●"
                    InputFilter[] filters = s.getFilters();
                    s.setFilters(new InputFilter[0]);
                    s.replace(0, s.length(), text);
                    s.setFilters(filters);
                    formatting = false;
                    reformatted = true;
                }
                setSelection(cursor(text));
            }
        });
    }

    /**
     * The digits after an edit of the shown text: removed mask places lose their digits, and
     * typed digits go in at the mask place where they were typed.
     */
    private String edit(String shown, int start, int removed, String added) {
        StringBuilder digits = new StringBuilder(raw);
        int slot = 0;
        int removedDigits = 0;
        int place = 0;
        for (int i = 0; i < shown.length() && i < mask.length() && i < start + removed; i++) {
            if (mask.charAt(i) != DIGIT) {
                continue;
            }
            if (i < start) {
                slot++;
            } else if (place < raw.length()) {
                removedDigits++;
            }
            place++;
        }
        int from = Math.min(slot, digits.length());
        if (removed > 0 && removedDigits == 0 && from > 0 && added.isEmpty()) {
            // a mask character was deleted: take the digit before it
            from--;
            removedDigits = 1;
        }
        digits.delete(from, Math.min(from + removedDigits, digits.length()));
        int at = from;
        for (char c : added.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.insert(at++, c);
            }
        }
        return digits.length() > slots() ? digits.substring(0, slots()) : digits.toString();
    }

    private int slots() {
        int count = 0;
        for (char c : mask.toCharArray()) {
            if (c == DIGIT) count++;
        }
        return count;
    }

    private String format() {
        StringBuilder text = new StringBuilder();
        int next = 0;
        for (char c : mask.toCharArray()) {
            if (c != DIGIT) {
                text.append(c);
            } else if (next < raw.length()) {
                text.append(raw.charAt(next++));
            } else {
                text.append(MISSING);
            }
        }
        return text.toString();
    }

    private int cursor(String text) {
        int index = text.indexOf(MISSING);
        return index < 0 ? text.length() : index;
    }

    public void setMask(String mask) {
        this.mask = mask;
        if (raw.length() > slots()) {
            raw = raw.substring(0, slots());
        }
        formatting = true;
        setText(format());
        formatting = false;
        setSelection(cursor(getText().toString()));
    }

    public String getRawText() {
        return raw;
    }

    /**
     * Listeners are not told of an edit a second time after it has been replaced by its formatted
     * text.
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (!ready) {
            super.addTextChangedListener(watcher);
            return;
        }
        TextWatcher wrapper = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                watcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                watcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting || !reformatted) {
                    watcher.afterTextChanged(s);
                }
            }
        };
        super.addTextChangedListener(wrapper);
    }
}
