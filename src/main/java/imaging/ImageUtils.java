/*
 * Makes new ARGB_8888 copies of bitmaps with rounded corners.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class ImageUtils {

    /** A copy of the bitmap with its corners rounded to the radius in px. */
    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        // A fresh, transparent bitmap of the same size, so the source is left untouched.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels into the rounded rect, which matches the bitmap
        // exactly. Anti-aliasing smooths the curved edges.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return result;
    }
}
