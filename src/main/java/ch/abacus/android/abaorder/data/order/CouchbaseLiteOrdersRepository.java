/*
 * Stores orders as Couchbase Lite documents and changes their attachments, comments, material
 * positions and service positions in place. Each mutating method follows the same path. It loads
 * the existing document by id, maps it to an Order through the model mapper, and applies the
 * change to the model. It then stamps modifiedAt and writes the model back through the mapper,
 * sometimes with an updater that edits the document's binary attachments. A missing document makes
 * the method stop without writing, returning false where it returns a value. Four map-only view
 * queries are prepared once in the constructor and handed out as live queries.
 */
package ch.abacus.android.abaorder.data.order;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.data.couchbaselite.CouchbaseLiteCrudRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.order.position.BasePosition;
import ch.abacus.android.abaorder.data.order.position.Position;
import ch.abacus.android.abaorder.data.order.position.PositionManager;
import ch.abacus.android.abaorder.data.order.position.attachment.Attachment;
import ch.abacus.android.abaorder.data.order.position.factory.AttachmentPositionFactory;
import ch.abacus.android.abaorder.data.order.position.factory.BasePositionFactory;
import ch.abacus.android.abaorder.data.order.position.factory.MaterialPositionFactory;
import ch.abacus.android.abaorder.data.order.position.factory.ServicePositionFactory;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.order.position.service.Service;
import ch.abacus.android.abaorder.data.version.SchemaVersion;
import ch.abacus.android.abaorder.feature.replication.CouchbaseLiteView;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds on the generic CRUD repository, whose database and modelMapper fields every method here
 * uses.
 */
public class CouchbaseLiteOrdersRepository extends CouchbaseLiteCrudRepository<Order> implements OrdersRepository {

    private static final String TAG = CouchbaseLiteOrdersRepository.class.getName();

    /**
     * Supplies the order rules used here: marking the current user as back working on an order,
     * detecting sales orders, and finding positions by unique id.
     */
    @NonNull
    private final OrderManager orderManager;

    /**
     * Built once from the named views and reused; each getter below wraps the same query in a new
     * live query.
     */
    private final Query serviceOrderByOrganizationAndDateTimeCreatedQuery;
    private final Query ordersByOrganizationAndDateTimeUploadedQuery;
    private final Query serviceObjecsByOrganizationAndBetreiberQuery;
    private final Query serviceObjecsByOrganizationAndStandortQuery;

    @Inject
    public CouchbaseLiteOrdersRepository(
            @NonNull final Database database,
            @NonNull final ModelMapper<Order> modelMapper,
            @NonNull final OrderManager orderManager
    ) {
        super(database, modelMapper);
        this.orderManager = orderManager;

        // setMapOnly(true) makes each query return the rows emitted by the view's map function
        // without running a reduce step, even if the view defines one.
        serviceOrderByOrganizationAndDateTimeCreatedQuery = database.getView(CouchbaseLiteView.SERVICE_ORDER_BY_ORGANIZATION_AND_DATE_TIME_CREATED_VIEW).createQuery();
        serviceOrderByOrganizationAndDateTimeCreatedQuery.setMapOnly(true);
        ordersByOrganizationAndDateTimeUploadedQuery = database.getView(CouchbaseLiteView.ORDERS_BY_ORGANIZATION_AND_DATE_TIME_UPLOADED_VIEW).createQuery();
        ordersByOrganizationAndDateTimeUploadedQuery.setMapOnly(true);
        serviceObjecsByOrganizationAndBetreiberQuery = database.getView(CouchbaseLiteView.SERVICE_OBJECTS_BY_ORGANIZATION_AND_BETREIBER).createQuery();
        serviceObjecsByOrganizationAndBetreiberQuery.setMapOnly(true);
        serviceObjecsByOrganizationAndStandortQuery = database.getView(CouchbaseLiteView.SERVICE_OBJECTS_BY_ORGANIZATION_AND_STANDORT).createQuery();
        serviceObjecsByOrganizationAndStandortQuery.setMapOnly(true);
    }

    @Override
    public LiveQuery getServiceOrderByOrganizationAndDateTimeCreated() {
        // Each call returns a new LiveQuery over the shared query, so each caller starts and stops
        // its own.
        return serviceOrderByOrganizationAndDateTimeCreatedQuery.toLiveQuery();
    }

    @Override
    public LiveQuery getOrdersByOrganizationAndDateTimeUploaded() {
        return ordersByOrganizationAndDateTimeUploadedQuery.toLiveQuery();
    }
    
    @Override
    public LiveQuery getServiceObjectByOrganizationAndBetreiber() {
        return serviceObjecsByOrganizationAndBetreiberQuery.toLiveQuery();
    }

    @Override
    public LiveQuery getServiceObjectByOrganizationAndStandort() {
        return serviceObjecsByOrganizationAndStandortQuery.toLiveQuery();
    }

