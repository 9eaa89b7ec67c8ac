// Replacement for the image cropper's activity: it shows the source image and, on its button, cuts
// the image to its crop window (the image less the options' margin on each side), writes the cut
// to the app's cache and finishes with its Uri. Back finishes with RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import c.c.a.a.d_2;
import c.c.a.a.f;

public class CropImageActivity extends Activity {
    public Bitmap source;
    public f options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        try (InputStream in = getContentResolver().openInputStream(bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE"))) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            source = null;
        }
        if (source == null) {
            finish();
            return;
        }
        CropImageView image = new CropImageView(this);
        image.setImageBitmap(source);
        Button cropButton = new Button(this);
        cropButton.setText("Cortar");
        cropButton.setOnClickListener(view -> crop());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropButton);
        layout.addView(image);
        setContentView(layout);
    }

    public void crop() {
        // The crop window is fixed by the margin and cannot be moved, unlike the image cropper,
        // where the user drags it.
        int marginX = (int) (source.getWidth() * options.margin);
        int marginY = (int) (source.getHeight() * options.margin);
        Bitmap cropped = Bitmap.createBitmap(source, marginX, marginY,
                source.getWidth() - 2 * marginX, source.getHeight() - 2 * marginY);
        File file = new File(getCacheDir(), "cropped.png");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", new d_2(Uri.fromFile(file))));
        finish();
    }
}
