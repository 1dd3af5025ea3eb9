package ch.abacus.android.lib.viewmodel.text;

import android.text.Spanned;
import android.text.TextUtils;

public class InputFilterUtils {

    /**
     * This method returns the CharSequence that will be the result of the entered value from the keyboard.
     */
    public static CharSequence getResultingCharSequence(CharSequence src, int start, int end, Spanned dest,
                                                        int dstart, int dend) {
        // Splices the replacement into the current text. For example, dest "12.5", dstart 2, dend
        // 2 and src "0" give "120.5".
        return TextUtils.concat(
                dest.subSequence(0, dstart),
                src.subSequence(start, end),
                dest.subSequence(dend, dest.length())
        );
    }
}
