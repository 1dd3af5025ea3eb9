/*
 * Adds a fixed gap of space pixels below every RecyclerView item and sets no other offset.
 */
package ch.abacus.android.abaorder.util.android.widget.decorator;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalSpacesItemDecoration extends RecyclerView.ItemDecoration {
  private final int space;

  public HorizontalSpacesItemDecoration(int space) {
    this.space = space;
  }

  @Override
  public void getItemOffsets(Rect outRect,
      View view,
      RecyclerView parent,
      RecyclerView.State state) {
    outRect.bottom = space;
  }
}
