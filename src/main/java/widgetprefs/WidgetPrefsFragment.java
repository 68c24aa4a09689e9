/*
 * Shows a framework preference screen inside an AndroidX Fragment. newInstance packs the XML
 * resource id and the preferences file name into the arguments. onCreateView reads them back,
 * builds a PreferenceManager for that file, inflates the screen, binds it to a new ListView and
 * returns the list as the fragment's view.
 */
package widgetprefs;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * One page of the widget settings: a framework preference screen whose values live in the
 * widget's own SharedPreferences file (named by the widget key, as WidgetPreferences reads them).
 * The hosting activity gets the screen through PreferenceScreenCallback.
 */
public class WidgetPrefsFragment extends Fragment {

    public interface PreferenceScreenCallback {
        void onPreferenceScreenCreated(PreferenceScreen screen, int resId);
    }

    public static WidgetPrefsFragment newInstance(int xmlRes, String widgetKey) {
        WidgetPrefsFragment fragment = new WidgetPrefsFragment();
        Bundle args = new Bundle();
        args.putInt("xml_res", xmlRes);
        args.putString("widget_key", widgetKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if the fragment was not created by newInstance and was not given
        // arguments in another way.
        int resId = requireArguments().getInt("xml_res");
        PreferenceManager manager = new PreferenceManager(requireActivity(), 100);
        // Set before inflating, so the inflated preferences read and write this file rather than
        // the default one.
        manager.setSharedPreferencesName(requireArguments().getString("widget_key"));
        PreferenceScreen screen = manager.inflateFromResource(requireActivity(), resId, null);
        ListView list = new ListView(requireActivity());
        screen.bind(list);
        // The callback is optional: an activity that does not implement it still gets the list.
        if (getActivity() instanceof PreferenceScreenCallback) {
            ((PreferenceScreenCallback) getActivity()).onPreferenceScreenCreated(screen, resId);
        }
        return list;
    }
}
