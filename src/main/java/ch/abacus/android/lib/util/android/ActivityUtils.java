package ch.abacus.android.lib.util.android;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

public class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * The view the activity set as its content, or null before setContentView.
     */
    @Nullable
    public static View getContentView(@NonNull Activity activity) {
        // setContentView fills this frame, and its first child is the activity's own layout.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }
}
