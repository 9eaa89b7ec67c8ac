/*
 * Robolectric tests of MainActivity's start screen: the custom action bar title, the banner and
 * both buttons, and where each button leads. JUnit creates a new test instance for each test, so
 * the field initialisers set up a fresh activity every time.
 */
package identifier.neural.insects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @Test
    public void opensWithCustomBarBannerAndButtons() {
        ActionBar bar = activity.getActionBar();
        // Only DISPLAY_SHOW_CUSTOM is set, so the bar shows just its custom TextView title.
        assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions());
        assertEquals("Identificador de insectos", ((TextView) bar.getCustomView()).getText().toString());
        assertTrue(activity.findViewById(R.id.ad_view).isShown());
        assertTrue(activity.findViewById(R.id.button_video).isShown());
        assertTrue(activity.findViewById(R.id.button_foto).isShown());
        // Runs the rest of the lifecycle to check that pausing, resuming, stopping and destroying
        // complete without throwing.
        controller.pause().resume().stop().destroy();
    }

    @Test
    public void fotoButtonOpensPhotoScreen() {
        activity.findViewById(R.id.button_foto).performClick();
        assertEquals(Foto_inicio.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoButtonAsksForCameraThenOpensVideoScreen() {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.button_video).performClick();
        // Without camera permission, the video button only requests it with code 507; the one
        // started activity is the platform's permission request, and nothing follows it.
        assertEquals(507, shadow.getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        // Once permission is granted, the same click opens Video_inicio.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.button_video).performClick();
        assertEquals(Video_inicio.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
