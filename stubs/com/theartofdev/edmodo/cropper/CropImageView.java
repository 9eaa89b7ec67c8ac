// Replacement for the image cropper's view: it shows the image to crop.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public CropImageView(Context context) {
        super(context);
    }

    /** A crop's result; d is the cropped image's Uri. */
    public static class b_2 {
        public Uri d;
    }
}
