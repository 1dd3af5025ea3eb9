// Stand-in for the CWAC-Cam2 library (com.commonsware.cwac:cam2): the builder makes the intent
// the app asks for; the activity is plain, since a camera is a device: it takes no picture and
// finishes with RESULT_CANCELED.
package com.commonsware.cwac.cam2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Callers' onActivityResult only ever gets RESULT_CANCELED with no data here, while CWAC-Cam2's
 * CameraActivity opens the camera and writes a photo to the output Uri.
 */
public class CameraActivity extends Activity {

    public static final String EXTRA_FACING = "cwac_cam2_facing";
    public static final String EXTRA_FLASH_MODE = "cwac_cam2_flash_mode";
    public static final String EXTRA_FOCUS_MODE = "cwac_cam2_focus_mode";
    public static final String EXTRA_CONFIRM = "cwac_cam2_confirm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, CameraActivity.class);
        }

        public IntentBuilder facing(Facing facing) {
            intent.putExtra(EXTRA_FACING, facing);
            return this;
        }

        public IntentBuilder flashMode(FlashMode flashMode) {
            intent.putExtra(EXTRA_FLASH_MODE, flashMode);
            return this;
        }

        public IntentBuilder focusMode(FocusMode focusMode) {
            intent.putExtra(EXTRA_FOCUS_MODE, focusMode);
            return this;
        }

        public IntentBuilder skipConfirm() {
            intent.putExtra(EXTRA_CONFIRM, false);
            return this;
        }

        public IntentBuilder to(Uri output) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
