/*
 * Drives the order summary screen. On start it renders the stored order to HTML with a plain
 * stylesheet and shows the result. On save it renders again with a signature stylesheet plus place
 * and date, name and signature, attaches that HTML to the order and then uploads the order. Each
 * step runs as a use case on the UseCaseHandler, and the next step starts from the previous step's
 * success callback. The view set by attach and cleared by detach is checked for null in the
 * callbacks. loadedOrder is filled by both render callbacks and is read by getOrder and by the
 * upload check.
 */
package ch.abacus.android.abaorder.feature.summary;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.feature.order.usecase.AddAttachment;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.upload.UploadOrders;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.upload.UploadOrdersCallBack;
import ch.abacus.android.abaorder.feature.summary.usecase.TransformToHtml;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.abaorder.util.usecase.UseCase;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class SummaryPresenter implements SummaryContract.Presenter {

    private static final String TAG = SummaryPresenter.class.getName();

    @NonNull
    private final String orderDocumentId;
    @NonNull
    private final OrdersRepository ordersRepository;
    /**
     * Null while no view is attached; use-case callbacks can arrive after detach, so the callbacks
     * check it before calling the view.
     */
    @Nullable
    private SummaryContract.View summaryView;
    @NonNull
    private final UseCaseHandler useCaseHandler;
    @NonNull
    private final OrderManager orderManager;
    @NonNull
    private final OrganizationManager organizationManager;
    @NonNull
    private final NetworkInfo networkInfo;
    @NonNull
    private final EventReporter eventReporter;
    @NonNull
    private final Context context;
    /**
     * Stays null until a TransformToHtml run succeeds and is replaced by the order in each
     * successful render response, so getOrder returns null before the first summary arrives.
     */
    @Nullable
    private Order loadedOrder;

    @Inject
    public SummaryPresenter(@NonNull String orderDocumentId, @NonNull OrdersRepository ordersRepository,
                            @NonNull UseCaseHandler useCaseHandler, @NonNull OrderManager orderManager,
                            @NonNull OrganizationManager organizationManager, @NonNull NetworkInfo networkInfo,
                            @NonNull EventReporter eventReporter, @NonNull @ForApplication Context context) {
        this.orderDocumentId = orderDocumentId;
        this.ordersRepository = ordersRepository;
        this.useCaseHandler = useCaseHandler;
        this.orderManager = orderManager;
        this.organizationManager = organizationManager;
        this.networkInfo = networkInfo;
        this.eventReporter = eventReporter;
        this.context = context;
    }

    @Override
    public void start() {
        // Only starts the first render; attach should come first, because TransformToHtmlCallback
        // drops the HTML when no view is attached.
        startTransformation();
    }

    @Override
    public void attach(SummaryContract.View summaryView) {
        this.summaryView = summaryView;
    }

    @Override
    public void detach() {
        this.summaryView = null;
    }

    @Override
    public Order getOrder() { return loadedOrder; }

    @Override
    public void saveReport(@NonNull Order order, @Nullable String placeAndDate, @Nullable String name, @Nullable String signature) {

        // Uses the stylesheet variant with a signature, whereas startTransformation uses the plain
        // service_summary_stylesheet.
        InputStream inputStream = context.getResources().openRawResource(R.raw.service_summary_stylesheet_with_signature);

        Map<String,String> translationMap = getTranslation();
        // Null inputs become empty strings, so all three placeholders are present in the map; for
        // example, a null name yields the entry "$NAME" -> "". getTranslation builds a fresh map
        // on each call, so these entries do not carry over into later renders.
        translationMap.put("$PLACE_AND_DATE", placeAndDate != null ? placeAndDate : "");
        translationMap.put("$SIGNATURE", signature != null ? signature : "");
        translationMap.put("$NAME", name != null ? name : "");

        // Unlike the initial render, this passes the caller's order, and the result goes to
        // FinalTransformToHtmlCallback, which continues the save chain.
        TransformToHtml.TransformHtmlRequestValues values = new TransformToHtml.TransformHtmlRequestValues(orderDocumentId, order, inputStream,
                                                                                                            context.getAssets(), translationMap);
        TransformToHtml transformToHtml = new TransformToHtml(ordersRepository);
        useCaseHandler.execute(transformToHtml, values, new FinalTransformToHtmlCallback());
    }

    /**
     * Second step of the save chain: wraps the rendered HTML as UTF-8 bytes and hands them to
     * AddAttachment for this order with the report MIME type; a success continues in
     * AddAttachmentCallBack.
     */
    private void addReportAsAttachment(@NonNull String html) {

        ByteArrayInputStream inputStream;
        try {
            inputStream = new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8.name()));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Unsupported encoding exception", e);
            return;
        }

        AddAttachment addAttachment = new AddAttachment(context.getContentResolver(), orderManager, ordersRepository);
        AddAttachment.AddAttachmentRequestValues addAttachmentRequestValues = new AddAttachment.AddAttachmentRequestValues(orderDocumentId,
                inputStream, AddAttachment.REPORT_MIME_TYPE);

        useCaseHandler.execute(addAttachment, addAttachmentRequestValues, new AddAttachmentCallBack());
    }

    /**
     * Last step of the save chain: if either check fails, the method returns before anything is
     * reported or the upload is started. The checks and the upload callback receive the current
     * view, which is null after detach.
     */
    private void uploadOrder() {
        UploadOrders uploadOrders = new UploadOrders(ordersRepository, networkInfo, orderManager, organizationManager);

        if (!uploadOrders.isOrganizationConnected(summaryView))
            return;

        // Reads loadedOrder, which FinalTransformToHtmlCallback set just before this chain began.
        if (!uploadOrders.verifyMandatoryProperties(loadedOrder, summaryView))
            return;

        uploadOrders.isNetworkAvailable(summaryView);

        // The upload request holds only this presenter's order document id.
        UploadOrders.UploadRequestValues uploadRequestValues = new UploadOrders.UploadRequestValues(Collections.singleton(orderDocumentId));

        // Reported only after both checks have passed, just before the upload starts.
        eventReporter.reportSingleOrderUpload();

        useCaseHandler.execute(uploadOrders, uploadRequestValues, new UploadOrdersCallBack(summaryView));
    }

    private void startTransformation() {

        InputStream inputStream = context.getResources().openRawResource(R.raw.service_summary_stylesheet);

        Map<String,String> translationMap = getTranslation();

        // Passes no order object, only orderDocumentId; the order that comes back becomes
        // loadedOrder in TransformToHtmlCallback.
        TransformToHtml.TransformHtmlRequestValues values = new TransformToHtml.TransformHtmlRequestValues(orderDocumentId, null, inputStream,
                                                                                                            context.getAssets(), translationMap);

        TransformToHtml transformToHtml = new TransformToHtml(ordersRepository);
        useCaseHandler.execute(transformToHtml, values, new TransformToHtmlCallback());
    }

    @NonNull
    private Map<String,String> getTranslation() {

        Map<String,String> translation = new HashMap<>();
        translation.put("$STRING_RESOURCE_MATERIAL", context.getResources().getString(R.string.summary_html_material));
        translation.put("$STRING_RESOURCE_SERVICES", context.getResources().getString(R.string.summary_html_services));
        translation.put("$STRING_RESOURCE_SOLUTION", context.getResources().getString(R.string.summary_html_solution));
        translation.put("$STRING_RESOURCE_CANCEL", context.getResources().getString(R.string.summary_html_cancel));
        translation.put("$STRING_RESOURCE_ACCEPT", context.getResources().getString(R.string.summary_html_accept));
        return translation;
    }

    /**
     * Handles the initial render: stores the order from the response, then shows the HTML if a
     * view is attached.
     */
    private class TransformToHtmlCallback implements UseCase.UseCaseCallback<TransformToHtml.TransformHtmlResponseValue> {

        @Override
        public void onSuccess(TransformToHtml.TransformHtmlResponseValue response) {

            loadedOrder = response.getOrder();
            if (summaryView != null)
                summaryView.showSummary(response.getHtml());
        }

        @Override
        public void onError(int error) {
        }
    }

    /**
     * Handles the save render: a null HTML result is reported through finalReportError just like
     * an error, and any other result moves on to be attached.
     */
    private class FinalTransformToHtmlCallback implements UseCase.UseCaseCallback<TransformToHtml.TransformHtmlResponseValue> {

        @Override
        public void onSuccess(TransformToHtml.TransformHtmlResponseValue response) {

            // Set before branching, so the upload later verifies the order returned by this
            // render.
            loadedOrder = response.getOrder();
            String html = response.getHtml();
            if (html == null) {
                if (summaryView != null)
                    summaryView.finalReportError();
            } else
                addReportAsAttachment(html);
        }

        @Override
        public void onError(int error) {
            if (summaryView != null)
                summaryView.finalReportError();
        }
    }

    /**
     * Links attachment to upload: a success starts uploadOrder with no further checks here.
     */
    private class AddAttachmentCallBack implements UseCase.UseCaseCallback<AddAttachment.AddAttachmentResponseValue> {

        @Override
        public void onSuccess(AddAttachment.AddAttachmentResponseValue response) {

            uploadOrder();
        }

        /**
         * When adding the attachment fails the chain stops and the view is told.
         */
        @Override
        public void onError(int error) {
            if (summaryView != null)
                summaryView.finalReportError();
        }
    }

}
