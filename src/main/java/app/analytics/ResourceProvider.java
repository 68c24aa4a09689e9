/*
 * Keeps one Context for its whole life and reads strings and decodes bitmap drawables through it.
 */
package app.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Hands view models the app's strings and images without handing them a Context.
 */
public final class ResourceProvider {
    private final Context context;

    public ResourceProvider(Context context) {
        this.context = context;
    }

    public final String getString(int resId) {
        return context.getString(resId);
    }

    /** Decodes a bitmap drawable (not an XML one). */
    public final Bitmap loadBitmap(int drawableRes) {
        // Returns null when BitmapFactory cannot decode the resource.
        return BitmapFactory.decodeResource(context.getResources(), drawableRes);
    }
}
