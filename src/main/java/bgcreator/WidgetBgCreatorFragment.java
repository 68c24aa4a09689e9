/*
 * Presets edit a clone of the widget's BackgroundInfo. OK marks the clone cacheable, installs it
 * on the widget item, applies it and tells the listener, while Cancel only tells the listener.
 * setWidgetInfo and setListener must be called before the first click.
 */
package bgcreator;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.widget.WidgetInfoHelper;
import pl.beltenex.quotes.R;

/**
 * The background panel of the widget settings: a few ready backgrounds (solid dark, solid light,
 * a dark gradient). The chosen one becomes the widget's background on OK, and nothing changes on
 * Cancel.
 */
public class WidgetBgCreatorFragment extends Fragment implements View.OnClickListener {

    public interface BgCreatorListener {
        void onConfirmed();

        void onCancelled();
    }

    private WidgetInfoHelper.WidgetItem widgetInfo;
    private BgCreatorListener listener;
    /**
     * The unsaved choice; null until showPanel runs or the first click arrives.
     */
    private WidgetInfoHelper.BackgroundInfo chosen;

    /**
     * Maps an ordinal to GradientDrawable.Orientation, so 0 is TOP_BOTTOM; a value outside the
     * enum's range throws ArrayIndexOutOfBoundsException.
     */
    public static GradientDrawable.Orientation toGradientOrientation(int orientation) {
        return GradientDrawable.Orientation.values()[orientation];
    }

    public void setWidgetInfo(WidgetInfoHelper.WidgetItem widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    public void setListener(BgCreatorListener listener) {
        this.listener = listener;
    }

    /** Starts from the widget's current background each time the panel opens. */
    public void showPanel() {
        chosen = widgetInfo.getBackground().clone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget_bg_creator, container, false);
        for (int id : new int[]{R.id.bg_creator_dark, R.id.bg_creator_light, R.id.bg_creator_gradient,
                R.id.bg_creator_ok, R.id.bg_creator_cancel}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // A click that comes before showPanel still starts from a clone of the current background.
        if (chosen == null) {
            showPanel();
        }
        int id = v.getId();
        if (id == R.id.bg_creator_ok) {
            chosen.setCacheable(true);
            // After OK, chosen is the widget's own object, so later preset clicks change it in
            // place until showPanel clones again.
            widgetInfo.setBackground(chosen);
            chosen.apply(requireContext());
            listener.onConfirmed();
        } else if (id == R.id.bg_creator_cancel) {
            listener.onCancelled();
        } else {
            chosen.setType(id == R.id.bg_creator_gradient ? 1 : 0);
            // Light gets 0xCCFFFFFF, and dark and gradient get 0xCC000000; the CC alpha byte (204
            // of 255) keeps each one partly see-through.
            chosen.setColor1(id == R.id.bg_creator_light ? 0xCCFFFFFF : 0xCC000000);
            // Every preset also sets the second colour and orientation 0, the solid ones included.
            chosen.setColor2(0xCC444444);
            chosen.setOrientation(0);
        }
    }
}
