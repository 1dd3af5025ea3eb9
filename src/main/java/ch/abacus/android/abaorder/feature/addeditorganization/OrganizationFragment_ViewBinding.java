/*
 * Fills every bound field of an OrganizationFragment from the inflated layout by id, and wires the
 * connect view's clicks to the fragment's onClick. Each lookup is required, so a missing id or a
 * view of another type fails at once with a message naming the field. unbind reverses this by
 * clearing every field and the click listener, and it can run only once per binding.
 */
package ch.abacus.android.abaorder.feature.addeditorganization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class OrganizationFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private OrganizationFragment target;

  /**
   * Kept separately so unbind can remove the click listener after the fragment's field is cleared.
   */
  private View connectToAbacusView;

  @UiThread
  public OrganizationFragment_ViewBinding(final OrganizationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the quoted text names the field in that error.
    target.container = Utils.findRequiredView(source, R.id.fragment_organization_container, "field 'container'");
    target.label = Utils.findRequiredViewAsType(source, R.id.fragment_organization_label, "field 'label'", TextInputEditText.class);
    target.amidInputLayout = Utils.findRequiredViewAsType(source, R.id.fragment_organization_layout_amid, "field 'amidInputLayout'", TextInputLayout.class);
    target.amid = Utils.findRequiredViewAsType(source, R.id.fragment_organization_amid, "field 'amid'", TextInputEditText.class);
    target.connectionProgressbar = Utils.findRequiredViewAsType(source, R.id.fragment_organization_connection_progressbar, "field 'connectionProgressbar'", ProgressBar.class);
    target.connectionProgressbarInfo = Utils.findRequiredViewAsType(source, R.id.fragment_organization_progress_information, "field 'connectionProgressbarInfo'", TextView.class);
    target.connectionInformation = Utils.findRequiredViewAsType(source, R.id.fragment_organization_connection_information, "field 'connectionInformation'", TextView.class);
    target.abacusInformation = Utils.findRequiredViewAsType(source, R.id.fragment_organization_abacus_information, "field 'abacusInformation'", LinearLayout.class);
    target.abacusServerLabel = Utils.findRequiredViewAsType(source, R.id.fragment_organization_abacus_server_label, "field 'abacusServerLabel'", TextView.class);
    target.abacusServer = Utils.findRequiredViewAsType(source, R.id.fragment_organization_abacus_server, "field 'abacusServer'", TextView.class);
    target.abacusUserLabel = Utils.findRequiredViewAsType(source, R.id.fragment_organization_abacus_user_label, "field 'abacusUserLabel'", TextView.class);
    target.abacusUser = Utils.findRequiredViewAsType(source, R.id.fragment_organization_abacus_user, "field 'abacusUser'", TextView.class);
    target.abacusMandantLabel = Utils.findRequiredViewAsType(source, R.id.fragment_organization_abacus_mandant_label, "field 'abacusMandantLabel'", TextView.class);
    target.abacusMandant = Utils.findRequiredViewAsType(source, R.id.fragment_organization_abacus_mandant, "field 'abacusMandant'", TextView.class);
    // One lookup serves both the connectToAbacus field and the click handler, so its message names
    // both.
    view = Utils.findRequiredView(source, R.id.fragment_organization_connect_with_abacus, "field 'connectToAbacus' and method 'onClick'");
    target.connectToAbacus = Utils.castView(view, R.id.fragment_organization_connect_with_abacus, "field 'connectToAbacus'", TextView.class);
    connectToAbacusView = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationFragment target = this.target;
    // A second unbind fails here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.label = null;
    target.amidInputLayout = null;
    target.amid = null;
    target.connectionProgressbar = null;
    target.connectionProgressbarInfo = null;
    target.connectionInformation = null;
    target.abacusInformation = null;
    target.abacusServerLabel = null;
    target.abacusServer = null;
    target.abacusUserLabel = null;
    target.abacusUser = null;
    target.abacusMandantLabel = null;
    target.abacusMandant = null;
    target.connectToAbacus = null;

    // Removing the listener stops the view from keeping the fragment reachable through the click
    // callback.
    connectToAbacusView.setOnClickListener(null);
    connectToAbacusView = null;
  }
}
