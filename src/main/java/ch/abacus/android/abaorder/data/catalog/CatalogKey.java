/*
 * Builds catalog document keys from the control prefix and the catalog document type, optionally
 * followed by an organization's unique id, with the key type set on the builder last.
 */
package ch.abacus.android.abaorder.data.catalog;

import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;

public class CatalogKey
{

    private CatalogKey()
    {

    }

    public static String from( String controlPrefixDocumentType, DocumentKeyType documentKeyType )
    {
        return new DocumentKeyBuilder()
                .addPart( controlPrefixDocumentType )
                .addPart( CatalogType.DOCUMENT_TYPE )
                .setType( documentKeyType )
                .toString();
    }

    /**
     * Adds the same two leading parts as the other overload, then the organization id, before the
     * key type is set.
     */
    public static String from( String controlPrefixDocumentType, String organizationUniqueId, DocumentKeyType documentKeyType )
    {
        return new DocumentKeyBuilder()
                .addPart( controlPrefixDocumentType )
                .addPart( CatalogType.DOCUMENT_TYPE )
                .addPart( organizationUniqueId )
                .setType( documentKeyType )
                .toString();
    }

}
