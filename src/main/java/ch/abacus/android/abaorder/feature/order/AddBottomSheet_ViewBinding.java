/*
 * Connects AddBottomSheet to its inflated layout. The constructor looks up the seven chooser rows
 * in the source view, assigns the service and material rows to the fragment's fields, and attaches
 * debouncing click listeners that call the matching fragment handler. It keeps its own reference
 * to every row so unbind can detach those listeners later. unbind clears the fragment fields,
 * removes each listener, and drops every reference; it may be called only once.
 */
package ch.abacus.android.abaorder.feature.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class AddBottomSheet_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private AddBottomSheet target;

  /**
   * These row references exist only so unbind can remove their click listeners.
   */
  private View serviceChooserView;
  private View materialChooserView;
  private View scanChooserView;
  private View commentChooserView;
  private View attachmentChooserView;
  private View photoChooserView;
  private View videoChooserView;

  @UiThread
  public AddBottomSheet_ViewBinding(final AddBottomSheet target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.bottom_sheet_add_chooser_service, "field 'addServiceView' and method 'onAddServiceClick'");
    target.addServiceView = view;
    serviceChooserView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap runs one handler even if the
    // user taps again before the sheet closes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddServiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_sheet_add_chooser_material, "field 'addMaterialView' and method 'onAddMaterialClick'");
    target.addMaterialView = view;
    materialChooserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMaterialClick();
      }
    });
    // The scan, comment, attachment, photo and video rows get click handlers only, with no
    // fragment field.
    view = Utils.findRequiredView(source, R.id.bottom_sheet_add_chooser_scan, "method 'onScanClick'");
    scanChooserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_sheet_add_chooser_comment, "method 'onCommentClick'");
    commentChooserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_sheet_add_chooser_attachment, "method 'onAttachmentClick'");
    attachmentChooserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_sheet_add_chooser_photo, "method 'onPhotoClick'");
    photoChooserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_sheet_add_chooser_video, "method 'onVideoClick'");
    videoChooserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBottomSheet target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment fields leaves it holding no views from the destroyed layout.
    target.addServiceView = null;
    target.addMaterialView = null;

    // Removing the listeners releases the anonymous listeners, which hold a reference to the
    // fragment.
    serviceChooserView.setOnClickListener(null);
    serviceChooserView = null;
    materialChooserView.setOnClickListener(null);
    materialChooserView = null;
    scanChooserView.setOnClickListener(null);
    scanChooserView = null;
    commentChooserView.setOnClickListener(null);
    commentChooserView = null;
    attachmentChooserView.setOnClickListener(null);
    attachmentChooserView = null;
    photoChooserView.setOnClickListener(null);
    photoChooserView = null;
    videoChooserView.setOnClickListener(null);
    videoChooserView = null;
  }
}
