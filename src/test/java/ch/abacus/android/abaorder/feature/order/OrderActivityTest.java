/*
 * Drives OrderActivity under Robolectric on orders stored through the helpers of the OrderScreen
 * base class. The tests act through clicks, menu items, dialog buttons and direct calls to the
 * activity's handlers, then read the order back until the expected change appears. Screens that
 * the order screen starts are built from the intent it started, and their result is handed back
 * with returnResult. All but the two sales order tests use serviceOrder; those two build their own
 * order with SalesOrderFactory.
 */
package ch.abacus.android.abaorder.feature.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.ablauf.AblaufReference;
import ch.abacus.android.abaorder.data.address.customer.CustomerReference;
import ch.abacus.android.abaorder.data.order.Document;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderVersion;
import ch.abacus.android.abaorder.data.order.factory.SalesOrderFactory;
import ch.abacus.android.abaorder.data.order.position.PositionStatus;
import ch.abacus.android.abaorder.data.order.position.builder.MaterialBuilder;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.organization.config.PositionConfig;
import ch.abacus.android.abaorder.data.product.ProductReference;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TaskId;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.feature.attachmentviewer.AttachmentViewerActivity;
import ch.abacus.android.abaorder.feature.order.timeline.filter.TimelineFilter;
import ch.abacus.android.abaorder.feature.textdetails.TextDetailsActivity;
import ch.abacus.android.abaorder.util.uuid.UuidGeneratorImpl;
import ch.abacus.android.calendar.RangeSelection;

