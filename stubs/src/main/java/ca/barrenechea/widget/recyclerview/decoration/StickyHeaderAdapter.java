// Stand-in for header-decor's StickyHeaderAdapter (ca.barrenechea.header-decor): an adapter that
// groups its items under headers, one header view per header id.
package ca.barrenechea.widget.recyclerview.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /** Items with the same id in a row form one group under one header. */
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T viewholder, int position);
}
