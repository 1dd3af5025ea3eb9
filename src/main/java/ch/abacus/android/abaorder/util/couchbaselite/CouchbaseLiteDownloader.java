package ch.abacus.android.abaorder.util.couchbaselite;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.data.order.Document;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.document.DocumentFile;
import ch.abacus.android.abaorder.data.order.position.attachment.Attachment;
import ch.abacus.android.abaorder.data.order.position.attachment.AttachmentFile;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.SavedRevision;
import com.squareup.picasso.Downloader;

import java.io.IOException;

public class CouchbaseLiteDownloader implements Downloader {
    private static final String TAG = CouchbaseLiteDownloader.class.getName();

    public static Uri createDownloadUri(@NonNull final Order order, @NonNull final Attachment attachment) {
        return createDownloadUri(order, AttachmentFile.getFileName(attachment));
    }

    public static Uri createThumbnailDownloadUri(@NonNull final Order order, @NonNull final Attachment attachment) {
        return createDownloadUri(order, AttachmentFile.getThumbnailFileName(attachment));
    }

    public static Uri createDownloadUri(@NonNull final Order order, @NonNull final Document document) {
        return createDownloadUri(order, DocumentFile.getFileName(document));
    }

    public static Uri createThumbnailDownloadUri(@NonNull final Order order, @NonNull final Document document) {
        return createDownloadUri(order, DocumentFile.getFileName(document));
    }

    /**
     * All public helpers end here; the order id becomes the authority because load uses it as the
     * document id.
     */
    private static Uri createDownloadUri(@NonNull final Order order, @NonNull final String fileName) {
        return Uri.parse("https://" + order.getId() + "/" + fileName);
    }

    @NonNull
    private final Database database;

    /**
     * Every load looks up documents in this database.
     */
    public CouchbaseLiteDownloader(@NonNull final Database database) {
        this.database = database;
    }

    @Override
    public Response load(@NonNull final Uri uri, int networkPolicy) throws IOException {
        Response response = null;
        try {
            final com.couchbase.lite.Document document = database.getDocument(uri.getAuthority());
            final SavedRevision savedRevision = document.getCurrentRevision();
            final com.couchbase.lite.Attachment attachment = savedRevision.getAttachment(uri.getLastPathSegment());
            response = new Response(attachment.getContent(), true, attachment.getLength());
        } catch (CouchbaseLiteException e) {
            // On a CouchbaseLiteException the failure is logged and load returns null.
            Log.e(TAG, "An error occurred in accessing the attachment " + uri.toString(), e);
        }
        return response;
    }

    @Override
    public void shutdown() {
        // No implementation needed.
    }
}