import com.couchbase.lite.UnsavedRevision;
import com.google.common.io.ByteStreams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the order screen, each run from OrderActivity on an order document in the app's
 * database.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest extends OrderScreen {

    @Test
    public void viewingMarksTheOrderReadAndWritesItsUploadTask() throws Exception {
        final Order order = store(serviceOrder(false));

        // Opening alone is enough. The read mark is asserted once, while the upload task is
        // awaited.
        open(order);

        assertTrue(graph.getOrderManager().hasUserRead(stored(order)));
        // The task id is built from "abaservice", the organization, the order and the UPLOAD_ORDER
        // operation, so it finds only this order's upload task.
        final String taskId = TaskId.from("abaservice", order.getOrganization(), order, Task.Operation.UPLOAD_ORDER);
        await(() -> graph.provideTasksRepository().get(taskId) != null);
    }

    @Test
    public void acceptsARequest() throws Exception {
        final Order order = store(serviceOrder(false));
        final OrderActivity activity = open(order);

        // The status action opens the request dialog whose buttons click() presses.
        activity.findViewById(R.id.layout_status_action).performClick();
        click(R.id.fragment_order_request_dialog_accept);

        await(() -> graph.getOrderManager().hasUserAccepted(stored(order)));
    }

    @Test
    public void rejectsARequestWithAReason() throws Exception {
        final Order order = store(serviceOrder(false));
        final OrderActivity activity = open(order);

        activity.findViewById(R.id.layout_status_action).performClick();
        // The first reject button reveals the comment field; the second button confirms the
        // rejection with the typed reason.
        click(R.id.fragment_order_request_dialog_reject);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.fragment_order_request_dialog_comment)).setText("Keine Zeit");
        click(R.id.fragment_order_request_dialog_reject2);

        await(() -> graph.getOrderManager().hasUserRejected(stored(order)));
        assertEquals("Keine Zeit", stored(order).getRejectedBy().get(0).getReason());
        // Rejecting records the reason on the first rejection and also moves the order to
        // UPLOAD_REQUESTED.
        assertEquals(Order.Status.UPLOAD_REQUESTED, stored(order).getStatus());
    }

    @Test
    public void showsTheDescription() throws Exception {
        final OrderActivity activity = open(store(serviceOrder(false)));

        activity.findViewById(R.id.fragment_order_detail_description_layout).performClick();

        // The details screen is built from the plain intent the click started, and must show the
        // stored order's description.
        final TextDetailsActivity details = Robolectric.buildActivity(TextDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Brenner reinigen", ((TextView) details.findViewById(R.id.activity_text_details_text)).getText().toString());
    }

    @Test
    public void editsTheSolutionDescription() throws Exception {
        final Order order = store(serviceOrder(true));
        final OrderActivity activity = open(order);

        activity.findViewById(R.id.fragment_order_detail_solution_description_action).performClick();
        final ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        final TextDetailsActivity details = Robolectric.buildActivity(TextDetailsActivity.class, edit.intent).setup().get();
        ((EditText) details.findViewById(R.id.activity_text_details_edit)).setText("Brenner ersetzt");
        shadowOf(details).clickMenuItem(R.id.menu_text_details_save);
        // Passes the details screen's result back to the order screen. Without this step the saved
        // text would never reach the order.
        returnResult(activity, edit, details);

        await(() -> "Brenner ersetzt".equals(stored(order).getSolutionDescription()));
    }

    @Test
    public void addsACommentAndEditsItsOwnComment() throws Exception {
        final Order order = store(serviceOrder(true));
        final OrderActivity activity = open(order);

        // Calls the handler directly and idles so the comment dialog is shown before its field is
        // filled.
        activity.onAddComment();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.fragment_order_add_comment_dialog_comment)).setText("Filter bestellt");
        click(R.id.fragment_order_add_comment_dialog_ok);
        await(() -> stored(order).getComments().size() == 1);
        assertEquals("Filter bestellt", stored(order).getComments().get(0).getText());

        // Two entries: the new comment and one other entry.
        await(() -> timeline(activity).getAdapter().getItemCount() == 2);
        // Clicking the comment row reopens the same dialog. The edit must replace the text at
        // index 0, not add a second comment.
        rowOf(activity, R.id.list_row_timeline_comment_entry).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.fragment_order_add_comment_dialog_comment)).setText("Filter geliefert");
        click(R.id.fragment_order_add_comment_dialog_ok);
        await(() -> "Filter geliefert".equals(stored(order).getComments().get(0).getText()));
    }

    @Test
    public void attachesAFile() throws Exception {
        final Order order = store(serviceOrder(true));
        final OrderActivity activity = open(order);
        // Permission is granted first so that the handler starts the picker instead of asking for
        // access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        activity.onAddAttachment();
        final ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers the picked file's shared uri as the picker's result; the attachment's media
        // type follows the PNG data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(shared(imageFile("plan.png", Bitmap.CompressFormat.PNG))));

        await(() -> stored(order).getAttachments().size() == 1);
        assertEquals("image/png", stored(order).getAttachments().get(0).getMediaType());
    }

    @Test
    public void takesAPhoto() throws Exception {
        final Order order = store(serviceOrder(true));
        final OrderActivity activity = open(order);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        activity.onAddPhoto();
        final ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera intent names the uri where the photo must be written.
        final Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            // Writes a 40 by 30 JPEG to that uri the way a camera app would. The result intent can
            // then stay empty, because the photo is read from the uri.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        await(() -> stored(order).getAttachments().size() == 1);
        assertEquals("image/jpeg", stored(order).getAttachments().get(0).getMediaType());
    }

    @Test
    public void viewsAndDeletesAnAttachment() throws Exception {
        final Order order = store(serviceOrder(true));
        final OrderActivity activity = open(order);
        // Adds the attachment through the presenter, skipping the picker.
        activity.getOrderPresenter().addAttachment(shared(imageFile("plan.png", Bitmap.CompressFormat.PNG)));
        await(() -> timeline(activity).getAdapter().getItemCount() == 2);

        rowOf(activity, R.id.list_row_timeline_attachment_entry).performClick();
        final ShadowActivity.IntentForResult view = shadowOf(activity).getNextStartedActivityForResult();
        final AttachmentViewerActivity viewer = Robolectric.buildActivity(AttachmentViewerActivity.class, view.intent).setup().get();
        await(() -> ((ImageView) viewer.findViewById(R.id.activity_attachment_viewer_image)).getDrawable() != null);
        shadowOf(viewer).clickMenuItem(R.id.menu_attachment_viewer_delete);
        returnResult(activity, view, viewer);

        // After the delete the attachment is still in the list at index 0, now with status
        // DELETED.
        await(() -> stored(order).getAttachments().get(0).getStatus() == PositionStatus.DELETED);
    }

    @Test
    public void handsAPdfDocumentToAViewerApp() throws Exception {
        final Order order = serviceOrder(true);
        final Document report = new Document();
        report.setUniqueId("report-1");
        report.setLabel("Rapport");
        report.setMediaType("application/pdf");
        order.getDocuments().add(report);
        // The order is stored first so that its database document exists for the new revision
        // below.
        store(order);
        final UnsavedRevision revision = graph.getDatabase().getDocument(order.getId()).createRevision();
        // The PDF bytes are saved as a Couchbase attachment named by the document's unique id
        // "report-1", on the order's own database document.
        revision.setAttachment("report-1", "application/pdf", new ByteArrayInputStream("%PDF-1.4 Rapport".getBytes()));
        revision.save();
        final OrderActivity activity = open(order);

        final RecyclerView documents = activity.findViewById(R.id.fragment_order_detail_document_view);
        // Measuring and laying out the list creates its rows, so the document row can be found and
        // clicked.
        documents.measure(0, 0);
        documents.layout(0, 0, 1000, 1000);
        documents.findViewById(R.id.list_row_order_document).performClick();

        final Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer's uri must open through the activity's content resolver and yield exactly the
        // stored bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals("%PDF-1.4 Rapport", new String(ByteStreams.toByteArray(in)));
        }
    }

    @Test
    public void filtersTheTimelineByContentEmployeeAndPeriod() throws Exception {
        final Order order = serviceOrder(true);
        order.getComments().add(comment(me, "heute", new Date()));
        // 86400000 ms is 24 hours, so this comment is dated yesterday.
        order.getComments().add(comment(other, "gestern", new Date(System.currentTimeMillis() - 86400000L)));
        final OrderActivity activity = open(store(order));
        // Three entries: both comments and one more entry.
        await(() -> timeline(activity).getAdapter().getItemCount() == 3);

        final TimelineFilter comments = new TimelineFilter();
        comments.setSystemContent(false);
        activity.onFilterChanged(comments);
        // Turning off system content leaves the two comments, 3 to 2.
        await(() -> timeline(activity).getAdapter().getItemCount() == 2);

        comments.setEmployee(other, true);
        activity.onFilterChanged(comments);
        // Adding the other user's employee setting narrows the list from 2 to 1.
        await(() -> timeline(activity).getAdapter().getItemCount() == 1);

        // A new TimelineFilter resets the content and employee settings before the period filter
        // is applied.
        activity.onFilterChanged(new TimelineFilter());
        final RangeSelection today = new RangeSelection();
        today.setStartDate(new Date());
        today.setEndDate(new Date());
        activity.onRangeSelectionAccept(today);
        // Today's range drops only yesterday's comment, 3 to 2.
        await(() -> timeline(activity).getAdapter().getItemCount() == 2);
    }

    @Test
    public void completesMyWorkAndAllWork() throws Exception {
        final Order order = serviceOrder(true);
        // Another user has also accepted, so completing my own work must not complete the work of
        // all users.
        order.getAcceptedBy().add(new ApproverBuilder().setUser(other).setAt(new Date()).build());
        final OrderActivity activity = open(store(order));

        activity.onCompleteMyWorkClick();
        await(() -> graph.getOrderManager().hasUserCompleted(stored(order)));
        assertFalse(graph.getOrderManager().hasAllUsersCompleted(stored(order)));

        activity.onCompleteAllWorkClick();
        await(() -> graph.getOrderManager().hasAllUsersCompleted(stored(order)));
    }

    @Test
    public void uploadsASalesOrder() throws Exception {
        final Order order = new SalesOrderFactory(new UuidGeneratorImpl()).makeOrder(organization(), OrderVersion.SUPPORTED_VERSION);
        order.setLabel("Pumpe");
        order.setDeliverAt(new Date());
        order.setCustomer(new CustomerReference());
        order.setAblauf(new AblaufReference());
        order.getAbacusConfig().setMaterial(new PositionConfig());
        order.getAbacusConfig().setServices(new PositionConfig());
        // The sales order needs a customer, an ablauf, position configs and one material with
        // quantity "2" before upload.
        order.getMaterial().add(new MaterialBuilder(order).setQuantity("2").build());
        final OrderActivity activity = open(store(order));

        shadowOf(activity).clickMenuItem(R.id.menu_fragment_order_upload);

        await(() -> stored(order).getStatus() == Order.Status.UPLOAD_REQUESTED);
        // Upload also closes the screen; this is checked once the status change has been seen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsASalesOrdersMaterialInTheTimeline() throws Exception {
        final Order order = new SalesOrderFactory(new UuidGeneratorImpl()).makeOrder(organization(), OrderVersion.SUPPORTED_VERSION);
        order.setDeliverAt(new Date());
        order.getAbacusConfig().setMaterial(new PositionConfig());
        // The material config is made visible so the material appears in the timeline.
        order.getAbacusConfig().getMaterial().setVisible(true);
        order.getAbacusConfig().setServices(new PositionConfig());
        final ProductReference product = new ProductReference();
        product.setLabel("Pumpe");
        final Material material = new MaterialBuilder(order).build();
        material.setProduct(product);
        material.setDeliverAt(new Date());
        order.getMaterial().add(material);
        final OrderActivity activity = open(store(order));

        await(() -> timeline(activity).getAdapter().getItemCount() == 1);
        // The order itself has no label here, so the row title "Pumpe" comes from the material's
        // product.
        assertEquals("Pumpe", ((TextView) rowOf(activity, R.id.list_row_timeline_title)).getText().toString());
    }
}
