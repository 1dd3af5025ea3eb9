/*
 * Receives click and long-click events on a view together with the selected item.
 */
package ch.abacus.android.lib.viewmodel;

import android.view.View;

public interface ItemActionListener<Item> {
    void onClick(View v, Item selectedItem);
    boolean onLongClick(View v, Item selectedItem);
}