    @Override
    public void addAttachment(
            @NonNull final String orderId,
            @NonNull final Attachment attachment,
            @NonNull final Uri uri,
            @NonNull final InputStream inputStream,
            @NonNull final InputStream thumbnailInputStream
    ) throws IOException {
        Log.d(TAG, "Add attachment to document id " + orderId + ".");
        // The stream is closed here because getExistingDocument would throw the same exception
        // without releasing it.
        if (StringUtils.isEmpty(orderId)) {
            inputStream.close();
            throw new IllegalArgumentException("The model document id must not be null or blank!");
        }
        final Document document = getExistingDocument(orderId);
        final Order order = getModelForDocument(document);
        // An id with no stored document ends here without writing anything.
        if (order == null) {
            inputStream.close();
            return;
        }

        // Report attachments leave the order's working state untouched; any other media type marks
        // the current user as back working on it.
        if (!attachment.getMediaType().equals("application/vnd.abaservice.report"))
            orderManager.setCurrentUserBackWorking(order);

        // Only the attachment's metadata is appended to the model list; the content and thumbnail
        // streams travel in the updater handed to the mapper together with the model.
        final List<Attachment> attachments = order.getAttachments();
        attachments.add(attachment);
        order.setAttachments(attachments);
        order.setModifiedAt(new Date());
        final AddAttachmentUpdater addAttachmentUpdater = new AddAttachmentUpdater(
                attachment, uri, inputStream, thumbnailInputStream);
        modelMapper.updateDocumentFromModel(document, order, addAttachmentUpdater);
    }

    @Override
    public void addComment(
            @NonNull final String orderId,
            @NonNull final List<Comment> comments
    ) {
        Log.d(TAG, "Add comment to document id " + orderId + ".");
        final Document document = getExistingDocument(orderId);
        final Order order = getModelForDocument(document);
        if (order == null) {
            return;
        }

        // Marked before the comments are appended, so the marking is saved in the same write.
        orderManager.setCurrentUserBackWorking(order);

        final List<Comment> orderComments = order.getComments();
        orderComments.addAll(comments);
        order.setComments(orderComments);
        order.setModifiedAt(new Date());
        modelMapper.updateDocumentFromModel(document, order);
    }

    @Override
    public void addMaterials(
            @NonNull final String orderId,
            @NonNull final List<Material> materialPositions
    ) {
        Log.d(TAG, "Add material to document id " + orderId + ".");
        final Document document = getExistingDocument(orderId);
        final Order order = getModelForDocument(document);
        if (order == null) {
            return;
        }

        orderManager.setCurrentUserBackWorking(order);

        // Each new position takes the order's object; only for sales orders does it also take the
        // order's delivery date, overwriting any value the caller set.
        for (final Material materialPosition : materialPositions) {
            if (orderManager.isSalesOrder(order)) {
                materialPosition.setDeliverAt(order.getDeliverAt());
            }
            materialPosition.setObject(order.getObject());
        }

        // New positions are appended after the existing ones, so the indices of existing positions
        // stay the same.
        final List<Material> orderMaterialPositions = order.getMaterial();
        orderMaterialPositions.addAll(materialPositions);
        order.setMaterial(orderMaterialPositions);
        order.setModifiedAt(new Date());
        modelMapper.updateDocumentFromModel(document, order);
    }

    @Override
    public void addServices(
            @NonNull final String orderId,
            @NonNull final List<Service> servicePositions
    ){
        Log.d(TAG, "Add service to document id " + orderId + ".");
        final Document document = getExistingDocument(orderId);
        final Order order = getModelForDocument(document);
        if (order == null){
            return;
        }

        orderManager.setCurrentUserBackWorking(order);

        // Each new service takes the order's object before being appended.
        for (final Service serviceItem: servicePositions){
            serviceItem.setObject(order.getObject());
        }

        final List<Service> orderServicePosition = order.getServices();
        orderServicePosition.addAll(servicePositions);
        order.setServices(orderServicePosition);
        order.setModifiedAt(new Date());
        modelMapper.updateDocumentFromModel(document, order);
    }

