package ch.abacus.android.lib.viewmodel.butterknife;

import android.view.View;

import butterknife.ButterKnife;

import ch.abacus.android.lib.viewmodel.recyclerview.InjectedViewHolder;

/**
 * Butterknife viewHolder.
 *
 * @param <Bean>
 */
public abstract class ButterKnifeViewHolder<Bean, Listener> extends InjectedViewHolder<Bean, Listener> {
    /**
     * Instantiates a new Butterknife viewHolder.
     *
     * @param view Root view
     */
    public ButterKnifeViewHolder(final View view) {
        // Runs the superclass constructor first, so the holder owns its root view before the
        // annotated fields are injected from it.
        super(view);
        // Fills the annotated view fields of this holder from the given root view.
        ButterKnife.bind(this, view);
    }
}
