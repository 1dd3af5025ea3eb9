/*
 * Builds an HTML summary of an order: the order passed in the request is used as is, otherwise it
 * is loaded from the repository by document id. The order is rendered with the request's style
 * sheet, the stream is then closed, translation placeholders are replaced in the text, and the
 * result goes to the use case callback together with the order. When neither source yields an
 * order, the method returns without calling any callback.
 */
package ch.abacus.android.abaorder.feature.summary.usecase;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.util.transform.ObjectToHtmlTransformer;
import ch.abacus.android.abaorder.util.usecase.UseCase;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Map;

/**
 * Creates a html representation of an order using the given style sheet.
 */

public class TransformToHtml extends UseCase<TransformToHtml.TransformHtmlRequestValues, TransformToHtml
    .TransformHtmlResponseValue> {

  /**
   * Log tag, taken from the class's canonical name.
   */
  private static final String TAG = TransformToHtml.class.getCanonicalName();
  private final OrdersRepository ordersRepository;

  public TransformToHtml(@NonNull OrdersRepository ordersRepository) {
    this.ordersRepository = ordersRepository;
  }

  @Override
  protected void executeUseCase(TransformHtmlRequestValues requestValues) {
    Order order;
    // An order in the request takes precedence; the document id is only looked up when the order
    // is null.
    if (requestValues.getOrder() != null) {
      order = requestValues.getOrder();
    } else {
      order = ordersRepository.get(requestValues.getDocumentId());
    }
    if (order != null) {
      // The transformer receives the open stream in its constructor, so the stream is closed only
      // after objectToHtml has returned; a failing close is logged and does not stop the summary.
      final InputStream styleSheet = requestValues.getStyleSheet();
      ObjectToHtmlTransformer transformer = new ObjectToHtmlTransformer(requestValues.getAssetManager(), styleSheet);
      StringWriter htmlSummary = transformer.objectToHtml(order);
      try {
        styleSheet.close();
      } catch (IOException ex) {
        Log.e(TAG, "Could not close summary style sheet.", ex);
      }
      String htmlText = htmlSummary.toString();
      // Entries are applied one after another to the already replaced text, so a value that itself
      // contains another key is replaced again if that key comes later in the map's iteration
      // order.
      for (final Map.Entry<String, String> stringStringEntry : requestValues.getTranslation().entrySet()) {
        // Replace each translation placeholder in the generated html with its value.
        htmlText = htmlText.replace(stringStringEntry.getKey(), stringStringEntry.getValue());
      }
      // The transformer only logs a failed transformation and leaves the output empty; that is
      // answered with a null html, which the callers take as the failure.
      getUseCaseCallback().onSuccess(new TransformHtmlResponseValue(order, htmlText.isEmpty() ? null : htmlText));
    }
  }

  /**
   * Inputs of the use case; documentId is only read when order is null.
   */
  public static final class TransformHtmlRequestValues implements RequestValues {

    private final String documentId;
    @Nullable
    private Order order;
    @NonNull
    private final InputStream styleSheet;
    @NonNull
    private final AssetManager assetManager;
    @NonNull
    private final Map<String, String> translation;

    public TransformHtmlRequestValues(@NonNull String documentId, @Nullable Order order, @NonNull InputStream styleSheet,
                                      @NonNull AssetManager assetManager, @NonNull Map<String, String> translation) {
      this.documentId = documentId;
      this.order = order;
      this.styleSheet = styleSheet;
      this.assetManager = assetManager;
      this.translation = translation;
    }

    public String getDocumentId() {
      return documentId;
    }

    @Nullable
    public Order getOrder() {
      return order;
    }

    @NonNull
    public InputStream getStyleSheet() {
      return styleSheet;
    }

    @NonNull
    public AssetManager getAssetManager() {
      return assetManager;
    }

    @NonNull
    public Map<String, String> getTranslation() {
      return translation;
    }
  }

  /**
   * Result handed to the callback; html is null when the transformation produced no text.
   */
  public static final class TransformHtmlResponseValue implements ResponseValue {

    private final Order order;
    private final String html;

    public TransformHtmlResponseValue(@NonNull Order order, final String html) {
      this.order = order;
      this.html = html;
    }

    public Order getOrder() {
      return order;
    }

    public String getHtml() {
      return html;
    }

  }

}
