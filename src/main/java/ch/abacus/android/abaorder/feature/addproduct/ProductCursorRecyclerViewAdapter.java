/*
 * Shows products from a cursor in one of three row layouts, grid, list or full, picked with
 * setLayoutResource. onCreateViewHolder inflates the current layout and picks the matching holder,
 * and onBindViewHolder wraps the cursor in a ProductCursor for the holder's bind. Thumbnails come
 * from the shared memory cache; on a miss a placeholder is shown and a BitmapWorkerTask reads the
 * product's thumbnail in the background, caches it and sets it if the view still exists. Full rows
 * then also ask ProductFullImageLoader for the larger image. Every text field is hit-highlighted
 * with the current search query. Full rows keep user-set quantities in fullviewQuantities by
 * adapter position.
 */
package ch.abacus.android.abaorder.feature.addproduct;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.data.product.ProductFullImageLoader;
import ch.abacus.android.abaorder.data.product.ProductThumbnailMemoryCache;
import ch.abacus.android.abaorder.data.product.cursor.ProductCursor;
import ch.abacus.android.abaorder.feature.barcode.EditQuantityDialog;
import ch.abacus.android.abaorder.util.abacus.ServerFormat;
import ch.abacus.android.abaorder.util.android.button.RepeatableLongClick;
import ch.abacus.android.abaorder.util.android.drawable.DrawableUtils;
import ch.abacus.android.abaorder.util.android.text.TextViewHitHighlighting;
import ch.abacus.android.abaorder.util.android.widget.recyclerview.CursorRecyclerViewAdapter;

import java.lang.ref.WeakReference;

class ProductCursorRecyclerViewAdapter extends CursorRecyclerViewAdapter<ProductCursorRecyclerViewAdapter.BaseProductViewHolder> {


	/**
	 * Starts as the grid layout. It must be one of the three layouts handled in
	 * onCreateViewHolder, or creating a holder throws.
	 */
	@LayoutRes
	private int layoutResourceId;

	/**
	 * Supplies the active catalog for full image downloads and receives the add-with-quantity
	 * action from full rows.
	 */
	@NonNull
	private final ItemListener itemListener;

	@NonNull
	private final ProductFullImageLoader productFullImageLoader;

	@NonNull
	private final Context context;

	private final LayoutInflater layoutInflater;

	/**
	 * Written by BitmapWorkerTask and read on every bind, so a thumbnail is loaded at most once
	 * while it stays cached.
	 */
	@NonNull
	private final ProductThumbnailMemoryCache thumbnailMemoryCache;

	@NonNull
	private final TextViewHitHighlighting textViewHitHighlighting;

	/**
	 * May be null; compared with TextUtils.equals so that null to null counts as unchanged.
	 */
	private String searchQuery;
	/**
	 * Read only by list and grid rows; full rows always show their thumbnail.
	 */
	private boolean hasImages = true;
	/**
	 * Quantities typed in the full view, keyed by adapter position rather than by product. They
	 * are cleared when the search query changes, since the rows at each position change with it.
	 */
	private final SparseArray<String> fullviewQuantities = new SparseArray<>();


	/**
	 * The context must be an AppCompatActivity, because every showQuantityDialog casts it to get
	 * the fragment manager.
	 */
	ProductCursorRecyclerViewAdapter(@NonNull final Context context,
									 @Nullable final Cursor cursor,
									 @NonNull final ProductThumbnailMemoryCache thumbnailMemoryCache,
									 @NonNull final ProductFullImageLoader fullImageLoader,
									 @NonNull final ItemListener itemListener) {
		super(cursor);
		this.context = context;
		this.itemListener = itemListener;
		this.productFullImageLoader = fullImageLoader;
		this.layoutInflater = LayoutInflater.from(context);
		this.thumbnailMemoryCache = thumbnailMemoryCache;
		this.textViewHitHighlighting = new TextViewHitHighlighting();
		this.layoutResourceId = R.layout.grid_row_product;
	}

	/**
	 * Sets the search query of the to highlight text.
	 *
	 * @param query The search query.
	 */
	void setSearchQuery(final String query) {
		// A changed query clears the quantities, since each position then holds another product;
		// for example "bolt" followed by "bolt" keeps them, while "bolt" followed by "nut" drops
		// them.
		if (!TextUtils.equals(searchQuery, query)) {
			fullviewQuantities.clear();
		}
		searchQuery = query;
	}

	/**
	 * Activates or deactivates image display.
	 *
	 * @param active a value which indicates whether to display images or not.
	 */
	void setHasImages(final boolean active) {
		// Does not notify the adapter, so rows already bound keep their thumbnail visibility until
		// they are bound again.
		hasImages = active;
	}

