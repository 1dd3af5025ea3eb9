/*
 * Contract for a parcelable timeline filter that reports whether it restricts anything, resets,
 * and gives a display name.
 */
package ch.abacus.android.abaorder.feature.order.timeline.filter;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public interface Filter extends Parcelable{

    boolean isActive();

    void clear();

    String getName(@NonNull Context context);
}
