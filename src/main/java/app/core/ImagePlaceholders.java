/*
 * Makes round drawables showing up to two initials, and decodes bitmaps from app assets. The
 * text-drawable builder lives in one static field shared by every caller. The first
 * createPlaceholder call creates it with a font, a text size and a text color; every later call
 * reuses it and chooses only the background. createPlaceholderDefault fills in default theme
 * attributes for the colors before delegating.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import app.analytics.CommonUtilsKt;

import com.amulyakhare.textdrawable.TextDrawable;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

import pl.beltenex.quotes.R;

public final class ImagePlaceholders {

    /**
     * Null until the first createPlaceholder call; setting it to null makes the next call rebuild
     * it.
     */
    private static TextDrawable.IShapeBuilder builder;

    public static final ImagePlaceholdersCompanion companion = new ImagePlaceholdersCompanion(null);

    public static final TextDrawable.IShapeBuilder getBuilder() {
        return builder;
    }

    public static final void setBuilder(TextDrawable.IShapeBuilder builder) {
        ImagePlaceholders.builder = builder;
    }

    public static final class ImagePlaceholdersCompanion {
        private ImagePlaceholdersCompanion() {
        }

        public ImagePlaceholdersCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }


        public final TextDrawable createPlaceholder(Context context, String text,
                                              int textColorResId, int bgColorResId) {

            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(text, "text");

            // The text color is fixed here, so textColorResId is used only on the call that builds
            // the builder; later values have no effect until the builder is reset.
            if (getBuilder() == null) {
                Typeface typeface = TypefaceUtils.load(context.getAssets(), "fonts/Raleway-Light.ttf");
                Resources resources = context.getResources();
                int textSizePx = resources.getDimensionPixelSize(R.dimen.author_image_placeholder_text_size);

                setBuilder(TextDrawable.builder()
                        .beginConfig()
                        .useFont(typeface)
                        .fontSize(textSizePx)
                        .textColor(CommonUtilsKt.resolveThemeAttribute(context, textColorResId,
                                null, false, 6, null))
                        .toUpperCase()
                        .endConfig());
            }

            StringBuilder initials = new StringBuilder();
            // Text shorter than two characters gives itself. Only the first space counts, so
            // "Anna Maria Lee" gives "AM".
            if (kotlin.text.StringsKt.contains(text, " ", false)) {
                // matching initials from two words, e.g. "John Doe" -> "JD"
                int spaceIndex = kotlin.text.StringsKt.indexOf(text, " ", 0, false);
                // Requires a character after the space; "Jo " ends in its space and falls back to
                // the first two characters, "Jo".
                if (spaceIndex < text.length() - 1) {
                    // A leading space is kept as-is: " Al" has its space at 0 and gives " A".
                    String firstInitial = text.substring(0, 1);
                    Intrinsics.checkNotNullExpressionValue(firstInitial, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    initials.append(firstInitial);

                    String secondInitial = text.substring(spaceIndex + 1, spaceIndex + 2);
                    Intrinsics.checkNotNullExpressionValue(secondInitial, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    initials.append(secondInitial);
                } else {
                    String firstTwo = text.substring(0, Math.min(2, text.length()));
                    Intrinsics.checkNotNullExpressionValue(firstTwo, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    initials.append(firstTwo);
                }
            } else {
                // extracting two first letters of a word
                String firstTwo = text.substring(0, Math.min(2, text.length()));
                Intrinsics.checkNotNullExpressionValue(firstTwo, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                initials.append(firstTwo);
            }

            TextDrawable.IShapeBuilder builder = getBuilder();
            // The block above guarantees a builder by this point.
            Intrinsics.checkNotNull(builder);
            TextDrawable placeholder = builder.buildRound(initials.toString(),
                    CommonUtilsKt.resolveThemeAttribute(context, bgColorResId, null, false, 6, null));
            Intrinsics.checkNotNullExpressionValue(placeholder, "builder!!.buildRound(ini\u2026olorFromAttr(bgColorRes))");
            return placeholder;
        }

        /**
         * Returns null when the asset cannot be opened; decodeStream also returns null for data it
         * cannot decode, so callers must check the result.
         */
        public final Bitmap loadImage(Context context, String filePath) {

            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(filePath, "filePath");

            Bitmap bitmap;

            try {
                InputStream sourceInputStream = context.getAssets().open(filePath);
                Intrinsics.checkNotNullExpressionValue(sourceInputStream, "context.assets.open(filePath)");
                bitmap = BitmapFactory.decodeStream(sourceInputStream);
                sourceInputStream.close();
            } catch (IOException e) {
                bitmap = null;
            }

            return bitmap;
        }

        public final TextDrawable.IShapeBuilder getBuilder() {
            return ImagePlaceholders.getBuilder();
        }

        public final void setBuilder(TextDrawable.IShapeBuilder builder) {
            ImagePlaceholders.setBuilder(builder);
        }

        /**
         * Bit 4 of mask swaps in R.attr.colorGridItemImageText and bit 8 swaps in
         * R.attr.colorGridItemImageBg; mask 12 replaces both, and mask 0 keeps the passed ids.
         */
        public static TextDrawable createPlaceholderDefault(ImagePlaceholdersCompanion companion,
                                                      Context context, String text, int textColorResId, int bgColorResId,
                                                      int mask, Object marker) {
            if ((mask & 4) != 0) {
                textColorResId = R.attr.colorGridItemImageText;
            }
            if ((mask & 8) != 0) {
                bgColorResId = R.attr.colorGridItemImageBg;
            }

            return companion.createPlaceholder(context, text,
                    textColorResId, bgColorResId);
        }

    }

}
