/*
 * Declares the id, type and schema version accessors that each document model implements. It also
 * keeps a conflict flag that lives only at runtime and is not part of the serialized data.
 */
package ch.abacus.android.abaorder.data.document;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Contains the fields that our document model is based on.
 */

public abstract class AbstractDocument {

    /**
     * Excluded from Jackson serialization, so this flag is only runtime state, set through
     * setConflict.
     */
    @JsonIgnore
    private boolean documentConflict;

    public abstract String getId();

    public abstract void setId(String id);

    public abstract String getType();

    public abstract void setType(String type);

    public abstract Integer getSchemaVersion();

    public abstract void setSchemaVersion(Integer schemaVersion);

    public final boolean hasConflict()
    {
        return documentConflict;
    }

    public final void setConflict(boolean documentConflict)
    {
        this.documentConflict = documentConflict;
    }

    /**
     * Equality compares only the runtime class and the conflict flag, so two documents of the same
     * class with different ids are equal when their flags match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractDocument that = (AbstractDocument) o;

        return documentConflict == that.documentConflict;

    }

    @Override
    public int hashCode() {
        return (documentConflict ? 1 : 0);
    }
}
