/*
 * Static helpers for screens. They cover the soft keyboard, a text-change bridge to a Kotlin
 * lambda, visibility shortcuts, and margin and animation helpers steered by bit masks. They also
 * provide drawable, menu, image, background and text colouring that all go through themeColor,
 * which reads a colour from the context's theme.
 */
package common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** View helpers shared by the screens. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Density-independent pixels to pixels on this screen. */
    public static float toPx(int dp) {
        // Uses the system display metrics rather than a context, so 8dp at density 2.75 gives
        // 22.0px. The result is not rounded.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Focuses the field and opens the soft keyboard for it. */
    public static void showKeyboard(EditText editText, Context context) {
        // Focus comes first so the keyboard has a view to type into.
        editText.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(EditText editText, Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Hands the field's whole text to the listener after every change. */
    public static void onTextChanged(EditText editText, Function1<? super String, Unit> listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged reports, once per edit, with the whole final text; the
                // other two callbacks do nothing.
                listener.invoke(s.toString());
            }
        });
    }

    /** The drawable tinted with the colour of a theme attribute. */
    public static Drawable resolveDrawable(Context context, int drawableRes, int colorAttr) {
        // mutate keeps the tint from spreading to other users of the same drawable resource. wrap
        // makes tinting work through DrawableCompat.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, themeColor(context, colorAttr));
        return drawable;
    }

    public static void tintWithAttr(ImageView imageView, int colorAttr) {
        // The filter is set on the ImageView, so the drawable itself stays untinted.
        imageView.setColorFilter(themeColor(imageView.getContext(), colorAttr));
    }

    /** The look of a "#tag" label: bold, in the theme's accent colour. */
    public static void applyTagStyle(TextView textView) {
        // Keeps the current typeface family and adds bold.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        applyTextColor(textView, pl.beltenex.quotes.R.attr.colorAccent);
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void makeInvisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /** Gives the view the colour of a theme attribute as its background. */
    public static void setThemedBackground(View view, int colorAttr) {
        view.setBackgroundColor(themeColor(view.getContext(), colorAttr));
    }

    public static void tintMenuItem(MenuItem item, Context context, int colorAttr) {
        if (item.getIcon() != null) {
            // A menu item without an icon is left alone. SRC_IN recolours the icon while keeping
            // its shape; mutate keeps other users of the icon unchanged.
            item.getIcon().mutate().setColorFilter(themeColor(context, colorAttr), PorterDuff.Mode.SRC_IN);
        }
    }

    /** Sets the given margins; a null one keeps its value. Mask bits 1, 2, 4, 8 leave left, top, right, bottom as they are. */
    public static void updateMargins(View view, Integer left, Integer top, Integer right, Integer bottom, int mask, Object marker) {
        // The view's layout params must be MarginLayoutParams, or the cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Each side keeps its old margin when its value is null or its mask bit is set. A set bit
        // wins over a given value: left 16 with mask 1 keeps the old left.
        params.setMargins(left == null || (mask & 1) != 0 ? params.leftMargin : left,
                top == null || (mask & 2) != 0 ? params.topMargin : top,
                right == null || (mask & 4) != 0 ? params.rightMargin : right,
                bottom == null || (mask & 8) != 0 ? params.bottomMargin : bottom);
        params.setMarginStart(params.leftMargin);
        // Setting the params again makes the view lay out with the new margins.
        view.setLayoutParams(params);
    }

    /** Plays an animation resource after a delay. Mask bit 2 means no delay, bit 4 the animation's own interpolator. */
    public static void startAnimation(View view, int animRes, long delay, Interpolator interpolator, int mask, Object marker) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
        // Bit 2 zeroes the delay: mask 2 with delay 300 starts at once.
        animation.setStartOffset((mask & 2) != 0 ? 0L : delay);
        // With bit 4 set or a null interpolator, the resource's own interpolator stays.
        if ((mask & 4) == 0 && interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        view.startAnimation(animation);
    }

    /** Shows the view and plays an animation resource on it after delay milliseconds. */
    public static void animateIn(View view, int animRes, int delay) {
        show(view);
        // Mask 4 keeps the resource's interpolator and, since bit 2 is clear, honours the delay.
        startAnimation(view, animRes, delay, null, 4, null);
    }

    /** Stops the view's animation and sets its visibility; the caller leaves the other parameters at their defaults. */
    public static void resetAnimation(View view, Object unused1, Object unused2, int visibility, Object unused3, int mask, Object marker) {
        // The animation is cleared before the visibility is set, so a running animation stops
        // first. The mask and the other parameters are ignored.
        view.clearAnimation();
        view.setVisibility(visibility);
    }

    /** Colours the text with the colour of a theme attribute. */
    public static void applyTextColor(TextView textView, int colorAttr) {
        textView.setTextColor(themeColor(textView.getContext(), colorAttr));
    }

    private static int themeColor(Context context, int colorAttr) {
        TypedValue value = new TypedValue();
        // Resolving references follows theme indirections down to the final value. An attribute
        // that does not resolve leaves data at 0, a fully transparent colour.
        context.getTheme().resolveAttribute(colorAttr, value, true);
        return value.data;
    }
}
