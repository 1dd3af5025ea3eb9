/*
 * Connects the order details fragment to its layout. The constructor looks up each required view
 * in the source view and assigns it to a field on the fragment. It also attaches click listeners
 * that forward taps to the fragment's handler methods. Each view that gets a listener is kept in a
 * field here so that unbind can detach it later. The constructor runs once, after the layout is
 * inflated, and unbind may run at most once; after unbind every bound field on the fragment is
 * null again.
 */
package ch.abacus.android.abaorder.feature.order.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.util.android.widget.status.StatusView;
import ch.abacus.android.abaorder.util.android.widget.textview.AbacusAddressTextView;

public class OrderDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private OrderDetailsFragment target;

  /**
   * Views kept only so that unbind can remove the click listeners attached in the constructor;
   * each anonymous listener holds the fragment, so clearing the listener drops that reference.
   */
  private View view2131296484;

  private View view2131296485;

  private View view2131296487;

  private View view2131296475;

  @UiThread
  public OrderDetailsFragment_ViewBinding(final OrderDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is not found in the source or the view has a different type;
    // the quoted text names the field in that error message.
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.fragment_order_status, "field 'orderStatus'", StatusView.class);
    target.customerIcon = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_customer_icon, "field 'customerIcon'", AbacusAddressTextView.class);
    target.customerLongLabel = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_customer_long_label, "field 'customerLongLabel'", TextView.class);
    target.deliveredAt = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_delivered_at, "field 'deliveredAt'", TextView.class);
    target.customerAbacusId = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_customer_abacus_id, "field 'customerAbacusId'", TextView.class);
    target.statusMessage = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_statusMessage, "field 'statusMessage'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_description, "field 'descriptionTextView'", TextView.class);
    target.descriptionReadMore = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_description_read_more, "field 'descriptionReadMore'", TextView.class);
    target.serviceObjectTextView = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_service_object, "field 'serviceObjectTextView'", TextView.class);
    target.employeeTitleTextView = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_employee_title, "field 'employeeTitleTextView'", TextView.class);
    target.employeesTextView = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_employees, "field 'employeesTextView'", TextView.class);
    // A view that is both stored in a field and clickable is found once as a plain View and then
    // cast, so the same instance receives both the field and the listener.
    view = Utils.findRequiredView(source, R.id.fragment_order_detail_solution_description, "field 'solutionDescriptionTextView' and method 'onSolutionDescriptionClick'");
    target.solutionDescriptionTextView = Utils.castView(view, R.id.fragment_order_detail_solution_description, "field 'solutionDescriptionTextView'", TextView.class);
    view2131296484 = view;
    // The debouncing listener keeps a burst of taps from running the handler several times in a
    // row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSolutionDescriptionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_order_detail_solution_description_action, "field 'solutionDescriptionActionTextView' and method 'onSolutionDescriptionActionClick'");
    target.solutionDescriptionActionTextView = Utils.castView(view, R.id.fragment_order_detail_solution_description_action, "field 'solutionDescriptionActionTextView'", TextView.class);
    view2131296485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSolutionDescriptionActionClick();
      }
    });
    // The read-more view and the solution description view both call onSolutionDescriptionClick,
    // so tapping either one triggers the same action.
    view = Utils.findRequiredView(source, R.id.fragment_order_detail_solution_description_read_more, "field 'getSolutionDescriptionReadMore' and method 'onSolutionDescriptionClick'");
    target.getSolutionDescriptionReadMore = Utils.castView(view, R.id.fragment_order_detail_solution_description_read_more, "field 'getSolutionDescriptionReadMore'", TextView.class);
    view2131296487 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSolutionDescriptionClick();
      }
    });
    target.documentRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_document_view, "field 'documentRecyclerView'", RecyclerView.class);
    target.noDocumentsTextView = Utils.findRequiredViewAsType(source, R.id.fragment_order_detail_no_documents, "field 'noDocumentsTextView'", TextView.class);
    // The description layout is only clickable; no fragment field holds it, so the field here is
    // the only reference unbind can use to remove its listener.
    view = Utils.findRequiredView(source, R.id.fragment_order_detail_description_layout, "method 'onDescriptionClick'");
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDescriptionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsFragment target = this.target;
    // This.target is cleared before any other work, so a second unbind fails here instead of on
    // the view fields that are already null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the view hierarchy be garbage-collected while the
    // fragment itself stays alive.
    target.orderStatus = null;
    target.customerIcon = null;
    target.customerLongLabel = null;
    target.deliveredAt = null;
    target.customerAbacusId = null;
    target.statusMessage = null;
    target.descriptionTextView = null;
    target.descriptionReadMore = null;
    target.serviceObjectTextView = null;
    target.employeeTitleTextView = null;
    target.employeesTextView = null;
    target.solutionDescriptionTextView = null;
    target.solutionDescriptionActionTextView = null;
    target.getSolutionDescriptionReadMore = null;
    target.documentRecyclerView = null;
    target.noDocumentsTextView = null;

    // The listener is removed before the field is nulled, because the field is the only handle to
    // the view at this point.
    view2131296484.setOnClickListener(null);
    view2131296484 = null;
    view2131296485.setOnClickListener(null);
    view2131296485 = null;
    view2131296487.setOnClickListener(null);
    view2131296487 = null;
    view2131296475.setOnClickListener(null);
    view2131296475 = null;
  }
}