	/**
	 * Sets the quantity of a product item
	 * and invokes {@link #notifyItemChanged(int)} to update the item.
	 *
	 * @param position the position of the product item.
	 * @param quantity the quantity as a string.
	 */
	void setFullViewQuantity(final int position, final String quantity) {
		fullviewQuantities.put(position, quantity);
		// Rebinding makes FullProductViewHolder.bind read the stored text back for this position.
		notifyItemChanged(position);
	}

	@Override
	public void onBindViewHolder(@NonNull final BaseProductViewHolder baseProductViewHolder, @NonNull final Cursor cursor, int position) {
		// The ProductCursor wrapper acts as the Product the holder stores and reads from.
		baseProductViewHolder.bind(new ProductCursor(cursor));
	}

	/**
	 * Sets the resource of the layout for all the product view items.
	 *
	 * @param resourceId The internal resource-ID.
	 */
	void setLayoutResource(@LayoutRes final int resourceId) {
		// No notification is sent; only holders created after this call use the new layout.
		layoutResourceId = resourceId;
	}

	@NonNull
	@Override
	public BaseProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		// Not attached here, because RecyclerView adds the item view itself.
		final View view = layoutInflater.inflate(layoutResourceId, viewGroup, false);

		// The holder type follows the current layout resource, not viewType.
		switch (layoutResourceId) {
			case R.layout.full_row_product: {
				return new FullProductViewHolder(view);
			}
			case R.layout.grid_row_product: {
				return new GridProductViewHolder(view);
			}
			case R.layout.list_row_product: {
				return new ListProductViewHolder(view);
			}
			default:
				throw new UnsupportedOperationException("There is now view holder for this layout resource.");
		}
	}

	@Override
	public void onViewRecycled(@NonNull final BaseProductViewHolder holder) {
		// The holder is cleaned up before the base class handles the recycled view.
		holder.recycle();
		super.onViewRecycled(holder);
	}

	protected abstract class BaseProductViewHolder extends RecyclerView.ViewHolder {

		protected BitmapWorkerTask task;
		protected Product product;

		private BaseProductViewHolder(View itemView) {
			super(itemView);
			// Binds the runtime subclass's annotated fields and click methods, so they are set
			// before the subclass constructor body runs.
			ButterKnife.bind(this, itemView);
		}

		/**
		 * The view holder will be used a second time. Cancels the active ImageDownloading Task.
		 */
		public void recycle() {
			if (task != null) {
				// A cancelled AsyncTask does not run onPostExecute, so an old task cannot put its
				// bitmap into an ImageView that now shows another product.
				task.cancel(true);
				task = null;
			}
			// Cleared so that a recycled holder holds no product until it is bound again.
			product = null;
		}

		protected void bind(@NonNull final Product product) {
			this.product = product;
		}

		protected void loadImage(@NonNull final ImageView imageView) {
			// Uses the catalog that is active when the call is made, taken from the listener.
			productFullImageLoader.tryDownloadImage(itemListener.getActiveCatalog(), product, imageView);
		}

		protected class BitmapWorkerTask extends AsyncTask<Product, Void, Bitmap> {
			/**
			 * A weak reference, so a pending task does not keep a discarded row view alive.
			 */
			private final WeakReference<ImageView> imageViewReference;
			/**
			 * True only for full rows, which want the larger image after the thumbnail.
			 */
			private final boolean loadFullImage;

			private BitmapWorkerTask(@NonNull final ImageView imageView, final boolean loadFullImage) {
				imageViewReference = new WeakReference<>(imageView);
				this.loadFullImage = loadFullImage;
			}

			// Load the thumbnail in background and cache it.
			@Override
			protected Bitmap doInBackground(Product... params) {
				final Product product = params[0];
				// A null product or a missing thumbnail gives null, and the placeholder stays.
				if (product != null && product.getThumbnail() != null) {
					thumbnailMemoryCache.add(product, product.getThumbnail());
					return product.getThumbnail();
				}
				return null;
			}

			// Once complete, see if ImageView is still around and set bitmap.
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A null result also skips the full image request.
				if (bitmap != null) {
					final ImageView imageView = imageViewReference.get();
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);

						// The full image is requested only once the thumbnail has been shown.
						if (loadFullImage) {
							loadImage(imageView);
						}
					}
				}
			}
		}
	}

	class ListProductViewHolder extends BaseProductViewHolder {

		@BindView(R.id.list_row_product_thumbnail)
		ImageView productThumbnail;

		@BindView(R.id.list_row_product_label)
		TextView productLabel;

		@BindView(R.id.list_row_product_abacus_id)
		TextView productAbacusId;

		private ListProductViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void bind(@NonNull Product product) {
			super.bind(product);

			// When images are off the thumbnail is hidden, and no cache lookup or task happens.
			productThumbnail.setVisibility(hasImages ? View.VISIBLE : View.GONE);
			if (hasImages) {
				// The name is the article number plus "_image", for example "A100_image".
				ViewCompat.setTransitionName(productThumbnail, product.getArticleNumber() + "_image");

				final Bitmap bitmap = thumbnailMemoryCache.get(product);
				if (bitmap != null) {
					productThumbnail.setImageBitmap(bitmap);
				} else {
					// Tinted placeholder shown until the task delivers the thumbnail.
					productThumbnail.setImageDrawable(DrawableUtils.setTint(context, R.drawable.ic_image_black_24dp, R.color.light_gray));
					task = new BitmapWorkerTask(productThumbnail, false);
					task.execute(product);
				}
				productThumbnail.setContentDescription(product.getSearchName());
			}

			// Label and article number are highlighted against the current query.
			textViewHitHighlighting.setFtsHitHighlighting(productLabel, product.getSearchName(), searchQuery);
			textViewHitHighlighting.setFtsHitHighlighting(productAbacusId, product.getArticleNumber(), searchQuery);
		}

		@OnClick(R.id.list_row_product)
		void addProduct() {
			showQuantityDialog();
		}

		private void showQuantityDialog() {
			// List rows always open the quantity dialog at "1".
			EditQuantityDialog.newInstance("1", product)
				.show(((AppCompatActivity) context).getSupportFragmentManager(), AddProductActivity.FRAGMENT_ADD_PRODUCT_QUANTITY_TAG);
		}
	}

	class GridProductViewHolder extends BaseProductViewHolder {

		@BindView(R.id.grid_row_product_label)
		TextView productLabel;

		@BindView(R.id.grid_row_product_abacus_id)
		TextView productAbacusId;

		@BindView(R.id.grid_row_product_thumbnail)
		ImageView productThumbnail;

		@BindView(R.id.grid_row_product_description_1)
		TextView productDescription1;

		private GridProductViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void bind(@NonNull Product product) {
			super.bind(product);

			productThumbnail.setVisibility(hasImages ? View.VISIBLE : View.GONE);
			if (hasImages) {
				ViewCompat.setTransitionName(productThumbnail, product.getArticleNumber() + "_image");

				final Bitmap bitmap = thumbnailMemoryCache.get(product);
				if (bitmap != null) {
					productThumbnail.setImageBitmap(bitmap);
				} else {
					// Same cache-miss path as in list rows: placeholder now, thumbnail later
					// without the full image.
					productThumbnail.setImageDrawable(DrawableUtils.setTint(context, R.drawable.ic_image_black_24dp, R.color.light_gray));
					task = new BitmapWorkerTask(productThumbnail, false);
					task.execute(product);
				}
				productThumbnail.setContentDescription(product.getSearchName());
			}

			textViewHitHighlighting.setFtsHitHighlighting(productLabel, product.getSearchName(), searchQuery);
			textViewHitHighlighting.setFtsHitHighlighting(productAbacusId, product.getArticleNumber(), searchQuery);
			if (productDescription1 != null) {
				// Grid rows also highlight the first description.
				textViewHitHighlighting.setFtsHitHighlighting(productDescription1, product.getDescription1(), searchQuery);
			}
		}

		@OnClick(R.id.grid_row_product)
		void addProduct() {
			showQuantityDialog();
		}

		private void showQuantityDialog() {
			// Grid rows always start the dialog at quantity "1".
			EditQuantityDialog.newInstance("1", product)
				.show(((AppCompatActivity) context).getSupportFragmentManager(), AddProductActivity.FRAGMENT_ADD_PRODUCT_QUANTITY_TAG);
		}
	}

	class FullProductViewHolder extends BaseProductViewHolder {

		@BindView(R.id.full_row_product_thumbnail)
		ImageView productThumbnail;

		@BindView(R.id.full_row_product_label)
		TextView productLabel;

		@BindView(R.id.full_row_product_abacus_id)
		TextView productAbacusId;

		@BindView(R.id.full_row_product_description_1)
		TextView productDescription1;

		@BindView(R.id.full_row_product_description_2)
		TextView productDescription2;

		@BindView(R.id.full_row_product_technical_name)
		TextView productTechnicalName;

		@BindView(R.id.product_quantity_layout_quantity)
		TextView fullProductQuantity;

		@BindView(R.id.product_quantity_layout)
		View fullProductQuantityLayout;

		/**
		 * Each RepeatableLongClick is attached to its button in the constructor and steps the
		 * quantity through its listener.
		 */
		private final RepeatableLongClick repeatDecrementAction = new RepeatableLongClick();
		private final RepeatableLongClick repeatIncrementAction = new RepeatableLongClick();

		private FullProductViewHolder(View itemView) {
			super(itemView);

			repeatDecrementAction.onCreateView(R.id.product_quantity_decrement, itemView);
			repeatIncrementAction.onCreateView(R.id.product_quantity_increment, itemView);

			repeatDecrementAction.setOnActionListener(new RepeatableLongClick.OnActionListener() {
				@Override
				public void onAction() {
					decrementQuantity();
				}
			});

			repeatIncrementAction.setOnActionListener(new RepeatableLongClick.OnActionListener() {
				@Override
				public void onAction() {
					incrementQuantity();
				}
			});

		}

		@Override
		public void recycle() {
			super.recycle();
			// Also stops a full image download that bind may have started for this thumbnail.
			productFullImageLoader.cancelDownload(productThumbnail);
		}

		@Override
		protected void bind(@NonNull Product product) {
			super.bind(product);

			fullProductQuantityLayout.setVisibility(View.VISIBLE);
			ViewCompat.setTransitionName(productThumbnail, product.getArticleNumber() + "_image");

			final Bitmap bitmap = thumbnailMemoryCache.get(product);
			if (bitmap != null) {
				productThumbnail.setImageBitmap(bitmap);
				// On a cache hit the full image is requested at once; on a miss the task requests
				// it after the thumbnail arrives.
				loadImage(productThumbnail);

			} else {
				productThumbnail.setImageDrawable(DrawableUtils.setTint(context, R.drawable.ic_image_black_24dp, R.color.light_gray));
				task = new BitmapWorkerTask(productThumbnail, true);
				task.execute(product);
			}

			productThumbnail.setContentDescription(product.getSearchName());

			if (fullProductQuantity != null) {
				// A position without a stored entry shows "1".
				final String quantityString = fullviewQuantities.get(getAdapterPosition());
				fullProductQuantity.setText(quantityString == null ? "1" : quantityString);
			}

			textViewHitHighlighting.setFtsHitHighlighting(productLabel, product.getSearchName(), searchQuery);
			textViewHitHighlighting.setFtsHitHighlighting(productAbacusId, product.getArticleNumber(), searchQuery);
			textViewHitHighlighting.setFtsHitHighlighting(productDescription1, product.getDescription1(), searchQuery);
			textViewHitHighlighting.setFtsHitHighlighting(productDescription2, product.getDescription2(), searchQuery);
			textViewHitHighlighting.setFtsHitHighlighting(productTechnicalName, product.getTechnicalName(), searchQuery);

		}

		@OnClick(R.id.product_quantity_layout_add)
		void addProductByQuantity() {
			// Sends the quantity exactly as it is shown in the row.
			itemListener.onAddProductQuantity(product, getQuantityAsString());
		}

		@OnClick(R.id.product_quantity_edit_view_layout)
		void onProductQuantityClick() {
			showQuantityDialog();
		}

		private void decrementQuantity() {
			// The parsed value is cut to an int before stepping, so "2.5" decrements to 1 and
			// increments to 3. No lower bound is applied here, so 0 decrements to -1.
			setQuantity((int) getQuantity() - 1);
		}

		private void incrementQuantity() {
			setQuantity((int) getQuantity() + 1);
		}

		private void setQuantity(int quantity) {

			String formattedQuantity = formateQuantityAsString(quantity);
			fullProductQuantity.setText(formattedQuantity);
			// Stored by position as well, so that the value survives a rebind of this row.
			fullviewQuantities.put(getAdapterPosition(), formattedQuantity);
		}

		private double getQuantity() {
			// Parses the shown text with Double.parseDouble, which throws on text that is not a
			// number.
			return Double.parseDouble(getQuantityAsString());
		}

		private String formateQuantityAsString(double quantity) {
			// Uses the quantity format from ServerFormat, so what is shown and stored matches that
			// format.
			return ServerFormat.getQuantityServerNumberFormat().format(quantity);
		}

		private void showQuantityDialog() {
			// The dialog starts from the quantity currently shown in the row.
			EditQuantityDialog.newInstance(getQuantityAsString(), product)
				.show(((AppCompatActivity) context).getSupportFragmentManager(), AddProductActivity.FRAGMENT_ADD_PRODUCT_QUANTITY_TAG);
		}

		private String getQuantityAsString() {
			if (fullProductQuantity != null) {
				return fullProductQuantity.getText().toString();
			}
			// Null when the quantity view is not bound.
			return null;
		}
	}

	/**
	 * Implemented by the host to give the catalog used for image downloads and to handle adding a
	 * product with a quantity.
	 */
	public interface ItemListener {

		Catalog getActiveCatalog();

		void onAddProductQuantity(@NonNull Product product, @NonNull String quantity);
	}


}
