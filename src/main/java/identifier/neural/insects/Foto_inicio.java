/*
 * Runs the photo screen: the user takes a camera photo or picks a gallery image, may rotate or
 * crop it, then gets the five highest-ranked labels, each with a button that opens a web page for
 * that label. Picked, captured and cropped images come back through onActivityResult with request
 * codes 1, 1888 and 203. They land in the static photoBitmap (and, for gallery picks, photoUri),
 * which the rotate, crop and classify steps all read. The think button starts
 * continueClassification, which together with classifyPhoto runs four classifications of the same
 * image in one call chain, counted by round. The chain then shows the retake button and closes the
 * interpreter; retake resets round and builds a new ImageClassifier so another image can be
 * processed.
 */
package identifier.neural.insects;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.b.c.h;
import b.b.c.t;
import b.g.b.e_2;

import c.b.b.a.a.f;
import c.b.b.a.a.p;
import c.b.b.a.a.y.c_2;

import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.classifier.image.ImageClassifier;

public class Foto_inicio extends h {

    public AdView adView;
    /**
     * Static, so the last image outlives this activity instance and is shared by any other. Only
     * the gallery path sets photoUri, and the crop button sends it as the crop source.
     */
    public static Uri photoUri;
    /**
     * The image every later step works on: rotation and cropping replace it, and classifyPhoto
     * scales it down for the model.
     */
    public static Bitmap photoBitmap;
    public ImageView searchPhotoButton, takePhotoButton, rotateButton, cropButton, screenBottomImage;
    public ImageView screenImage;
    public Button thinkButton, retakeButton;
    public TextView solution1Text, solution2Text, solution3Text, solution4Text, solution5Text;
    public LinearLayout solutionLayout1, solutionLayout2, solutionLayout3, solutionLayout4, solutionLayout5;
    /**
     * Null when its constructor threw IOException, either in onCreate or on retake; its
     * interpreter is closed and set to null after the fourth run of a chain.
     */
    public ImageClassifier classifier;
    /**
     * Text last shown in each result row, appended to the page path opened by the matching result
     * button.
     */
    public String species1, species2, species3, species4, species5;
    /**
     * Counts classification runs since creation or the last retake; continueClassification ends
     * the chain once it reaches 4.
     */
    public int round;

