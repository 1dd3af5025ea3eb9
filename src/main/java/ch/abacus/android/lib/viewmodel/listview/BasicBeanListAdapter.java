/*
 * Backs an Android list with beans supplied by subclasses, optionally interleaved with group
 * header rows. getTypedItemAt maps each list position to either a bean index or a header index.
 * getView, getDropDownView, getItem, getItemViewType and both click handlers all go through that
 * mapping. Headers count as rows only after setGroupView has set a header layout, mapper and key
 * adapter. Their data and placement come from groupHeaders, whose keys are the index of the bean
 * each header precedes. Subclasses supply the beans, bean views and bean view types, and bean
 * types are numbered after the single header type.
 */
package ch.abacus.android.lib.viewmodel.listview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import ch.abacus.android.lib.viewmodel.GroupedList;
import ch.abacus.android.lib.viewmodel.ItemActionListener;

import com.google.common.base.Preconditions;

public abstract class BasicBeanListAdapter<Bean> extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
   protected final Class<Bean> beanClass;
   protected final Context context;

   /**
    * Must be set before bean rows are clicked or long-clicked, since both handlers call it
    * directly.
    */
   protected ItemActionListener<Bean> itemActionListener;

   /**
    * Header data keyed by the index of the first bean in its group; SparseArray keeps keys
    * ascending, and getTypedItemAt relies on that order.
    */
   protected SparseArray<Comparable<?>> groupHeaders = new SparseArray<>();
   /**
    * Nonzero only after setGroupView; hasGroups tests just this field.
    */
   protected int groupHeaderLayout;
   protected GroupedList.GroupKeyAdapter<? extends Comparable<?>, Bean> groupKeyAdapter;
   protected ViewMapper<Object> groupViewMapper;

   //region cstr/getter/setter

   public BasicBeanListAdapter(Context context, Class<Bean> beanClass) {
      this.beanClass = beanClass;
      this.context = context;
   }

   public ItemActionListener<Bean> getItemActionListener() {
      return itemActionListener;
   }

   public void setItemActionListener(ItemActionListener<Bean> itemActionListener) {
      this.itemActionListener = itemActionListener;
   }

   public SparseArray<Comparable<?>> getGroupHeaders() {
      return groupHeaders;
   }

   /**
    * Replaces the headers without calling notifyDataSetChanged, unlike setGroupView.
    */
   public void setGroupHeaders(SparseArray<Comparable<?>> groupHeaders) {
      this.groupHeaders = groupHeaders;
   }
   //endregion

   //region implementation of onItemClickListener

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      final TypedItem typedItemIndex = getTypedItemAt(position);
      // Header rows do nothing on click; bean rows have their position translated to a bean index
      // first.
      switch (typedItemIndex.type) {
         case HEADER:
            // ignore
            break;
         case BEAN:
            itemActionListener.onClick(view, getBean(typedItemIndex.index));
            break;
      }
   }

   @Override
   public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      final TypedItem typedItemIndex = getTypedItemAt(position);
      switch (typedItemIndex.type) {
         case HEADER:
            // ignore
            break;
         case BEAN:
            itemActionListener.onLongClick(view, getBean(typedItemIndex.index));
            break;
      }
      // Returns true for header rows too, so a long click on any row counts as handled.
      return true;
   }
   //endregion

   //region content organization
   public Context getContext() {
      return context;
   }

   public <Group extends Comparable<Group>> void setGroupView(int groupHeaderLayout, GroupedList.GroupKeyAdapter<Group, Bean> groupKeyAdapter, ViewMapper<Group> groupViewMapper) {
      // A zero layout would leave hasGroups false, so the layout, key adapter and mapper are
      // required together.
      if (groupHeaderLayout == 0 || groupViewMapper == null || groupKeyAdapter == null) {
         throw new IllegalArgumentException();
      }
      this.groupHeaderLayout = groupHeaderLayout;
      this.groupKeyAdapter = groupKeyAdapter;
      // The raw cast lets header data of any Group type pass into getHeaderRowView as Object.
      this.groupViewMapper = (ViewMapper<Object>) (ViewMapper) groupViewMapper;
      notifyDataSetChanged();
   }

   public boolean hasGroups() {
      return this.groupHeaderLayout != 0;
   }

   /**
    * Every header uses view type 0; bean types are shifted past it in getItemViewType.
    */
   protected final int getHeaderViewType(int headerIndex) {
      return 0;
   }

   protected View getHeaderDropDownView(View convertView, Object headerData, int headerIndex) {
      return getHeaderRowView(convertView, headerData, headerIndex);
   }

   /**
    * A header sits at list position key + iHeader, because each earlier header shifts it down by
    * one. Example with keys {0, 3}: headers are at positions 0 and 4. Position 2 passes header 0
    * and stops before header 1, giving bean 2-1=1. Position 4 is header 1, and position 5 lies
    * past both headers, giving bean 5-2=3.
    */
   public TypedItem getTypedItemAt(int index) {
      TypedItem typedItem = new TypedItem();
      typedItem.type = ItemType.BEAN;
      typedItem.index = index;
      // Without a header layout the headers are ignored here, as they are in getCount.
      if (hasGroups()) {
         for (int iHeader = 0; iHeader < groupHeaders.size(); iHeader++) {
            // Despite its name, this is the header's list position, not a bean index.
            int beanIndex = groupHeaders.keyAt(iHeader) + iHeader;
            if (beanIndex < index) {
               // position lies behind this header
               typedItem.type = ItemType.BEAN;
               // Provisional result: a later header may still lie before the position, so the loop
               // goes on.
               typedItem.index = index - (iHeader + 1);
            } else if (beanIndex == index) {
               typedItem.type = ItemType.HEADER;
               typedItem.index = iHeader;
               break;
            } else { // beanIndex > index
               // Stops at the first header after the position, with exactly iHeader headers before
               // it.
               typedItem.type = ItemType.BEAN;
               typedItem.index = index - iHeader;
               break;
            }
         }
      }
      return typedItem;
   }

   private int getGroupHeaderViewTypeCount() {
      return hasGroups() ? 1 : 0;
   }

   @Override
   public final int getViewTypeCount() {
      // Counts the header type only when groups exist, matching the offset added to bean types in
      // getItemViewType.
      return getGroupHeaderViewTypeCount() + getBeanViewTypeCount();
   }

   protected abstract int getBeanViewTypeCount();

   @Override
   public final int getItemViewType(int position) {
      TypedItem value = getTypedItemAt(position);
      switch (value.type) {

         case BEAN:
            // Offset by 1 when groups exist, so bean types never collide with header type 0.
            return getGroupHeaderViewTypeCount() + getBeanViewType(value.index);
         case HEADER:
            return getHeaderViewType(value.index);
      }
      throw new IllegalStateException();
   }

   protected abstract int getBeanViewType(int beanIndex);

   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      final TypedItem value = getTypedItemAt(position);
      switch (value.type) {
         case BEAN:
            return getBeanDropDownView(convertView, parent, getBean(value.index), value.index);
         case HEADER:
            // valueAt takes the header's ordinal, which getTypedItemAt stores as the index.
            return getHeaderDropDownView(convertView, groupHeaders.valueAt(value.index), value.index);
         default:
            throw new IllegalArgumentException(value.type.name());
      }
   }

   /**
    * By default drop-down rows look like list rows; subclasses may override this.
    */
   protected View getBeanDropDownView(View convertView, ViewGroup parent, Bean bean, int position) {
      return getBeanRowView(convertView, parent, bean, position);
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      final TypedItem value = getTypedItemAt(position);
      switch (value.type) {
         case BEAN:
            return getBeanRowView(convertView, parent, getBean(value.index), value.index);
         case HEADER:
            return getHeaderRowView(convertView, groupHeaders.valueAt(value.index), value.index);
      }
      throw new IllegalArgumentException(value.type.name());
   }

   protected final View getHeaderRowView(View convertView, Object headerData, int position) {
      // A recycled convertView is remapped as is; headers have their own view type, so the list
      // passes back header views here.
      if (convertView == null) {
         // Inflated without a parent, so the layout params on the header layout's root are not
         // applied.
         convertView = LayoutInflater.from(context).inflate(groupHeaderLayout, null);
      }
      groupViewMapper.initRowView(convertView, headerData, position);
      return convertView;
   }

   public abstract int getBeanCount();

   public abstract Bean getBean(int index);

   @Override
   public final long getItemId(int position) {
      // Throws IndexOutOfBoundsException outside 0..getCount()-1; the id is the position itself,
      // so it changes when rows move.
      Preconditions.checkElementIndex(position, getCount());
      return position;
   }

   @Override
   public final Object getItem(int position) {
      TypedItem typedItem = getTypedItemAt(position);
      switch (typedItem.type) {
         case BEAN:
            return getBean(typedItem.index);
         case HEADER:
            return groupHeaders.valueAt(typedItem.index);

      }
      throw new IllegalStateException();
   }

   @Override
   public final int getCount() {
      // Includes headers only when a group view is set.
      return getBeanCount() + (hasGroups() ? groupHeaders.size() : 0);
   }

   protected abstract View getBeanRowView(View convertView, ViewGroup parent, Bean bean, int position);

   //endregion
   public static class TypedItem {
      /**
       * HEADER or BEAN, which decides what index refers to.
       */
      public ItemType type;
      /**
       * Bean index for BEAN, ordinal within groupHeaders for HEADER.
       */
      public int index;
   }

   public enum ItemType {
      HEADER,
      BEAN
   }
}
