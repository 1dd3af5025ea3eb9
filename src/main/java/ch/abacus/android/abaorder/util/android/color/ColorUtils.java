/*
 * Static colour helpers that work on packed ARGB ints, either channel by channel or through the
 * HSV value component. The class is not meant to be instantiated.
 */
package ch.abacus.android.abaorder.util.android.color;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class ColorUtils {

  private ColorUtils() {
    //Not Implemented
  }

  @ColorInt
  public static int getComplimentColor(@ColorInt int color) {
    final int alpha = Color.alpha(color);
    final int red = Color.red(color);
    final int blue = Color.blue(color);
    final int green = Color.green(color);

    // Each RGB channel is inverted and alpha is kept, so red 200, green 50, blue 0 becomes 55,
    // 205, 255.
    return Color.argb(alpha, 255 - red, 255 - green, 255 - blue);
  }

  public static int tintColor(@ColorInt int color, float factor) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    // value component
    hsv[2] *= factor;
    color = Color.HSVToColor(hsv);
    return color;
  }

  @ColorInt
  public static int darkerHsv(@ColorInt int color) {
    return ch.abacus.android.lib.util.android.ColorUtils.hsvScaleV(color, 0.65f);
  }

  @ColorInt
  public static int darker(@ColorInt int color) {
    // Each RGB channel is scaled by 0.7 and truncated, for example 100 becomes 70 and 255 becomes
    // 178, while alpha is unchanged.
    return Color.argb(Color.alpha(color), Math.max((int) (Color.red(color) * 0.7), 0),
        Math.max((int) (Color.green(color) * 0.7), 0), Math.max((int) (Color.blue(color) * 0.7), 0));
  }

}
