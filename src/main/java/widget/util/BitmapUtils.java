/*
 * Converts drawables to bitmaps, and saves or reads widget backgrounds as PNG files in a
 * widget_bgs folder under the app's private files directory. Both file methods append .png to the
 * given name, so one name maps to one file.
 */
package widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {


    /**
     * A BitmapDrawable returns its own bitmap, while any other drawable is stretched to fill a
     * fixed 100 by 100 ARGB_8888 bitmap, whatever its intrinsic size.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static Bitmap loadBackground(Context context, String name) {
        name += ".png";
        File file = new File(context.getFilesDir() + "/widget_bgs/" + name);
        // A missing file gives null, and so can a file that BitmapFactory cannot decode.
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        return null;
    }

    public static void saveBackground(Context context, Bitmap bitmap, String name) {
        name += ".png";
        FileOutputStream out = null;
        try {
            File file = new File(context.getFilesDir() + "/widget_bgs");
            // mkdir creates only the last folder, which is enough because the files directory
            // already exists.
            if (!file.exists()) {
                file.mkdir();
            }

            out = new FileOutputStream(file.getAbsolutePath() + "/" + name);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // When the stream was never opened, out is null and the exception from close is
            // ignored as well.
            try {
                out.close();
            } catch (Throwable ignore) {
            }
        }
    }
}
