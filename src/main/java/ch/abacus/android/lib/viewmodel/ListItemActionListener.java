/*
 * Receives click and long-click events for a list item's view together with that item.
 */
package ch.abacus.android.lib.viewmodel;

import android.view.View;

public interface ListItemActionListener<Item> {
    void onClick(View v, Item selectedItem);
    boolean onLongClick(View v, Item selectedItem);
}
