/*
 * Shows one quotes list, either a category's or an author's, chosen by the content type in the
 * launch intent. Companion.createIntent packs the type's enum name, the id and the title into
 * extras. On first creation only, onCreate reads them back and swaps in the matching fragment. The
 * activity also hands Dagger's fragment injector to hosted fragments, and its base context is
 * wrapped by LocaleHelper.
 */
package com.beltenex.quotes.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.quotes.search.AuthorQuotesFragment;

import ui.CategoryQuotesFragment;

import app.analytics.ContentType;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import pl.beltenex.quotes.R;

import app.core.ThemeManager;

import app.core.LocaleHelper;

public final class QuotesActivity extends BaseActivity implements HasSupportFragmentInjector {

    private static final String KEY_CONTENT_TYPE = "key_content_type";
    private static final String KEY_CONTENT_ID = "key_content_id";
    private static final String KEY_TITLE = "key_title";

    public static final Companion Companion = new Companion();

    @Inject
    public DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v4_activity_quotes);

        ThemeManager.applyStatusBarDefault(getThemeManager(), this, true, null, 4, null);

        // Extras are read only on first creation; after a recreate, the fragment manager restores
        // the shown fragment and it is kept as is.
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra(KEY_CONTENT_TYPE);
            // valueOf throws IllegalArgumentException for a string that is not a ContentType name,
            // while a missing extra just leaves the container empty.
            ContentType contentType = type != null ? ContentType.valueOf(type) : null;
            // Gives -1 when the id extra is absent, or when createIntent was given a null id.
            long contentId = getIntent().getLongExtra(KEY_CONTENT_ID, -1L);
            String title = getIntent().getStringExtra(KEY_TITLE);
            if (contentType != null) {
                showSection(contentType, contentId, title);
            }
        }
    }

    private void showSection(ContentType contentType, long contentId, String title) {
        Fragment section;
        // Only CATEGORY and AUTHOR have screens, and only the category screen takes the title; any
        // other type ends in the exception.
        switch (contentType) {
            case CATEGORY:
                section = CategoryQuotesFragment.Companion.newInstance(contentId, title);
                break;
            case AUTHOR:
                section = AuthorQuotesFragment.Companion.newInstance(contentId);
                break;
            default:
                throw new RuntimeException("Invalid section");
        }
        // The container's current fragment is replaced rather than added to, so the container
        // holds one section.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerView, section).commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before super so the resources this activity loads use the locale
        // LocaleHelper picks.
        super.attachBaseContext(LocaleHelper.Companion.wrap(newBase));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts exactly like the back button.
        onBackPressed();
        return true;
    }

    public final DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjector() {
        return dispatchingAndroidInjector;
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return getDispatchingAndroidInjector();
    }

    public static final class Companion {

        private Companion() {}

        /**
         * contentType must not be null, since name() is called on it; the enum name is stored so
         * onCreate can rebuild it with valueOf.
         */
        public static Intent createIntent(Context context, ContentType contentType, Long contentId, String title) {
            Intent intent = new Intent(context, QuotesActivity.class);
            intent.putExtra(KEY_CONTENT_TYPE, contentType.name());
            intent.putExtra(KEY_CONTENT_ID, contentId);
            intent.putExtra(KEY_TITLE, title);
            return intent;
        }

        // Fills in the defaults for the arguments whose bit is set in the mask.
        public static Intent createIntent$default(Companion companion, Context context, ContentType contentType,
                Long contentId, String title, int mask, Object marker) {
            // Bit 4 nulls contentId and bit 8 nulls title: mask 12 passes both as null, and mask 8
            // keeps the id but drops the title.
            return companion.createIntent(context, contentType,
                    (mask & 4) != 0 ? null : contentId,
                    (mask & 8) != 0 ? null : title);
        }
    }

}