    /**
     * Removes positions of one type by unique id and returns whether anything was removed. Only
     * material, service and attachment types are handled; any other type returns false without
     * saving. For attachments the updater shares the id set that removePositions narrows to the
     * ids actually found, so unknown ids never reach the revision. Example: ids {a, x} on an order
     * holding attachment a saves the order and removes only the binaries a and thumbnail_a.
     */
    @Override
    public boolean deletePositions(
            @NonNull final String orderId,
            @NonNull final Set<String> positionUniqueIds,
            @NonNull final BasePosition.PositionType type) {
        Log.d(TAG, "Delete position " + type + " in document id " + orderId + ".");
        final Document document = getExistingDocument(orderId);
        final Order order = getModelForDocument(document);
        if (order == null) {
            return false;
        }
        // This change to the working state is only persisted if a position is removed and the
        // document is written below.
        orderManager.setCurrentUserBackWorking(order);

        final boolean modelChanged;
        DeleteAttachmentUpdater attachmentUpdater = null;
        if (BasePosition.PositionType.MATERIAL == type) {
            modelChanged = deleteMaterials(positionUniqueIds, order);
        } else if (BasePosition.PositionType.SERVICE == type) {
            modelChanged = deleteServices(positionUniqueIds, order);
        } else if (BasePosition.PositionType.ATTACHMENT == type) {
            modelChanged = deleteAttachments(positionUniqueIds, order);
            attachmentUpdater = new DeleteAttachmentUpdater(positionUniqueIds);
        } else {
            return false;
        }

        // When no id matched, the document is not written and compaction is skipped.
        if (!modelChanged) {
            return false;
        }

        order.setModifiedAt(new Date());
        modelMapper.updateDocumentFromModel(document, order, attachmentUpdater);

        // Compaction runs after the write so that storage held by old revisions and dropped
        // attachments can be released. A failure is only logged, and the deletion still counts as
        // successful.
        try {
            database.compact();
        } catch (CouchbaseLiteException e) {
            Log.e(TAG, "Compact database failed", e);
        }

        return true;
    }

    /**
     * Replaces a stored position with the given one, matched by unique id. Returns false if the
     * document or the position is missing. Types other than material and service are not replaced,
     * but the order is still saved with a new modification time.
     */
    @Override
    public boolean updatePosition(
            @NonNull final String orderId,
            @NonNull final Position model
    ) {
        Log.d(TAG, "Update position in the document " + orderId + " with position unique id."
                + model.getUniqueId());
        final Document document = getExistingDocument(orderId);
        final Order order = getModelForDocument(document);
        if (order == null) {
            return false;
        }
        orderManager.setCurrentUserBackWorking(order);
        // The type decides which list is searched and which cast is applied to the model.
        final BasePosition.PositionType type = PositionManager.getPositionType(model);
        final boolean modelUpdated;
        if (BasePosition.PositionType.MATERIAL == type) {
            modelUpdated = updateMaterial(order, (Material) model);
        } else if (BasePosition.PositionType.SERVICE == type) {
            modelUpdated = updateService(order, (Service) model);
        } else {
            modelUpdated = true;
        }

        if (!modelUpdated) {
            return false;
        }

        order.setModifiedAt(new Date());
        modelMapper.updateDocumentFromModel(document, order);
        return true;
    }

    /**
     * Changes the text of the first comment whose unique id matches and saves the order. When the
     * document or the comment is not found it returns false, and the change to the working state
     * is not saved.
     */
    @Override
    public boolean editComment(@NonNull String orderId, @NonNull String commentUniqueId,
                               @NonNull String commentText) {
        Log.d(TAG, "Edit comment in the document " + orderId + " with comment unique id." + commentUniqueId);

        final Document document = getExistingDocument(orderId);
        final Order order = getModelForDocument(document);

        if (order == null)
            return false;

        orderManager.setCurrentUserBackWorking(order);

        List<Comment> comments = order.getComments();
        int index = getCommentIndexByUniqueId(comments, commentUniqueId);
        if (index == -1)
            return false;

        Comment commentToEdit = comments.get(index);
        commentToEdit.setText(commentText);

        comments.set(index, commentToEdit);

        order.setComments(comments);
        order.setModifiedAt(new Date());
        modelMapper.updateDocumentFromModel(document, order);

        return true;
    }

    /**
     * Removes the matching attachment entries from the model and writes the list back only when
     * something changed; deleteMaterials and deleteServices follow the same pattern for their
     * lists.
     */
    private boolean deleteAttachments(@NonNull final Set<String> attachmentUniqueIds,
                                      @NonNull final Order order) {
        final List<Attachment> attachments = order.getAttachments();
        // The order's stored schema version decides, inside removePositions, whether removed
        // entries leave thumbstones.
        final int schemaVersion = SchemaVersion.getSchemaVersion(order.getSchemaVersion());
        final boolean modelChanged = removePositions(
                schemaVersion, attachmentUniqueIds, attachments, new AttachmentPositionFactory()
        );
        if (modelChanged) {
            order.setAttachments(attachments);
        }
        return modelChanged;
    }

    private boolean deleteMaterials(@NonNull final Set<String> materialPositionUniqueIds,
                                           @NonNull final Order order) {
        final List<Material> materialPositions = order.getMaterial();
        final int schemaVersion = SchemaVersion.getSchemaVersion(order.getSchemaVersion());
        final boolean modelChanged = removePositions(
                schemaVersion, materialPositionUniqueIds, materialPositions,
                new MaterialPositionFactory()
        );
        if (modelChanged) {
            order.setMaterial(materialPositions);
        }
        return modelChanged;
    }

