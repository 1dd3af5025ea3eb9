/*
 * Lists the documents of one order in a RecyclerView, with a thumbnail and a label per row, and
 * reports taps to an ItemListener according to the document kind. SetOrder supplies both the
 * document list and the order, and bind needs the order to build each download URI. Before
 * setOrder is called the list is empty, so no row is bound. Each row loads its thumbnail through
 * the shared Picasso instance, shows a tinted placeholder chosen from the media type, and uses the
 * same media type to route clicks. A Picasso transformation that crops a bitmap to a centred
 * square with rounded corners is also provided.
 */
package ch.abacus.android.abaorder.feature.order.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.order.Document;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.util.android.drawable.DrawableUtils;
import ch.abacus.android.abaorder.util.couchbaselite.CouchbaseLiteDownloader;
import ch.abacus.android.abaorder.util.network.MediaTypeUtil;

import com.google.common.net.MediaType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows documents for an order.
 */
public class OrderDocumentAdapter extends RecyclerView.Adapter<OrderDocumentAdapter.DocumentViewHolder> {

  @NonNull
  private final Context context;
  @NonNull
  private final ItemListener itemListener;
  @NonNull
  private final LayoutInflater layoutInflater;
  @NonNull
  private final Picasso picasso;
  @NonNull
  private List<Document> documents;
  private Order order;

  /**
   * The list starts empty, so getItemCount returns 0 until setOrder supplies documents.
   */
  public OrderDocumentAdapter(@NonNull Context context, @NonNull Picasso picasso, @NonNull ItemListener listener) {
    this.itemListener = listener;
    this.documents = new ArrayList<>();
    this.context = context;
    this.picasso = picasso;
    this.layoutInflater = LayoutInflater.from(context);
  }

  /**
   * Replaces the shown list with the order's own list and redraws every row; the order is kept
   * because each row's download URI is built from it together with the document.
   */
  public void setOrder(@NonNull Order order) {
    this.order = order;
    this.documents = order.getDocuments();
    this.notifyDataSetChanged();
  }

  @Override
  public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The row is inflated with attachToRoot set to false because RecyclerView adds it to the
    // parent itself.
    View itemView = layoutInflater.inflate(R.layout.list_row_order_document, parent, false);
    return new DocumentViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(DocumentViewHolder holder, int position) {
    holder.bind(documents.get(position));
  }

  @Override
  public int getItemCount() {
    return documents.size();
  }

  /**
   * The holder is non-static so that it can reach the adapter's context, Picasso instance, current
   * order and item listener.
   */
  class DocumentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.list_row_order_document_image)
    ImageView imageView;
    @BindView(R.id.list_row_order_document_label)
    TextView labelTextView;
    /**
     * Remembered from the last bind, so a click reports the document the recycled row currently
     * shows.
     */
    private Document document;

    public DocumentViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bind(@NonNull Document document) {
      this.document = document;
      // Starts with a generic image icon, and a PDF media type swaps it for a PDF icon; the chosen
      // icon is shown while the thumbnail loads.
      Drawable defaultDrawable = DrawableUtils.setTint(context, R.drawable.ic_image_black_24dp, R.color.light_gray);
      Uri createDownloadUri = CouchbaseLiteDownloader.createDownloadUri(order, document);
      MediaType mediaType = MediaTypeUtil.parseMediaType(document.getMediaType());
      if (MediaTypeUtil.isPdfType(mediaType)) {
        defaultDrawable = DrawableUtils.setTint(context, R.drawable.ic_file_pdf_box, R.color.light_gray);
      }
      // Thumbnails are scaled to fit within 200 by 200 pixels without cropping and appear without
      // a fade. The tag lets Picasso pause or cancel the requests for these rows as a group.
      picasso.load(createDownloadUri)
          .noFade()
          .resize(200, 200)
          .centerInside()
          .placeholder(defaultDrawable)
          .tag("Order document")
          .into(imageView);
      // The label also serves as the image's content description for accessibility services.
      imageView.setContentDescription(document.getLabel());
      labelTextView.setText(document.getLabel());
    }

    @OnClick(R.id.list_row_order_document)
    public void onDocumentClick() {
      // Image types are checked before PDF, and anything that matches neither goes to the generic
      // handler.
      MediaType mediaType = MediaTypeUtil.parseMediaType(document.getMediaType());
      if (MediaTypeUtil.isImageType(mediaType)) {
        itemListener.onShowImageDocument(document);
      } else if (MediaTypeUtil.isPdfType(mediaType)) {
        itemListener.onShowPdfDocument(document);
      } else {
        itemListener.onShowDocument(document);
      }
    }
  }

  /**
   * Rounded corners picasso transformation.
   */
  public class RoundedCornersTransform implements Transformation {

    @Override
    public Bitmap transform(@NonNull Bitmap source) {

      // Calculate the best fit “view window”.
      int width = source.getWidth();
      int height = source.getHeight();
      // Example: a 300 by 200 bitmap gives a size of 200, an x offset of 50 and a y offset of 0,
      // which keeps the centred 200 by 200 square.
      int size = Math.min(width, height);

      int x = (width - size) / 2;
      int y = (height - size) / 2;

      // Crop the bitmap to a square.
      Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
      // CreateBitmap can return the source itself when the square already covers it; recycling it
      // in that case would destroy pixels that are still needed for drawing.
      if (squaredBitmap != source) {
        source.recycle();
      }

      // Prepare the target bitmap.
      Bitmap target = Bitmap.createBitmap(size, size, source.getConfig());

      Canvas canvas = new Canvas(target);

      // Draw the result inside the “view window”.
      // The BitmapShader is used to draw the whole bitmap without skewing.
      Paint paint = new Paint();
      BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      paint.setShader(shader);
      paint.setAntiAlias(true);
      // The corner radius scales with the square, so a side of 200 pixels gets a radius of about
      // 16.7 pixels.
      float roundRadius = size / 12f;
      canvas.drawRoundRect(new RectF(0, 0, squaredBitmap.getWidth(), squaredBitmap.getHeight()), roundRadius, roundRadius, paint);
      // The square crop is needed only as the shader's source, so it is released once it has been
      // drawn; only the target is returned to Picasso.
      squaredBitmap.recycle();

      return target;
    }

    @Override
    public String key() {
      // Picasso uses this key as part of its cache key, so the key must change if the
      // transformation's output changes.
      return "rounded_corners";
    }

  }

  /**
   * Implement this interface to receive information about clicks on documents.
   */
  public interface ItemListener {

    /**
     * Imagedocument was clicked.
     *
     * @param document image document
     */
    void onShowImageDocument(@NonNull Document document);

    /**
     * Pdf document was clicked.
     *
     * @param document pdf document
     */
    void onShowPdfDocument(@NonNull Document document);

    /**
     * Not specially mentioned document was clicked.
     *
     * @param document document
     */
    void onShowDocument(@NonNull Document document);

  }
}
