/*
 * Applies a text appearance style to a TextView: on Marshmallow and later it calls the
 * single-argument method, and on earlier versions the variant that also takes a context.
 */
package ch.abacus.android.lib.compat;

import android.os.Build;
import android.support.annotation.StyleRes;
import android.widget.TextView;

public class TextViewCompat2 {

    public static void setTextAppearance(TextView textView, @StyleRes int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(resId);
        } else {
            //noinspection deprecation
            textView.setTextAppearance(textView.getContext(), resId);
        }
    }
}
