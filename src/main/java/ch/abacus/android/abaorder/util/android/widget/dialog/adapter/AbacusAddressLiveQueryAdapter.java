package ch.abacus.android.abaorder.util.android.widget.dialog.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.address.AbacusAddress;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.util.android.text.TextViewHitHighlighting;
import ch.abacus.android.abaorder.util.android.widget.dialog.SearchHitHighlightableAdapter;
import ch.abacus.android.abaorder.util.android.widget.recyclerview.LiveQueryAdapter;
import ch.abacus.android.abaorder.util.android.widget.textview.AbacusAddressTextView;

/**
 * Adapter implementation for displaying the result set of a live query of {@link AbacusAddress}
 * and providing FTS search hit highlighting
 */
public class AbacusAddressLiveQueryAdapter extends LiveQueryAdapter<AbacusAddress, AbacusAddressLiveQueryAdapter.AbacusAddressViewHolder> implements SearchHitHighlightableAdapter {
	/**
	 * Receives the clicked address, which may be null when clicked through a disabled row.
	 */
	private final ItemListener itemListener;
	private final TextViewHitHighlighting textViewHitHighlighting;

	/**
	 * Passed to the address icon view when binding an address
	 */
	@NonNull
	private final OrderManager orderManager;

	/**
	 * The search query for indicating the FTS search hits
	 */
	private String searchQuery;

	/**
	 * Toggle solid color for the address icon
	 */
	private boolean solidColor;

	/**
	 * Constructor
	 *
	 * @param context Current context, for accessing resources
	 * @param orderManager {@link OrderManager} passed to the address icon view
	 * @param itemListener Callback for notifying when an address is chosen
	 */
	public AbacusAddressLiveQueryAdapter(@NonNull Context context, @NonNull OrderManager orderManager, @NonNull ItemListener itemListener) {
		// The boolean passed to the superclass is the same for all three adapters here.
		super(context, false);
		this.itemListener = itemListener;
		this.orderManager = orderManager;
		this.textViewHitHighlighting = new TextViewHitHighlighting();
	}

	/**
	 * Sets whether the address icon uses a solid color
	 *
	 * @param solidColor {@code true} for a solid color address icon
	 */
	public void setSolidColor(boolean solidColor) {
		this.solidColor = solidColor;
	}

	@Override
	public void setSearchQuery(final String searchQuery) {
		// Only used by rows bound after this call. Rows already on screen keep their old
		// highlighting until they are rebound.
		this.searchQuery = searchQuery;
	}

	@Override
	public AbacusAddressViewHolder onCreateViewHolder(@NonNull View view) {
		return new AbacusAddressViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final AbacusAddressViewHolder holder, final int position) {
		holder.bind(getItem(position));
	}

	@Override
	public void onViewRecycled(AbacusAddressViewHolder holder) {
		// Drops the item reference before the superclass recycles the holder, so a recycled holder
		// never reports a stale address on click.
		holder.recycle();
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemLayout() {
		return R.layout.list_row_customer;
	}

	/**
	 * {@link RecyclerView.ViewHolder} for binding a {@link AbacusAddress} to a {@link RecyclerView}
	 */
	class AbacusAddressViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The {@link ButterKnife} annotated field reference to the {@link AbacusAddressTextView} for displaying the
		 * address icon
		 */
		@BindView(R.id.list_row_customer_icon)
		AbacusAddressTextView abacusAddressTextView;

		/**
		 * The {@link ButterKnife} annotated field reference to the {@link TextView} for displaying the
		 * address label
		 */
		@BindView(R.id.list_row_customer_long_label)
		TextView abacusAddressLabel;

		/**
		 * The {@link ButterKnife} annotated field reference to the {@link TextView} for displaying the
		 * address abacusId
		 */
		@BindView(R.id.list_row_order_customer_abacus_id)
		TextView abacusAddressAbacusId;

		/**
		 * The address displayed by this ViewHolder
		 */
		private AbacusAddress abacusAddress;

		/**
		 * Constructor
		 *
		 * @param view {@link View} prepared for the {@link AbacusAddress} for presentation
		 */
		AbacusAddressViewHolder(View view) {
			super(view);
			// Connects the @BindView fields and the @OnClick handler through the generated
			// binding.
			ButterKnife.bind(this, view);
		}

		/**
		 * Unbinds the currently bound address
		 */
		public void recycle() {
			abacusAddress = null;
		}

		/**
		 * Binds an address from the result set to the ViewHolder
		 *
		 * @param abacusAddress the {@link AbacusAddress} from the result set, or {@code null} for resetting the ViewHolder
		 */
		public void bind(final AbacusAddress abacusAddress) {
			this.abacusAddress = abacusAddress;
			// A null item disables the row, and onCustomerClick checks this flag to ignore clicks
			// on placeholder rows.
			itemView.setEnabled(abacusAddress != null);

			if (abacusAddress == null) {
				// Argument order differs from the non-null call below. This variant takes no
				// OrderManager.
				abacusAddressTextView.setAbacusAddress(null, solidColor, false);
				abacusAddressLabel.setText("");
				abacusAddressAbacusId.setText("");
			} else {
				abacusAddressTextView.setAbacusAddress(orderManager, abacusAddress, solidColor);
				// The highlighting uses the adapter-wide searchQuery, which may be null when no
				// search is active.
				textViewHitHighlighting.setFtsHitHighlighting(abacusAddressLabel, abacusAddress.getLabelLong(), searchQuery);
				textViewHitHighlighting.setFtsHitHighlighting(abacusAddressAbacusId, abacusAddress.getAbacusId(), searchQuery);
			}
		}

		/**
		 * {@link ButterKnife} annotated method for handling clicks on the {@link AbacusAddressViewHolder}
		 */
		@OnClick
		void onCustomerClick() {
			// Guards against clicks on rows bound with null, since the click listener stays
			// attached regardless of enabled state.
			if (itemView.isEnabled()) {
				itemListener.onClick(abacusAddress);
			}
		}
	}

	/**
	 * Callback interface for addresses from the result set
	 */
	public interface ItemListener {

		/**
		 * Callback for when an address is clicked
		 *
		 * @param address the clicked address
		 */
		void onClick(AbacusAddress address);
	}
}
