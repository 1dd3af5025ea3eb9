/*
 * Holds the catalog document type name, which catalog ids and keys also use as their second part,
 * and combines it with a control prefix into a document type.
 */
package ch.abacus.android.abaorder.data.catalog;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

public class CatalogType
{

    /**
     * Document type of a catalog.
     */
    public static final String DOCUMENT_TYPE = "catalog";

    private CatalogType()
    {

    }

    public static String getDocumentType( String controlPrefixDocumentType )
    {
        return new DocumentTypeBuilder()
                .setPrefix( controlPrefixDocumentType )
                .setDocumentType( DOCUMENT_TYPE )
                .build();
    }

}
