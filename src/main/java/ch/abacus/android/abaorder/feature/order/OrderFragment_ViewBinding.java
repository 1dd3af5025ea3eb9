/*
 * Fills OrderFragment's swipe-refresh and pager fields by view id from the inflated layout,
 * failing if a view is missing or has the wrong type. unbind clears both fields and may be called
 * only once.
 */
package ch.abacus.android.abaorder.feature.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class OrderFragment_ViewBinding implements Unbinder {
    private OrderFragment target;

    @UiThread
    public OrderFragment_ViewBinding(OrderFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_order_tab_viewpager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderFragment target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected after the fragment's view is destroyed.
        target.swipeRefreshLayout = null;
        target.viewPager = null;
    }
}
