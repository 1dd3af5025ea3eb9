/*
 * Shows one item in an ItemView through a single view holder type. The constructor resolves the
 * holder's layout and constructor once, through ViewHolderFactory. onCreateViewHolder then
 * inflates that layout and builds the holder by reflection, and bindViewHolder hands it the item.
 * Listeners are kept per holder class and applied on both create and bind, so
 * setViewHolderListener works before or after holders exist. getItemViewType returns 0 and
 * getLayoutViewMapping ignores the view type, so the one factory serves every holder.
 */
package ch.abacus.android.lib.viewmodel.itemview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.abacus.android.lib.injection.InjectContent;
import ch.abacus.android.lib.widget.ItemView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ItemViewAdapter<Item> extends ItemView.Adapter<Item> {
   private final static String TAG = ItemViewAdapter.class.getName();
   /**
    * Created in the constructor and used for every holder this adapter makes; it carries the row
    * layout id and the chosen holder constructor.
    */
   protected final ViewHolderFactory<Item, ?> viewHolderFactory;
   /**
    * Keyed by the exact holder class, and lookups use the holder's runtime class, so a listener
    * stored under a superclass is not found for a subclass holder.
    */
   private final Map<Class<? extends ItemView.ViewHolder<?, ?>>, Object> listeners = new HashMap<>();
   private boolean nullable = true;
   private Item item;

   public <Listener> ItemViewAdapter(Context context, int defaultRowLayout, Class<? extends ItemView.ViewHolder<Item, Listener>> viewHolderClass) {
      // getClass() yields the concrete adapter subclass, so a holder constructor declaring that
      // subclass as its first parameter is tried before ItemViewAdapter itself.
      this.viewHolderFactory = new ViewHolderFactory<>(getClass(), viewHolderClass, defaultRowLayout);
   }

   public <Listener> ItemViewAdapter(Context context, Class<? extends InjectedItemViewHolder<Item, Listener>> viewHolderClass) {
      // No layout parameter here: the layout id is read from the holder class's InjectContent
      // annotation.
      this.viewHolderFactory = new ViewHolderFactory<>(getClass(), viewHolderClass);
   }

   public boolean isNullable() {
      return this.nullable;
   }

   public void setNullable(boolean nullable) {
      notifyDataChanged();
      this.nullable = nullable;
   }

   @Override public Item getItem() {
      return item;
   }

   @Override public void setItem(Item item) {
      this.item = item;
      notifyDataChanged();
   }

   /**
    * Replaces any earlier listener stored for the same class; bindViewHolder reads the map again,
    * so holders bound after this get the new listener.
    */
   public <Bean, Listener> void setViewHolderListener(Class<? extends ItemView.ViewHolder<Bean, Listener>> viewHolderClazz, Listener listener) {
      listeners.put(viewHolderClazz, listener);
      notifyDataChanged();
   }

   private ViewHolderFactory getLayoutViewMapping(int viewType) {
      return this.viewHolderFactory;
   }

   public <Bean, Listener> Listener getViewHolderListener(Class<? extends ItemView.ViewHolder<Bean, Listener>> viewHolderClazz) {
      // Unchecked cast, relying on values being stored with the Listener type of the same class
      // key; null when nothing was registered.
      return (Listener) listeners.get(viewHolderClazz);
   }

   @Override
   public ItemView.ViewHolder<? super Object, ? super Object> onCreateViewHolder(ViewGroup parent, int viewType) {
      ViewHolderFactory<? super Object, ? super Object> viewHolderFactory = getLayoutViewMapping(viewType);
      // Inflates with the parent for layout params but without attaching, and passes this adapter
      // along for holder constructors that take the adapter.
      final ItemView.ViewHolder vh = viewHolderFactory.createViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(viewHolderFactory.layout, parent, false));
      vh.setListener(getViewHolderListener(vh.getClass()));
      return vh;
   }

   @Override
   public void bindViewHolder(ItemView.ViewHolder<? super Object, ? super Object> holder, Object item) {
      // Applied again on every bind because a listener may have been registered after this holder
      // was created.
      holder.setListener(getViewHolderListener(holder.getClass()));
      holder.setItem(item);
      holder.bind(item);
   }

   /**
    * A single view type, and onCreateViewHolder does not look at it.
    */
   @Override public int getItemViewType(Object item) {
      return 0;
   }

   /**
    * Picks a holder constructor once and then builds holders with it by reflection; layout is the
    * row layout inflated for those holders.
    */
   private static class ViewHolderFactory<Bean, Listener> {
      public int layout;
      public int index;
      private Constructor<? extends ItemView.ViewHolder<Bean, Listener>> viewHolderConstructor;
      private boolean constructWithAdapterReference = false;
      private Object viewHolderConstructorArg;

      public ViewHolderFactory(Class<?> adapterClass, Class<? extends InjectedItemViewHolder<Bean, Listener>> viewHolderClazz) {
         final InjectContent annotation = viewHolderClazz.getAnnotation(InjectContent.class);
         // A missing annotation and an annotation value of 0 both count as no layout.
         int layoutResId = annotation != null ? annotation.value() : 0;
         if (layoutResId == 0) {
            throw new IllegalArgumentException(viewHolderClazz + " does not specify a layout with " + InjectContent.class.getSimpleName());
         }
         init(adapterClass, viewHolderClazz, layoutResId);
      }

      public ViewHolderFactory(Class<?> adapterClass, Class<? extends ItemView.ViewHolder<Bean, Listener>> viewHolderClazz, int layoutResId) {
         init(adapterClass, viewHolderClazz, layoutResId);
      }

      private void init(Class<?> adapterClass, Class<? extends ItemView.ViewHolder<Bean, Listener>> viewHolderClazz, int layoutResId) {
         this.layout = layoutResId;

         // Walks from the concrete adapter class up through its superclasses while they are still
         // ItemViewAdapter types, looking for an (adapter, View) constructor; a non-static inner
         // holder class has this shape because its enclosing instance comes first. Example: for
         // MyAdapter extends ItemViewAdapter it tries (MyAdapter, View), then (ItemViewAdapter,
         // View), then stops at ItemView.Adapter.
         while (adapterClass != null && ItemViewAdapter.class.isAssignableFrom(adapterClass)) {
            try {
               // getDeclaredConstructor matches parameter types exactly, so each adapter
               // superclass has to be tried on its own.
               viewHolderConstructor = viewHolderClazz.getDeclaredConstructor(adapterClass, View.class);
               constructWithAdapterReference = true;
               break;
            } catch (Exception e) {
               // try again with super class
            }
            adapterClass = adapterClass.getSuperclass();
         }

         // Falls back to a constructor that takes only the View.
         if (viewHolderConstructor == null) {
            try {
               viewHolderConstructor = viewHolderClazz.getDeclaredConstructor(View.class);
               constructWithAdapterReference = false;
            } catch (Exception exc) {
            }
         }

         // With neither shape present no holder could be built, so this fails when the adapter is
         // constructed rather than at the first inflation.
         if (viewHolderConstructor == null) {
            throw new IllegalArgumentException("Failed to obtain ViewHolder constructor for " + viewHolderClazz);
         }

         // Lets private and package-private constructors be invoked, including those of private
         // nested holder classes.
         if (!Modifier.isPublic(viewHolderConstructor.getModifiers())) {
            viewHolderConstructor.setAccessible(true);
         }
      }

      public ItemView.ViewHolder<Bean, Listener> createViewHolder(Object itemViewAdapter, View view) {
         try {
            // The flag set in init picks the argument list that matches the constructor chosen
            // there.
            if (constructWithAdapterReference) {
               return viewHolderConstructor.newInstance(itemViewAdapter, view);
            } else {
               return viewHolderConstructor.newInstance(view);
            }
         } catch (InvocationTargetException e) {
            final String msg = "Failed to construct view holder of type " + viewHolderConstructor.getDeclaringClass();
            // Unwraps the exception thrown inside the holder's own constructor, so both the log
            // entry and the IllegalStateException show the real cause.
            if (e.getCause() != null) {
               // get rid of invocation
               Log.e(TAG, msg, e.getCause());
               throw new IllegalStateException(msg, e.getCause());
            }
            else {
               Log.e(TAG, msg, e);
               throw new IllegalStateException(msg, e);
            }
         } catch (Exception e) {
            // Other reflective failures, such as an abstract holder class or an access error, are
            // logged and wrapped the same way.
            final String msg = "Failed to construct view holder of type " + viewHolderConstructor.getDeclaringClass();
            Log.e(TAG, msg, e);
            throw new IllegalStateException(msg, e);
         }
      }
   }
}
