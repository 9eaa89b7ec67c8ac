package identifier.neural.insects;

import android.os.Bundle;

import b.b.c.h;
import b.b.c.t;
import b.g.b.e_2;

import c.b.b.a.a.f;
import c.b.b.a.a.p;
import c.b.b.a.a.y.b_2;
import c.b.b.a.a.y.c_2;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity that hosts a banner AdView and, on first creation, a fragment in R.id.container.
 */
public class Video_inicio extends h {

    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_inicio);

        // Oculta la barra de acción
        t actionBar = (t) q();
        // Only flips the flag and calls h(false) when s is not already set, so repeated creation
        // does not redo the change.
        if (!actionBar.s) {
            actionBar.s = true;
            actionBar.h(false);
        }

        // Integración de Google Admob
        e_2.x(this, new c_2() {
            @Override
            public void a(b_2 initializationStatus) {
            }
        });

        List<String> deviceIds = new ArrayList<>();
        List<String> testDeviceIds = Arrays.asList("ABCDEF012345");
        deviceIds.addAll(testDeviceIds);
        // The -1 values and null are passed through as they stand; only the device id list is
        // supplied.
        p configuration = new p(-1, -1, null, deviceIds);
        e_2.S(configuration);

        adView = findViewById(R.id.ad_view);
        f.a_2 builder = new f.a_2();
        f adRequest = new f(builder);
        adView.b(adRequest);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new d.a.a.b_2())
                    .commit();
        }
    }

    /** Se le llama justo antes de que se destruya la actividad.*/
    @Override
    public void onDestroy() {
        // Null check guards against onDestroy running before findViewById assigned adView.
        if (adView != null) {
            adView.a();
        }
        super.onDestroy();
    }

    /** se le llama cuando la actividad se pone en segundo plano, pero no se ha destruido todavia.
     * El maximo ejemplo seria una activity que no ha ocupado toda la pantalla y deja ver su
     * actividad padre, pues en ese momento esta en este estado.*/
    @Override
    public void onPause() {
        if (adView != null) {
            adView.c();
        }
        super.onPause();
    }

    /** se le llama cuando la actividad pone primer plano*/
    @Override
    public void onResume() {
        // super.onResume() runs first, mirroring onPause where the ad is handled before super.
        super.onResume();
        if (adView != null) {
            adView.d();
        }
    }

}
