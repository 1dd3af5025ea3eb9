/*
 * Writes a support report as a zip of named text entries under the app's private files folder.
 * Call create first, then addEntry as often as needed, then close, and use getFile for the written
 * zip; a second create replaces the stream and file held in the fields.
 */
package ch.abacus.android.abaorder.feature.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Zips json files and text-files for the error report.
 */

public class InfoZipper {

  private static final String TAG = InfoZipper.class.getCanonicalName();

  private ZipOutputStream zipOutputStream;
  private File file;

  public void create(@NonNull Context context, @Nullable String reportTitle) {
    final File files = new File(context.getFilesDir(), "support");
    // When the folder cannot be made, the stream stays null and later addEntry or close calls
    // throw IllegalStateException.
    if (!files.exists() && !files.mkdirs()) {
      Log.d(TAG, "Directory creation failed.");
      return;
    }
    PackageManager packageManager = context.getPackageManager();
    final String appTitle = (String) packageManager.getApplicationLabel(context.getApplicationInfo());
    // Spaces in the app label become underscores and the time in milliseconds keeps names
    // distinct; label "My App", title "crash" and time 1700000000000 give
    // My_App_report_crash_1700000000000.zip, and a null title is written as "null".
    final String zipName = appTitle.replace(" ", "_") + "_report_" + reportTitle + "_" + System.currentTimeMillis()
        + ".zip";
    file = new File(files, zipName);
    try {
      zipOutputStream = new ZipOutputStream(new BufferedOutputStream((new FileOutputStream(file))));
    } catch (FileNotFoundException e) {
      // On failure file is already set but the stream stays null.
      Log.d(TAG, "Info zip file not found.");
    }
  }

  public void close() {
    if (zipOutputStream == null) {
      throw new IllegalStateException("Info zipper was not created.");
    }
    try {
      zipOutputStream.close();
    } catch (IOException e) {
      Log.d(TAG, "Info zip output not closed.");
    }
  }

  public File getFile() {
    return file;
  }

  /**
   * Services that want to write artifacts to the support zip can implement this interface.
   */
  public interface EntryInfo {
    @NonNull
    String getName();
    @NonNull
    JSONObject getInfo();
  }

  public void addEntry(@NonNull final EntryInfo entryInfo) {
    addEntry(entryInfo.getName(), entryInfo.getInfo());
  }

  public void addEntry(@NonNull final String name, @NonNull final JSONObject info) {
    try {
      // The JSON is pretty printed with an indent of four spaces.
      addEntry(name, info.toString(4));
    } catch (JSONException e) {
      Log.d(TAG, "Could not format json object.");
    }
  }

  public void addEntry(@NonNull final String name, @NonNull final String text) {
    if (zipOutputStream == null) {
      throw new IllegalStateException("Info zipper is not open.");
    }
    try {
      // closeEntry runs in finally so a failed write still ends the entry; a repeated name makes
      // putNextEntry throw, which is logged and the entry skipped.
      try {
        final ZipEntry zipEntry = new ZipEntry(name);
        zipOutputStream.putNextEntry(zipEntry);
        zipOutputStream.write(text.getBytes("UTF-8"));
      } finally {
        zipOutputStream.closeEntry();
      }
    } catch (IOException e) {
      Log.d(TAG, "Could not zip entry.");
    }
  }
}
