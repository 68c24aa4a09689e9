/*
 * Builds the profile and settings screen from a preference XML plus a header showing the signed-in
 * user's name, email and photo. onCreatePreferences, which the preference base class runs during
 * creation, attaches a listener to each keyed entry. Most listeners open another screen, dialog or
 * share action, and three notification toggles forward their value to the view model.
 * onViewCreated then gets the view model, hooks the sign-out button and observes state, which
 * applyState and bindProfile turn into entry visibility and header content. onResume asks for a
 * refresh, and views found by id are cached in a map that is emptied when the view is destroyed.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.analytics.CommonUtilsKt;
import app.analytics.Resource;
import app.analytics.ViewIds;
import app.billing.PremiumAccessManager;
import app.core.ImagePlaceholders;
import app.core.ShareUtils;
import app.core.ThemeManager;
import app.di.AdHost;
import common.UpgradePrompt;
import app.profile.ProfileState;

import kotlin.Unit;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseUser;
import com.beltenex.quotes.appwidget.WidgetListActivity;
import com.beltenex.quotes.ui.auth.AuthActivity;
import com.beltenex.quotes.ui.premium.PremiumActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.UninitializedPropertyAccessException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import pl.beltenex.quotes.R;

public final class ProfileSettingsFragment extends PreferenceFragmentCompat
        implements AdHost {

    /**
     * Public so an injector can assign them before use; each has a getter below that throws
     * UninitializedPropertyAccessException while it is still null.
     */
    public ViewModelProvider.Factory viewModelFactory;
    public PremiumAccessManager premiumAccessManager;
    public ThemeManager themeManager;

    /**
     * Assigned only in onViewCreated. The listeners set up in onCreatePreferences, which runs
     * earlier, read it through getViewModelOf and throw if a change arrives before then.
     */
    private ProfileSettingsViewModel viewModel;

    /**
     * Maps view ids to views found under getView for findCachedView. It must be emptied with each
     * destroyed view, or it would hand back views of a layout that no longer exists.
     */
    public Map<Integer, View> _$_findViewCache;

    /**
     * Single static instance through which other classes read the two preference keys.
     */
    public static final ProfileSettingsFragment.Companion Companion = new ProfileSettingsFragment.Companion(null);

    /**
     * Exposed to other classes only through Companion.getMarkReadQuotesKey, which reads it through
     * the static accessor below.
     */
    private static final String markReadQuotesKey;

    private static final String useTapzonesKey;

    static {
        markReadQuotesKey = "app_pref_mark_read_quotes";
        useTapzonesKey = "app_pref_use_tapzones";
    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeManager.applyStatusBarDefault(this.getThemeManager(), this.requireActivity(), true, null, 4, null);
        // The cast and the listener call need the button in the current view; findCachedView
        // returns null otherwise, and this line would throw.
        Button signOutButton = (Button) this.findCachedView(ViewIds.profileSignOutBtn);
        signOutButton.setOnClickListener(clickedView -> onSignOutClick(this, clickedView));
        // Scoping to this fragment keeps one view model across configuration changes; the injected
        // factory builds it on the first request.
        this.viewModel = ViewModelProviders.of(this, this.getViewModelFactory()).get(ProfileSettingsViewModel.class);
        ProfileSettingsViewModel vmInstance = this.viewModel;

        if (vmInstance == null) {
            throw new UninitializedPropertyAccessException("lateinit property viewModel has not been initialized");
        }
        // Observing with the view lifecycle owner removes this observer when the view is
        // destroyed, so a recreated view registers a fresh one without duplicates.
        vmInstance.getState().observe(this.getViewLifecycleOwner(), state -> onViewModelState(this, state));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every key looked up below must exist in this XML; if findPreference returns null, the
        // later visibility and summary calls throw.
        this.setPreferencesFromResource(R.xml.profile_settings, rootKey);

        String manageNotificationsKey;
        String preferenceKey;
        manageNotificationsKey = this.getString(R.string.key_app_pref_notifications_manage);

        // Opens the system notification settings page for this app; the package extra is null if
        // the fragment is detached at click time.
        final class ManageNotificationsClick extends Lambda implements Function0 {
            ManageNotificationsClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                action();
                return Unit.INSTANCE;
            }

            final void action() {
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                Fragment fragment = ProfileSettingsFragment.this;

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context context = fragment.getContext();
                intent.putExtra("android.provider.extra.APP_PACKAGE", context != null ? context.getPackageName() : null);
                ProfileSettingsFragment.this.startActivity(intent);
            }
        }

        CommonUtilsKt.setPreferenceClickListener(this, manageNotificationsKey, new ManageNotificationsClick());
        preferenceKey = this.getString(R.string.key_app_pref_upgrade);

        // requireContext throws if the click arrives while the fragment is detached; the same
        // holds for the feedback, share, privacy, terms and rate entries.
        final class UpgradeClick extends Lambda implements Function0 {
            UpgradeClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                action();
                return Unit.INSTANCE;
            }

            final void action() {
                Fragment fragment = ProfileSettingsFragment.this;
                PremiumActivity.Companion intentFactory = PremiumActivity.Companion;
                Context context = fragment.requireContext();
                fragment.startActivity(intentFactory.createIntent(context));
            }
        }

        CommonUtilsKt.setPreferenceClickListener(this, preferenceKey, new UpgradeClick());
        preferenceKey = this.getString(R.string.key_app_pref_theme);

        // A new dialog is created on each click, and the tag it is shown with is still null
        // because the dialog has not been added yet.
        final class ThemeClick extends Lambda implements Function0 {
            ThemeClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                action();
                return Unit.INSTANCE;
            }

            final void action() {
                ThemeDialogFragment dialog = new ThemeDialogFragment();
                dialog.show(ProfileSettingsFragment.this.requireFragmentManager(), dialog.getTag());
            }
        }

        CommonUtilsKt.setPreferenceClickListener(this, preferenceKey, new ThemeClick());
        preferenceKey = this.getString(R.string.key_app_pref_widget_settings);

        // Uses getContext rather than requireContext, so a detached fragment passes null to
        // createIntent.
        final class WidgetSettingsClick extends Lambda implements Function0 {
            WidgetSettingsClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                action();
                return Unit.INSTANCE;
            }

            final void action() {
                Fragment fragment = ProfileSettingsFragment.this;
                fragment.startActivity(WidgetListActivity.createIntent(fragment.getContext()));
            }
        }

        CommonUtilsKt.setPreferenceClickListener(this, preferenceKey, new WidgetSettingsClick());
        preferenceKey = this.getString(R.string.key_app_pref_feedback);

        // Passes the premium flag into the feedback email; getPremiumAccessManager throws if the
        // manager was never injected.
        final class FeedbackClick extends Lambda implements Function0 {
            FeedbackClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                action();
                return Unit.INSTANCE;
            }

            final void action() {
                ShareUtils shareUtils = ShareUtils.INSTANCE;
                Context context = ProfileSettingsFragment.this.requireContext();
                shareUtils.sendFeedbackEmail(context, ProfileSettingsFragment.this.getPremiumAccessManager().isPremium());
            }
        }

        CommonUtilsKt.setPreferenceClickListener(this, preferenceKey, new FeedbackClick());
        preferenceKey = this.getString(R.string.key_app_pref_share);

        final class ShareClick extends Lambda implements Function0 {
            ShareClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                action();
                return Unit.INSTANCE;
            }

            final void action() {
                ShareUtils shareUtils = ShareUtils.INSTANCE;
                Context context = ProfileSettingsFragment.this.requireContext();
                shareUtils.shareApp(context);
            }
        }

        CommonUtilsKt.setPreferenceClickListener(this, preferenceKey, new ShareClick());
        preferenceKey = this.getString(R.string.key_app_pref_privacy);

        // Opens a fixed policy page through ShareUtils; the terms entry below does the same with
        // its own page.
        final class PrivacyClick extends Lambda implements Function0 {
            PrivacyClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                action();
                return Unit.INSTANCE;
            }

            final void action() {
                ShareUtils shareUtils = ShareUtils.INSTANCE;
                Context context = ProfileSettingsFragment.this.requireContext();
                shareUtils.openUrl(context, "http://quotesapp.example/bq/PrivacyPolicy.html");
            }
        }

        CommonUtilsKt.setPreferenceClickListener(this, preferenceKey, new PrivacyClick());
        preferenceKey = this.getString(R.string.key_app_pref_terms);

        final class TermsClick extends Lambda implements Function0 {
            TermsClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                action();
                return Unit.INSTANCE;
            }

            final void action() {
                ShareUtils shareUtils = ShareUtils.INSTANCE;
                Context context = ProfileSettingsFragment.this.requireContext();
                shareUtils.openUrl(context, "http://quotesapp.example/bq/TermsAndConditions.html");
            }
        }

        CommonUtilsKt.setPreferenceClickListener(this, preferenceKey, new TermsClick());
        preferenceKey = this.getString(R.string.key_app_pref_rate);

        final class RateClick extends Lambda implements Function0 {
            RateClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                action();
                return Unit.INSTANCE;
            }

            final void action() {
                ShareUtils shareUtils = ShareUtils.INSTANCE;
                Context context = ProfileSettingsFragment.this.requireContext();
                shareUtils.openAppStorePage(context);
            }
        }

        CommonUtilsKt.setPreferenceClickListener(this, preferenceKey, new RateClick());
        // The summary is the app version, or null when the fragment has no context. The version
        // key must exist in the XML or setSummary throws.
        Preference appVersionPref = this.findPreference(this.getString(R.string.key_app_pref_version));
        Context context = this.getContext();
        String versionString = context != null ? CommonUtilsKt.getAppVersion(context) : null;
        appVersionPref.setSummary(versionString);
        preferenceKey = this.getString(R.string.key_app_pref_notifications_show_quote);

        final class ShowQuoteChange extends Lambda implements Function2 {
            ShowQuoteChange() {
                super(2);
            }

            public final void onChange(Preference preference, Object newValue) {
                // Non-premium users get the checkbox reset and the upgrade prompt instead.
                if (!ProfileSettingsFragment.this.getPremiumAccessManager().isPremium()) {
                    // Handler() binds to the current thread's looper, so the reset runs after this
                    // callback returns rather than inside the change still in progress.
                    new Handler().post(() -> uncheck(preference));
                    UpgradePrompt.Companion upgradePrompt = UpgradePrompt.companion;
                    FragmentManager manager = ProfileSettingsFragment.this.requireFragmentManager();
                    upgradePrompt.show(manager, false, "");
                }
            }

            /**
             * Assumes the entry is a CheckBoxPreference; any other type throws ClassCastException
             * when the posted reset runs.
             */
            private void uncheck(Preference preference) {
                ((CheckBoxPreference) preference).setChecked(false);
            }

            @Override
            public Object invoke(Object o, Object o1) {
                onChange((Preference) o, o1);
                return Unit.INSTANCE;
            }
        }

        // For premium users onChange does nothing, so this listener leaves their change as it is.
        CommonUtilsKt.setPreferenceChangeListener(this, preferenceKey, new ShowQuoteChange());
        preferenceKey = this.getString(R.string.key_app_pref_notifications_morning);

        // Forwards the new value as a Boolean, which assumes a two-state entry; the view-model
        // check throws if onViewCreated has not run yet.
        final class MorningChange extends Lambda implements Function2 {
            MorningChange() {
                super(2);
            }

            public final void onChange(Preference preference, Object newValue) {
                ProfileSettingsViewModel vmInstance = ProfileSettingsFragment.getViewModelOf(ProfileSettingsFragment.this);
                if (vmInstance == null) {
                    throw new UninitializedPropertyAccessException("lateinit property viewModel has not been initialized");
                }
                vmInstance.setMorningNotificationsEnabled((Boolean) newValue);
            }

            @Override
            public Object invoke(Object preference, Object newValue) {
                onChange((Preference) preference, newValue);
                return Unit.INSTANCE;
            }
        }

        CommonUtilsKt.setPreferenceChangeListener(this, preferenceKey, new MorningChange());
        preferenceKey = this.getString(R.string.key_app_pref_notifications_evening);

        // Same path as the morning toggle, for the evening setting; the general toggle below
        // follows it too.
        final class EveningChange extends Lambda implements Function2 {
            EveningChange() {
                super(2);
            }

            public final void onChange(Preference preference, Object newValue) {
                ProfileSettingsViewModel vmInstance = ProfileSettingsFragment.getViewModelOf(ProfileSettingsFragment.this);
                if (vmInstance == null) {
                    throw new UninitializedPropertyAccessException("lateinit property viewModel has not been initialized");
                }
                vmInstance.setEveningNotificationsEnabled((Boolean) newValue);
            }

            @Override
            public Object invoke(Object preference, Object newValue) {
                onChange((Preference) preference, newValue);
                return Unit.INSTANCE;
            }
        }

        CommonUtilsKt.setPreferenceChangeListener(this, preferenceKey, new EveningChange());
        preferenceKey = this.getString(R.string.key_app_pref_notifications_general);

        final class GeneralChange extends Lambda implements Function2 {
            GeneralChange() {
                super(2);
            }

            public final void onChange(Preference preference, Object newValue) {
                ProfileSettingsViewModel vmInstance = ProfileSettingsFragment.getViewModelOf(ProfileSettingsFragment.this);
                if (vmInstance == null) {
                    throw new UninitializedPropertyAccessException("lateinit property viewModel has not been initialized");
                }
                vmInstance.setGeneralNotificationsEnabled((Boolean) newValue);
            }

            @Override
            public Object invoke(Object preference, Object newValue) {
                onChange((Preference) preference, newValue);
                return Unit.INSTANCE;
            }
        }

        CommonUtilsKt.setPreferenceChangeListener(this, preferenceKey, new GeneralChange());
    }

    /**
     * The session is cleared before navigating. finishAffinity then finishes this activity and
     * those below it in the task with the same affinity, so back does not return to the signed-out
     * screen.
     */
    private final void signOut() {
        ProfileSettingsViewModel vmInstance = this.viewModel;

        if (vmInstance == null) {
            throw new UninitializedPropertyAccessException("lateinit property viewModel has not been initialized");
        }
        vmInstance.clearSession();
        // requireActivity throws if the fragment is no longer attached when sign-out is clicked.
        FragmentActivity activity = this.requireActivity();
        AuthActivity.Companion intentFactory = AuthActivity.Companion;
        activity.startActivity(intentFactory.createIntent(activity));
        activity.finishAffinity();
    }

    /**
     * A null resource, or one whose getData is null, leaves the screen unchanged, so only states
     * carrying a ProfileState are applied.
     */
    public final void handleState(Resource<ProfileState> state) {
        if (state != null) {
            ProfileState profileState = state.getData();

            if (profileState != null) {
                this.applyState(profileState);
            }
        }
    }

    /**
     * The upgrade entry is shown or hidden on each state according to the current premium status.
     * The notification entries are only ever hidden here: with notification channels the three
     * separate toggles hide and the manage shortcut stays, and without channels the shortcut hides
     * instead. A null user leaves the header as it was.
     */
    private final void applyState(ProfileState state) {
        Preference upgradePref = this.findPreference(this.getString(R.string.key_app_pref_upgrade));
        upgradePref.setVisible(!this.getPremiumAccessManager().isPremium());
        if (state.getUser() != null) {
            this.bindProfile(state.getUser());
        }
        if (state.hasNotificationChannels()) {
            Preference morningPref = this.findPreference(this.getString(R.string.key_app_pref_notifications_morning));
            morningPref.setVisible(false);
            Preference eveningPref = this.findPreference(this.getString(R.string.key_app_pref_notifications_evening));
            eveningPref.setVisible(false);
            Preference generalPref = this.findPreference(this.getString(R.string.key_app_pref_notifications_general));
            generalPref.setVisible(false);
        } else {
            Preference managePref = this.findPreference(this.getString(R.string.key_app_pref_notifications_manage));
            managePref.setVisible(false);
        }
    }

    /**
     * With a photo URL, Glide loads it into the header image, circle-cropped with a cross-fade;
     * without one, a placeholder drawable built from the display name is set directly.
     */
    private final void bindProfile(FirebaseUser user) {
        ((TextView) this.findCachedView(ViewIds.profileNameTextView)).setText(user.getDisplayName());
        ((TextView) this.findCachedView(ViewIds.profileEmailTextView)).setText(user.getEmail());
        if (user.getPhotoUrl() != null) {
            Glide.with(this.requireContext())
                    .load(user.getPhotoUrl())
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into((ImageView) this.findCachedView(ViewIds.profileImageView));
        } else {
            ImagePlaceholders.ImagePlaceholdersCompanion placeholders = ImagePlaceholders.companion;
            Context context = this.requireContext();
            String displayName = user.getDisplayName();

            // A null display name becomes a question mark, so the placeholder always has text to
            // build from.
            if (displayName == null) {
                displayName = "?";
            }

            Drawable imagePlaceholderDrawable = ImagePlaceholders.ImagePlaceholdersCompanion.createPlaceholderDefault(placeholders, context, displayName, 0, 0, 12, null);
            ((ImageView) this.findCachedView(ViewIds.profileImageView))
                    .setImageDrawable(imagePlaceholderDrawable);
        }
    }

    /**
     * Kotlin lateinit-style getter: returns the injected manager, or throws if injection never
     * happened; the theme and factory getters below work the same way.
     */
    public final PremiumAccessManager getPremiumAccessManager() {
        PremiumAccessManager manager = this.premiumAccessManager;
        if (manager != null) {
            return manager;
        }
        throw new UninitializedPropertyAccessException("lateinit property premiumAccessManager has not been initialized");
    }

    @Override
    public void onResume() {
        super.onResume();
        ProfileSettingsViewModel vmInstance = this.viewModel;

        if (vmInstance == null) {
            throw new UninitializedPropertyAccessException("lateinit property viewModel has not been initialized");
        }
        // Runs on every resume, including the first one after onViewCreated, so viewModel is
        // already set here.
        vmInstance.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the view cache once the view is gone, so the next view created gets freshly
        // found views rather than stale ones.
        this.clearViews();
    }

    public final ThemeManager getThemeManager() {
        ThemeManager manager = this.themeManager;
        if (manager != null) {
            return manager;
        }
        throw new UninitializedPropertyAccessException("lateinit property themeManager has not been initialized");
    }

    public final ViewModelProvider.Factory getViewModelFactory() {
        ViewModelProvider.Factory factory = this.viewModelFactory;
        if (factory != null) {
            return factory;
        }
        throw new UninitializedPropertyAccessException("lateinit property viewModelFactory has not been initialized");
    }

    public void clearViews() {
        this._$_findViewCache.clear();
    }

    /**
     * Checks the cache first; on a miss it searches the current root view and stores only a
     * non-null result. It returns null when there is no root view or no match, and since nothing
     * is cached then, a later call retries the lookup.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cacheReferences = this._$_findViewCache;
        View viewResolution = cacheReferences.get(id);

        if (viewResolution == null) {
            View viewInstance = getView();

            if (viewInstance != null) {
                viewResolution = viewInstance.findViewById(id);

                if (viewResolution != null) {
                    cacheReferences.put(id, viewResolution);
                    return viewResolution;
                }
            }
            viewResolution = null;
        }
        return viewResolution;
    }

    /**
     * The cache must exist before any view callback, because findCachedView and clearViews use it
     * without a null check.
     */
    public ProfileSettingsFragment() {
        super();
        this._$_findViewCache = new LinkedHashMap<>();
    }

    /**
     * Static accessors through which Companion reads the two private keys.
     */
    public static final String access$getMarkReadQuotesKey$cp() {
        return markReadQuotesKey;
    }

    public static final String access$getUseTapzonesKey$cp() {
        return useTapzonesKey;
    }

    private static final void onViewModelState(ProfileSettingsFragment this$0, Resource it) {
        this$0.handleState(it);
    }

    private static final void onSignOutClick(ProfileSettingsFragment this$0, View it) {
        this$0.signOut();
    }

    /**
     * Gives the local listener classes access to the private viewModel field; it returns null
     * until onViewCreated has assigned it.
     */
    public static final /* synthetic */ ProfileSettingsViewModel getViewModelOf(ProfileSettingsFragment fragment) {
        return fragment.viewModel;
    }

    /**
     * Holds the static key getters reachable as ProfileSettingsFragment.Companion; the marker
     * constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getMarkReadQuotesKey() {
            return ProfileSettingsFragment.access$getMarkReadQuotesKey$cp();
        }

        public final String getUseTapzonesKey() {
            return ProfileSettingsFragment.access$getUseTapzonesKey$cp();
        }
    }
}
