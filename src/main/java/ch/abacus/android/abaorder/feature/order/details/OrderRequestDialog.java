package ch.abacus.android.abaorder.feature.order.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;

/**
 * This dialog can be used to reject or accept an order.
 * The user has to confirm the action.
 */
public class OrderRequestDialog extends DialogFragment {

  /**
   * Argument key for the label; it is read back in getOrderLabel.
   */
  private static final String ORDER_LABEL_KEY = "orderLabel";
  @BindView(R.id.fragment_order_request_dialog_switcher)
  ViewSwitcher viewSwitcher;
  @BindView(R.id.fragment_order_request_dialog_comment)
  EditText commentEditText;
  @BindView(R.id.fragment_order_request_dialog_description_reject)
  TextView rejectDescription;
  private OnRequestListener listener;
  private Unbinder unbinder;

  /**
   * Create a new instance of the order request dialog.
   *
   * @param orderLabel the orderLabel to show
   * @return new instance
   */
  public static OrderRequestDialog newInstance(String orderLabel) {

    // The label goes through the arguments so that it is still there after the fragment is
    // recreated.
    OrderRequestDialog fragment = new OrderRequestDialog();
    Bundle args = new Bundle();
    args.putString(ORDER_LABEL_KEY, orderLabel);
    fragment.setArguments(args);
    return fragment;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getString(R.string.fragment_order_request_dialog_title));
    builder.setIcon(R.drawable.ic_order_request);

    // Inflated with no parent since the AlertDialog attaches the view; the views are bound here
    // because onCreateView is not overridden.
    View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_order_request_dialog, null);
    unbinder = ButterKnife.bind(this, view);
    rejectDescription.setText(getString(R.string.fragment_order_request_dialog_reject_description, getOrderLabel()));
    builder.setView(view);

    return builder.create();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbinder is set only in onCreateDialog, so this relies on onCreateDialog running before the
    // view is destroyed.
    unbinder.unbind();
  }

  /**
   * Returns an empty string when there are no arguments or no label, so the format text never
   * receives null.
   */
  @NonNull
  private String getOrderLabel() {
    Bundle arguments = getArguments();
    if (arguments == null) {
      return "";
    }
    String orderLabel = arguments.getString(ORDER_LABEL_KEY);
    return (orderLabel == null ? "" : orderLabel);
  }

  @OnClick(R.id.fragment_order_request_dialog_reject)
  public void onRejectClick() {
    // The first reject only switches to the comment view; the rejection is sent by onReject2Click.
    viewSwitcher.showNext();
  }

  @OnClick(R.id.fragment_order_request_dialog_accept)
  public void onAcceptClick() {
    // Without a listener, accept does nothing and the dialog stays open.
    if (listener != null) {
      listener.onAccepted();
      dismiss();
    }
  }

  @OnClick(R.id.fragment_order_request_dialog_reject2)
  public void onReject2Click() {
    if (listener != null) {
      // The comment may be empty; it is passed as entered.
      listener.onRejected(commentEditText.getText().toString());
      dismiss();
    }
  }

  @OnClick(R.id.fragment_order_request_dialog_cancel)
  public void onCancelClick() {
    dismiss();
  }

  /**
   * Set listener for accepted or rejected events.
   *
   * @param listener the listener to be notified
   */
  public void setListener(OnRequestListener listener) {
    this.listener = listener;
  }

  /**
   * Implement this interface to receive information about clicks.
   */
  public interface OnRequestListener {

    /**
     * Accept was clicked.
     */
    void onAccepted();

    /**
     * Reject was clicked.
     *
     * @param comment the entered comment
     */
    void onRejected(String comment);

  }


}
