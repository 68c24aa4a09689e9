/*
 * Pages using this base must be children of ExploreFragment: onViewCreated casts parentFragment
 * and fetches the FAB from its view cache. It then attaches a scroll listener to the subclass's
 * RecyclerView. The default findRecyclerView returns null, so a subclass that does not override it
 * gets no listener.
 */
package explore

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ViewIds
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Base fragment that hides the parent explore FAB while its `RecyclerView` scrolls down
 * and shows it again while it scrolls up.
 * Subclasses provide the `RecyclerView` through `findRecyclerView`.
 */
abstract class ScrollAwareFragment : Fragment {

    /**
     * Emptied in onDestroyView through clearViewCache.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    constructor() : super()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The parent's FAB view must already exist, since a null result from findCachedView fails
        // this cast.
        val fab = (parentFragment as ExploreFragment).findCachedView(ViewIds.exploreFab) as FloatingActionButton

        findRecyclerView()?.let {
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // A positive dy means the list moved toward its end. The visibility checks
                    // keep hide and show from being called again on every scroll event in the same
                    // direction.
                    if(dy > 0 && fab.visibility == View.VISIBLE) {
                        fab.hide()
                    } else if(dy < 0 && fab.visibility != View.VISIBLE) {
                        fab.show()
                    }
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Open so subclasses can clear their own references along with the cache.
     */
    open fun clearViewCache() {
        viewCache.clear()
    }

    open fun findRecyclerView(): RecyclerView? {
        return null
    }

}
