/*
 * Maps an order to and from JSON with Jackson on top of CrudDocument, with each field under its
 * JSON name in the declared order. Single references sit beside lists of positions (services,
 * material, attachments), comments, documents, recipients and the approver lists acceptedBy,
 * readBy, completedBy and rejectedBy. Bean validation requires organization, status and uniqueId,
 * and through @Valid it checks every nested field except origin. equals, hashCode and toString
 * first fold in CrudDocument's own result and then every field here. The nested Status enum maps
 * each state to a lowercase JSON string.
 */
package ch.abacus.android.abaorder.data.order;

import ch.abacus.android.abaorder.data.ablauf.AblaufReference;
import ch.abacus.android.abaorder.data.address.betreiber.BetreiberReference;
import ch.abacus.android.abaorder.data.address.customer.CustomerReference;
import ch.abacus.android.abaorder.data.address.standort.StandortReference;
import ch.abacus.android.abaorder.data.document.CrudDocument;
import ch.abacus.android.abaorder.data.order.position.attachment.Attachment;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.order.position.service.Service;
import ch.abacus.android.abaorder.data.organization.OrganizationReference;
import ch.abacus.android.abaorder.data.organization.config.AbacusConfig;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.data.user.Approver;
import ch.abacus.android.abaorder.data.user.User;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Order document: a sales (ABEA) or service (SVM) order with its address references, positions,
 * comments, documents and the responses of its users. Null fields are left out when writing, so an
 * update made from a fresh Order keeps the stored values of the fields it leaves unset. The lists
 * start empty and are always written, so such an update carries them over from the stored order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "abacusConfig",
        "ablauf",
        "acceptedBy",
        "attachments",
        "betreiber",
        "comments",
        "completedAt",
        "completedBy",
        "createdAt",
        "creator",
        "customer",
        "deliverAt",
        "description",
        "destination",
        "documents",
        "label",
        "material",
        "modifiedAt",
        "object",
        "orderNumber",
        "organization",
        "origin",
        "readBy",
        "recipients",
        "rejectedBy",
        "services",
        "solutionDescription",
        "standort",
        "status",
        "uniqueId",
        "uploadedAt"
})
public class Order extends CrudDocument {

