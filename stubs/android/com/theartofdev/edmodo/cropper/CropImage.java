/*
 * Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper): only the members
 * the app calls. It opens CropImageActivity, which lets the user pick an image and hands it back
 * uncropped, copied to the output address when one is given.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_OUTPUT = "crop_output";
    static final String EXTRA_URI = "crop_uri";
    static final String EXTRA_ERROR = "crop_error";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        String uri = data.getStringExtra(EXTRA_URI);
        String error = data.getStringExtra(EXTRA_ERROR);
        return new ActivityResult(uri == null ? null : Uri.parse(uri), error == null ? null : new Exception(error));
    }

    public static final class ActivityBuilder {
        private Uri output;

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setOutputUri(Uri uri) {
            output = uri;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            if (output != null) intent.putExtra(EXTRA_OUTPUT, output);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
