/*
 * Camera back end that hands capture to whichever installed app handles the standard MediaStore
 * image or video capture intent. Files are shared through a FileProvider content Uri for the given
 * authority. resolveActivity reports whether any app can take the intent at all.
 */
package ch.abacus.android.abaorder.util.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import java.io.File;

public class SystemCamera extends Camera {

  @Override
  public boolean resolveActivity(@NonNull Context context, @NonNull final Intent intent) {
    return intent.resolveActivity(context.getPackageManager()) != null;
  }

  @Override
  public Uri getUriForFile(@NonNull Context context, @NonNull String authority, @NonNull File file) {
    // FileProvider throws IllegalArgumentException when the file lies outside the paths configured
    // for that authority.
    return FileProvider.getUriForFile(context, authority, file);
  }

  @Override
  protected Intent createImageCaptureIntent(@NonNull final Context context, @NonNull final Uri destination) {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    // The capture app writes into the content Uri passed as EXTRA_OUTPUT, so it needs both the
    // read and the write grant on it.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    return intent;
  }

  @Override
  protected Intent createVideoCaptureIntent(@NonNull final Context context, @NonNull final Uri destination, final Integer maxFileSize) {
    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    if (maxFileSize != null) {
      intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxFileSize);
    }
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    return intent;
  }

}
