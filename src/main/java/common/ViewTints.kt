package common

import android.graphics.PorterDuff
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import app.analytics.CommonUtilsKt

/** Tints the image with the colour of a theme attribute. */
fun ImageView.applyIconTint(attr: Int) =
    setColorFilter(CommonUtilsKt.resolveThemeAttribute(context, attr, TypedValue(), true), PorterDuff.Mode.SRC_IN)

/** Colours the text with the colour of a theme attribute. */
fun TextView.applyTextColor(attr: Int) =
    setTextColor(CommonUtilsKt.resolveThemeAttribute(context, attr, TypedValue(), true))
