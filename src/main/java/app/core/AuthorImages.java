/*
 * Builds asset paths for author images and stamps a text watermark onto a bitmap. The helper holds
 * no state and is reached through the static helper field. assetUrl is built on imagePath, so the
 * two always agree on folder and extension.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import common.ViewUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AuthorImages {
    public static final AuthorImagesHelper helper = new AuthorImagesHelper(null);

    public static final class AuthorImagesHelper {

        private AuthorImagesHelper() {
        }

        public /* synthetic */ AuthorImagesHelper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String imagePath(String image) {
            Intrinsics.checkNotNullParameter(image, "image");
            // For image "x" this gives authors/x.webp, a path relative to the app's assets folder.
            return "authors/" + image + ".webp";
        }

        public final String assetUrl(String image) {
            Intrinsics.checkNotNullParameter(image, "image");
            return "file:///android_asset/" + imagePath(image);
        }

        public final Bitmap addWatermark(Bitmap bitmap, String text) {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            Intrinsics.checkNotNullParameter(text, "text");
            // Drawing goes into a new bitmap of the same width, height and config, so the caller's
            // bitmap is left unchanged.
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#FFFFFF"));
            // Alpha 130 of 255 makes the white text roughly half transparent, and the dark shadow
            // keeps it readable on light images.
            paint.setAlpha(130);
            paint.setTextSize(ViewUtils.toPx(12));
            paint.setAntiAlias(true);
            paint.setShadowLayer(2.0f, 1.0f, 0.0f, Color.parseColor("#000000"));
            // Right-aligns the text with a 16 px margin. On a 1080-wide bitmap with text 200 px
            // wide, x is 1080 - 200 - 16 = 864, and the baseline sits 16 px above the bottom edge.
            canvas.drawText(text, (bitmap.getWidth() - paint.measureText(text)) - 16, bitmap.getHeight() - 16, paint);
            Intrinsics.checkNotNullExpressionValue(result, "result");
            return result;
        }
    }
}
