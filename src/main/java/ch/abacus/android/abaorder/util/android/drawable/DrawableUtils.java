/*
 * Produces tinted copies of drawables, loaded from a resource id or passed in directly. The
 * resource variant only loads the drawable and delegates to the drawable variant.
 */
package ch.abacus.android.abaorder.util.android.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {

  private DrawableUtils() {
    //Not implemented
  }

  public static Drawable setTint(@NonNull Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
    Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
    return setTint(context, drawable, colorRes);
  }

  public static Drawable setTint(@NonNull Context context, @NonNull Drawable drawable, @ColorRes int colorRes) {
    // The wrapper makes tinting work on older API levels. The wrapper is what gets returned and
    // must be used in place of the original.
    Drawable wrapDrawable = DrawableCompat.wrap(drawable);
    // Mutating gives this drawable its own state, so the tint does not spread to other drawables
    // loaded from the same resource.
    wrapDrawable.mutate();
    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, colorRes));
    return wrapDrawable;
  }

}
