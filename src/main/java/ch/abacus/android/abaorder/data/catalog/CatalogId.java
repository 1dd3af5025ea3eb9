/*
 * Builds catalog document ids from four parts added in a fixed order: the control prefix, the
 * catalog document type, the organization's unique id and the catalog name.
 */
package ch.abacus.android.abaorder.data.catalog;

import ch.abacus.android.abaorder.data.document.DocumentIdBuilder;
import ch.abacus.android.abaorder.data.organization.Organization;

public class CatalogId
{

    private CatalogId()
    {

    }

    /**
     * Reads the unique id from the organization, so a null organization throws a
     * NullPointerException. Otherwise the result equals the string overload's result for the same
     * values.
     */
    public static String from( String controlPrefixDocumentType, Organization organization, String name )
    {
        return new DocumentIdBuilder()
                .addPart( controlPrefixDocumentType )
                .addPart( CatalogType.DOCUMENT_TYPE )
                .addPart( organization.getUniqueId() )
                .addPart( name )
                .toString();
    }

    public static String from( String controlPrefixDocumentType, String organizationUniqueId, String name )
    {
        return new DocumentIdBuilder()
                .addPart( controlPrefixDocumentType )
                .addPart( CatalogType.DOCUMENT_TYPE )
                .addPart( organizationUniqueId )
                .addPart( name )
                .toString();
    }

}