    // @Valid here and on the other nested fields makes a validator also check the constraints
    // declared inside the referenced class.
    @JsonProperty("abacusConfig")
    @JsonPropertyDescription("A representation of an abacus config.")
    @Valid
    private AbacusConfig abacusConfig;
    @JsonProperty("ablauf")
    @JsonPropertyDescription("A representation of an ablauf reference.")
    @Valid
    private AblaufReference ablauf;
    // Starts as an empty ArrayList, so on a new Order the getter returns a list that can be added
    // to without a null check. Only setAcceptedBy(null) or a JSON null makes it null, and it is
    // then left out when writing.
    @JsonProperty("acceptedBy")
    @Valid
    private List<Approver> acceptedBy = new ArrayList<>();
    // Attachment, Material and Service positions are kept in three separate lists; each starts
    // empty and is compared in element order by equals.
    @JsonProperty("attachments")
    @Valid
    private List<Attachment> attachments = new ArrayList<>();
    @JsonProperty("betreiber")
    @JsonPropertyDescription("A representation of a betreiber reference.")
    @Valid
    private BetreiberReference betreiber;
    // Comments stay in list order; nothing here sorts them by createdAt or checks that their
    // unique ids differ.
    @JsonProperty("comments")
    @Valid
    private List<Comment> comments = new ArrayList<>();
    // Dates are java.util.Date and are written in whatever form the ObjectMapper is configured
    // for; Jackson's default writes them as epoch milliseconds.
    @JsonProperty("completedAt")
    private Date completedAt;
    // Starts empty like acceptedBy; the four approver lists are independent, and nothing here
    // stops one approver from appearing in several of them.
    @JsonProperty("completedBy")
    @Valid
    private List<Approver> completedBy = new ArrayList<>();
    // Backing field for the CrudDocument overrides of getCreatedAt and setCreatedAt below.
    @JsonProperty("createdAt")
    private Date createdAt;
    @JsonProperty("creator")
    @JsonPropertyDescription("A representation of an user.")
    @Valid
    private User creator;
    @JsonProperty("customer")
    @JsonPropertyDescription("A representation of a customer reference.")
    @Valid
    private CustomerReference customer;
    // A Date holds an instant with no time zone, so how the delivery time is shown depends on the
    // caller's formatting.
    @JsonProperty("deliverAt")
    private Date deliverAt;
    @JsonProperty("description")
    private String description;
    // Holds the target application and order type; when null, it is left out of the written JSON.
    @JsonProperty("destination")
    @JsonPropertyDescription("A representation of a destination.")
    @Valid
    private Destination destination;
    // Each Document entry requires a uniqueId under validation, but nothing here checks that ids
    // are distinct within the list.
    @JsonProperty("documents")
    @Valid
    private List<Document> documents = new ArrayList<>();
    // Plain string with no constraint; label and orderNumber may both be null.
    @JsonProperty("label")
    private String label;
    @JsonProperty("material")
    @Valid
    private List<Material> material = new ArrayList<>();
    // Backing field for the CrudDocument overrides of getModifiedAt and setModifiedAt.
    @JsonProperty("modifiedAt")
    private Date modifiedAt;
    // Typed as ServiceObject itself rather than a reference class like the address fields, and
    // written under the JSON name "object".
    @JsonProperty("object")
    @JsonPropertyDescription("A representation of a service object reference.")
    @Valid
    private ServiceObject object;
    @JsonProperty("orderNumber")
    private String orderNumber;
    // One of the three @NotNull fields, with status and uniqueId; like them, it is checked only
    // when a validator runs, not by the setter or by Jackson.
    @JsonProperty("organization")
    @JsonPropertyDescription("A representation of an organization reference.")
    @Valid
    @NotNull
    private OrganizationReference organization;
    // Unlike the other nested fields, this has no @Valid, so a validator does not look at the
    // constraints inside Origin.
    @JsonProperty("origin")
    @JsonPropertyDescription("A representation of an origin.")
    private Origin origin;
    @JsonProperty("readBy")
    @Valid
    private List<Approver> readBy = new ArrayList<>();
    // Recipients are plain User objects, not Approver entries like the response lists.
    @JsonProperty("recipients")
    @Valid
    private List<User> recipients = new ArrayList<>();
    @JsonProperty("rejectedBy")
    @Valid
    private List<Approver> rejectedBy = new ArrayList<>();
    @JsonProperty("services")
    @Valid
    private List<Service> services = new ArrayList<>();
    // Free text beside description; neither string has a length limit or any other constraint
    // here.
    @JsonProperty("solutionDescription")
    private String solutionDescription;
    @JsonProperty("standort")
    @JsonPropertyDescription("A representation of a standort reference.")
    @Valid
    private StandortReference standort;
    // Holds one of the Status constants; a JSON string outside that set makes reading fail through
    // Status.fromValue.
    @JsonProperty("status")
    @JsonPropertyDescription("A representation of an order status.")
    @NotNull
    private Status status;
    // Required under validation; a new Order has a null id until one is set, since no constructor
    // or initializer assigns it.
    @JsonProperty("uniqueId")
    @NotNull
    private String uniqueId;
    @JsonProperty("uploadedAt")
    private Date uploadedAt;

    @JsonProperty("abacusConfig")
    public AbacusConfig getAbacusConfig() {
        return abacusConfig;
    }

    @JsonProperty("abacusConfig")
    public void setAbacusConfig(AbacusConfig abacusConfig) {
        this.abacusConfig = abacusConfig;
    }

    @JsonProperty("ablauf")
    public AblaufReference getAblauf() {
        return ablauf;
    }

    @JsonProperty("ablauf")
    public void setAblauf(AblaufReference ablauf) {
        this.ablauf = ablauf;
    }

    @JsonProperty("acceptedBy")
    public List<Approver> getAcceptedBy() {
        // Returns the field itself, not a copy, so adding to the returned list changes this order,
        // its hashCode and its equality.
        return acceptedBy;
    }

    @JsonProperty("acceptedBy")
    public void setAcceptedBy(List<Approver> acceptedBy) {
        // Stores the given list as it is; later changes the caller makes to that list show through
        // in this order.
        this.acceptedBy = acceptedBy;
    }

    @JsonProperty("attachments")
    public List<Attachment> getAttachments() {
        return attachments;
    }

    @JsonProperty("attachments")
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    @JsonProperty("betreiber")
    public BetreiberReference getBetreiber() {
        return betreiber;
    }

    @JsonProperty("betreiber")
    public void setBetreiber(BetreiberReference betreiber) {
        this.betreiber = betreiber;
    }

    @JsonProperty("comments")
    public List<Comment> getComments() {
        return comments;
    }

    @JsonProperty("comments")
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    @JsonProperty("completedAt")
    public Date getCompletedAt() {
        return completedAt;
    }

    @JsonProperty("completedAt")
    public void setCompletedAt(Date completedAt) {
        this.completedAt = completedAt;
    }

    @JsonProperty("completedBy")
    public List<Approver> getCompletedBy() {
        return completedBy;
    }

