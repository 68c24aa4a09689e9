/*
 * Runs a three-page setup wizard for one home-screen quote widget, with a live preview of the
 * widget drawn above the pages. onCreate loads the widget record named by the launching intent,
 * builds the preview and the pager, and attaches a background-creator fragment that slides in over
 * the pages. Each page fragment reports its inflated preference screen through
 * onPreferenceScreenCreated, which wires this activity in as change and click listener and fills
 * the initial summaries. Changes and dialog results write into the preview's WidgetPreferences,
 * set settingsChanged, and redraw the preview after a short delay. The record is saved in onPause
 * only when settingsChanged is set, and also when the background creator confirms or a new widget
 * is named.
 */
package com.beltenex.quotes.appwidget;

import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.beltenex.quotes.ui.BaseActivity;

import javax.inject.Inject;

import bgcreator.WidgetBgCreatorFragment;
import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;
import dialogs.CategoryDialog;
import dialogs.IntervalDialog;
import dialogs.NewWidgetDialog;
import dialogs.TimeDialog;
import pl.beltenex.quotes.R;
import app.billing.PremiumAccessManager;
import app.prefs.LocalPreference;
import common.UpgradePrompt;
import app.widget.WidgetInfoHelper;
import app.widget.WidgetLayoutManager;
import app.widget.WidgetPreferences;
import widgetprefs.WidgetPrefsFragment;
import app.belririx.WidgetBindingHelper;

