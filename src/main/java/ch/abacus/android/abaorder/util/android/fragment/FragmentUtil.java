package ch.abacus.android.abaorder.util.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public class FragmentUtil {

    private FragmentUtil() {
    }

    /**
     * The fragment's arguments; a fragment created without them is a programming error.
     */
    @NonNull
    public static Bundle requireArguments(@NonNull Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        // Fails here with the fragment named, rather than later at the first argument read.
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + fragment + " does not have any arguments.");
        }
        return arguments;
    }
}
