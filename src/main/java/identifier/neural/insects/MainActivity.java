/*
 * Home screen with two image buttons. One opens Video_inicio once the CAMERA permission is held;
 * the other opens Foto_inicio straight away. The ad view is set up in onCreate and called from
 * onPause, onResume and onDestroy, each guarded by a null check.
 */
package identifier.neural.insects;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import b.b.c.h;
import b.b.c.t;
import b.g.b.e_2;

import c.b.b.a.a.f;
import c.b.b.a.a.p;
import c.b.b.a.a.y.c_2;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends h {

    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_main);
        ((t) q()).g.v(ActionBar.DISPLAY_SHOW_CUSTOM);
        q().c(R.layout.action_bar);

        e_2.x(this, new c_2() {
            @Override
            public void a(c.b.b.a.a.y.b_2 initializationStatus) {
            }
        });

        // The single test device id is copied into a mutable ArrayList before it is passed on, the
        // same way the photo screen does it.
        List<String> testDeviceIds = Arrays.asList("ABCDEF012345");
        ArrayList<String> configuredDeviceIds = new ArrayList<>(testDeviceIds);
        e_2.S(new p(-1, -1, null, configuredDeviceIds));

        adView = findViewById(R.id.ad_view);
        f.a_2 builder = new f.a_2();
        f adRequest = new f(builder);
        adView.b(adRequest);

        ImageView video_button = findViewById(R.id.button_video);
        video_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentVideo;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Android 6.0 on, a missing CAMERA grant only triggers a request with
                    // code 507, and the video screen is not opened on this tap; a later tap after
                    // granting opens it.
                    if (b.g.c.a_2.a(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        //
                        // Request permission. It's possible this can be auto answered if device policy
                        // sets the permission in a given state or the user denied the request
                        // previously and checked "Don't ask again".
                        //
                        b.g.b.a_2.c(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 507);
                    }else{
                        intentVideo = new Intent(getApplicationContext(), Video_inicio.class);
                        startActivity(intentVideo);
                    }
                }else{
                    // Below 6.0 the permission comes with installation, so the screen opens
                    // directly.
                    intentVideo = new Intent(getApplicationContext(), Video_inicio.class);
                    startActivity(intentVideo);
                }
            }
        });
        ImageView foto_button = findViewById(R.id.button_foto);
        foto_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no permission check here, because the photo screen checks camera or
                // storage access when its own buttons are tapped.
                Intent intentFoto = new Intent(getApplicationContext(), Foto_inicio.class);
                startActivity(intentFoto);
            }
        });

    }

    @Override
    public void onPause() {
        // adView is null until onCreate assigns it. It is called before super in onPause and
        // onDestroy, and after super in onResume.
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
