/*
 * Creates a client-side attachment for an order in two phases: the constructor stamps the creation
 * time, optional setters fill details, and build() adds a random UUID, CREATED status, CLIENT
 * origin and the order organization's connected user as creator. It follows the same steps as
 * PositionBuilder but does not extend it.
 */
package ch.abacus.android.abaorder.data.order.position.builder;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.Origin;
import ch.abacus.android.abaorder.data.order.position.PositionStatus;
import ch.abacus.android.abaorder.data.order.position.attachment.Attachment;
import ch.abacus.android.abaorder.data.user.User;

import java.util.Date;
import java.util.UUID;

public class AttachmentBuilder {

    @NonNull
    private final Order order;

    @NonNull
    private final Attachment attachment;

    public AttachmentBuilder(@NonNull final Order order) {
        this.attachment = new Attachment();
        this.order = order;
        this.attachment.setCreatedAt(new Date());
    }

    public AttachmentBuilder setMediaType(final String value) {
        this.attachment.setMediaType(value);
        return this;
    }

    /**
     * Returns the one instance this builder holds, not a copy; calling build() again gives that
     * same object a new unique id.
     */
    public Attachment build() {
        this.attachment.setUniqueId(UUID.randomUUID().toString());
        this.attachment.setStatus(PositionStatus.CREATED);
        this.attachment.setOrigin(Origin.CLIENT);

        final User user = this.order.getOrganization().getConnectedAs();
        this.attachment.setCreator(user);

        return this.attachment;
    }
}
