/*
 * Robolectric tests of the live video screen and its auto-fit view. The first test registers one
 * back camera with two preview sizes and grants camera permission. It then follows b_2 from the
 * surface callback through camera open, session setup and one classification, to the teardown in
 * onPause. The second test checks how Video_AutoFitTextureView measures against a set ratio.
 */
package identifier.neural.insects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import d.a.a.b_2;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Test
    public void liveVideoOpensBackCameraAndNamesTheFrame() {
        Context context = RuntimeEnvironment.getApplication();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // Two sizes, so openCamera has to choose; 1920x1080 is the larger one, and the ratio
        // checks below rely on it.
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(640, 480))
                .addOutputSize(ImageFormat.PRIVATE, new Size(1920, 1080)).build());
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<Video_inicio> controller = Robolectric.buildActivity(Video_inicio.class).setup();
        assertFalse(controller.get().getActionBar().isShowing());
        b_2 fragment = (b_2) controller.get().getFragmentManager().findFragmentById(R.id.container);
        // The test delivers a surface itself through the fragment's listener, which opens the
        // camera.
        fragment.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        // Idling the background looper runs the queued camera callbacks: onOpened starts the
        // preview, and onConfigured sets captureSession and running.
        shadowOf(fragment.backgroundHandler.getLooper()).idle();
        assertNotNull(fragment.cameraDevice);
        assertNotNull(fragment.captureSession);
        assertTrue(fragment.running);
        // Portrait orientation swaps 1920x1080 into a 1080:1920 ratio.
        assertEquals(1080, fragment.textureView.ratioWidth);
        assertEquals(1920, fragment.textureView.ratioHeight);

        Bitmap frame = Bitmap.createBitmap(224, 224, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF46A032);
        // A plain green frame ranks Locusta migratoria first, with one line per label.
        assertTrue(fragment.classify(frame).startsWith("Locusta migratoria\n"));

        controller.pause();
        assertNull(fragment.cameraDevice);
        // onPause joins the background thread, so it has ended by the time pause returns.
        assertFalse(fragment.backgroundThread.isAlive());
    }

    @Test
    public void textureViewKeepsItsRatio() {
        Video_AutoFitTextureView view = new Video_AutoFitTextureView(RuntimeEnvironment.getApplication(), null);
        int width = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY);
        view.measure(width, height);
        // With no ratio set, the view keeps the full 1920 height.
        assertEquals(1920, view.getMeasuredHeight());
        view.setAspectRatio(4, 3);
        view.measure(width, height);
        // At 4:3 the width of 1080 sets the height: 1080 * 3 / 4 = 810.
        assertEquals(810, view.getMeasuredHeight());
        view.setAspectRatio(3, 4);
        view.measure(width, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        // At 3:4 with a height of 1000, the height sets the width: 1000 * 3 / 4 = 750.
        assertEquals(750, view.getMeasuredWidth());
        // A negative side is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> view.setAspectRatio(-1, 3));
    }
}
