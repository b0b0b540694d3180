/*
 * Input filter that caps the field at 30 characters by dropping or truncating inserted text.
 */
package com.obdera.yanxiu.personal.fragment;

import android.text.InputFilter;
import android.text.Spanned;

class NicknameLengthFilter implements InputFilter {
    final PersonalModifyFragment fragment;

    NicknameLengthFilter(PersonalModifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        if (dest.length() > 30) {
            source = "";
        } else if (dest.length() + source.length() > 30) {
            // E.g. with 25 characters present, a 10-character paste keeps only its first 5.
            source = source.subSequence(0, 30 - dest.length());
        }
        return source;
    }
}
