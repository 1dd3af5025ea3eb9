/*
 * Lets an AblaufReference pass through a Parcel by copying its Abacus group, Abacus id and label
 * into this subclass. writeToParcel and the Parcel constructor handle the three strings in the
 * same order. getAblaufReference turns the received object back into a plain AblaufReference.
 */
package ch.abacus.android.abaorder.data.ablauf;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * Parcelable AblaufReference wrapper for intents
 */
public class AblaufReferenceParceable extends AblaufReference implements Parcelable {

    /**
     * Android finds this factory by the field name CREATOR when unparcelling, so it must keep that
     * name and stay public static.
     */
    @SuppressWarnings("unused")
    public static final Creator<AblaufReferenceParceable> CREATOR = new Creator<AblaufReferenceParceable>() {
        @Override
        public AblaufReferenceParceable createFromParcel(Parcel parcel) {
            return new AblaufReferenceParceable(parcel);
        }

        @Override
        public AblaufReferenceParceable[] newArray(int size) {
            return new AblaufReferenceParceable[size];
        }
    };

    public AblaufReferenceParceable(@NonNull AblaufReference ablaufReference) {
        super();
        setAbacusGroup(ablaufReference.getAbacusGroup());
        setAbacusId(ablaufReference.getAbacusId());
        setLabel(ablaufReference.getLabel());
    }

    /**
     * Reads group, id and label in the order writeToParcel writes them; changing one order without
     * the other swaps the fields.
     */
    protected AblaufReferenceParceable(Parcel parcel) {
        super();
        setAbacusGroup(parcel.readString());
        setAbacusId(parcel.readString());
        setLabel(parcel.readString());
    }

    public AblaufReference getAblaufReference() {
        AblaufReference ablaufReference = new AblaufReference();
        ablaufReference.setAbacusGroup(getAbacusGroup());
        ablaufReference.setAbacusId(getAbacusId());
        ablaufReference.setLabel(getLabel());
        return ablaufReference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(getAbacusGroup());
        parcel.writeString(getAbacusId());
        parcel.writeString(getLabel());
    }
}
