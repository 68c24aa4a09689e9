/*
 * Hosts the profile settings fragment in this activity's container and gives fragments attached
 * here their Dagger injector. The companion and the static createIntent both build a plain intent
 * for opening the screen.
 */
package com.beltenex.quotes.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.settings.ProfileSettingsFragment;

import com.beltenex.quotes.ui.BaseActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.beltenex.quotes.R;

public final class ProfileActivity extends BaseActivity implements HasSupportFragmentInjector {

	public static final ProfileActivity.Companion Companion = new ProfileActivity.Companion((DefaultConstructorMarker)null);

	/** The companion's intent, as a static for Kotlin callers (Java sees Companion as a field, Kotlin as the nested class). */
	public static Intent createIntent(Context context) {
		return Companion.createIntent(context);
	}
	@Inject
	public DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;
	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	/**
	 * Fragments hosted here, such as the settings fragment, get their dependencies from this
	 * dispatcher, which Dagger fills in before use.
	 */
	@Override
	public AndroidInjector<Fragment> supportFragmentInjector() {
		return this.getDispatchingAndroidInjector();
	}

	public final DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjector() {
		return this.dispatchingAndroidInjector;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_profile);
		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores the existing one, and adding another would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			int containerId = R.id.fragmentContainerView;
			ProfileSettingsFragment fragment = new ProfileSettingsFragment();
			transaction.replace(containerId, fragment).commit();
		}

	}

	public static final class Companion {
		public final Intent createIntent(Context context) {
			return new Intent(context, ProfileActivity.class);
		}

		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

	}
}
