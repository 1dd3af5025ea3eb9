/*
 * Base for camera back ends. It checks and requests the runtime permissions for photos or videos
 * from an Activity or a Fragment. Building the capture intents, turning a file into a Uri and
 * deciding whether an intent can run are left to subclasses. Each request method returns true only
 * when the checked permissions are already held; otherwise it starts the system request and
 * returns false, and the grant results are then meant to be passed to permissionGranted. The
 * Fragment overloads of the intent builders use the fragment's activity as the context.
 */
package ch.abacus.android.abaorder.util.android.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.io.File;

public abstract class Camera {

  private static final String[] TAKE_PHOTO_PERMISSIONS = {Manifest.permission.CAMERA};
  private static final String[] CAPTURE_VIDEO_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
      Manifest.permission.RECORD_AUDIO};

  public boolean requestTakePhotoPermissions(@NonNull final Activity activity, @IntRange(from = 0) final int requestCode) {
    if (!hasCameraPermission(activity)) {
      ActivityCompat.requestPermissions(activity, TAKE_PHOTO_PERMISSIONS, requestCode);
      return false;
    }
    return true;
  }

  /**
   * Same as the Activity photo request, but the answer is delivered to the fragment's
   * onRequestPermissionsResult.
   */
  public boolean requestPermissions(@NonNull final Fragment fragment, @IntRange(from = 0) final int requestCode) {
    if (!hasCameraPermission(fragment.getContext())) {
      fragment.requestPermissions(TAKE_PHOTO_PERMISSIONS, requestCode);
      return false;
    }
    return true;
  }

  public boolean requestCaptureVideoPermissions(@NonNull final Activity activity, @IntRange(from = 0) final int requestCode) {
    // If either permission is missing, all three video permissions are requested, storage write
    // included; write access itself is not checked here.
    if (!hasCameraPermission(activity) || !hasRecordAudioPermission(activity)) {
      ActivityCompat.requestPermissions(activity, CAPTURE_VIDEO_PERMISSIONS, requestCode);
      return false;
    }
    return true;
  }

  public boolean requestCaptureVideoPermissions(@NonNull final Fragment fragment, @IntRange(from = 0) final int requestCode) {
    if (!hasCameraPermission(fragment.getContext()) || !hasRecordAudioPermission(fragment.getContext())) {
      fragment.requestPermissions(CAPTURE_VIDEO_PERMISSIONS, requestCode);
      return false;
    }
    return true;
  }

  public boolean permissionGranted(@NonNull final int[] grantResults) {
    // An empty array, as delivered when the permission dialog is interrupted, counts as denied;
    // otherwise every entry must be granted, e.g. {GRANTED, DENIED} gives false.
    if (grantResults.length > 0) {
      for (int result : grantResults) {
        if (result != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  private boolean hasCameraPermission(@NonNull final Context context) {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
  }

  private boolean hasRecordAudioPermission(@NonNull final Context context) {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
  }

  public abstract Uri getUriForFile(@NonNull final Context context, @NonNull final String authority, @NonNull final File file);

  public Intent createPhotoIntent(@NonNull final Activity activity, @NonNull final Uri uri) {
    return createImageCaptureIntent(activity, uri);
  }

  public Intent createPhotoIntent(@NonNull final Fragment fragment, @NonNull final Uri uri) {
    return createImageCaptureIntent(fragment.getActivity(), uri);
  }

  protected abstract Intent createImageCaptureIntent(@NonNull final Context context, @NonNull final Uri uri);

  /**
   * maxFileSize may be null, in which case both subclasses set no size limit on the intent.
   */
  public Intent createVideoIntent(@NonNull final Activity activity, @NonNull final Uri uri, final Integer maxFileSize) {
    return createVideoCaptureIntent(activity, uri, maxFileSize);
  }

  public Intent createVideoIntent(@NonNull final Fragment fragment, @NonNull final Uri uri, final Integer maxFileSize) {
    return createVideoCaptureIntent(fragment.getActivity(), uri, maxFileSize);
  }

  protected abstract Intent createVideoCaptureIntent(@NonNull final Context context, @NonNull final Uri uri, final Integer maxFileSize);

  public abstract boolean resolveActivity(@NonNull Context context, @NonNull final Intent intent);
}
