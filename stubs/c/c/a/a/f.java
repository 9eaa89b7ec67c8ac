// Replacement for the image cropper's options: the share of each side that the crop window leaves out.
package c.c.a.a;

import android.os.Parcel;
import android.os.Parcelable;

public class f implements Parcelable {
    public float margin = 0.1F;

    /** Checks the options. */
    public void b() {
        if (margin < 0 || margin >= 0.5F) {
            throw new IllegalArgumentException("Cannot set margin outside [0, 0.5).");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(margin);
    }

    public static final Creator<f> CREATOR = new Creator<f>() {
        @Override
        public f createFromParcel(Parcel in) {
            f options = new f();
            options.margin = in.readFloat();
            return options;
        }

        @Override
        public f[] newArray(int size) {
            return new f[size];
        }
    };
}
