/*
 * Builds a document type string of the form prefix:type and requires both values.
 */
package ch.abacus.android.abaorder.data.document;

public class DocumentTypeBuilder {

    private String prefix;
    private String documentType;

    public DocumentTypeBuilder()
    {
        // no argument constructor
    }

    public DocumentTypeBuilder setPrefix(String prefix)
    {
        this.prefix = prefix;

        return this;
    }

    public DocumentTypeBuilder setDocumentType(String documentType)
    {
        this.documentType = documentType;

        return this;
    }

    /**
     * Throws IllegalArgumentException if either value was never set; for example, prefix "app" and
     * type "employee" give "app:employee".
     */
    public String build()
    {
        if (prefix == null)
            throw new IllegalArgumentException("Missing document prefix.");

        if (documentType == null)
            throw new IllegalArgumentException("Missing document type.");

        return prefix + ":" + documentType;
    }

    /**
     * Throws the same exceptions as build when a value is missing.
     */
    @Override
    public String toString() {
        return build();
    }
}
