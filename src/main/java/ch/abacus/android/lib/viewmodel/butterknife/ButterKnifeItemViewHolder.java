package ch.abacus.android.lib.viewmodel.butterknife;

import android.view.View;

import butterknife.ButterKnife;

import ch.abacus.android.lib.viewmodel.itemview.InjectedItemViewHolder;

/**
 * Butterknife item view holder.
 *
 * @param <Bean>
 */
public abstract class ButterKnifeItemViewHolder<Bean, Listener> extends InjectedItemViewHolder<Bean, Listener> {
    /**
     * Instantiates a new Butterknife item view holder.
     *
     * @param view Root view
     */
    public ButterKnifeItemViewHolder(final View view) {
        // The superclass must be set up before binding, so that the root view is in place when the
        // annotated fields are filled.
        super(view);
        // Fills the annotated view fields of this holder from the given root view.
        ButterKnife.bind(this, view);
    }
}
