/*
 * Wraps the platform DownloadManager to fetch catalog SQLite files and to report on them, with
 * each download identified by the catalog URL it was queued with. enqueue removes any earlier
 * download for the same URL before queuing a new one, so the URL lookups, which stop at the first
 * matching row, find the current download. The status and reason queries read the system download
 * table and close every cursor they open. getFailedReasonResId turns a download's reason code into
 * a user-facing string resource.
 */
package ch.abacus.android.abaorder.feature.catalogs.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.format.Formatter;
import android.util.Log;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFile;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public class CatalogDownloadManager {

  private static final String TAG = CatalogDownloadManager.class.getCanonicalName();

  /**
   * System download service taken from the context; it holds all download state, and this class
   * keeps none of its own.
   */
  private final DownloadManager downloadManager;
  private @NonNull
  final Context context;

  public CatalogDownloadManager(@NonNull Context context) {
    this.context = context;
    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
  }

  /**
   * getCatalogState maps a successful download to DOWNLOADING, so a finished catalog also counts
   * as active here. Failed or unknown catalogs give false.
   */
  public boolean isActive(@NonNull Catalog catalog) {
    Status catalogState = getCatalogState(catalog);
    return (catalogState == Status.DOWNLOADING || catalogState == Status.PENDING);
  }

  /**
   * Picks a message from the reason column of the download found by URL. For example,
   * ERROR_INSUFFICIENT_SPACE gives the space message, PAUSED_WAITING_FOR_NETWORK gives the paused
   * message, and 404 gives the does-not-exist message.
   */
  public
  @StringRes
  int getFailedReasonResId(@NonNull Catalog catalog) {
    Long downloadId = getDownloadId(catalog);
    int failureReason = getFailureReason(downloadId);
    if (DownloadManager.ERROR_INSUFFICIENT_SPACE == failureReason) {
      return R.string.catalog_download_manager_failed_space;
    } else if (DownloadManager.ERROR_TOO_MANY_REDIRECTS == failureReason) {
      return R.string.catalog_download_manager_too_many_redirects;
    } else if (DownloadManager.ERROR_DEVICE_NOT_FOUND != failureReason) {
      if (DownloadManager.PAUSED_QUEUED_FOR_WIFI == failureReason ||
          DownloadManager.PAUSED_WAITING_FOR_NETWORK == failureReason ||
          DownloadManager.PAUSED_WAITING_TO_RETRY == failureReason ||
          DownloadManager.PAUSED_UNKNOWN == failureReason) {
        return R.string.catalog_download_manager_paused;
      } else {
        // not handled by download manager
        if (failureReason >= 500 && failureReason < 600) {
          return R.string.catalog_download_manager_server_error;
        } else if (HttpURLConnection.HTTP_NOT_FOUND == failureReason) {
          return R.string.catalog_download_manager_does_not_exists;
        } else if (HttpURLConnection.HTTP_UNAUTHORIZED == failureReason) {
          return R.string.catalog_download_manager_unauthorized;
        }
      }
    }
    // Reached for ERROR_DEVICE_NOT_FOUND, for any code not matched above, and for 0, which
    // getFailureReason returns when no row exists.
    return R.string.catalog_download_manager_failed;
  }

  /**
   * Queues a fresh download of the catalog file into app-specific external storage. The flags
   * choose whether a notification is shown and whether mobile data may be used.
   */
  public void enqueue(@NonNull Catalog catalog, boolean showNotification, boolean wifiOnly) {
    Long downloadId = getDownloadId(catalog);
    // Removing the old entry also deletes its file. This keeps at most one row per catalog URL.
    if (downloadId != null) {
      removeDownload(downloadId);
    }

    final Uri uri = Uri.parse(catalog.getUrl().toString());
    // Any other scheme returns with nothing queued, even though an earlier download may already
    // have been removed above.
    if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
      // TODO handle wrong scheme
      return;
    }

    Log.d(TAG, "Catalog download url " + uri.toString());
    DownloadManager.Request request = new DownloadManager.Request(uri);
    // Roaming is refused in both branches. With wifiOnly set, the download waits until Wi-Fi is
    // available.
    if (wifiOnly) {
      request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
    } else {
      request.setAllowedNetworkTypes(
          DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
    }
    request.setAllowedOverRoaming(false);

    request.setTitle(context.getString(R.string.catalog_download_notification_title,
        catalog.getLabel()));

    request.setDescription(context.getString(R.string.row_catalog_size,
        Formatter.formatFileSize(context, catalog.getFileSize())));

    // Stored under the Downloads folder of the app's external files directory as the CatalogFile
    // name plus ".sqlite".
    String fileName = CatalogFile.getFileName(catalog) + ".sqlite";
    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
    if (showNotification) {
      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
    } else {
      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
    }
    // Keeps the file out of the system Downloads app while the notification setting above still
    // applies.
    request.setVisibleInDownloadsUi(false);

    downloadManager.enqueue(request);
  }

  /**
   * True when the download table still has a row with this id, for example after the row was
   * removed.
   */
  public boolean downloadIdExists(long downloadId) {
    Log.d(TAG, "Checking if download id exists: " + downloadId);
    DownloadManager.Query query = new DownloadManager.Query();
    final Cursor cursor = downloadManager.query(query.setFilterById(downloadId));
    int count = cursor.getCount();
    cursor.close();
    return count > 0;
  }

  /**
   * Returns one of the DownloadManager STATUS_ constants, or 0 when no row exists, since 0 matches
   * none of them. Anything other than success is logged together with its reason.
   */
  public int getState(long downloadId) {
    Log.d(TAG, "Checking download status for id: " + downloadId);
    final Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
    int status = 0;
    if (cursor.moveToFirst()) {
      status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
      if (status != DownloadManager.STATUS_SUCCESSFUL) {
        logFailedDownload(status, cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
      }
    }
    cursor.close();
    return status;
  }

  public void removeDownload(long downloadId) {
    // delete will also delete the file
    downloadManager.remove(downloadId);
  }

  /**
   * The filter is a bitmask of STATUS_ flags, for example STATUS_FAILED | STATUS_PAUSED. Rows are
   * selected by status only, not by catalog URL.
   */
  public @NonNull
  List<Long> getAllCatalogIds(int filter) {
    DownloadManager.Query query = new DownloadManager.Query();
    query.setFilterByStatus(filter);
    Cursor cursor = downloadManager.query(query);

    List<Long> downloads = new ArrayList<>();
    while (cursor.moveToNext()) {
      downloads.add(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
    }
    cursor.close();
    return downloads;
  }

  /**
   * Returns the remote URIs of the rows matching the status bitmask and logs each row's status and
   * reason.
   */
  public @NonNull
  List<String> getAllCatalogDownloads(int filter) {
    DownloadManager.Query query = new DownloadManager.Query();
    query.setFilterByStatus(filter);
    final Cursor cursor = downloadManager.query(query);

    List<String> downloads = new ArrayList<>();
    while (cursor.moveToNext()) {
      downloads.add(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
      int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
      int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
      logFailedDownload(status, reason);
    }
    cursor.close();
    return downloads;
  }

  /**
   * Returns 0 when the id has no row. Otherwise the meaning of the reason depends on the row's
   * status: an error code, a pause code, or an HTTP status.
   */
  public int getFailureReason(long downloadId) {
    int reason = 0;
    DownloadManager.Query query = new DownloadManager.Query();
    query.setFilterById(downloadId);
    Cursor cursor = downloadManager.query(query);
    if (cursor.moveToNext()) {
      int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
      Log.d(TAG, "Status " + status);
      reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
      logFailedDownload(status, reason);
    }
    cursor.close();
    return reason;
  }

  /**
   * Scans every download row and returns the id of the first row whose remote URI is exactly the
   * catalog URL string, or null when none matches.
   */
  public @Nullable Long getDownloadId(@NonNull Catalog catalog) {
    Long downloadId = null;
    DownloadManager.Query query = new DownloadManager.Query();
    Cursor cursor = downloadManager.query(query);
    while (cursor.moveToNext()) {
      if (catalog.getUrl().toString().equals(
          cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))) {
        downloadId = (long) cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        break;
      }
    }
    cursor.close();
    return downloadId;
  }

  /**
   * Returns the remote URI for the id, or an empty string when no row exists.
   */
  public String getCatalogDownloadUri(long id) {
    String uri = "";
    DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
    Cursor cursor = downloadManager.query(query);
    if (cursor.moveToNext()) {
      uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
    }
    cursor.close();
    return uri;
  }

  /**
   * Returns the local file URI the platform recorded for the id, or an empty string when no row
   * exists.
   */
  public String getCatalogLocalUri(long id) {
    String localUri = "";
    DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
    Cursor cursor = downloadManager.query(query);
    if (cursor.moveToNext()) {
      localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
    }
    cursor.close();
    return localUri;
  }

  /**
   * Finds the first row with the catalog's URL and maps its status. Running and successful become
   * DOWNLOADING, pending and paused become PENDING, and failed becomes FAILED. NOT_EXIST is
   * returned when no row matches.
   */
  public @NonNull Status getCatalogState(@NonNull Catalog catalog) {
    DownloadManager.Query query = new DownloadManager.Query();
    Cursor cursor = downloadManager.query(query);
    Status status = Status.NOT_EXIST;
    while (cursor.moveToNext()) {
      if (!cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))
          .equals(catalog.getUrl().toString())) {
        continue;
      }
      int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
      switch (downloadStatus) {
        case DownloadManager.STATUS_RUNNING:
        case DownloadManager.STATUS_SUCCESSFUL:
          status = Status.DOWNLOADING;
          break;
        case DownloadManager.STATUS_PENDING:
        case DownloadManager.STATUS_PAUSED:
          status = Status.PENDING;
          break;
        case DownloadManager.STATUS_FAILED:
          status = Status.FAILED;
          break;
        default:
          break;
      }
      // Only the first matching row is used, which relies on enqueue leaving at most one row per
      // URL.
      break;
    }
    cursor.close();
    return status;
  }

  private void logFailedDownload(int status, int reason) {
    Log.d(TAG, "Download not correct, status [" + status + "] reason [" + reason + "]");
  }

  /**
   * Coarse catalog state produced by getCatalogState from the platform's status values.
   */
  public enum Status {
    NOT_EXIST,
    DOWNLOADING,
    PENDING,
    FAILED
  }
}
