// The views of layout v4_fragment_author_quotes, looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.v4_fragment_author_quotes

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.beltenex.quotes.ui.view.FeedbackView
import pl.beltenex.quotes.R
import uk.co.deanwild.flowtextview.FlowTextView

/**
 * Each read does a new findViewById with no caching, and requireView() throws
 * IllegalStateException when the fragment has no view, that is before onCreateView returns or
 * after onDestroyView.
 */
val Fragment.quotesRecyclerView: RecyclerView get() = requireView().findViewById(R.id.quotesRecyclerView)
/**
 * This toolbar is searched for in the fragment's own view, not in the activity's.
 */
val Fragment.toolbar: Toolbar get() = requireView().findViewById(R.id.toolbar)
val Fragment.adViewHolder: LinearLayout get() = requireView().findViewById(R.id.adViewHolder)
val Fragment.feedbackView: FeedbackView get() = requireView().findViewById(R.id.feedbackView)
val Fragment.authorBioViewGroup: ViewGroup get() = requireView().findViewById(R.id.authorBioViewGroup)
/**
 * The view class is inferred from the declared property type, so if the layout holds a view of
 * another class, reading the property throws ClassCastException.
 */
val Fragment.authorBioTextView: FlowTextView get() = requireView().findViewById(R.id.authorBioTextView)
val Fragment.authorBioShadowView: View get() = requireView().findViewById(R.id.authorBioShadowView)
val Fragment.authorImageView: ImageView get() = requireView().findViewById(R.id.authorImageView)
/**
 * The born and died rows each have an icon, a text and a separator, and each part is looked up on
 * its own.
 */
val Fragment.authorBornImageView: ImageView get() = requireView().findViewById(R.id.authorBornImageView)
val Fragment.authorBornTextView: TextView get() = requireView().findViewById(R.id.authorBornTextView)
val Fragment.authorAfterBornSeparatorView: View get() = requireView().findViewById(R.id.authorAfterBornSeparatorView)
val Fragment.authorDiedImageView: ImageView get() = requireView().findViewById(R.id.authorDiedImageView)
val Fragment.authorDiedTextView: TextView get() = requireView().findViewById(R.id.authorDiedTextView)
val Fragment.authorAfterDiedSeparatorView: View get() = requireView().findViewById(R.id.authorAfterDiedSeparatorView)
val Fragment.authorYearsTextView: TextView get() = requireView().findViewById(R.id.authorYearsTextView)
