/*
 * Behaves like a plain Preference but recolors its title to a fixed color each time the row is
 * bound.
 */
package com.beltenex.quotes.utils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

class CustomPreference : Preference {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs on every bind, so the color holds when the preference list rebinds the row.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        val titleTextView: TextView = holder?.itemView?.findViewById<View>(android.R.id.title) as TextView
        titleTextView.setTextColor(Color.parseColor("#00ff00"))
    }
}
