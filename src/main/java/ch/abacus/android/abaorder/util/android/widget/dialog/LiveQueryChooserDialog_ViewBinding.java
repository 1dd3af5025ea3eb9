/*
 * Connects the views of a LiveQueryChooserDialog layout to that dialog's fields through
 * ButterKnife's Unbinder contract, and disconnects them again. The constructor finds each view by
 * resource id inside the source view and assigns it to the matching field on the target. unbind
 * sets the same fields back to null. It is meant to be constructed once per inflated view and
 * unbound once; a second unbind throws.
 */
package ch.abacus.android.abaorder.util.android.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class LiveQueryChooserDialog_ViewBinding implements Unbinder {
	private LiveQueryChooserDialog target;

	@UiThread
	public LiveQueryChooserDialog_ViewBinding(LiveQueryChooserDialog target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing from source or the view has another
		// type, and its error message names the quoted field.
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_live_query_toolbar, "field 'toolbar'", Toolbar.class);
		target.liveQuerySearch = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_live_query_search, "field 'liveQuerySearch'", SearchView.class);
		// cloudNotification is kept as a plain View, so no type check is made for it.
		target.cloudNotification = Utils.findRequiredView(source, R.id.cloud_notification_message, "field 'cloudNotification'");
		target.cloudNotificationMessageText = Utils.findRequiredViewAsType(source, R.id.cloud_notification_message_text, "field 'cloudNotificationMessageText'", TextView.class);
		target.cloudNotificationMessageDetails = Utils.findRequiredViewAsType(source, R.id.cloud_notification_message_details, "field 'cloudNotificationMessageDetails'", TextView.class);
		target.liveQueryRecyclerview = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_live_query_recyclerview, "field 'liveQueryRecyclerview'", RecyclerView.class);
		target.noMatchesTextView = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_live_query_no_items, "field 'noMatchesTextView'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// The target is read into a local variable and the field is cleared first, so a repeated
		// unbind reaches the null check and fails.
		LiveQueryChooserDialog target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Clearing every field means the dialog no longer references views from the layout it was
		// bound to.
		target.toolbar = null;
		target.liveQuerySearch = null;
		target.cloudNotification = null;
		target.cloudNotificationMessageText = null;
		target.cloudNotificationMessageDetails = null;
		target.liveQueryRecyclerview = null;
		target.noMatchesTextView = null;
	}
}
