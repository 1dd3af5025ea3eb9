// Stand-in for the CWAC-Cam2 library (com.commonsware.cwac:cam2): the builder makes the intent
// the app asks for; the activity is plain, since a camera is a device: it records nothing and
// finishes with RESULT_CANCELED.
package com.commonsware.cwac.cam2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

public class VideoRecorderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, VideoRecorderActivity.class);
        }

        public IntentBuilder to(Uri output) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            return this;
        }

        public IntentBuilder sizeLimit(int limit) {
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, limit);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
