/*
 * A TextureView that, once setAspectRatio receives a nonzero ratio, measures itself to the largest
 * size with that ratio that fits in the space its parent offers. If either ratio value is 0, it
 * takes the full offered size.
 */
package identifier.neural.insects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class Video_AutoFitTextureView extends TextureView {
    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public Video_AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setAspectRatio(int width, int height) {
        // Zero is allowed and switches the view back to full size; requestLayout makes onMeasure
        // run again with the new ratio.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // For example, a 4:3 ratio in 1080x1920: since 1080 < 1920*4/3 = 2560, the view
            // measures 1080x810. Integer division rounds down.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }
    }


}
