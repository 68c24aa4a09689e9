/*
 * Shows one of three feedback states in a single inflated layout: an error with icon, message and
 * retry button, an empty list with icon and message only, or a bare progress spinner. setType
 * switches visibility first, then fills the icon and message from the FeedbackType, and tints
 * icon, text and spinner from either the normal or the inverse theme attributes. setRetryListener
 * wires the button, which is made visible only by the ERROR state.
 */
package com.beltenex.quotes.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import common.ViewUtils
import app.feedback.FeedbackType
import pl.beltenex.quotes.R
import app.analytics.ViewIds
import app.analytics.CommonUtilsKt

class FeedbackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.v4_view_feedback, this)
    }

    fun setType(type: FeedbackType, inverseColors: Boolean = false) {
        when (type) {
            FeedbackType.ERROR -> {
                findViewById<ImageView>(ViewIds.imageView).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.textView).visibility = View.VISIBLE
                findViewById<Button>(ViewIds.button).visibility = View.VISIBLE
                findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            }

            // All four empty-list types share this branch; any type that is neither ERROR nor one
            // of these falls to the loading state.
            FeedbackType.EMPTY_FAVOURITES,
            FeedbackType.EMPTY_PHOTO_QUOTES,
            FeedbackType.EMPTY_MY_QUOTES,
            FeedbackType.EMPTY_HISTORY -> {
                findViewById<ImageView>(ViewIds.imageView).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.textView).visibility = View.VISIBLE
                findViewById<Button>(ViewIds.button).visibility = View.GONE
                findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            }

            else -> {
                findViewById<ImageView>(ViewIds.imageView).visibility = View.GONE
                findViewById<TextView>(ViewIds.textView).visibility = View.GONE
                findViewById<Button>(ViewIds.button).visibility = View.GONE
                findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
            }
        }

        val iconRes = type.iconRes
        val messageRes = type.messageRes

        // Both resources must be present; if either is null, the image and text keep whatever an
        // earlier call set.
        if (iconRes != null && messageRes != null) {
            findViewById<ImageView>(ViewIds.imageView).setImageResource(iconRes)
            findViewById<TextView>(ViewIds.textView).setText(messageRes)
        }

        if (inverseColors) {
            ViewUtils.tintWithAttr(findViewById<ImageView>(ViewIds.imageView), R.attr.colorFeedbackIconBgInverse)
            ViewUtils.applyTextColor(findViewById<TextView>(ViewIds.textView), R.attr.colorFeedbackTextInverse)
            // The spinner takes the same color as the icon background, resolved from the theme and
            // applied with SRC_IN so that only the drawable's own pixels are recolored.
            findViewById<ProgressBar>(ViewIds.progressBar).indeterminateDrawable.setColorFilter(
                    CommonUtilsKt.resolveThemeAttribute(context, R.attr.colorFeedbackIconBgInverse, TypedValue(), true),
                    PorterDuff.Mode.SRC_IN);
        } else {
            ViewUtils.tintWithAttr(findViewById<ImageView>(ViewIds.imageView), R.attr.colorFeedbackIconBg)
            ViewUtils.applyTextColor(findViewById<TextView>(ViewIds.textView), R.attr.colorFeedbackText)
            findViewById<ProgressBar>(ViewIds.progressBar).indeterminateDrawable.setColorFilter(
                    CommonUtilsKt.resolveThemeAttribute(context, R.attr.colorFeedbackIconBg, TypedValue(), true),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Each call replaces the button's previous click listener.
     */
    fun setRetryListener(listener: () -> Unit) {
        findViewById<Button>(ViewIds.button).setOnClickListener {
            listener()
        }
    }
}
