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
import ch.abacus.android.abaorder.data.ablauf.Ablauf;
import ch.abacus.android.abaorder.util.android.text.TextViewHitHighlighting;
import ch.abacus.android.abaorder.util.android.widget.dialog.SearchHitHighlightableAdapter;
import ch.abacus.android.abaorder.util.android.widget.recyclerview.LiveQueryAdapter;

/**
 * Adapter implementation for displaying the result set of a live query of {@link Ablauf}
 * and providing FTS search hit highlighting
 */
public class AblaufLiveQueryAdapter extends LiveQueryAdapter<Ablauf, AblaufLiveQueryAdapter.AblaufViewHolder> implements SearchHitHighlightableAdapter {
	/**
	 * Receives the clicked Ablauf, which can be null if the row was bound with null.
	 */
	private final ItemListener itemListener;
	private final TextViewHitHighlighting textViewHitHighlighting;

	/**
	 * The search query for indicating the FTS search hits
	 */
	private String searchQuery;

	/**
	 * Constructor
	 *
	 * @param context Current context, for accessing resources
	 * @param itemListener Callback for notifying when Ablauf is chosen
	 */
	public AblaufLiveQueryAdapter(@NonNull Context context, @NonNull ItemListener itemListener) {
		super(context, false);
		this.itemListener = itemListener;
		this.textViewHitHighlighting = new TextViewHitHighlighting();
	}

	@Override
	public void setSearchQuery(final String searchQuery) {
		// Affects only rows bound after this call, so the caller must refresh the list to update
		// highlighting that is already visible.
		this.searchQuery = searchQuery;
	}

	@Override
	public AblaufViewHolder onCreateViewHolder(@NonNull View view) {
		return new AblaufViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final AblaufViewHolder holder, final int position) {
		holder.bind(getItem(position));
	}

	@Override
	public void onViewRecycled(AblaufViewHolder holder) {
		// Clears the item reference before the superclass recycle so no stale Ablauf is reported.
		holder.recycle();
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemLayout() {
		return R.layout.list_row_ablauf;
	}

	/**
	 * {@link RecyclerView.ViewHolder} for binding a {@link Ablauf} to a
	 * {@link android.support.v7.widget.RecyclerView}
	 */
	class AblaufViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The {@link ButterKnife} annotated field reference to the {@link TextView} for displaying the
		 * Ablauf label
		 */
		@BindView(R.id.list_row_ablauf_label)
		TextView ablaufLabel;

		/**
		 * The {@link ButterKnife} annotated field reference to the {@link TextView} for displaying the
		 * Ablauf abacusId
		 */
		@BindView(R.id.list_row_ablauf_abacus_id)
		TextView ablaufAbacusId;

		/**
		 * The Ablauf displayed by this ViewHolder
		 */
		private Ablauf ablauf;

		/**
		 * Constructor
		 *
		 * @param view {@link View} prepared for the {@link Ablauf} for presentation
		 */
		public AblaufViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

		/**
		 * Unbinds the currently bound Ablauf
		 */
		public void recycle() {
			ablauf = null;
		}

		/**
		 * Binds a Ablauf from the result set to the ViewHolder
		 *
		 * @param ablauf the {@link Ablauf} from the result set, or {@code null} for resetting the ViewHolder
		 */
		public void bind(final Ablauf ablauf) {
			this.ablauf = ablauf;
			// Disabled rows ignore clicks through the check in onAblaufClick.
			itemView.setEnabled(ablauf != null);

			if (ablauf == null) {
				ablaufLabel.setText("");
				ablaufAbacusId.setText("");
			} else {
				// The search query may be null when no search is active.
				textViewHitHighlighting.setFtsHitHighlighting(ablaufLabel, ablauf.getLabel(), searchQuery);
				textViewHitHighlighting.setFtsHitHighlighting(ablaufAbacusId, ablauf.getAbacusId(), searchQuery);
			}
		}

		/**
		 * {@link ButterKnife} annotated method for handling clicks on the {@link AblaufViewHolder}
		 */
		@OnClick
		public void onAblaufClick() {
			// Skips the callback for placeholder rows bound with null.
			if (itemView.isEnabled()) {
				itemListener.onClick(ablauf);
			}
		}
	}

	/**
	 * Callback interface for Ablauf from the result set
	 */
	public interface ItemListener {

		/**
		 * Callback for when an Ablauf is clicked
		 *
		 * @param ablauf the clicked {@link Ablauf}
		 */
		void onClick(Ablauf ablauf);
	}
}