    @JsonProperty("completedBy")
    public void setCompletedBy(List<Approver> completedBy) {
        this.completedBy = completedBy;
    }

    // Overrides the CrudDocument accessor; the value is kept in this class's own createdAt field.
    @Override
    @JsonProperty("createdAt")
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    @JsonProperty("createdAt")
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @JsonProperty("creator")
    public User getCreator() {
        return creator;
    }

    @JsonProperty("creator")
    public void setCreator(User creator) {
        this.creator = creator;
    }

    @JsonProperty("customer")
    public CustomerReference getCustomer() {
        return customer;
    }

    @JsonProperty("customer")
    public void setCustomer(CustomerReference customer) {
        this.customer = customer;
    }

    // Like the other date getters, this hands out the mutable Date itself, so calling setTime on
    // it changes this order.
    @JsonProperty("deliverAt")
    public Date getDeliverAt() {
        return deliverAt;
    }

    @JsonProperty("deliverAt")
    public void setDeliverAt(Date deliverAt) {
        this.deliverAt = deliverAt;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("destination")
    public Destination getDestination() {
        return destination;
    }

    @JsonProperty("destination")
    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    @JsonProperty("documents")
    public List<Document> getDocuments() {
        return documents;
    }

    @JsonProperty("documents")
    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    @JsonProperty("material")
    public List<Material> getMaterial() {
        return material;
    }

    @JsonProperty("material")
    public void setMaterial(List<Material> material) {
        this.material = material;
    }

    // Also an override of CrudDocument, so code that works with a CrudDocument reads and writes
    // modifiedAt through these two methods.
    @Override
    @JsonProperty("modifiedAt")
    public Date getModifiedAt() {
        return modifiedAt;
    }

    @Override
    @JsonProperty("modifiedAt")
    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    @JsonProperty("object")
    public ServiceObject getObject() {
        return object;
    }

    @JsonProperty("object")
    public void setObject(ServiceObject object) {
        this.object = object;
    }

    @JsonProperty("orderNumber")
    public String getOrderNumber() {
        return orderNumber;
    }

    @JsonProperty("orderNumber")
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    @JsonProperty("organization")
    public OrganizationReference getOrganization() {
        return organization;
    }

    @JsonProperty("organization")
    public void setOrganization(OrganizationReference organization) {
        this.organization = organization;
    }

    @JsonProperty("origin")
    public Origin getOrigin() {
        return origin;
    }

    @JsonProperty("origin")
    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    @JsonProperty("readBy")
    public List<Approver> getReadBy() {
        return readBy;
    }

    @JsonProperty("readBy")
    public void setReadBy(List<Approver> readBy) {
        this.readBy = readBy;
    }

    @JsonProperty("recipients")
    public List<User> getRecipients() {
        return recipients;
    }

    @JsonProperty("recipients")
    public void setRecipients(List<User> recipients) {
        this.recipients = recipients;
    }

    @JsonProperty("rejectedBy")
    public List<Approver> getRejectedBy() {
        return rejectedBy;
    }

    @JsonProperty("rejectedBy")
    public void setRejectedBy(List<Approver> rejectedBy) {
        this.rejectedBy = rejectedBy;
    }

    @JsonProperty("services")
    public List<Service> getServices() {
        return services;
    }

    @JsonProperty("services")
    public void setServices(List<Service> services) {
        this.services = services;
    }

    @JsonProperty("solutionDescription")
    public String getSolutionDescription() {
        return solutionDescription;
    }

    @JsonProperty("solutionDescription")
    public void setSolutionDescription(String solutionDescription) {
        this.solutionDescription = solutionDescription;
    }

    @JsonProperty("standort")
    public StandortReference getStandort() {
        return standort;
    }

    @JsonProperty("standort")
    public void setStandort(StandortReference standort) {
        this.standort = standort;
    }

    @JsonProperty("status")
    public Status getStatus() {
        return status;
    }

    // Accepts any constant or null; a null status is left out when writing and fails the @NotNull
    // check under validation.
    @JsonProperty("status")
    public void setStatus(Status status) {
        this.status = status;
    }

    @JsonProperty("uniqueId")
    public String getUniqueId() {
        return uniqueId;
    }

    @JsonProperty("uniqueId")
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @JsonProperty("uploadedAt")
    public Date getUploadedAt() {
        return uploadedAt;
    }

    @JsonProperty("uploadedAt")
    public void setUploadedAt(Date uploadedAt) {
        this.uploadedAt = uploadedAt;
    }

    @Override
    public String toString() {
        // appendSuper puts CrudDocument's toString first, then every field, so with long lists the
        // string grows large.
        return new ToStringBuilder(this).appendSuper(super.toString()).append("abacusConfig", abacusConfig).append("ablauf", ablauf).append("acceptedBy", acceptedBy).append("attachments", attachments).append("betreiber", betreiber).append("comments", comments).append("completedAt", completedAt).append("completedBy", completedBy).append("createdAt", createdAt).append("creator", creator).append("customer", customer).append("deliverAt", deliverAt).append("description", description).append("destination", destination).append("documents", documents).append("label", label).append("material", material).append("modifiedAt", modifiedAt).append("object", object).append("orderNumber", orderNumber).append("organization", organization).append("origin", origin).append("readBy", readBy).append("recipients", recipients).append("rejectedBy", rejectedBy).append("services", services).append("solutionDescription", solutionDescription).append("standort", standort).append("status", status).append("uniqueId", uniqueId).append("uploadedAt", uploadedAt).toString();
    }

    @Override
    public int hashCode() {
        // Starts from CrudDocument's hash, then adds each field; lists hash by their elements in
        // order, so the value changes whenever a list is modified.
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(abacusConfig).append(ablauf).append(acceptedBy).append(attachments).append(betreiber).append(comments).append(completedAt).append(completedBy).append(createdAt).append(creator).append(customer).append(deliverAt).append(description).append(destination).append(documents).append(label).append(material).append(modifiedAt).append(object).append(orderNumber).append(organization).append(origin).append(readBy).append(recipients).append(rejectedBy).append(services).append(solutionDescription).append(standort).append(status).append(uniqueId).append(uploadedAt).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Also rejects null; an instance of a subclass can pass this check.
        if ((other instanceof Order) == false) {
            return false;
        }
        Order rhs = ((Order) other);
        // If CrudDocument's equals is false, EqualsBuilder skips the remaining comparisons and
        // returns false. Lists compare element by element in order, so comments [a, b] and [b, a]
        // make two orders unequal, and dates compare to the millisecond.
        return new EqualsBuilder().appendSuper(super.equals(other)).append(abacusConfig, rhs.abacusConfig).append(ablauf, rhs.ablauf).append(acceptedBy, rhs.acceptedBy).append(attachments, rhs.attachments).append(betreiber, rhs.betreiber).append(comments, rhs.comments).append(completedAt, rhs.completedAt).append(completedBy, rhs.completedBy).append(createdAt, rhs.createdAt).append(creator, rhs.creator).append(customer, rhs.customer).append(deliverAt, rhs.deliverAt).append(description, rhs.description).append(destination, rhs.destination).append(documents, rhs.documents).append(label, rhs.label).append(material, rhs.material).append(modifiedAt, rhs.modifiedAt).append(object, rhs.object).append(orderNumber, rhs.orderNumber).append(organization, rhs.organization).append(origin, rhs.origin).append(readBy, rhs.readBy).append(recipients, rhs.recipients).append(rejectedBy, rhs.rejectedBy).append(services, rhs.services).append(solutionDescription, rhs.solutionDescription).append(standort, rhs.standort).append(status, rhs.status).append(uniqueId, rhs.uniqueId).append(uploadedAt, rhs.uploadedAt).isEquals();
    }

    /**
     * Upload and life cycle state of an order; the JSON form is the lowercase value, such as
     * "upload_requested".
     */
    public enum Status {

        /**
         * Nothing in this enum restricts which status may follow which; any constant can be set
         * through setStatus.
         */
        CREATED("created"),
        UPLOAD_REQUESTED("upload_requested"),
        UPLOAD_ACCEPTED("upload_accepted"),
        UPLOAD_COMPLETE("upload_complete"),
        UPLOAD_FAILED("upload_failed"),
        DELETION_REQUESTED("deletion_requested"),
        CLOSED("closed");

        /**
         * Maps each JSON value to its constant and is filled by the static block once all
         * constants exist; lookup is exact, so "Created" or "UPLOAD_FAILED" is not found.
         */
        private static final Map<String, Status> CONSTANTS = new HashMap<>();

        static {
            for (Status c : values()) {
                // Each value must be distinct, or a later constant would replace an earlier one in
                // the map.
                CONSTANTS.put(c.value, c);
            }
        }

        private final String value;

        /**
         * Each constant stores its lowercase JSON string; the constructor runs once per constant.
         */
        Status(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Gives the JSON value, such as "upload_failed", not the constant name; use name() for
            // "UPLOAD_FAILED".
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * An unknown or null value throws IllegalArgumentException.
         */
        @JsonCreator
        public static Status fromValue(String value) {
            Status constant = CONSTANTS.get(value);
            if (constant == null) {
                // The exception message is the rejected string; during reading, the exception
                // makes Jackson fail to build the Order.
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
