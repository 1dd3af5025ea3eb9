/*
 * Maps string keys to colours loaded once from resources, so the same key always gets the same
 * colour. The constructor resolves one fallback colour and two colour arrays. The primary and
 * accent getters share one lookup that picks an entry from the key's hash.
 */
package ch.abacus.android.abaorder.util.android.color;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

public class ColorGenerator {

  @ColorInt
  private final int defaultColor;

  @ColorInt
  private int[] primaryColors;

  @ColorInt
  private int[] accentColors;

  public ColorGenerator(@NonNull Context context,
                        @ColorRes int defaultColorResId,
                        @ArrayRes int primaryColorsArrayResId,
                        @ArrayRes int accentColorsArrayResId) {
    defaultColor = ContextCompat.getColor(context, defaultColorResId);
    primaryColors = initializeColors(context, primaryColorsArrayResId);
    accentColors = initializeColors(context, accentColorsArrayResId);
  }

  @ColorInt
  public int getPrimaryColor(String key) {
    return getColor(primaryColors, key);
  }

  @ColorInt
  public int getAccentColor(String key) {
    return getColor(accentColors, key);
  }

  @ColorInt
  private int getColor(@ColorInt int[] colors, String key) {
    // A null key or an empty array gives the fallback colour. Otherwise, masking with 0x7FFFFFFF
    // clears the sign bit so a negative hashCode still gives an index from 0 to length-1. For
    // example, a hash of 10 with 4 colours picks index 2.
    return (key == null || colors.length == 0)
        ? defaultColor
        : colors[(key.hashCode() & 0x7FFFFFFF) % colors.length];
  }

  @ColorInt
  private int[] initializeColors(@NonNull Context context, @ArrayRes int colorsArrayResId) {
    // The TypedArray must be recycled after reading, which happens once every entry has been
    // copied into a plain int array.
    TypedArray colors = context.getResources().obtainTypedArray(colorsArrayResId);
    int[] tempColors = new int[colors.length()];
    for (int i = 0; i < colors.length(); i++) {
      // An entry without a colour value falls back to 0.
      tempColors[i] = colors.getColor(i, 0);
    }
    colors.recycle();
    return tempColors;
  }

}
