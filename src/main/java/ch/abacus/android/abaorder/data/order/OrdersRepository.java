/*
 * Storage contract for orders, adding to the generic CRUD operations. It offers Couchbase Lite
 * live queries that list orders and service objects by organization. It also edits parts of one
 * stored order in place, addressed by its document id: positions, comments, materials, services
 * and attachments. Callers pass the id rather than an `Order`, so these edits work on the stored
 * document.
 */
package ch.abacus.android.abaorder.data.order;

import android.net.Uri;
import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.CrudRepository;
import ch.abacus.android.abaorder.data.order.position.BasePosition;
import ch.abacus.android.abaorder.data.order.position.Position;
import ch.abacus.android.abaorder.data.order.position.attachment.Attachment;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.order.position.service.Service;

import com.couchbase.lite.LiveQuery;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

public interface OrdersRepository extends CrudRepository<Order> {

    LiveQuery getOrdersByOrganizationAndDateTimeUploaded();

    LiveQuery getServiceOrderByOrganizationAndDateTimeCreated();

    boolean updatePosition(@NonNull String documentId, @NonNull Position position);

    /**
     * Removes the positions whose unique ids are in the set; the position type selects which
     * position list is searched.
     */
    boolean deletePositions(@NonNull String documentId, @NonNull Set<String> uniqueIds, @NonNull BasePosition.PositionType positionType);

    void addComment(@NonNull String documentId, @NonNull List<Comment> comments);

    /**
     * Changes the text of one existing comment, identified by its comment id within the order.
     */
    boolean editComment(@NonNull String documentId, @NonNull String editedCommentId, @NonNull String text);

    void addMaterials(@NonNull String documentId, @NonNull List<Material> materials);

    void addServices(@NonNull String documentId, @NonNull List<Service> services);

    LiveQuery getServiceObjectByOrganizationAndBetreiber();

    LiveQuery getServiceObjectByOrganizationAndStandort();

    /**
     * Takes two separate streams: one holding the attachment's content and one holding its
     * thumbnail.
     */
    void addAttachment(@NonNull String orderId, @NonNull Attachment attachment, @NonNull Uri uri, @NonNull InputStream inputStream, @NonNull InputStream thumbnailInputStream) throws IOException;
}
