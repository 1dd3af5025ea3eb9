/*
 * Read and write access to an address's Abacus id and display label.
 */
package ch.abacus.android.abaorder.data.address;

public interface AbacusAddressReference {
    String getAbacusId();

    void setAbacusId(String abacusId);

    String getLabel();

    void setLabel(String label);
}
