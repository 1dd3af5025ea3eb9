/*
 * Binds CatalogList's five view fields by resource id from a source view and clears them again on
 * unbind. The constructor throws if any required view is missing or has the wrong type, and unbind
 * may run only once.
 */
package ch.abacus.android.abaorder.feature.catalogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class CatalogList_ViewBinding implements Unbinder {
  private CatalogList target;

  @UiThread
  public CatalogList_ViewBinding(CatalogList target) {
    // With one argument the target itself is the view searched, which matches CatalogList
    // inflating its layout into itself.
    this(target, target);
  }

  @UiThread
  public CatalogList_ViewBinding(CatalogList target, View source) {
    this.target = target;

    // cloudNotification is kept as a plain View while the other four are cast; each string names
    // the field in any failure message.
    target.cloudNotification = Utils.findRequiredView(source, R.id.cloud_notification_message, "field 'cloudNotification'");
    target.cloudNotificationMessageText = Utils.findRequiredViewAsType(source, R.id.cloud_notification_message_text, "field 'cloudNotificationMessageText'", TextView.class);
    target.cloudNotificationMessageDetails = Utils.findRequiredViewAsType(source, R.id.cloud_notification_message_details, "field 'cloudNotificationMessageDetails'", TextView.class);
    target.catalogsSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.catalog_list_swipe_refresh_layout, "field 'catalogsSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.catalogsRecyclerView = Utils.findRequiredViewAsType(source, R.id.catalog_list, "field 'catalogsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogList target = this.target;
    // A second unbind throws because target is cleared just below, which also drops this binding's
    // reference to the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cloudNotification = null;
    target.cloudNotificationMessageText = null;
    target.cloudNotificationMessageDetails = null;
    target.catalogsSwipeRefreshLayout = null;
    target.catalogsRecyclerView = null;
  }
}
