/*
 * Feeds BasicBeanListAdapter from a List with a single bean view type. It inflates a row layout
 * for list rows and a drop-down layout for drop-down rows, and hands both to mapView. The add
 * methods change the list in place and notify. setData copies its argument, while setDataByRef
 * keeps the caller's list, so later changes the caller makes to it show up without a notification.
 */
package ch.abacus.android.lib.viewmodel.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BeanListAdapter<Bean> extends BasicBeanListAdapter<Bean> {
   protected final int defaultRowLayout;
   protected final int defaultDropDownLayout;

   protected List<Bean> data = new ArrayList<>();

   //region init
   public BeanListAdapter(Context context, Class<Bean> beanClass, int defaultRowLayout, int defaultDropDownLayout) {
      super(context, beanClass);
      this.defaultRowLayout = defaultRowLayout;
      this.defaultDropDownLayout = defaultDropDownLayout;
   }

   public BeanListAdapter(Context context, Class<Bean> beanClass, int defaultDropDownLayout) {
      // Uses the drop-down layout for list rows as well.
      this(context, beanClass, defaultDropDownLayout, defaultDropDownLayout);
   }
   //endregion

   @Override
   protected View getBeanDropDownView(View convertView, ViewGroup parent, Bean bean, int position) {
      // Inflated against the parent without attaching, so its layout params apply; a recycled view
      // is only remapped.
      if (convertView == null) {
         convertView = LayoutInflater.from(context).inflate(defaultDropDownLayout, parent, false);
      }
      mapView(convertView, bean, position);
      return convertView;
   }

   @Override
   protected View getBeanRowView(View convertView, ViewGroup parent, Bean bean, int position) {
      if (convertView == null) {
         convertView = LayoutInflater.from(context).inflate(defaultRowLayout, parent, false);
      }
      mapView(convertView, bean, position);
      return convertView;
   }

   protected abstract void mapView(View convertView, Bean bean, int position);

   //region content organization
   @Override
   public Bean getBean(int index) {
      return data.get(index);
   }

   @Override
   public int getBeanCount() {
      return data.size();
   }

   public List<Bean> getData() {
      // Read-only view of the current list; it follows later in-place changes but stays on the old
      // list once setData or setDataByRef replace it.
      return Collections.unmodifiableList(data);
   }

   public void setData(List<Bean> data) {
      // Copies first, so the caller may change its list afterwards without affecting the adapter;
      // a null argument fails in the ArrayList copy.
      setDataByRef(new ArrayList<>(data));
   }

   public void add(Bean bean) {
      data.add(bean);
      this.notifyDataSetChanged();
   }

   public void add(int location, Bean bean) {
      // location must be within 0..size, or List.add throws before any notification.
      data.add(location, bean);
      this.notifyDataSetChanged();
   }

   public void addAll(List<Bean> beans) {
      data.addAll(beans);
      this.notifyDataSetChanged();
   }

   public void addAll(int location, List<Bean> beans) {
      data.addAll(location, beans);
      this.notifyDataSetChanged();
   }

   public void setDataByRef(List<Bean> data) {
      // Rejects null before the field is replaced, so the adapter keeps its previous list.
      if (data == null) {
         throw new NullPointerException();
      }
      this.data = data;
      notifyDataSetChanged();
   }
   //endregion

   @Override
   protected int getBeanViewTypeCount() {
      return 1;
   }

   @Override
   protected int getBeanViewType(int beanIndex) {
      return 0;
   }
}
