/*
 * Robolectric tests that drive Foto_inicio through its buttons. They check which views show, which
 * permission or activity requests it makes and with which request codes, and what the shared photo
 * becomes: picked from a gallery, taken as a camera thumbnail, rotated, cropped, and then ranked
 * into five species rows. Each test builds a fresh activity in open(). pick() plays the gallery's
 * part by writing a PNG to the cache and returning its file Uri as the pick's result.
 */
package identifier.neural.insects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import model.classifier.image.ImageClassifier;

@RunWith(RobolectricTestRunner.class)
public class FotoInicioTest {
    /**
     * Two opaque plain colours whose photos the model ranks differently: RED puts Coccinella
     * septempunctata first and GREEN puts Locusta migratoria first.
     */
    private static final int RED = 0xFFC81E1E, GREEN = 0xFF46A032;
    private Foto_inicio activity;
    private ShadowActivity shadow;

    @Before
    public void open() {
        // photoBitmap is static and outlives a single activity, so it is cleared before each
        // test's activity is built.
        Foto_inicio.photoBitmap = null;
        activity = Robolectric.buildActivity(Foto_inicio.class).setup().get();
        shadow = shadowOf(activity);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * A 60x40 photo of one colour; its unequal sides let the rotation test see width and height
     * swap.
     */
    private static Bitmap plain(int colour) {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        return photo;
    }

    /** The photo behind a file Uri, handed back by a gallery. */
    private void pick(Bitmap photo) throws Exception {
        // Naming the file after its first pixel gives each colour its own file, so a second pick
        // in one test writes a new file.
        File file = new File(activity.getCacheDir(), "photo" + photo.getPixel(0, 0) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storage permission is granted and a gallery activity answering ACTION_PICK with a
        // content scheme is registered before the click, so the click starts the pick instead of
        // asking for permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ComponentName gallery = new ComponentName("gallery", "gallery.Pick");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        click(R.id.buscar_foto);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The pick must be started for result with request code 1; the file Uri is then returned
        // as its data.
        assertEquals(1, request.requestCode);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private String row(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void galleryAsksForStorageThenShowsThePick() throws Exception {
        // Without storage permission, the first click only asks for it, with request code 407.
        click(R.id.buscar_foto);
        assertEquals(407, shadow.getLastRequestedPermission().requestCode);
        pick(plain(RED));
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.pantalla)).getDrawable()).getBitmap());
        // With a photo shown, the lower area gives way to the crop, rotate and think buttons.
        assertEquals(View.VISIBLE, visibility(R.id.pantalla));
        assertEquals(View.GONE, visibility(R.id.pantalla_abajo));
        assertEquals(View.VISIBLE, visibility(R.id.cortar));
        assertEquals(View.VISIBLE, visibility(R.id.dar_vuelta));
        assertEquals(View.VISIBLE, visibility(R.id.pensar));
    }

    @Test
    public void cameraAsksForPermissionThenShowsTheThumbnail() {
        // 507 is the camera permission request; after it is granted, a second click starts
        // ACTION_IMAGE_CAPTURE with request code 1888.
        click(R.id.tomar_foto);
        assertEquals(507, shadow.getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.tomar_foto);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(1888, request.requestCode);
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // The camera answers with a thumbnail Bitmap in the "data" extra, which must be shown as
        // that very Bitmap.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertEquals(thumbnail, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.pantalla)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, visibility(R.id.pensar));
    }

    @Test
    public void rotateTurnsThePhotoOrSaysItIsEmpty() throws Exception {
        // With no photo yet, rotate only shows the imagen_vacia toast.
        click(R.id.dar_vuelta);
        assertEquals("imagen_vacia", ShadowToast.getTextOfLatestToast());
        pick(plain(RED));
        click(R.id.dar_vuelta);
        // A quarter turn swaps the sides, so the 60x40 pick becomes 40 wide and 60 high.
        assertEquals(40, Foto_inicio.photoBitmap.getWidth());
        assertEquals(60, Foto_inicio.photoBitmap.getHeight());
    }

    @Test
    public void cropReplacesThePhotoWithItsMiddle() throws Exception {
        Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        // Each pixel's red and green equal its x and y, so a pixel's colour tells where in the
        // original it came from.
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 80; y++) {
                photo.setPixel(x, y, Color.rgb(x, y, 0));
            }
        }
        pick(photo);
        click(R.id.cortar);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // 203 is the crop request, and the cropper must be given photoUri as its source inside the
        // CROP_IMAGE_EXTRA_BUNDLE bundle.
        assertEquals(203, request.requestCode);
        assertEquals(Foto_inicio.photoUri, request.intent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE").getParcelable("CROP_IMAGE_EXTRA_SOURCE"));
        // The cropper is built from the request intent; clicking the first child of the content
        // view's first child must end it with RESULT_OK, and its result intent is then handed back
        // to Foto_inicio.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The crop is the middle of the photo: its origin pixel is rgb(10, 8, 0), so it starts at
        // x 10 and y 8, and equal margins give 100 - 2*10 = 80 by 80 - 2*8 = 64.
        assertEquals(80, Foto_inicio.photoBitmap.getWidth());
        assertEquals(64, Foto_inicio.photoBitmap.getHeight());
        assertEquals(Color.rgb(10, 8, 0), Foto_inicio.photoBitmap.getPixel(0, 0));
    }

    @Test
    public void thinkShowsTheFiveBestSpeciesBestFirst() throws Exception {
        pick(plain(RED));
        click(R.id.pensar);
        // For the red photo, the five rows read best first.
        assertEquals("Coccinella septempunctata", row(R.id.solucionn));
        assertEquals("Formica rufa", row(R.id.solucionn2));
        assertEquals("Apis mellifera", row(R.id.solucionn3));
        assertEquals("Musca domestica", row(R.id.solucionn4));
        assertEquals("Locusta migratoria", row(R.id.solucionn5));
        assertEquals(View.VISIBLE, visibility(R.id.linear_solucionn5));
        assertEquals(View.VISIBLE, visibility(R.id.tomarotra));
        // After thinking, the activity's classifier holds no interpreter.
        assertNull(activity.classifier.interpreter);
    }

    @Test
    public void retakeStartsOverWithANewClassifier() throws Exception {
        pick(plain(RED));
        click(R.id.pensar);
        ImageClassifier first = activity.classifier;
        click(R.id.tomarotra);
        // A new instance starts with fresh filteredLabelProbabilities, which ImageClassifier
        // carries from pass to pass, so the red photo's passes do not feed into the green one's
        // ranking.
        assertNotSame(first, activity.classifier);
        // Retake hides the results and brings back the lower area and the gallery button.
        assertEquals(View.GONE, visibility(R.id.linear_solucionn));
        assertEquals(View.VISIBLE, visibility(R.id.pantalla_abajo));
        assertEquals(View.VISIBLE, visibility(R.id.buscar_foto));
        pick(plain(GREEN));
        click(R.id.pensar);
        assertEquals("Locusta migratoria", row(R.id.solucionn));
    }

    @Test
    public void resultButtonOpensItsWikipediaArticle() throws Exception {
        pick(plain(RED));
        click(R.id.pensar);
        click(R.id.boton_solucionn2);
        Intent article = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        // The second row's button opens ACTION_VIEW on the Spanish Wikipedia article named after
        // that row's species, with the space left as it is.
        assertEquals("https://es.wikipedia.org/wiki/Formica rufa", article.getDataString());
    }
}
