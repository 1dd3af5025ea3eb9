/*
 * Base class for item view holders whose layout comes from an InjectContent annotation;
 * ItemViewAdapter's second constructor reads it and rejects a missing or zero value.
 */
package ch.abacus.android.lib.viewmodel.itemview;

import android.view.View;

import ch.abacus.android.lib.injection.InjectContent;
import ch.abacus.android.lib.widget.ItemView;
import ch.abacus.annotation.RequireAnnotation;

@RequireAnnotation(InjectContent.class)
public abstract class InjectedItemViewHolder<Bean, Listener> extends ItemView.ViewHolder<Bean, Listener> {
   public InjectedItemViewHolder(View itemView) {
      super(itemView);
   }
}
