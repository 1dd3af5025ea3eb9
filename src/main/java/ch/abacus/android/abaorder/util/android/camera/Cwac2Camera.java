/*
 * Camera back end built on the CWAC cam2 library, whose own activities take the photos and videos.
 * Photos use the back camera with continuous focus, flash off and no confirmation screen. Videos
 * may carry a size limit. Files map to plain file Uris rather than content Uris, and every intent
 * counts as resolvable.
 */
package ch.abacus.android.abaorder.util.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.commonsware.cwac.cam2.CameraActivity;
import com.commonsware.cwac.cam2.Facing;
import com.commonsware.cwac.cam2.FlashMode;
import com.commonsware.cwac.cam2.FocusMode;
import com.commonsware.cwac.cam2.VideoRecorderActivity;

import java.io.File;

public class Cwac2Camera extends Camera {

  @Override
  public Uri getUriForFile(@NonNull Context context, @NonNull String authority, @NonNull File file) {
    // The file Uri is used directly, so the authority argument has no effect.
    return Uri.fromFile(file);
  }

  @Override
  public boolean resolveActivity(@NonNull Context context, @NonNull final Intent intent) {
    // The Cam2-Library always runs if the Activity has been defined in the manifest
    return true;
  }

  @Override
  protected Intent createImageCaptureIntent(@NonNull final Context context, @NonNull final Uri destination) {
    return new CameraActivity.IntentBuilder(context)
        .focusMode(FocusMode.CONTINUOUS)
        .flashMode(FlashMode.OFF)
        .skipConfirm()
        .facing(Facing.BACK)
        .to(destination)
        .build();
  }

  @Override
  protected Intent createVideoCaptureIntent(@NonNull final Context context, @NonNull final Uri destination, final Integer maxFileSize) {
    VideoRecorderActivity.IntentBuilder intentBuilder = new VideoRecorderActivity.IntentBuilder(context)
        .to(destination);
    // A null maxFileSize leaves the builder without a size limit.
    if (maxFileSize != null) {
      intentBuilder.sizeLimit(maxFileSize);
    }
    return intentBuilder.build();
  }

}