    public Foto_inicio() {
        round = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, capture or crop returns a code other than RESULT_OK, so nothing here
        // changes; data may be null in that case.
        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {
                // From Android 10 on, the picked image is read through the content resolver
                // instead of through a file path.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){ //Elegir desde galeria
                    Bitmap bitmap = null;
                    photoUri = data.getData();

                    try {
                        // ImageDecoder decodes the copy shown on screen. The bitmap kept for
                        // processing is decoded separately from a second stream below, so the two
                        // are distinct objects.
                        ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), photoUri);
                        bitmap = ImageDecoder.decodeBitmap(source);

                        InputStream inputStream = null;
                        try {
                            inputStream = getContentResolver().openInputStream(photoUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // If openInputStream failed, inputStream is null and decodeStream returns
                        // null, which the check below turns into a toast.
                        photoBitmap = BitmapFactory.decodeStream(inputStream);
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An IOException from either decode or from close clears photoBitmap, so
                        // the check below stops before anything is shown.
                        photoBitmap = null;
                    }
                    // A pick that can't be opened or decoded leaves the screen as it was.
                    if (photoBitmap == null) {
                        Toast.makeText(this, "imagen_vacia", Toast.LENGTH_LONG).show();
                        return;
                    }

                    screenImage.setImageBitmap(bitmap);
                    screenBottomImage.setVisibility(View.GONE);
                    screenImage.setVisibility(View.VISIBLE);
                }
                else{
                    //Elegir desde la galeria
                    photoUri = data.getData();
                    // Before Android 10 the picked content URI is resolved to a file path through
                    // the DATA column, and that file is decoded.
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(photoUri, filePath, null, null, null);
                    String picturePath=null;
                    if (cursor!=null) {
                        int columnIndex = cursor.getColumnIndexOrThrow(filePath[0]);
                        cursor.moveToFirst();
                        picturePath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The bounds-only pass fills options with the image size, but no inSampleSize
                    // is derived from it, so the decodes that follow still return the full-size
                    // image.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(picturePath, options);
                    options.inJustDecodeBounds = false;
                    Bitmap thumbnail = BitmapFactory.decodeFile(picturePath,options);

                    screenImage.setImageBitmap(thumbnail);
                    // A further decode of the same file gives photoBitmap its own object, separate
                    // from the one on screen; a null result stops before the views change.
                    photoBitmap = BitmapFactory.decodeFile(picturePath,options);
                    if (photoBitmap == null) {
                        Toast.makeText(this, "imagen_vacia", Toast.LENGTH_LONG).show();
                        return;
                    }

                    screenBottomImage.setVisibility(View.GONE);
                    screenImage.setVisibility(View.VISIBLE);
                }

                // Crop and rotate are offered only after a gallery pick. Crop sends photoUri as
                // its source, and the camera path does not set photoUri.
                cropButton.setVisibility(View.VISIBLE);
                rotateButton.setVisibility(View.VISIBLE);
                searchPhotoButton.setVisibility(View.GONE);
                takePhotoButton.setVisibility(View.GONE);
                thinkButton.setVisibility(View.VISIBLE);
            }


            if (requestCode == 1888) {
                // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail bitmap in
                // the "data" extra, and that thumbnail becomes photoBitmap.
                photoBitmap = (Bitmap) data.getExtras().get("data");
                screenImage.setImageBitmap(photoBitmap);
                searchPhotoButton.setVisibility(View.GONE);
                takePhotoButton.setVisibility(View.GONE);
                thinkButton.setVisibility(View.VISIBLE);
                screenBottomImage.setVisibility(View.GONE);
                screenImage.setVisibility(View.VISIBLE);

            }

            // The cropped image is read back into photoBitmap, replacing the uncropped one, so
            // later rotation and classification work on the crop. The button visibility set after
            // the pick is left as it was.
            if (requestCode == 203) { //Cortar foto
                InputStream inputStream = null;
                CropImageView.b_2 result = data != null ? data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
                try {
                    inputStream = getContentResolver().openInputStream(result.d);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                photoBitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                screenImage.setImageBitmap(photoBitmap);

                screenBottomImage.setVisibility(View.GONE);
                screenImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById below reads from it.
        setContentView(R.layout.activity_foto_inicio);

        ((t) q()).g.v(ActionBar.DISPLAY_SHOW_CUSTOM);
        q().c(R.layout.action_bar);

        e_2.x(this, new c_2() {
            @Override
            public void a(c.b.b.a.a.y.b_2 initializationStatus) {
            }
        });

        // The single test device id is copied into a mutable ArrayList before it is passed on.
        List<String> testDeviceIds = Arrays.asList("ABCDEF012345");
        ArrayList<String> configuredDeviceIds = new ArrayList<>(testDeviceIds);
        e_2.S(new p(-1, -1, null, configuredDeviceIds));


        adView = findViewById(R.id.ad_view);
        f.a_2 builder = new f.a_2();
        f adRequest = new f(builder);
        adView.b(adRequest);


        // If loading fails, classifier stays null and classifyPhoto shows a toast when the think
        // button is used.
        try {
            classifier = new ImageClassifier(this);
        } catch (IOException e) {

        }


        // The image view, result rows, think, rotate, crop and retake buttons are hidden here and
        // shown later as the user moves through pick, classify and retake.
        screenImage = findViewById(R.id.pantalla);
        screenImage.setVisibility(View.GONE);
        screenBottomImage = findViewById(R.id.pantalla_abajo);
        solution1Text = findViewById(R.id.solucionn);
        solution2Text = findViewById(R.id.solucionn2);
        solution3Text = findViewById(R.id.solucionn3);
        solution4Text = findViewById(R.id.solucionn4);
        solution5Text = findViewById(R.id.solucionn5);
        solutionLayout1 = findViewById(R.id.linear_solucionn);
        solutionLayout2 = findViewById(R.id.linear_solucionn2);
        solutionLayout3 = findViewById(R.id.linear_solucionn3);
        solutionLayout4 = findViewById(R.id.linear_solucionn4);
        solutionLayout5 = findViewById(R.id.linear_solucionn5);
        solutionLayout1.setVisibility(View.GONE);
        solutionLayout2.setVisibility(View.GONE);
        solutionLayout3.setVisibility(View.GONE);
        solutionLayout4.setVisibility(View.GONE);
        solutionLayout5.setVisibility(View.GONE);
        thinkButton = findViewById(R.id.pensar);
        thinkButton.setVisibility(View.GONE);
        // The listener reads searchPhotoButton, takePhotoButton, cropButton and rotateButton,
        // which are assigned further down. This works because clicks arrive only after onCreate
        // returns.
        thinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thinkButton.setVisibility(View.GONE);
                searchPhotoButton.setVisibility(View.GONE);
                takePhotoButton.setVisibility(View.GONE);
                cropButton.setVisibility(View.GONE);
                rotateButton.setVisibility(View.GONE);
                // The pick, crop, rotate and think buttons stay hidden after the chain; only the
                // retake button, shown at its end, brings the pick buttons back.
                continueClassification();
            }
        });
        searchPhotoButton = findViewById(R.id.buscar_foto);
        searchPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Android 6.0 permissions come with installation, so the gallery opens
                // directly. From 6.0 on, a missing grant only triggers a request with code 407,
                // and nothing opens on this tap.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if (b.g.c.a_2.a(Foto_inicio.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        b.g.b.a_2.c(Foto_inicio.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 407);
                    }
                    else{
                        openGallery();
                    }
                } else{
                    openGallery();
                }
            }
        });
        takePhotoButton = findViewById(R.id.tomar_foto);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cameraIntent;
                // Same pattern as the gallery button, with request code 507 for the camera
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (b.g.c.a_2.a(Foto_inicio.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        b.g.b.a_2.c(Foto_inicio.this, new String[]{Manifest.permission.CAMERA}, 507);
                    }
                    else {
                        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The captured thumbnail arrives in onActivityResult under request code
                        // 1888.
                        startActivityForResult(cameraIntent, 1888);
                    }
                }
                else{
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 1888);
                }
            }
        });
        rotateButton = findViewById(R.id.dar_vuelta);
        rotateButton.setVisibility(View.GONE);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = photoBitmap;
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    // A positive angle turns the image a quarter turn clockwise, and width and
                    // height swap; for example, 640x480 becomes 480x640.
                    matrix.postRotate(90);
                    bitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                    screenImage.setImageBitmap(bitmap);
                    // photoBitmap is replaced so classification and the next rotation start from
                    // the rotated image. photoUri is left alone, so a later crop starts from the
                    // unrotated file.
                    photoBitmap = bitmap;
                } else {
                    Toast.makeText(Foto_inicio.this, "imagen_vacia", Toast.LENGTH_LONG).show();
                }
            }

        });
        cropButton = findViewById(R.id.cortar);
        cropButton.setVisibility(View.GONE);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c.c.a.a.f cropOptions = new c.c.a.a.f();
                cropOptions.b();
                Intent intent = new Intent();
                intent.setClass(Foto_inicio.this, CropImageActivity.class);
                Bundle bundle = new Bundle();
                // The crop result comes back to onActivityResult under request code 203.
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", photoUri);
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                startActivityForResult(intent, 203);
            }
        });
        retakeButton = findViewById(R.id.tomarotra);
        retakeButton.setVisibility(View.GONE);
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // round returns to 0, and a fresh classifier replaces the one whose interpreter
                // was closed at the end of the last chain; photoBitmap is kept until a new image
                // is chosen.
                round = 0;
                try {
                    classifier = new ImageClassifier(Foto_inicio.this);
                } catch (IOException e) {

                }
                searchPhotoButton.setVisibility(View.VISIBLE);
                takePhotoButton.setVisibility(View.VISIBLE);
                cropButton.setVisibility(View.GONE);
                rotateButton.setVisibility(View.GONE);
                retakeButton.setVisibility(View.GONE);
                solutionLayout1.setVisibility(View.GONE);
                solutionLayout2.setVisibility(View.GONE);
                solutionLayout3.setVisibility(View.GONE);
                solutionLayout4.setVisibility(View.GONE);
                solutionLayout5.setVisibility(View.GONE);
                screenBottomImage.setVisibility(View.VISIBLE);
                screenImage.setVisibility(View.GONE);
            }
        });


        ImageView solution1 = findViewById(R.id.boton_solucionn1);
        solution1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text shown in the first result row is appended to the page path without
                // encoding, and the page opens in whatever app handles ACTION_VIEW for that URI.
                Uri uri = Uri.parse("https://es.wikipedia.org/wiki/"+species1);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Rows two to five work the same way, each with its own species field.
        ImageView solution2 = findViewById(R.id.boton_solucionn2);
        solution2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://es.wikipedia.org/wiki/"+species2);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        ImageView solution3 = findViewById(R.id.boton_solucionn3);
        solution3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://es.wikipedia.org/wiki/"+species3);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        ImageView solution4 = findViewById(R.id.boton_solucionn4);
        solution4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://es.wikipedia.org/wiki/"+species4);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        ImageView solution5 = findViewById(R.id.boton_solucionn5);
        solution5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://es.wikipedia.org/wiki/"+species5);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs one classification of photoBitmap and shows the ranked labels in the five rows. It
     * scales the image to a DIM_IMG_SIZE square, fills classifier.imageData with normalized
     * floats, passes it to the interpreter, and smooths the scores with filter state kept in the
     * classifier. It then keeps RESULTS_TO_SHOW labels, increments round and hands control back to
     * continueClassification.
     */
    public final void classifyPhoto() {

        if (classifier == null) {
            Toast.makeText(this, getString(R.string.nosesabe), Toast.LENGTH_SHORT).show();
        }

        // Nearest-pixel scaling, because the filter argument is false.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(photoBitmap, ImageClassifier.DIM_IMG_SIZE, ImageClassifier.DIM_IMG_SIZE, false);
        String textToShow;
        // The interpreter is set to null at the end of each four-run chain, so this branch is
        // taken if classifyPhoto runs on that classifier again.
        if (classifier.interpreter == null) {
            textToShow = "Uninitialized Classifier.";
        } else {
            ByteBuffer imageData = classifier.imageData;
            if (imageData != null) {
                ((Buffer) imageData).rewind();
                // pixelValues receives one packed ARGB int per pixel, row by row, with a stride
                // equal to the width.
                scaledBitmap.getPixels(classifier.pixelValues, 0, scaledBitmap.getWidth(), 0, 0,
                        scaledBitmap.getWidth(), scaledBitmap.getHeight());
                // Each RGB channel is scaled from 0..255 to about -1..1
                int pixel = 0;
                for (int row = 0; row < ImageClassifier.DIM_IMG_SIZE; row++) {
                    for (int column = 0; column < ImageClassifier.DIM_IMG_SIZE; column++) {
                        int value = classifier.pixelValues[pixel];
                        // Red, green and blue come from bits 16-23, 8-15 and 0-7, and alpha is
                        // dropped. For example, a channel value of 0 gives -1.0, 128 gives 0.0 and
                        // 255 gives 0.9921875.
                        classifier.imageData.putFloat((((value >> 16) & 0xFF) - 128) / 128.0F);
                        classifier.imageData.putFloat((((value >> 8) & 0xFF) - 128) / 128.0F);
                        classifier.imageData.putFloat(((value & 0xFF) - 128) / 128.0F);
                        pixel++;
                    }
                }
            }
            // Row 0 of labelProbabilities is read right after this call as one score per label, in
            // label order.
            classifier.interpreter.a(classifier.imageData, classifier.labelProbabilities);

            // Smooth the probabilities through three filter stages
            int labelCount = classifier.labels.size();
            // Stage 0 moves 40% of the way from its old value toward the new score. Stages 1 and 2
            // each move 40% toward the stage before, using that stage's value from this same run.
            // Starting from all zeros with a score of 1.0, one run gives 0.4, 0.16 and 0.064, and
            // a second gives 0.64, 0.352 and 0.1792. The stages live in the classifier and carry
            // over between the four runs.
            for (int j = 0; j < labelCount; j++) {
                float[] stage = classifier.filteredLabelProbabilities[0];
                stage[j] = (classifier.labelProbabilities[0][j] - stage[j]) * 0.4F + stage[j];
            }
            for (int i = 1; i < 3; i++) {
                for (int j = 0; j < labelCount; j++) {
                    float[][] filtered = classifier.filteredLabelProbabilities;
                    filtered[i][j] = (filtered[i - 1][j] - filtered[i][j]) * 0.4F + filtered[i][j];
                }
            }
            // The stage 2 output overwrites the raw scores, so the ranking below uses the smoothed
            // values.
            for (int j = 0; j < labelCount; j++) {
                classifier.labelProbabilities[0][j] = classifier.filteredLabelProbabilities[2][j];
            }

            // Keep the five most probable labels
            for (int i = 0; i < classifier.labels.size(); i++) {
                // After each add, polling the head once the size exceeds RESULTS_TO_SHOW drops one
                // entry, so at most that many remain.
                classifier.sortedLabels.add(new AbstractMap.SimpleEntry<>(classifier.labels.get(i),
                        classifier.labelProbabilities[0][i]));
                if (classifier.sortedLabels.size() > ImageClassifier.RESULTS_TO_SHOW) {
                    classifier.sortedLabels.poll();
                }
            }
            int resultCount = classifier.sortedLabels.size();
            textToShow = "";
            for (int i = 0; i < resultCount; i++) {
                // Each polled key goes in front of the string built so far, so the last key polled
                // ends up first. For example, polling A then B gives "Aççç" and then "BçççAççç".
                // The polls also empty sortedLabels, so the next run starts from an empty queue.
                textToShow = classifier.sortedLabels.poll().getKey() + "ççç" + textToShow;
            }
        }
        scaledBitmap.recycle();

        // split drops the trailing empty piece, so "BçççAççç" yields [B, A]. Reading indexes 0 to
        // 4 needs at least five labels in the string.
        String[] separated = textToShow.split("ççç");

        // Each label becomes a string resource name by adding the prefix res; for example, label x
        // looks up the string named resx.
        String formula1 = "res"+separated[0];
        String formula2 = "res"+separated[1];
        String formula3 = "res"+separated[2];
        String formula4 = "res"+separated[3];
        String formula5 = "res"+separated[4];

        // getIdentifier returns 0 when this package has no string of that name, and getString(0)
        // then throws Resources.NotFoundException.
        String nueva_solucion1 = getString(getResources().getIdentifier(formula1, "string", getPackageName()));
        solution1Text.setText(nueva_solucion1);
        // Each run overwrites the species fields, so the result buttons use the labels from the
        // last run of the chain.
        species1 = solution1Text.getText().toString();
        String nueva_solucion2 = getString(getResources().getIdentifier(formula2, "string", getPackageName()));
        solution2Text.setText(nueva_solucion2);
        species2 = solution2Text.getText().toString();
        String nueva_solucion3 = getString(getResources().getIdentifier(formula3, "string", getPackageName()));
        solution3Text.setText(nueva_solucion3);
        species3 = solution3Text.getText().toString();
        String nueva_solucion4 = getString(getResources().getIdentifier(formula4, "string", getPackageName()));
        solution4Text.setText(nueva_solucion4);
        species4 = solution4Text.getText().toString();
        String nueva_solucion5 = getString(getResources().getIdentifier(formula5, "string", getPackageName()));
        solution5Text.setText(nueva_solucion5);
        species5 = solution5Text.getText().toString();

        solutionLayout1.setVisibility(View.VISIBLE);
        solutionLayout2.setVisibility(View.VISIBLE);
        solutionLayout3.setVisibility(View.VISIBLE);
        solutionLayout4.setVisibility(View.VISIBLE);
        solutionLayout5.setVisibility(View.VISIBLE);

        // round is increased before the call back, so the run started at round 3 leaves round at 4
        // and continueClassification takes its else branch.
        round++;
        continueClassification();
    }

    /**
     * Drives the chain: for rounds 0 to 3 it runs classifyPhoto, which increments round and calls
     * back here. One think press therefore gives four runs within a single call stack, with round
     * going from 0 to 4.
     */
    public final void continueClassification() {
        if (round == 0 || round == 1 || round == 2 || round == 3) {
            classifyPhoto();
        }
        else {
            // At round 4 the chain ends: retake is offered, and the interpreter is closed and
            // nulled until retake builds a new classifier.
            retakeButton.setVisibility(View.VISIBLE);
            classifier.interpreter.close();
            classifier.interpreter = null;
        }
    }

    /**
     * Starts an image picker whose result arrives in onActivityResult under request code 1.
     */
    public void openGallery(){
        Intent intent;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // When no app can handle the pick, nothing happens and no result comes back.
            if(intent.resolveActivity(getPackageManager()) == null) return;

            startActivityForResult(intent, 1);
        }
        else
        {
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onPause() {
        // adView is null until onCreate assigns it, so every lifecycle hook checks it first. The
        // ad view is called before super in onPause and onDestroy, and after super in onResume.
        if (adView != null) {
            adView.c();
        }
        super.onPause();
    }

    /** Called when resuming the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.d();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.a();
        }
        super.onDestroy();
    }

}
