package ch.abacus.android.abaorder.data.address.betreiber;

import ch.abacus.android.abaorder.data.address.AbacusAddress;

/**
 * Betreiber address document; its fields are those of {@link AbacusAddress}, the class tells the kind
 * of address apart.
 */
public class Betreiber extends AbacusAddress {
}
