package common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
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
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Focuses the field and opens the soft keyboard for it. */
    public static void showKeyboard(EditText editText, Context context) {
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
                listener.invoke(s.toString());
            }
        });
    }

    /** The drawable tinted with the theme's colour attribute; untinted where the theme lacks it. */
    public static Drawable resolveDrawable(Context context, int drawableRes, int colorAttr) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(colorAttr, value, true)) {
            DrawableCompat.setTint(drawable, value.data);
        }
        return drawable;
    }

    /** Tints the image with the theme's colour attribute, where the theme has it. */
    public static void tintWithAttr(ImageView imageView, int colorAttr) {
        TypedValue value = new TypedValue();
        if (imageView.getContext().getTheme().resolveAttribute(colorAttr, value, true)) {
            imageView.setColorFilter(value.data);
        }
    }

    /** The look of a "#tag" label: bold, in the theme's accent colour. */
    public static void applyTagStyle(TextView textView) {
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        TypedValue value = new TypedValue();
        if (textView.getContext().getTheme().resolveAttribute(pl.beltenex.quotes.R.attr.colorAccent, value, true)) {
            textView.setTextColor(value.data);
        }
    }
}