    private boolean deleteServices(@NonNull final Set<String> servicePositionsUniqueIds,
                                   @NonNull final Order order) {

        final List<Service> services = order.getServices();
        final int schemaVersion = SchemaVersion.getSchemaVersion(order.getSchemaVersion());
        final boolean modelChanged = removePositions(
                schemaVersion, servicePositionsUniqueIds, services,
                new ServicePositionFactory()
        );

        if (modelChanged){
            order.setServices(services);
        }
        return modelChanged;
    }

    /**
     * Removes, in place, every position whose unique id is in positionUniqueIds, and returns
     * whether at least one was removed. Above FIRST_VERSION, each removed position is replaced by
     * a thumbstone from the factory. The thumbstones are appended at the end only after the scan,
     * so the iterator is not disturbed. Example: positions [A, B, C] with ids {B, X} become [A, C,
     * thumbstone(B)], the id set becomes {B}, and the result is true.
     */
    private <P extends BasePosition> boolean removePositions(
            final int schemaVersion,
            @NonNull final Set<String> positionUniqueIds,
            @NonNull final List<P> positions,
            @NonNull final BasePositionFactory<P> positionFactory) {
        final Set<String> removedPositions = new HashSet<>();
        final List<P> thumbstones = new ArrayList<>();
        final boolean supportsPositionThumbstones = schemaVersion > SchemaVersion.FIRST_VERSION;
        Iterator<P> iterator = positions.iterator();
        while (iterator.hasNext()) {
            final P position = iterator.next();
            String positionId = position.getUniqueId();
            if (positionUniqueIds.contains(positionId)) {
                if (supportsPositionThumbstones) {
                    Log.d(TAG, "Supports position thumbstones.");
                    // Removal goes through the iterator because removing through the list during
                    // iteration would throw ConcurrentModificationException.
                    iterator.remove();
                    final P thumbstone = positionFactory.newThumbstone(position);
                    thumbstones.add(thumbstone);
                } else {
                    Log.d(TAG, "Does not support position thumbstones.");
                    iterator.remove();
                }
                removedPositions.add(positionId);
            }
        }

        if (supportsPositionThumbstones) {
            Log.d(TAG, "Add " + thumbstones.size() + " position thumbstones.");
            positions.addAll(thumbstones);
        }

        // Narrows the caller's set to the ids actually found; deletePositions relies on this
        // shared set for the attachment updater.
        positionUniqueIds.retainAll(removedPositions);
        return !removedPositions.isEmpty();
    }

    /**
     * Replaces the material at the index orderManager finds for its unique id; -1 means not found
     * and leaves the order unchanged.
     */
    private boolean updateMaterial(@NonNull final Order order, @NonNull final Material mat) {
        final int materialPositionIndex = orderManager.getMaterialIndexByUniqueId(order, mat.getUniqueId());

        if (materialPositionIndex == -1) {
            return false;
        }

        final List<Material> materialPositions = order.getMaterial();
        materialPositions.set(materialPositionIndex, mat);
        order.setMaterial(materialPositions);
        return true;
    }

    /**
     * Same lookup and replacement as updateMaterial, applied to the service list.
     */
    private boolean updateService(@NonNull final Order order, @NonNull final Service serv){
        final int servicePositionIndex = orderManager.getServiceIndexByUniqueId(order, serv.getUniqueId());

        if (servicePositionIndex == -1){
            return false;
        }

        final List<Service> servicePositions = order.getServices();
        servicePositions.set(servicePositionIndex, serv);
        order.setServices(servicePositions);
        return true;
    }

    /**
     * Linear search that returns the index of the first comment with the given unique id, or -1
     * when there is none, including for an empty list.
     */
    private int getCommentIndexByUniqueId(
            @NonNull List<Comment> comments, @NonNull String commentUniqueId) {
        int counter = 0;
        while (counter < comments.size()) {
            if (comments.get(counter).getUniqueId().equals(commentUniqueId))
                return counter;
            counter++;
        }
        return -1;
    }


    /**
     * Rejects null or empty ids. Otherwise it returns the stored document, or null when the
     * database holds no document with that id, without creating one.
     */
    @Nullable
    private Document getExistingDocument(@NonNull final String documentId) {
        if (StringUtils.isEmpty(documentId)) {
            throw new IllegalArgumentException("The model document id must not be null or blank!");
        }
        return database.getExistingDocument(documentId);
    }

    /**
     * Passes a null document through as null, so callers need only one null check on the order.
     */
    @Nullable
    private Order getModelForDocument(@Nullable final Document document) {
        if (document == null) {
            return null;
        }
        return modelMapper.getModelForDocument(document);
    }

}