public class WidgetSettingsActivity extends BaseActivity implements WidgetPrefsFragment.PreferenceScreenCallback,
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, HasSupportFragmentInjector {

    /**
     * Supplies the fragment injector for the pages and dialogs; it is filled by
     * AndroidInjection.inject in onCreate and returned from supportFragmentInjector.
     */
    @Inject DispatchingAndroidInjector<Fragment> fragmentInjector;

    /**
     * Decides whether the personalize option may be turned on and whether it may enable or disable
     * the basic content options.
     */
    @Inject PremiumAccessManager premiumChecker;

    /**
     * App-wide store used only for the flag that records whether the first-run hint has been
     * dismissed.
     */
    @Inject LocalPreference preferenceStore;

    @Override
    public boolean shouldApplyTheme() {
        return false;
    }

    /**
     * Owns the preview views and the WidgetPreferences that every change handler writes to;
     * updateSummary does nothing until onCreate assigns it.
     */
    private WidgetLayoutManager widgetPreview;

    /**
     * Holds only the content page's screen, so it stays null until that page has been created;
     * setCategoryId and the dialog callbacks dereference it.
     */
    private PreferenceScreen preferenceScreen;
    private TextView statusText;
    private TextView statusSecondaryText;
    private Button nextButton;
    private Button backButton;
    private LinearLayout pageIndicatorHolder;

    private static final String TAG = WidgetSettingsActivity.class.getName();

    /**
     * Index of the visible pager page, 0 to 2, matching the three fragments and the three
     * indicator dots.
     */
    private int currentPage;
    private ViewPager viewPager;
    private WidgetSettingsPagerAdapter pagerAdapter;
    private WidgetBgCreatorFragment bgCreatorFragment;
    private View bgCreatorHolder;
    private WidgetInfoHelper widgetRepository;
    private WidgetInfoHelper.WidgetItem widgetInfo;
    private int appWidgetId;
    /**
     * Set by any edit and cleared once onPause has saved, so leaving the screen without edits
     * writes nothing.
     */
    private boolean settingsChanged;

    /**
     * Created when the activity is constructed on the main thread, so posted runnables run on the
     * UI thread.
     */
    private Handler uiHandler = new Handler();
    /**
     * Redraws the whole preview; it is posted with a delay so that a burst of changes costs a
     * single render.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            widgetPreview.render();
        }
    };

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.d(TAG, "Pref: " + preference.getKey() + " | value: " + newValue);
        String key = preference.getKey();

        // The eight category keys share one rule: the value "3" opens the category picker instead
        // of saving a plain choice.
        if (key.equals("pref_content_basic_quotes_to_display_new") || key.equals("pref_content_advanced_day_monday_new") || key.equals("pref_content_advanced_day_tuesday_new") || key.equals("pref_content_advanced_day_wednesday_new") ||
                key.equals("pref_content_advanced_day_thursday_new") || key.equals("pref_content_advanced_day_friday_new") || key.equals("pref_content_advanced_day_saturday_new") || key.equals("pref_content_advanced_day_sunday_new")) {

            // This branch returns before settingsChanged is set and before a redraw is posted;
            // setCategoryId handles the chosen category.
            if (newValue.equals("3")) {
                showCategoryDialog(key);
            } else {
                updateSummary(preference, String.valueOf(newValue));
            }
            return true;
        }
        if (key.equals("pref_appear_action_btn_color")) {
            widgetPreview.refreshActionButtonColor();
        }

        // The size choice is parsed from its string value and kept as the record's interval, which
        // updateSummary later uses as an index, so "2" becomes interval 2 and the summary shows
        // size name 2; a value that is not numeric throws NumberFormatException.
        if (key.equals("pref_layout_size")) {
            int size = Integer.valueOf((String) newValue);
            widgetInfo.setInterval(size);
        }

        // With premium, checking personalize disables the two basic options and unchecking enables
        // them again; without premium the enabled states are left alone and onPreferenceClick
        // reverts the box.
        if (key.equals("pref_content_advanced_personalize")) {
            boolean isPersonalized = (Boolean) newValue;
            if (premiumChecker.isPremium()) {
                preferenceScreen.findPreference("pref_content_basic_quotes_to_display_new").setEnabled(!isPersonalized);
                preferenceScreen.findPreference("pref_content_basic_update_frequency").setEnabled(!isPersonalized);
            }
        }

        // Every other key ends up here: summary, dirty flag and a redraw.
        updateSummary(preference, String.valueOf(newValue));
        settingsChanged = true;
        // The listener runs before the preference stores the new value, so the render is deferred,
        // and any pending render is dropped, so that changes 20 ms apart yield one render 50 ms
        // after the last.
        uiHandler.removeCallbacks(refreshRunnable);
        uiHandler.postDelayed(refreshRunnable, 50);

        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals("pref_appear_choose_bg")) {
            // A second tap while the panel is already open does nothing.
            if (bgCreatorHolder.getVisibility() == View.GONE) {
                showBgCreatorPanel();
                if (bgCreatorFragment != null) {
                    bgCreatorFragment.showPanel();
                }
                settingsChanged = true;
            }
            return true;
        }
        if (preference.getKey().equals("pref_content_advanced_update_time")) {
            showTimeDialog();
            return true;
        }
        if (preference.getKey().equals("pref_content_basic_update_frequency")) {
            showIntervalDialog();
            return true;
        }
        // For a check box the change listener runs before this click listener, so the checked
        // value is already stored when it is reverted here.
        if (preference.getKey().equals("pref_content_advanced_personalize")) {
            //without premium the box is unchecked again and the upgrade prompt is shown
            if (!premiumChecker.isPremium()) {
                CheckBoxPreference checkBox = (CheckBoxPreference) preference;
                // The change listener is detached around the revert so onPreferenceChange cannot
                // react to it, then attached again.
                checkBox.setOnPreferenceChangeListener(null);
                checkBox.setChecked(false);
                checkBox.setOnPreferenceChangeListener(this);
                UpgradePrompt.Companion.show(getSupportFragmentManager(), true, "APP_WIDGET");
            }
        }
        return false;
    }

    /**
     * Sets a preference's summary text from its key; the WidgetPreferences helper turns the raw
     * value into a label, and setup calls pass null as the value.
     */
    private void updateSummary(Preference preference, String newValue) {
        // Returns without a summary when called before onCreate has built the preview.
        if (widgetPreview == null) {
            return;
        }
        WidgetPreferences prefs = widgetPreview.getPreferences();
        String key = preference.getKey();

        // Ignores newValue and reads the interval from the record, so onPreferenceChange must
        // store the interval before calling here; an interval outside the names array throws.
        if (key.equals("pref_layout_size")) {
            String[] values = getResources().getStringArray(R.array.widget_preview_size_names);
            preference.setSummary(values[widgetInfo.getInterval()]);
        } else if (key.equals("pref_layout_quote_gravity")) {
            preference.setSummary(prefs.gravityName(newValue));
        } else if (key.equals("pref_layout_author_gravity")) {
            preference.setSummary(prefs.authorGravityText(newValue));
        } else if (key.equals("pref_layout_author_image_action")) {
            preference.setSummary(prefs.authorImageActionName(newValue));
        } else if (key.equals("pref_layout_random_btn_action")) {
            preference.setSummary(prefs.randomButtonActionName(newValue));
        } else if (key.equals("pref_appear_author_color")) {
            preference.setSummary(prefs.authorColorText(newValue));
        } else if (key.equals("pref_appear_author_size")) {
            preference.setSummary(prefs.authorSizeText(newValue));
        } else if (key.equals("pref_appear_author_style")) {
            preference.setSummary(prefs.authorStyleText(newValue));
        } else if (key.equals("pref_appear_author_typeface")) {
            preference.setSummary(prefs.authorTypefaceName(newValue));
        } else if (key.equals("pref_appear_quote_color")) {
            preference.setSummary(prefs.quoteColorText(newValue));
        } else if (key.equals("pref_appear_quote_lines")) {
            preference.setSummary(prefs.linesLabel(newValue));
        } else if (key.equals("pref_appear_quote_size")) {
            preference.setSummary(prefs.sizeText(newValue));
        } else if (key.equals("pref_appear_quote_style")) {
            preference.setSummary(prefs.styleName(newValue));
        } else if (key.equals("pref_appear_quote_typeface")) {
            preference.setSummary(prefs.typefaceName(newValue));
        } else if (key.equals("pref_appear_author_image_bg_color")) {
            preference.setSummary(prefs.authorImageBgColorText(newValue));
        } else if (key.equals("pref_appear_navigation_bg_color")) {
            preference.setSummary(prefs.navigationBgColorText(newValue));
        } else if (key.equals("pref_appear_action_btn_color")) {
            preference.setSummary(prefs.actionButtonColorText(newValue));
        } else if (key.equals("pref_content_basic_update_frequency")) {
            preference.setSummary(prefs.updateFrequencyText(newValue));
        } else if (key.equals("pref_content_advanced_update_time")) {
            preference.setSummary(prefs.quoteUpdateTimeText(newValue));
        } else if (key.equals("pref_content_basic_quotes_to_display_new") || key.equals("pref_content_advanced_day_monday_new") || key.equals("pref_content_advanced_day_tuesday_new") ||
                key.equals("pref_content_advanced_day_wednesday_new") || key.equals("pref_content_advanced_day_thursday_new") || key.equals("pref_content_advanced_day_friday_new") ||
                key.equals("pref_content_advanced_day_saturday_new") || key.equals("pref_content_advanced_day_sunday_new")) {
            // The category label depends on both the key and the value, because each day key has
            // its own stored category.
            preference.setSummary(prefs.categoryName(key, newValue));
        } else if (key.equals("pref_content_advanced_update_time")) {
            preference.setSummary(prefs.quoteUpdateTimeText(newValue));
        }
    }

    @Override
    public void onPreferenceScreenCreated(PreferenceScreen screen, int resId) {
        if (screen == null) {
            return;
        }
        if (resId == R.xml.pref_widget_layout) {
            Preference p;
            p = screen.findPreference("pref_layout_show_author_image");
            p.setOnPreferenceChangeListener(this);

            p = screen.findPreference("pref_layout_show_navigation");
            p.setOnPreferenceChangeListener(this);

            p = screen.findPreference("pref_layout_show_btn_random");
            p.setOnPreferenceChangeListener(this);

            p = screen.findPreference("pref_layout_size");
            p.setOnPreferenceChangeListener(this);
            // Summary pass for initial display only; null stands for no new value yet.
            updateSummary(p, null);

            p = screen.findPreference("pref_layout_author_image_action");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_layout_random_btn_action");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

        } else if (resId == R.xml.pref_widget_appearance) {
            Preference p;
            p = screen.findPreference("pref_appear_choose_bg");
            // The background choice opens the creator panel through onPreferenceClick instead of a
            // stored value change.
            p.setOnPreferenceClickListener(this);

            p = screen.findPreference("pref_layout_show_author_name");
            p.setOnPreferenceChangeListener(this);

            p = screen.findPreference("pref_layout_quote_gravity");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_layout_author_gravity");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_show_bg");
            p.setOnPreferenceChangeListener(this);

            p = screen.findPreference("pref_appear_show_author_image_bg");
            p.setOnPreferenceChangeListener(this);

            p = screen.findPreference("pref_appear_show_navigation_bg");
            p.setOnPreferenceChangeListener(this);

            p = screen.findPreference("pref_appear_author_color");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_author_size");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_author_style");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_author_typeface");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_quote_color");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_quote_lines");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_quote_size");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_quote_style");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_quote_typeface");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_author_image_bg_color");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_navigation_bg_color");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_action_btn_color");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_appear_show_quotation_marks");
            p.setOnPreferenceChangeListener(this);

        } else if (resId == R.xml.pref_widget_content) {
            // Only the content page's screen is kept. setCategoryId and the dialog callbacks
            // look up their preferences in it.
            this.preferenceScreen = screen;
            Preference p;
            // Frequency and update time are edited through dialogs, so they get click listeners
            // and no change listener.
            p = screen.findPreference("pref_content_basic_update_frequency");
            p.setOnPreferenceClickListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_content_advanced_update_time");
            p.setOnPreferenceClickListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_content_advanced_personalize");
            p.setOnPreferenceChangeListener(this);
            // Personalize needs both listeners: the change listener toggles the basic options, the
            // click listener enforces premium.
            p.setOnPreferenceClickListener(this);
            updateSummary(p, null);

            //replacement for enable/disable
            boolean basicEnabled = !p.getSharedPreferences().getBoolean("pref_content_advanced_personalize", false);
            screen.findPreference("pref_content_basic_quotes_to_display_new").setEnabled(basicEnabled);
            screen.findPreference("pref_content_basic_update_frequency").setEnabled(basicEnabled);

            //set listeners just to update summary
            p = screen.findPreference("pref_content_basic_quotes_to_display_new");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_content_advanced_day_monday_new");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_content_advanced_day_tuesday_new");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_content_advanced_day_wednesday_new");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_content_advanced_day_thursday_new");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_content_advanced_day_friday_new");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_content_advanced_day_saturday_new");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);

            p = screen.findPreference("pref_content_advanced_day_sunday_new");
            p.setOnPreferenceChangeListener(this);
            updateSummary(p, null);
        }
    }

    /**
     * Stores the category for one key and relabels its preference with value "3", the picker
     * marker, so the summary reflects the stored category; it needs the content screen to be in
     * preferenceScreen.
     */
    private void setCategoryId(String key, String value) {
        widgetPreview.getPreferences().setCategoryId(key, value);
        Preference preference = preferenceScreen.findPreference(key);
        if (preference != null) {
            updateSummary(preference, "3");
        }
    }

    /**
     * Slides the creator panel down and brings back the page dots and title; the in-animation
     * starts 150 ms late so the two moves overlap without clashing.
     */
    private void showSettingsPanel() {
        bgCreatorHolder.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        bgCreatorHolder.startAnimation(anim);
        pageIndicatorHolder.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        anim = AnimationUtils.loadAnimation(this, R.anim.quick_slide_in);
        anim.setStartOffset(150);
        pageIndicatorHolder.startAnimation(anim);
        statusText.startAnimation(anim);
        statusSecondaryText.setVisibility(View.GONE);
        anim = AnimationUtils.loadAnimation(this, R.anim.quick_slide_out);
        statusSecondaryText.startAnimation(anim);
    }

    /**
     * Mirror of showSettingsPanel: the creator panel slides up, and the dots and title give way to
     * the secondary status text.
     */
    private void showBgCreatorPanel() {
        bgCreatorHolder.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        bgCreatorHolder.startAnimation(anim);
        pageIndicatorHolder.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        anim = AnimationUtils.loadAnimation(this, R.anim.quick_slide_out);
        pageIndicatorHolder.startAnimation(anim);
        statusText.startAnimation(anim);
        statusSecondaryText.setVisibility(View.VISIBLE);
        anim = AnimationUtils.loadAnimation(this, R.anim.quick_slide_in);
        anim.setStartOffset(150);
        statusSecondaryText.startAnimation(anim);
    }

    /**
     * Puts the device wallpaper behind the preview so the widget is shown as it would look on the
     * home screen. Any exception here is caught and dropped, so the preview keeps its layout
     * background.
     */
    private void applyWallpaperBackground() {
        try {
            WallpaperManager wm = WallpaperManager.getInstance(this);
            if (wm != null) {
                Drawable wallpaper = wm.getDrawable();
                if (wallpaper != null) {
                    ImageView bg = findViewById(R.id.widget_preview_bgview);
                    bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    bg.setImageDrawable(wallpaper);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the first category value at once, so the key has a concrete category even if the
     * picker is dismissed, then opens the picker.
     */
    private void showCategoryDialog(final String key) {
        final String[] values = getResources().getStringArray(R.array.widget_content_category_values);
        setCategoryId(key, values[0]);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Removes an earlier dialog under the same tag, which the time dialog also uses, so only
        // one of them is open.
        Fragment prev = manager.findFragmentByTag("OptionsDialog");
        if (prev != null) {
            transaction.remove(prev).commit();
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Negative values are DialogInterface button codes, not list positions, so they
                // leave the stored category unchanged.
                if (which < 0) {
                    return;
                }
                setCategoryId(key, values[which]);
            }
        };
        // The names array and the values array are read by the same index, so the two resources
        // must list categories in the same order.
        CategoryDialog dialog = CategoryDialog.newInstance(listener, R.array.widget_content_category_names, 0);
        dialog.show(manager, "OptionsDialog");
    }

    private void showIntervalDialog() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("SetIntervalDialog");
        if (prev != null) {
            transaction.remove(prev).commit();
        }
        // Seeds the dialog with the stored frequency string.
        String current = widgetPreview.getPreferences().getBasicUpdateFrequency();
        IntervalDialog dialog = IntervalDialog.newInstance(new IntervalDialog.IntervalListener() {
            @Override
            public void onIntervalSelected(String frequency) {
                // The chosen frequency is written, marked dirty, relabeled and pushed to the
                // placed widget with appWidgetId at once, without waiting for onPause.
                widgetPreview.getPreferences().setBasicUpdateFrequency(frequency);
                settingsChanged = true;
                Preference preference = preferenceScreen.findPreference("pref_content_basic_update_frequency");
                if (preference != null) {
                    updateSummary(preference, frequency);
                }
                WidgetBindingHelper.updateWidget(WidgetSettingsActivity.this, widgetPreview.getPreferences(), appWidgetId);
            }
        }, current);
        dialog.show(manager, "SetIntervalDialog");
    }

    /**
     * Static so callers outside this activity can open the naming dialog; any earlier copy under
     * the same tag is removed first.
     */
    public static void showNewWidgetDialog(FragmentManager manager, NewWidgetDialog.NewWidgetListener listener, String initialName) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("NewAppWidgetDialog");
        if (prev != null) {
            transaction.remove(prev).commit();
        }
        NewWidgetDialog dialog = NewWidgetDialog.newInstance(listener, initialName);
        dialog.show(manager, "NewAppWidgetDialog");
    }

    private void showTimeDialog() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("OptionsDialog");
        if (prev != null) {
            transaction.remove(prev).commit();
        }
        // The update time is stored as hour and minute joined by "=", for example "7=30" gives
        // hour 7 and minute 30; a value without "=" or with non-numeric parts throws.
        String storedUpdateTime = widgetPreview.getPreferences().getAdvancedUpdateTime();
        String[] values = storedUpdateTime.split("=");
        TimeDialog dialog = TimeDialog.newInstance(Integer.valueOf(values[0]), Integer.valueOf(values[1]), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Written back with no zero padding, so 7:05 becomes "7=5", which the split above
                // reads back as 7 and 5.
                String value = hour + "=" + minute;
                widgetPreview.getPreferences().setAdvancedUpdateTime(value);
                settingsChanged = true;
                WidgetBindingHelper.updateWidget(WidgetSettingsActivity.this, widgetPreview.getPreferences(), appWidgetId);
                Preference preference = preferenceScreen.findPreference("pref_content_advanced_update_time");
                if (preference != null) {
                    updateSummary(preference, value);
                }
            }
        });
        dialog.show(manager, "OptionsDialog");
    }

    /**
     * Saves the record when the user leaves this screen after edits, stamping it with the current
     * time first.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (settingsChanged) {
            widgetInfo.setUpdateTime(System.currentTimeMillis());
            widgetRepository.save();
            settingsChanged = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so injected fields are set before any restored
        // fragment can reach them.
        AndroidInjection.inject(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Fullscreen and portrait are requested before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_settings);
        findViewById(R.id.widget_settings_container).setBackgroundResource(R.color.widget_settings_bg);

        statusText = findViewById(R.id.pref_widget_status);
        statusSecondaryText = findViewById(R.id.pref_widget_status_secondary);
        nextButton = findViewById(R.id.pref_widget_next_btn);
        backButton = findViewById(R.id.pref_widget_back_btn);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pageIndicatorHolder = findViewById(R.id.pref_widget_page_indicator_holder);
        int size = getResources().getDimensionPixelSize(R.dimen.widget_page_indicator_item_size);
        // One dot per pager page; the count of 3 must match the adapter and the page limits in
        // onClick and refreshPageState.
        for (int i = 0; i < 3; i++) {
            View v = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 2;
            v.setLayoutParams(params);
            pageIndicatorHolder.addView(v);
        }

        // The intent must carry extras and a widget key that the repository knows; a missing
        // bundle or record causes a NullPointerException below.
        Bundle extras = getIntent().getExtras();
        final String key = extras.getString("widget_info_id");
        String name = extras.getString("widget_info_name");
        appWidgetId = extras.getInt("app_widget_id");
        widgetRepository = WidgetInfoHelper.getInstance(this);
        widgetInfo = widgetRepository.findWidgetByKey(key);
        Intent intent = getIntent();
        // The result is set to OK with the widget key straight away, so the caller gets it even
        // when the user leaves with back.
        intent.putExtra("widget_info_id", key);
        setResult(RESULT_OK, intent);

        int previewSize = widgetInfo.getInterval();
        // A name that is empty or "Undefined" marks a widget being created, whose preview size
        // comes from the preferred_layout extra, 0 if absent; an existing widget keeps its stored
        // interval.
        if (TextUtils.isEmpty(name) || name.equals("Undefined")) {
            //create new widget
            previewSize = extras.getInt("preferred_layout", 0);
        }
        ViewGroup container = findViewById(R.id.widget_preview_container);
        widgetPreview = new WidgetLayoutManager(this, widgetInfo, container);
        widgetPreview.getWidgetInfo().setInterval(previewSize);
        // The wallpaper goes in before the first render so the preview starts on its real
        // backdrop.
        applyWallpaperBackground();
        widgetPreview.render();
        FragmentManager manager = getSupportFragmentManager();

        viewPager = findViewById(R.id.viewpager);
        // The adapter gets the record's key so each page fragment edits this widget's settings.
        pagerAdapter = new WidgetSettingsPagerAdapter(getSupportFragmentManager(), this, widgetInfo.getKey());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        bgCreatorHolder = findViewById(R.id.widget_preview_bg_creator_holder);

        // After recreation the fragment manager has already restored the creator fragment, so it
        // is looked up by tag instead of being added a second time.
        if (savedInstanceState != null) {
            bgCreatorFragment = (WidgetBgCreatorFragment) manager.findFragmentByTag("WidgetBgCreatorFragment");
        } else {
            bgCreatorFragment = new WidgetBgCreatorFragment();
            manager.beginTransaction().add(R.id.widget_preview_bg_creator_holder, bgCreatorFragment, "WidgetBgCreatorFragment").commit();
        }
        // The record and listener are not kept across recreation, so they are set again on both
        // paths.
        bgCreatorFragment.setWidgetInfo(widgetInfo);
        bgCreatorFragment.setListener(new WidgetBgCreatorFragment.BgCreatorListener() {
            @Override
            public void onConfirmed() {
                // Confirming saves the record at once and returns to the settings pages;
                // cancelling only redraws the preview.
                widgetRepository.save();
                widgetPreview.refreshPreview();
                showSettingsPanel();
            }

            @Override
            public void onCancelled() {
                widgetPreview.refreshPreview();
            }
        });

        // The hint stays until tapped once; the stored flag then keeps it hidden on later visits.
        if (!preferenceStore.getBoolean("has_displayed_hint")) {
            final View hint = findViewById(R.id.widget_preview_hint);
            hint.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
            anim.setStartOffset(500);
            hint.startAnimation(anim);
            hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hint.setVisibility(View.GONE);
                    preferenceStore.putBoolean("has_displayed_hint", true);
                }
            });
        }

        // Sets the title, buttons and dots for page 0 before the first page change arrives.
        refreshPageState();
    }

    @Override
    public void onClick(View view) {
        // Back and next move the pager one page with animation; onPageSelected then updates
        // currentPage.
        if (view.getId() == R.id.pref_widget_back_btn) {
            if (currentPage > 0) {
                viewPager.setCurrentItem(currentPage - 1, true);
            }
        } else if (view.getId() == R.id.pref_widget_next_btn) {
            if (currentPage < 2) {
                viewPager.setCurrentItem(currentPage + 1, true);
            } else if (currentPage == 2) {
                if (TextUtils.isEmpty(widgetInfo.getLabel()) || widgetInfo.getLabel().equals("Undefined")) {
                    showNewWidgetDialog(getSupportFragmentManager(), newWidgetListener, null);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Resets both buttons and the next label first, then applies the page-specific cases, so no
     * state from an earlier page remains; page 0 disables back and page 2 shows save.
     */
    private void refreshPageState() {
        statusText.setText(pagerAdapter.getPageTitle(currentPage));
        nextButton.setText(R.string.prefs_btn_next);
        nextButton.setEnabled(true);
        backButton.setEnabled(true);
        if (currentPage == 0) {
            backButton.setEnabled(false);
            nextButton.setEnabled(true);
        } else if (currentPage >= 2) {
            nextButton.setText(R.string.prefs_btn_save);
            backButton.setEnabled(true);
        }
        // The dot at the current index gets the selected drawable and every other dot the normal
        // one.
        for (int i = 0; i < pageIndicatorHolder.getChildCount(); i++) {
            int resId = (i == currentPage) ? R.drawable.widget_settings_indicator_selected : R.drawable.widget_settings_indicator_normal;
            pageIndicatorHolder.getChildAt(i).setBackgroundResource(resId);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        refreshPageState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Gives the record the entered name, saves at once and closes the screen.
     */
    private NewWidgetDialog.NewWidgetListener newWidgetListener = new NewWidgetDialog.NewWidgetListener() {
        @Override
        public void onNewWidget(String label) {
            widgetInfo.setLabel(label);
            widgetRepository.save();
            finish();
        }
    };

    /**
     * Pager of the three settings pages in fixed order: layout, appearance, content. The page's
     * index in this array is the currentPage value used across the activity.
     */
    public class WidgetSettingsPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private WidgetPrefsFragment[] fragments;

        public WidgetSettingsPagerAdapter(FragmentManager fragmentManager, Context context, String widgetKey) {
            super(fragmentManager);
            // All three fragments are built up front; FragmentPagerAdapter calls getItem only when
            // no fragment for that position is already in the manager.
            fragments = new WidgetPrefsFragment[3];
            fragments[0] = WidgetPrefsFragment.newInstance(R.xml.pref_widget_layout, widgetKey);
            fragments[1] = WidgetPrefsFragment.newInstance(R.xml.pref_widget_appearance, widgetKey);
            fragments[2] = WidgetPrefsFragment.newInstance(R.xml.pref_widget_content, widgetKey);

            // Titles line up by index with the fragments and feed the status text in
            // refreshPageState.
            titles = new String[3];
            titles[0] = context.getString(R.string.pref_widget_title_layout);
            titles[1] = context.getString(R.string.pref_widget_title_appearance);
            titles[2] = context.getString(R.string.pref_widget_title_content);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int index) {
            return fragments[index];
        }

    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }
}
