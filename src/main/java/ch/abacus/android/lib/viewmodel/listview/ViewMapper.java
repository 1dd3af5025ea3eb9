/*
 * Fills a row view, new or recycled, with one item at a position.
 */
package ch.abacus.android.lib.viewmodel.listview;

import android.view.View;

public interface ViewMapper<Bean> {
   void initRowView(View convertView, Bean bean, int position);
}
