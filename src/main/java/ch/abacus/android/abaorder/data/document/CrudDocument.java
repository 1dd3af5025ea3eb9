package ch.abacus.android.abaorder.data.document;

import java.util.Date;

/**
 * Adds the createdAt and modifiedAt fields to the document data model.
 */

public abstract class CrudDocument extends Document {

    /**
     * Adds creation and modification timestamps to the document model.
     */
    public abstract Date getCreatedAt();

    public abstract void setCreatedAt(Date createdAt);

    public abstract Date getModifiedAt();

    public abstract void setModifiedAt(Date modifiedAt);
}
