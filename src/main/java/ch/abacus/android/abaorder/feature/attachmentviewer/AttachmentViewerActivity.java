/*
 * Shows one image from an order's database entry full-screen, or copies a PDF out of the database
 * so another app can open it. Callers build the launch intent with makeIntent, and the launch URI
 * comes either from a timeline entry's attachment or from
 * CouchbaseLiteDownloader.createDownloadUri. onCreate loads that URI into the image view through
 * the Picasso instance backed by the database downloader. When the owner deletes, the activity
 * finishes with RESULT_OK. getResultDelete and getResultAttachmentUniqueId read that result,
 * because the extra keys are private to this class.
 */
package ch.abacus.android.abaorder.feature.attachmentviewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.order.Document;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.feature.order.timeline.entry.AttachmentTimelineEntry;
import ch.abacus.android.abaorder.util.android.window.StatusBarUtils;
import ch.abacus.android.abaorder.util.couchbaselite.CouchbaseLiteDownloader;

import com.google.common.io.ByteStreams;
import com.google.common.net.MediaType;
import com.squareup.picasso.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image attachment or image document of an order, loaded from the order's Couchbase Lite
 * document. The owner of an attachment can delete it: the result then carries the delete flag and
 * the attachment's unique id. PDFs are handed to a viewer app through makePdfIntent.
 */
public class AttachmentViewerActivity extends AppCompatActivity {

    private static final String TAG = AttachmentViewerActivity.class.getName();
    /**
     * Each key is prefixed with the class name so the extras cannot collide with keys that other
     * activities put on the same intent.
     */
    private static final String EXTRA_COLOR = TAG + ":color";
    private static final String EXTRA_OWNER = TAG + ":owner";
    private static final String EXTRA_TITLE = TAG + ":title";
    private static final String EXTRA_UNIQUE_ID = TAG + ":uniqueId";
    /**
     * This key exists only on the result intent. The result's unique id reuses EXTRA_UNIQUE_ID.
     */
    private static final String EXTRA_DELETE = TAG + ":delete";

    @NonNull
    public static Intent makeIntent(@NonNull Context context, @ColorInt int color, boolean isOwner,
                                    @NonNull AttachmentTimelineEntry attachmentTimelineEntry) {
        // The attachment is already a URI, so it is passed through unchanged along with the
        // entry's title and unique id.
        return makeIntent(context, color, isOwner, attachmentTimelineEntry.getAttachment(),
                attachmentTimelineEntry.getTitle(), attachmentTimelineEntry.getUniqueId());
    }

    @NonNull
    public static Intent makeIntent(@NonNull Context context, @ColorInt int color, boolean isOwner,
                                    @NonNull Order order, @NonNull Document document) {
        // The document's label becomes the toolbar title. Its unique id is what a delete result
        // reports back.
        return makeIntent(context, color, isOwner, CouchbaseLiteDownloader.createDownloadUri(order, document),
                document.getLabel(), document.getUniqueId());
    }

    @NonNull
    private static Intent makeIntent(@NonNull Context context, @ColorInt int color, boolean isOwner,
                                     @NonNull Uri uri, @Nullable String title, @NonNull String uniqueId) {
        // The image URI goes into the intent data rather than an extra, and onCreate reads it back
        // with getIntent().getData().
        return new Intent(context, AttachmentViewerActivity.class)
                .setData(uri)
                .putExtra(EXTRA_COLOR, color)
                .putExtra(EXTRA_OWNER, isOwner)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_UNIQUE_ID, uniqueId);
    }

    /** @return an intent for a PDF viewer app, or null when the file could not be prepared */
    @Nullable
    public static Intent makePdfIntent(@NonNull Context context, @NonNull AttachmentTimelineEntry attachmentTimelineEntry) {
        return makePdfIntent(context, attachmentTimelineEntry.getAttachment());
    }

    /** @return an intent for a PDF viewer app, or null when the file could not be prepared */
    @Nullable
    public static Intent makePdfIntent(@NonNull Context context, @NonNull Order order, @NonNull Document document) {
        return makePdfIntent(context, CouchbaseLiteDownloader.createDownloadUri(order, document));
    }

    /**
     * Copies the attachment out of the database into the attachment directory, which the file
     * provider shares with the viewer app.
     */
    @Nullable
    private static Intent makePdfIntent(@NonNull Context context, @NonNull Uri downloadUri) {
        ApplicationComponent graph = ((AbaOrderApplication) context.getApplicationContext()).getApplicationComponent();
        File directory = graph.getAttachmentFileStore().getAttachmentDir();
        // With no attachment directory there is nowhere to write the copy, so the caller gets null
        // and no viewer is started.
        if (directory == null) {
            return null;
        }
        // The file is named after the URI's last segment, so a segment "abc" gives "abc.pdf".
        // Opening the same document again writes to the same file, and FileOutputStream truncates
        // it before the copy.
        File file = new File(directory, downloadUri.getLastPathSegment() + ".pdf");
        try {
            // The download and the copy both run on the calling thread. The method returns only
            // once the whole file has been written.
            Downloader.Response response = graph.providePicassoCouchbaseLiteDownloader().load(downloadUri, 0);
            if (response == null) {
                return null;
            }
            // try-with-resources closes the database stream and the file, including when the copy
            // fails partway.
            try (InputStream in = response.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                ByteStreams.copy(in, out);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not copy the pdf " + downloadUri, e);
            return null;
        }
        // The file must lie under a path the provider's configuration covers, otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.provider_authority_files), file);
        // The content URI gives the other app no file access of its own. The read-grant flag lets
        // the app that handles the intent read it.
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, MediaType.PDF.toString())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static boolean getResultDelete(@NonNull Intent data) {
        // This returns false when the extra is absent, which is the case for any result this
        // activity did not set.
        return data.getBooleanExtra(EXTRA_DELETE, false);
    }

    public static String getResultAttachmentUniqueId(@NonNull Intent data) {
        // This returns null when the result carries no unique id.
        return data.getStringExtra(EXTRA_UNIQUE_ID);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_viewer);
        // Without the extra the color is 0, which as an ARGB value is fully transparent. The
        // action bar and status bar then get no visible tint.
        int color = getIntent().getIntExtra(EXTRA_COLOR, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        StatusBarUtils.setDarkStatusBarColor(this, color);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        ((AbaOrderApplication) getApplication()).getApplicationComponent().providePicassoWithCblDownloader()
                .load(getIntent().getData())
                .into((ImageView) findViewById(R.id.activity_attachment_viewer_image));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_attachment_viewer_menu, menu);
        // The delete item stays hidden unless the launcher passed isOwner true. A missing extra
        // counts as not the owner.
        menu.findItem(R.id.menu_attachment_viewer_delete).setVisible(getIntent().getBooleanExtra(EXTRA_OWNER, false));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // No result is set on this path, so the caller receives RESULT_CANCELED.
                finish();
                return true;
            case R.id.menu_attachment_viewer_delete:
                // The unique id is copied from the launch intent, so the caller learns which
                // attachment to delete without keeping its own state.
                setResult(RESULT_OK, new Intent()
                        .putExtra(EXTRA_DELETE, true)
                        .putExtra(EXTRA_UNIQUE_ID, getIntent().getStringExtra(EXTRA_UNIQUE_ID)));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
