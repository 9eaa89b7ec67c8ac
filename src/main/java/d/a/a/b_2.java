/*
 * Runs a live identification screen. onResume starts a background HandlerThread and, once the
 * TextureView has a surface, opens the first back-facing camera. That camera's onOpened callback
 * starts a repeating preview into the surface. When the capture session is configured, running
 * becomes true and periodicClassify loops on the same background thread: it grabs a 224x224 bitmap
 * of the view, ranks it through ImageClassifier and posts the text to the UI thread. onPause
 * clears running, closes the session and device, and quits and joins the thread, so each resume
 * builds a fresh thread and camera, while the classifier lives from onCreate to onDestroy.
 */
package d.a.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import identifier.neural.insects.R;
import identifier.neural.insects.Video_AutoFitTextureView;
import model.classifier.image.ImageClassifier;

/**
 * Live video: the back camera's preview in a Video_AutoFitTextureView, whose frames a background
 * thread identifies one after another, showing the top species below it.
 */
public class b_2 extends Fragment {

    /**
     * Built in onCreate and left null if loading the model or labels throws IOException; onDestroy
     * closes its interpreter only when it exists.
     */
    public ImageClassifier classifier;
    public Video_AutoFitTextureView textureView;
    public TextView textView;
    /**
     * Chosen by openCamera as the largest back-camera output size, and read again by startPreview
     * to size the texture's buffers.
     */
    public Size previewSize;
    public HandlerThread backgroundThread;
    /**
     * Handler on backgroundThread; the camera callbacks, the session callbacks and the
     * periodicClassify loop all run on this one thread, so they never overlap one another.
     */
    public Handler backgroundHandler;
    /**
     * Non-null only from onOpened until onPause, onDisconnected or onError; onConfigured reads it
     * to tell whether the camera was closed in the meantime.
     */
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    /** True while the preview runs and its frames are identified. */
    public volatile boolean running;

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // The first time the view gets its surface, the camera is opened here instead of in
            // onResume.
            openCamera(texture);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the view release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private final Runnable periodicClassify = new Runnable() {
        @Override
        public void run() {
            // onPause clears running, so the loop ends at its next turn instead of reposting
            // itself.
            if (!running) {
                return;
            }
            // TextureView.getBitmap scales the current preview to the model's 224x224 input; it
            // returns null while the view has no surface yet.
            Bitmap frame = textureView.getBitmap(ImageClassifier.DIM_IMG_SIZE, ImageClassifier.DIM_IMG_SIZE);
            if (frame != null) {
                showText(classify(frame));
            }
            // Reposts itself straight away after a frame, or after 100 ms when none was available,
            // so a view that is not ready yet is polled instead of spun on.
            backgroundHandler.postDelayed(this, frame == null ? 100 : 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An IOException from loading the model or labels is swallowed and leaves classifier null.
        try {
            classifier = new ImageClassifier(getActivity());
        } catch (IOException e) {
            classifier = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        textureView = view.findViewById(R.id.texture);
        textView = view.findViewById(R.id.text);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new thread on each resume, because onPause quits and joins the previous one.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        // When the surface already exists, no availability callback will follow, so the camera is
        // opened now.
        if (textureView.isAvailable()) {
            openCamera(textureView.getSurfaceTexture());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    @Override
    public void onPause() {
        // Cleared first, so a periodicClassify turn already queued returns without grabbing a
        // frame or reposting.
        running = false;
        if (captureSession != null) {
            // The session and then the device are closed and nulled, so the next resume starts
            // from nothing.
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        // quitSafely lets messages already due run and drops later ones; join then waits for the
        // thread to end, so no camera callback or classification runs after onPause returns.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (classifier != null) {
            // Only a classifier that loaded has an interpreter to close.
            classifier.interpreter.close();
        }
        super.onDestroy();
    }

    /** One pass of the classifier over a frame: the top species, best first, a line each. */
    public String classify(Bitmap frame) {
        StringBuilder text = new StringBuilder();
        // classifyFrame yields at most five labels, best first. Each label is shown through the
        // string resource named "res" followed by the label, so every label needs such a resource.
        for (String label : classifier.classifyFrame(frame)) {
            text.append(getString(getResources().getIdentifier("res" + label, "string",
                    getActivity().getPackageName()))).append('\n');
        }
        return text.toString();
    }

    private void showText(final String text) {
        // This runs on the background thread, so the view is touched only through runOnUiThread;
        // once the fragment is detached getActivity is null and the text is dropped.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> textView.setText(text));
        }
    }

    /** Opens the back camera and sizes the view to the preview's ratio. */
    private void openCamera(final SurfaceTexture texture) {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        // CameraAccessException and SecurityException, the latter for opening without camera
        // permission, both end in an error line on screen.
        try {
            // Only the first camera whose LENS_FACING is BACK is used; cameras reporting no facing
            // are skipped, and the method returns once a back camera is being opened.
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_BACK) {
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Largest output size by pixel count, with the products computed as long: given
                // 640x480 (307200) and 1920x1080 (2073600), it picks 1920x1080.
                previewSize = Collections.max(Arrays.asList(map.getOutputSizes(SurfaceTexture.class)),
                        Comparator.comparingLong(size -> (long) size.getWidth() * size.getHeight()));
                // In portrait the width and height are swapped, so 1920x1080 becomes
                // setAspectRatio(1080, 1920).
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
                } else {
                    textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
                }
                // Callbacks arrive on backgroundHandler; onOpened stores the device and goes
                // straight on to the preview.
                manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice camera) {
                        cameraDevice = camera;
                        startPreview(texture);
                    }

                    @Override
                    public void onDisconnected(CameraDevice camera) {
                        camera.close();
                        cameraDevice = null;
                    }

                    @Override
                    public void onError(CameraDevice camera, int error) {
                        camera.close();
                        cameraDevice = null;
                        // The platform's error code is appended to the error text.
                        showText(getString(R.string.error_camara) + " " + error);
                    }
                }, backgroundHandler);
                return;
            }
            // Reached only when no camera faces back.
            showText(getString(R.string.sin_camara));
        } catch (CameraAccessException | SecurityException e) {
            showText(getString(R.string.error_camara) + " " + e.getMessage());
        }
    }

    /** Starts the repeating preview request into the texture, then the identification loop. */
    private void startPreview(SurfaceTexture texture) {
        try {
            // The buffers are sized to previewSize so the stream and the texture agree; the view
            // keeps the ratio set in openCamera.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            final CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(surface);
            // The session's only output is the one surface, which the request built above also
            // targets.
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The device may have been closed by onPause, onDisconnected or onError before
                    // configuration finished; then the session is left unused.
                    if (cameraDevice == null) {
                        return;
                    }
                    captureSession = session;
                    try {
                        session.setRepeatingRequest(request.build(), null, backgroundHandler);
                        // running is set, and the loop first posted, only once the repeating
                        // request is in place.
                        running = true;
                        backgroundHandler.post(periodicClassify);
                    } catch (CameraAccessException e) {
                        showText(getString(R.string.error_camara) + " " + e.getMessage());
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    showText(getString(R.string.error_camara));
                }
            }, backgroundHandler);
        } catch (CameraAccessException e) {
            showText(getString(R.string.error_camara) + " " + e.getMessage());
        }
    }
}
