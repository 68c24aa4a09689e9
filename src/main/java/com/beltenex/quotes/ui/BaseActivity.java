/*
 * Base for the app's activities: it runs dependency injection and applies the theme chosen in
 * ThemeManager before the activity's window is built. Subclasses then only call super.onCreate,
 * and any that should keep their manifest theme override shouldApplyTheme to return false.
 */
package com.beltenex.quotes.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import dagger.android.AndroidInjection;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import app.core.ThemeManager;

public abstract class BaseActivity extends AppCompatActivity {

    @Inject
    public ThemeManager themeManager;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call of injector is necessary only here. We don't have to call it in child activities.
        AndroidInjection.inject(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        if (shouldApplyTheme()) {
            setTheme(getThemeManager().getTheme().styleRes());
        }

        // The theme is set before super.onCreate so it is already in place when the window and
        // views are created.
        super.onCreate(savedInstanceState);
    }

    public final ThemeManager getThemeManager() {
        return themeManager;
    }

    public boolean shouldApplyTheme() {
        return true;
    }
}
