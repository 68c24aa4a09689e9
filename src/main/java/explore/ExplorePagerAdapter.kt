/*
 * Supplies the explore pager's four pages and their titles: popular quotes, authors, categories
 * and recent quotes. Next to the fragments that FragmentPagerAdapter manages, it records each live
 * fragment in pages through instantiateItem and destroyItem, so the host can reach one through
 * getFragmentAt. contentType decides the first page's starting type and its title.
 */
package explore

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.analytics.ContentType
import app.quotes.search.AuthorListFragment
import app.quotes3.PopularQuotesFragment
import app.recent.RecentQuotesFragment
import pl.beltenex.quotes.R
import ui.CategoryFragment

class ExplorePagerAdapter(private val appContext: Context,
                          private var contentType: ContentType,
                          fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val pageCount = 4
    /**
     * One slot per position; a slot is null while that page is not instantiated.
     */
    private val pages = arrayOfNulls<Fragment>(pageCount)

    override fun getCount(): Int = pageCount

    override fun getItem(position: Int): Fragment {
        // Any position from 3 up falls through to the recent quotes page.
        return when (position) {
            0 -> PopularQuotesFragment.newInstance(contentType)
            1 -> AuthorListFragment.factory.create()
            2 -> CategoryFragment.companion.newInstance()
            else -> RecentQuotesFragment.newInstance()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> PopularQuotesFragment.getContentTypeLabel(appContext, contentType)
            1 -> appContext.getText(R.string.explore_authors)
            2 -> appContext.getText(R.string.explore_categories)
            3 -> appContext.getText(R.string.explore_recent)
            else -> null
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        super.instantiateItem(container, position).let {
            // super may hand back a fragment the manager already holds rather than one from
            // getItem, so recording here covers both new and reattached pages.
            pages[position] = it as Fragment
            return it
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        pages[position] = null
        super.destroyItem(container, position, `object`)
    }

    /**
     * Callers must pass a position whose page is currently instantiated; an empty slot fails the
     * cast.
     */
    fun getFragmentAt(position: Int): Fragment {
        return pages[position] as Fragment
    }

    fun setContentType(contentType: ContentType) {
        this.contentType = contentType
    }
}
