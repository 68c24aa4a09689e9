/*
 * Hosts the authentication screens and gives fragments attached to it their Dagger injector
 * through the injected DispatchingAndroidInjector. Injection and theming already happen in
 * BaseActivity.onCreate, so the layout is set only after super.onCreate returns, and status bar
 * styling follows.
 */
package com.beltenex.quotes.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.beltenex.quotes.ui.BaseActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import pl.beltenex.quotes.R;

import app.core.ThemeManager;

public final class AuthActivity extends BaseActivity implements HasSupportFragmentInjector {

    public static final Companion Companion = new Companion();

    @Inject
    public DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        // Runs after setContentView so the status bar styling applies to the window this layout
        // now fills.
        ThemeManager.applyStatusBarDefault(getThemeManager(), this, true, null, 4, null);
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
         * A plain explicit intent; the activity reads no extras.
         */
        public final Intent createIntent(Context context) {
            return new Intent(context, AuthActivity.class);
        }
    }

}
