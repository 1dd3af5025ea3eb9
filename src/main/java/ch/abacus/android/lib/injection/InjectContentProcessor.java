/*
 * Sets an activity's content view from the InjectContent layout id on its class, inherited ones
 * included, and does nothing when there is none.
 */
package ch.abacus.android.lib.injection;

import android.app.Activity;

public class InjectContentProcessor {

    public static void process(Activity activity) {
        InjectContent contentAnnotation = activity.getClass().getAnnotation(InjectContent.class);
        if (contentAnnotation != null) {
            activity.setContentView(contentAnnotation.value());
        }
    }

}
