package com.tormeren.floating.newlayout;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only letters, digits, '_' and '-' in a profile name; the length is checked on save.
 */
class NameInputFilter implements InputFilter {

    NameInputFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Letters and digits of any script pass, not only ASCII.
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-') {
                kept.append(c);
            }
        }
        // Null keeps the input as typed; otherwise the kept characters replace it. For example, "a
        // b!" becomes "ab".
        if (kept.length() == end - start) {
            return null;
        }
        return kept.toString();
    }
}
