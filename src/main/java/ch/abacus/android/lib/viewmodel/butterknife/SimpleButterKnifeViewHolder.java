package ch.abacus.android.lib.viewmodel.butterknife;

import android.view.View;

import ch.abacus.android.lib.viewmodel.ListItemActionListener;

/**
 * Simple butterknife viewHolder. Registers onClick and onLongClick listener and calls listener with the item
 *
 * @param <Bean>
 */
public abstract class SimpleButterKnifeViewHolder<Bean> extends ButterKnifeViewHolder<Bean, ListItemActionListener<Bean>> {
    /**
     * The Primary view.
     */
    protected final View primaryView;

    /**
     * Instantiates a new Simple butterknife viewHolder.
     *
     * @param view          Root view
     * @param primaryViewId Primary view id
     */
    protected SimpleButterKnifeViewHolder(final View view, final int primaryViewId) {
        super(view);
        // An id of 0 selects the root view itself; a nonzero id that is not found in the layout
        // returns null and fails on the next line.
        this.primaryView = primaryViewId != 0 ? view.findViewById(primaryViewId) : view;
        // The listener and item are read on each click rather than here, so they may be set or
        // replaced after construction.
        this.primaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getListener() != null) {
                    getListener().onClick(v, getItem());
                }
            }
        });

        // With no listener the long click returns false, so it is not consumed and the framework
        // continues its normal handling.
        this.primaryView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                return getListener() != null && getListener().onLongClick(v, getItem());
            }
        });
    }
}
