/*
 * Makes a deletion marker for an attachment: a new Attachment carrying only the source's unique id
 * and DELETED status, with no other field copied from the source.
 */
package ch.abacus.android.abaorder.data.order.position.factory;

import ch.abacus.android.abaorder.data.order.position.PositionStatus;
import ch.abacus.android.abaorder.data.order.position.attachment.Attachment;

public class AttachmentPositionFactory implements BasePositionFactory<Attachment> {

    @Override
    public Attachment newThumbstone(final Attachment base) {
        final Attachment attachment = new Attachment();
        attachment.setUniqueId(base.getUniqueId());
        attachment.setStatus(PositionStatus.DELETED);
        return attachment;
    }
}
