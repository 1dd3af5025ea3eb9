/*
 * Adds one attachment to an order, given either a content or file Uri or a raw stream with a MIME
 * type from the caller. For a Uri, the size comes from the provider's OpenableColumns.SIZE row,
 * the type from the resolver or the file extension, and the data stream is opened through the
 * ContentResolver. For a stream, available() is taken as the size. After the open and size checks,
 * every attachment whose type is not REPORT_MIME_TYPE needs a thumbnail made from its Uri,
 * compressed into memory. The order is then checked for editability, an Attachment is built and
 * the repository stores data and thumbnail, with each failure ending in one of the error codes
 * below.
 */
package ch.abacus.android.abaorder.feature.order.usecase;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.MimeTypeMap;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.order.position.attachment.Attachment;
import ch.abacus.android.abaorder.data.order.position.builder.AttachmentBuilder;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderVerifier;
import ch.abacus.android.abaorder.util.android.media.ThumbnailUtils;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;
import ch.abacus.android.abaorder.util.usecase.UseCase;

import com.crashlytics.android.Crashlytics;
import com.google.common.net.MediaType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AddAttachment extends UseCase<AddAttachment.AddAttachmentRequestValues, AddAttachment.AddAttachmentResponseValue> {

    /**
     * Error codes passed to onError; the values only have meaning together with this use case,
     * since other use cases reuse the same numbers.
     */
    public static final int ERROR_CONTENT_INPUT_STREAM_COULD_NOT_OPEN = 1;

    public static final int ERROR_CONTENT_INPUT_STREAM_SIZE_TO_BIG = 2;

    public static final int ERROR_THUMBNAIL_COULD_NOT_BE_CREATED = 3;

    /** The max attachment size is 5242880 bytes. */
    public static final int MAX_ATTACHMENT_SIZE_BYTE = 5 * 1024 * 1024;

    /**
     * Attachments whose media type equals this string exactly, case included, skip thumbnail
     * creation; all other types, null among them, require one.
     */
    public static final String REPORT_MIME_TYPE = "application/vnd.abaservice.report";

    private static final String TAG = AddAttachment.class.getName();

    /** Thumbnail kind used when creating video thumbnails. */
    private static final int VIDEO_THUMBNAIL_KIND = MediaStore.Video.Thumbnails.MINI_KIND;

    /**
     * Used to read size and type, open the data stream and build thumbnails for Uri requests.
     */
    @NonNull
    private final ContentResolver contentResolver;

    @NonNull
    private final OrdersRepository orderRepository;

    /**
     * Wraps the OrderManager given to the constructor; when verify returns false this use case
     * returns without calling the callback itself.
     */
    @NonNull
    private final EditOrderVerifier editOrderVerifier;

    /**
     * Instantiates a new use case.
     *
     * @param contentResolver the content resolver
     * @param orderManager    the order manager
     * @param orderRepository the order repository
     */
    public AddAttachment(@ForApplication @NonNull ContentResolver contentResolver,
                         @NonNull OrderManager orderManager,
                         @NonNull OrdersRepository orderRepository) {
        this.contentResolver = contentResolver;
        this.orderRepository = orderRepository;
        this.editOrderVerifier = new EditOrderVerifier(orderManager);
    }

    @Override
    protected void executeUseCase(AddAttachmentRequestValues requestValues) {
        final Uri attachmentUri = requestValues.getAttachmentUri();
        InputStream inputStream = requestValues.getInputStream();

        // Both constructors set exactly one source, so this only triggers when that source was
        // itself passed as null.
        if (attachmentUri == null && inputStream == null) {
            getUseCaseCallback().onError(ERROR_CONTENT_INPUT_STREAM_COULD_NOT_OPEN);
            return;
        }

        String mediaType;
        long dataLength;

        if (attachmentUri != null) {
            final Long length = getLength(attachmentUri);
            // A null cursor counts as 0 bytes, so an attachment of unknown size always passes the
            // size limit.
            dataLength = (length == null ? 0 : length);
            mediaType = getMimeType(attachmentUri);
            // Opened only after size and type are read; getInputStream returns null on
            // FileNotFoundException, which the check below turns into an error.
            inputStream = getInputStream(attachmentUri);
        } else {
            mediaType = requestValues.getMimeType();
            try {
                // available() gives the bytes readable without blocking, which for some streams is
                // less than the full length; that value is what the limit is checked against.
                dataLength = inputStream.available();
            } catch (IOException e) {
                Crashlytics.logException(e);
                getUseCaseCallback().onError(ERROR_CONTENT_INPUT_STREAM_COULD_NOT_OPEN);
                return;
            }
        }

        if (null == inputStream) {
            getUseCaseCallback().onError(ERROR_CONTENT_INPUT_STREAM_COULD_NOT_OPEN);
            return;
        }

        // The limit is inclusive: 5242880 bytes pass, 5242881 bytes fail.
        if (dataLength > MAX_ATTACHMENT_SIZE_BYTE) {
            getUseCaseCallback().onError(ERROR_CONTENT_INPUT_STREAM_SIZE_TO_BIG);
            return;
        }

        // Add thumbnail.
        InputStream thumbnailInputStream = null;
        // A null media type also takes this branch, and extractThumbnail finds no match for null,
        // so such an attachment always fails with ERROR_THUMBNAIL_COULD_NOT_BE_CREATED.
        if (mediaType == null || !mediaType.equals(REPORT_MIME_TYPE)) {
            // For a stream request attachmentUri is null here, so no thumbnail can be made and the
            // request fails.
            thumbnailInputStream = attachmentUri == null ? null : createThumbnail(attachmentUri, mediaType);
            if (thumbnailInputStream == null) {
                getUseCaseCallback().onError(ERROR_THUMBNAIL_COULD_NOT_BE_CREATED);
                return;
            }
        }

        // The order is only loaded once the data and thumbnail are ready, so a failed thumbnail
        // never touches the repository.
        final Order order = orderRepository.get(requestValues.getOrderDocumentId());
        if (!editOrderVerifier.verify(order, getUseCaseCallback())) {
            return;
        }
        // The media type may be null here for a report-free Uri only if a thumbnail was still
        // made, which the check above rules out; for reports it is REPORT_MIME_TYPE.
        final Attachment attachment = new AttachmentBuilder(order).setMediaType(mediaType).build();

        try {
            // The repository receives both the Uri and the stream; for Uri requests the stream is
            // the one opened from the resolver above.
            orderRepository.addAttachment(requestValues.getOrderDocumentId(), attachment, attachmentUri, inputStream, thumbnailInputStream);
        } catch (IOException e) {
            // A read failure while storing is logged and reported as an error.
            Log.e(TAG, "There was an error in reading the attachment.", e);
            getUseCaseCallback().onError(ERROR_CONTENT_INPUT_STREAM_COULD_NOT_OPEN);
            return;
        }

        // The response carries the same Attachment instance that was handed to the repository.
        final AddAttachmentResponseValue responseValue = new AddAttachmentResponseValue(attachment);
        getUseCaseCallback().onSuccess(responseValue);
    }

    /**
     * PNG sources stay PNG, where Bitmap.compress ignores the quality value; PDF, JPEG and MP4
     * thumbnails are written as JPEG at quality 80. The whole encoded image is held in a byte
     * array, and null comes back when no bitmap could be extracted.
     */
    @Nullable
    private InputStream createThumbnail(Uri attachmentUri, String mediaType) {
        final Bitmap thumbnail = extractThumbnail(mediaType, attachmentUri);
        ByteArrayInputStream baInputStream = null;
        if (thumbnail != null) {
            ByteArrayOutputStream baOutputStream = new ByteArrayOutputStream();
            if (MediaType.PNG.toString().equals(mediaType)) {
                thumbnail.compress(Bitmap.CompressFormat.PNG, 80, baOutputStream);
            } else {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, baOutputStream);
            }
            final byte[] imageInByte = baOutputStream.toByteArray();
            baInputStream = new ByteArrayInputStream(imageInByte);
        }
        return baInputStream;
    }

    /**
     * Returns null instead of throwing when the Uri cannot be opened, after logging the
     * FileNotFoundException.
     */
    @Nullable
    private InputStream getInputStream(@NonNull Uri attachmentUri) {
        InputStream stream = null;
        try {
            stream = contentResolver.openInputStream(attachmentUri);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Add attachment file not found.", e);
        }
        return stream;
    }

    /**
     * Queries all columns of the Uri and reads SIZE from the first row; null is returned only when
     * the resolver gives no cursor.
     */
    private Long getLength(@NonNull Uri attachmentUri) {
        final Cursor query = contentResolver.query(attachmentUri, null, null, null, null);
        if (query == null) {
            return null;
        }
        int sizeColumnIndex = query.getColumnIndex(OpenableColumns.SIZE);
        query.moveToFirst();
        Long fileLength = query.getLong(sizeColumnIndex);
        query.close();
        return fileLength;
    }

    @Nullable
    private String getMimeType(@NonNull Uri attachmentUri) {
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(attachmentUri.getScheme())) {
            mimeType = contentResolver.getType(attachmentUri);
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(attachmentUri.getScheme())) {
            String filename = MimeTypeMap.getFileExtensionFromUrl(attachmentUri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename);
        }
        return mimeType;
    }

    /**
     * Chooses the extractor by exact comparison with Guava's MediaType strings, so only PDF, JPEG,
     * PNG and MP4 get a bitmap; any other type returns null.
     */
    @Nullable
    private Bitmap extractThumbnail(@Nullable String mimeType, @NonNull Uri uri) {
        Bitmap retVal = null;
        String path = uri.getPath();

        if (MediaType.PDF.toString().equals(mimeType)) {
            retVal = ThumbnailUtils.createPdfThumbnail(contentResolver, uri);
        } else if (MediaType.JPEG.toString().equals(mimeType) || MediaType.PNG.toString().equals(mimeType)) {
            retVal = ThumbnailUtils.createImageThumbnail(contentResolver, uri);
        } else if (MediaType.MP4_VIDEO.toString().equals(mimeType)) {
            // File Uris go through the platform helper by path; content Uris go through the app
            // helper with the resolver. An MP4 with any other scheme falls through to null.
            if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
                return android.media.ThumbnailUtils.createVideoThumbnail(path, VIDEO_THUMBNAIL_KIND);
            } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                return ThumbnailUtils.getVideoThumbnail(contentResolver, uri, VIDEO_THUMBNAIL_KIND);
            }
        }
        return retVal;
    }

    public static final class AddAttachmentResponseValue implements UseCase.ResponseValue {

        @NonNull
        private final Attachment attachment;

        AddAttachmentResponseValue(@NonNull Attachment attachment) {
            this.attachment = attachment;
        }

        @NonNull
        public Attachment getAttachment() {
            return attachment;
        }
    }

    /**
     * Holds one of two mutually exclusive sources: a Uri alone, or a stream plus its MIME type;
     * the unused fields stay null.
     */
    public static class AddAttachmentRequestValues implements UseCase.RequestValues {

        @NonNull
        private final String orderDocumentId;

        @Nullable
        private final Uri attachmentUri;

        @Nullable
        private final InputStream inputStream;

        @Nullable
        private final String mimeType;

        /**
         * Uri form; the MIME type is later read from the Uri, not from the request.
         */
        public AddAttachmentRequestValues(@NonNull String orderDocumentId, @NonNull Uri attachmentUri) {
            this.orderDocumentId = orderDocumentId;
            this.attachmentUri = attachmentUri;
            this.inputStream = null;
            this.mimeType = null;
        }

        /**
         * Stream form; no thumbnail can be derived from a stream, so only REPORT_MIME_TYPE streams
         * can succeed.
         */
        public AddAttachmentRequestValues(@NonNull String orderDocumentId, @NonNull InputStream inputStream,
                                          @NonNull String mimeType) {
            this.orderDocumentId = orderDocumentId;
            this.attachmentUri = null;
            this.inputStream = inputStream;
            this.mimeType = mimeType;
        }

        @NonNull
        String getOrderDocumentId() {
            return orderDocumentId;
        }

        @Nullable
        Uri getAttachmentUri() {
            return attachmentUri;
        }

        @Nullable
        InputStream getInputStream() {
            return inputStream;
        }

        @Nullable
        String getMimeType() {
            return mimeType;
        }
    }
}
