/*
 * Resolves the app's own MAIN/LAUNCHER activity through the package manager and starts it with
 * that intent. It then runs pending main-thread work, draws the whole window into a bitmap written
 * out as a PNG, and prints a walk of the visible views. The printed lines show each visible
 * TextView's text and the resource name of each clickable view that has an id.
 */
package identifier.neural.insects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start, not a test: opens the manifest's MAIN/LAUNCHER activity as a phone's launcher does,
 * saves a picture of its window to target/launch.png and prints what is on screen.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> main = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, intent).setup().visible().get();
        // Idling the main looper runs the work the activity posted while starting, so the picture
        // shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(main.getName() + " -> target/launch.png");
        print(window);
    }

    private static void print(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, since its children
        // cannot show either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed here as well.
        if (view instanceof TextView) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        // Clickable views without an id are skipped, because getResourceEntryName needs a real
        // resource id.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println("clickable: " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
