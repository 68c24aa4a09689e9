/*
 * Builds a horizontal strip of TextView tabs, one per page of the attached ViewPager, and keeps
 * their selected state in step with the pager. Every setter that changes the tabs' look calls
 * populateTabs, which rebuilds the whole strip. It does nothing until a pager with an adapter is
 * set. A page change only re-marks the selection. A tap calls the listener, then moves the pager,
 * whose onPageSelected marks the new tab.
 */
package com.beltenex.quotes.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import pl.beltenex.quotes.R

/**
 * A strip of one tab per ViewPager page, titled by the pager adapter's page titles. The selected
 * page's tab is marked selected; one tab can carry a drop-down mark.
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : HorizontalScrollView(context, attrs) {

    /**
     * The strip is the scroll view's single child and holds every tab.
     */
    private val strip = LinearLayout(context)
    private var distributeEvenly = false
    private var dropDownMenuPosition = -1
    private var tabItemClickListener: ((View, Int) -> Unit)? = null
    private var viewPager: ViewPager? = null

    init {
        // Fill-viewport stretches the strip to the view's width, so weighted tabs can share the
        // full width when they would otherwise be narrower.
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        addView(strip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setDistributeEvenly(distributeEvenly: Boolean) {
        this.distributeEvenly = distributeEvenly
        populateTabs()
    }

    /** The tab at this position shows a drop-down mark; -1 marks none. */
    fun setDropDownMenuPosition(position: Int) {
        dropDownMenuPosition = position
        populateTabs()
    }

    /** Called with the tapped tab before the pager moves to its page. */
    fun setTabItemClickListener(listener: (View, Int) -> Unit) {
        tabItemClickListener = listener
    }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markSelected(position)
        })
        populateTabs()
    }

    private fun populateTabs() {
        // Returns quietly before setViewPager or while the pager has no adapter. Pages the adapter
        // gains later appear only when a setter runs again.
        val pager = viewPager ?: return
        val adapter = pager.adapter ?: return
        // Old tabs are dropped so a rebuild never duplicates them.
        strip.removeAllViews()
        for (i in 0 until adapter.count) {
            val tab = TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColorStateList(context, R.color.v4_tab_text))
                // 12dp becomes pixels on each side: at density 2.0, that is 24px.
                val padding = (12 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                // The default -1 matches no index, so no tab carries the mark.
                if (i == dropDownMenuPosition) {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v4_ic_drop_down, 0)
                }
                setOnClickListener { v ->
                    tabItemClickListener?.invoke(v, i)
                    pager.currentItem = i
                }
            }
            // When distributed evenly, each tab gets zero width and weight 1, so four tabs take a
            // quarter each; otherwise a tab is as wide as its title.
            val params = if (distributeEvenly) LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                         else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            strip.addView(tab, params)
        }
        // Freshly built tabs start unselected, so the current page is marked again.
        markSelected(pager.currentItem)
    }

    private fun markSelected(position: Int) {
        for (i in 0 until strip.childCount) {
            // The selected flag drives the v4_tab_text colour state list.
            strip.getChildAt(i).isSelected = i == position
        }
    }
}
