package ch.abacus.android.abaorder.data.document;

/**
 * Range markers that DocumentKeyBuilder appends as a key's last part.
 */
public enum DocumentKeyType {

    START( ""),
    END( "\uFFFF");

    public final String part;

    DocumentKeyType(String part){
        this.part = part;
    }
}
