/*
 * A JSON-mapped address record that extends Document with three strings: an Abacus id, a long
 * label and a short label. All three are required by validation and tagged with the Views.Version
 * view. Jackson writes them in the fixed order abacusId, labelLong, labelShort. toString, hashCode
 * and equals each chain to the Document superclass first, so two addresses match only when the
 * inherited state and all three fields agree.
 */
package ch.abacus.android.abaorder.data.address;

import ch.abacus.android.abaorder.data.document.Document;
import ch.abacus.android.abaorder.data.view.Views;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonView;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        AbacusAddress.JSON_ATTR_ABACUS_ID, AbacusAddress.JSON_ATTR_LABEL_LONG,
        AbacusAddress.JSON_ATTR_LABEL_SHORT
})
public class AbacusAddress extends Document {
    // These key constants are shared by the property annotations, the order list and toString, so
    // each field appears under the same name everywhere.
    public static final String JSON_ATTR_ABACUS_ID = "abacusId";
    public static final String JSON_ATTR_LABEL_LONG = "labelLong";
    public static final String JSON_ATTR_LABEL_SHORT = "labelShort";

    @JsonProperty(JSON_ATTR_ABACUS_ID)
    @JsonView(Views.Version.class)
    @NotNull
    private String abacusId;

    @JsonProperty(JSON_ATTR_LABEL_LONG)
    @JsonView(Views.Version.class)
    @NotNull
    private String labelLong;

    @JsonProperty(JSON_ATTR_LABEL_SHORT)
    @JsonView(Views.Version.class)
    @NotNull
    private String labelShort;

    /**
     * @return abacusId
     */
    @JsonProperty(JSON_ATTR_ABACUS_ID)
    public String getAbacusId() {
        return abacusId;
    }

    /**
     * @param abacusId the new value
     */
    @JsonProperty(JSON_ATTR_ABACUS_ID)
    public void setAbacusId(String abacusId) {
        this.abacusId = abacusId;
    }

    /**
     * @return labelLong
     */
    @JsonProperty(JSON_ATTR_LABEL_LONG)
    public String getLabelLong() {
        return labelLong;
    }

    /**
     * @param labelLong the new value
     */
    @JsonProperty(JSON_ATTR_LABEL_LONG)
    public void setLabelLong(String labelLong) {
        this.labelLong = labelLong;
    }

    /**
     * @return labelShort
     */
    @JsonProperty(JSON_ATTR_LABEL_SHORT)
    public String getLabelShort() {
        return labelShort;
    }

    /**
     * @param labelShort the new value
     */
    @JsonProperty(JSON_ATTR_LABEL_SHORT)
    public void setLabelShort(String labelShort) {
        this.labelShort = labelShort;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this) //
                .appendSuper(super.toString()) //
                .append(JSON_ATTR_ABACUS_ID, abacusId) //
                .append(JSON_ATTR_LABEL_LONG, labelLong) //
                .append(JSON_ATTR_LABEL_SHORT, labelShort) //
                .toString();
    }

    // Hashes the same three fields that equals compares, plus the superclass hash, so equal
    // addresses always produce equal hash codes.
    @Override
    public int hashCode() {
        return new HashCodeBuilder() //
                .appendSuper(super.hashCode()) //
                .append(abacusId) //
                .append(labelShort) //
                .append(labelLong) //
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check returns early, and instanceof also rejects null before the cast
        // below.
        if (obj == this) {
            return true;
        } else if (!(obj instanceof AbacusAddress)) {
            return false;
        }
        final AbacusAddress that = (AbacusAddress) obj;
        // The Document part of equality is left to the superclass equals; the local fields are
        // only compared on top of that result.
        return new EqualsBuilder() //
                .appendSuper(super.equals(obj)) //
                .append(abacusId, that.abacusId) //
                .append(labelShort, that.labelShort) //
                .append(labelLong, that.labelLong) //
                .isEquals();
    }
}
