/*
 * Scales pages down and fades them as they move away from the centre of a ViewPager, and makes
 * pages more than one page width away fully transparent.
 */
package ch.abacus.android.abaorder.util.android.transformer;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
  private static final float MIN_SCALE = 0.85f;

  private static final float MIN_ALPHA = 0.5f;

  @Override
  public void transformPage(@NonNull View view, float position) {
    int pageWidth = view.getWidth();
    int pageHeight = view.getHeight();
    
    if (position < -1) { // [-Infinity,-1)
      // This page is way off-screen to the left.

      view.setAlpha(0);
    } else if (position <= 1) { // [-1,1]
      // Position 0.1 gives a scale of 0.9; position 0.5 gives max(0.85, 0.5) = 0.85, so pages
      // never shrink below MIN_SCALE.
      float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

      float vertMargin = pageHeight * (1 - scaleFactor) / 2;
      float horzMargin = pageWidth * (1 - scaleFactor) / 2;

      // The shift works against the horizontal shrink to pull the page back toward the centre.
      if (position < 0) {
        view.setTranslationX(horzMargin - vertMargin / 2);
      } else {
        view.setTranslationX(-horzMargin + vertMargin / 2);
      }

      view.setScaleX(scaleFactor);
      view.setScaleY(scaleFactor);

      // This maps scale 0.85 to 1 onto alpha 0.5 to 1; a scale of 0.925 gives 0.75.
      view.setAlpha(MIN_ALPHA +
          (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    } else { // (1,+Infinity]
      // This page is way off-screen to the right.
      view.setAlpha(0);
    }
  }
}
