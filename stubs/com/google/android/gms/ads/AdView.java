// Stand-in for the mobile ads banner: a plain bar of its own colour that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import c.b.b.a.a.f;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF455A64);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        setText("Anuncio");
    }

    /** Loads a request. */
    public void b(f request) {
    }

    /** Pauses. */
    public void c() {
    }

    /** Resumes. */
    public void d() {
    }

    /** Destroys. */
    public void a() {
    }
}
