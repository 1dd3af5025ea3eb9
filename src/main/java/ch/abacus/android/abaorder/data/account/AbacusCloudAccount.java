/*
 * Models a cloud account as a Couchbase Lite document whose fields Jackson maps by their
 * JsonProperty names: creation and change dates, an HMAC key, user subject and email, the document
 * store URL kept as a string, OAuth2 tokens and the last completed sequence number. createAccount
 * builds a new account with a fresh key, derives the document id from the user subject and stamps
 * the creation time. The id sits under a "_local/" prefix, which Couchbase Lite keeps as a local
 * document that is not replicated. Two accounts are equal when their user subjects are equal.
 */
package ch.abacus.android.abaorder.data.account;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.document.CrudDocument;
import ch.abacus.android.abaorder.util.crypto.HmacKeyGenerator;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class AbacusCloudAccount extends CrudDocument {

    private static final String NAME = "account";

    private static final String TYPE = "abaservice:account";

    /**
     * For the user subject "u1" the id becomes "_local/abaservice:account:u1".
     */
    private static final String DOC_KEY_PREFIX = "_local/" + TYPE + ":";

    @JsonProperty("createdAt")
    private Date createdAt;

    @JsonProperty("modifiedAt")
    private Date modifiedAt;

    @JsonProperty("hmacKey")
    private byte[] hmacKey;

    @JsonProperty("userSubject")
    private String userSubject;

    @JsonProperty("userEmail")
    private String userEmail;

    @JsonProperty("documentStoreUrl")
    private String documentStoreUrl;

    @JsonProperty("accessToken")
    private String accessToken;

    @JsonProperty("refreshToken")
    private String refreshToken;

    @JsonProperty("lastSequenceNumber")
    private long lastSequenceNumber;

    @NonNull
    public static AbacusCloudAccount createAccount(@NonNull final String userSubject) {

        final AbacusCloudAccount abaSkyAccount = new AbacusCloudAccount();

        abaSkyAccount.setHmacKey(HmacKeyGenerator.generate());
        abaSkyAccount.setUserSubject(userSubject);
        // Must come after setUserSubject, because the id is derived from the subject just set;
        // modifiedAt stays null on a new account.
        abaSkyAccount.setId(getDocumentId(abaSkyAccount.getUserSubject()));
        abaSkyAccount.setType(TYPE);
        abaSkyAccount.setCreatedAt(new Date());

        return abaSkyAccount;
    }

    @NonNull
    public static String getDocumentId(@NonNull final String accountUserSubject) {
        return DOC_KEY_PREFIX + accountUserSubject;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public Date getModifiedAt() {
        return modifiedAt;
    }

    @Override
    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public byte[] getHmacKey() {
        return hmacKey;
    }

    public void setHmacKey(final byte[] hmacKey) {
        this.hmacKey = hmacKey;
    }

    public String getName() {
        // An empty email string is still returned; only a null email falls back to the subject.
        return userEmail == null ? userSubject : userEmail;
    }

    public String getUserSubject() {
        return userSubject;
    }

    public void setUserSubject(String userSubject) {
        this.userSubject = userSubject;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    @Nullable
    public URL getDocumentStoreUrl() {
        // A null or empty stored string gives null instead of a parse error.
        if (StringUtils.isEmpty(documentStoreUrl)) {
            return null;
        }

        try {
            return new URL(documentStoreUrl);
        } catch (final MalformedURLException e) {
            // The setter stores only a URL's external form, which parses again; a malformed string
            // that reached the field another way, such as through Jackson, ends in an
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    public void setDocumentStoreUrl(@NonNull final URL url) {
        this.documentStoreUrl = url.toExternalForm();
    }

    @Nullable
    public String getOauth2AccessToken() {
        return accessToken;
    }

    public void setOauth2AccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    @Nullable
    public String getOauth2RefreshToken() {
        return refreshToken;
    }

    public void setOauth2RefreshToken(final String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getLastSuccessfullyCompletedSequenceNumber() {
        return lastSequenceNumber;
    }

    public void setLastSuccessfullyCompletedSequenceNumber(final long lastSequenceNumber) {
        this.lastSequenceNumber = lastSequenceNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AbacusCloudAccount that = (AbacusCloudAccount) o;
        // Only userSubject counts, and the getClass check rules out subclasses; two accounts with
        // null subjects are equal, and hashCode returns 0 for them.
        return this.userSubject != null ? userSubject.equals(that.userSubject) : that.userSubject == null;

    }

    @Override
    public int hashCode() {
        return this.userSubject != null ? this.userSubject.hashCode() : 0;
    }

}
