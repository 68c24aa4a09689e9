/*
 * Runs the startup check through SplashViewModel and routes the user to the next screen. On API 33
 * and later it first makes sure the notification permission was asked, and starts the check either
 * way. The observed view state decides among onboarding, the next screen or an error dialog.
 * launchNextScreen picks the target from the intent's quote id, the verified quote ids or the
 * login state.
 */
package com.beltenex.quotes.ui.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import app.analytics.Resource;
import app.core.LocaleHelper;
import app.core.ShareUtils;
import app.splash.OnboardingFragment;
import app.splash.SplashViewData;
import app.splash.SplashViewModel;

import com.beltenex.quotes.ui.BaseActivity;
import com.beltenex.quotes.ui.MainActivity;
import com.beltenex.quotes.ui.auth.AuthActivity;
import com.beltenex.quotes.ui.details.QuoteDetailsActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.beltenex.quotes.R;

public final class SplashActivity extends BaseActivity implements HasSupportFragmentInjector {

	public static final SplashActivity.Companion Companion = new SplashActivity.Companion((DefaultConstructorMarker)null);
	@Inject
	public DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;
	@Inject
	public ViewModelProvider.Factory viewModelFactory;
	private SplashViewModel viewModel;
	private List<Long> quoteIds;
	public Map<Integer, View> viewCache = new LinkedHashMap<>();
	/**
	 * Request code tying the permission result back to this screen's own notification request.
	 */
	private final int permissionRequestCode = 1001;

	@Override
	public AndroidInjector<Fragment> supportFragmentInjector() {
		return this.getDispatchingAndroidInjector();
	}

	public final DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjector() {
		return this.dispatchingAndroidInjector;
	}

	public final ViewModelProvider.Factory getViewModelFactory() {
		return this.viewModelFactory;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.v4_activity_splash_screen);
		this.viewModel = ViewModelProviders.of(this, this.getViewModelFactory()).get(SplashViewModel.class);
		this.viewModel.getViewState().observe(this, res -> this.handleVerificationResult(res));
		// Below API 33, POST_NOTIFICATIONS is not a runtime permission, so the check starts at
		// once.
		if (Build.VERSION.SDK_INT >= 33) {
			if (this.hasNotificationPermission()) {
				this.viewModel.start(this.getIntent());
			} else {
				this.requestNotificationPermission();
			}
		} else {
			this.viewModel.start(this.getIntent());
		}

	}

	private final boolean hasNotificationPermission() {
		// 0 is PackageManager.PERMISSION_GRANTED.
		return ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == 0;
	}

	private final void requestNotificationPermission() {
		String[] permissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
		this.requestPermissions(permissions, this.permissionRequestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Start either way; the answer to the notification prompt does not block the app.
		if (requestCode == this.permissionRequestCode) {
			this.viewModel.start(this.getIntent());
		}

	}

	/**
	 * LOADING states are ignored. Any other status goes on to the data: verified data stores the
	 * quote ids, then shows onboarding or moves on; anything else shows the error dialog with the
	 * verification flag and error code.
	 */
	private final void handleVerificationResult(Resource<SplashViewData> res) {
		if (res != null) {
			Object data;
			switch (res.getStatus()) {
				case LOADING:
					break;
				default:
					if (res.getData() != null) {
						data = res.getData();
						Intrinsics.checkNotNull(data);
						if (((SplashViewData)data).isVerified()) {
							data = res.getData();
							Intrinsics.checkNotNull(data);
							this.quoteIds = ((SplashViewData)data).getQuoteIds();
							data = res.getData();
							Intrinsics.checkNotNull(data);
							if (((SplashViewData)data).shouldShowOnboarding()) {
								data = res.getData();
								Intrinsics.checkNotNull(data);
								this.showSetupFragment(((SplashViewData)data).isNewUser());
							} else {
								this.launchNextScreen();
							}
							break;
						}
					}

					data = res.getData();
					Intrinsics.checkNotNull(data);
					boolean verificationError = ((SplashViewData)data).isVerificationError();
					data = res.getData();
					Intrinsics.checkNotNull(data);
					this.showErrorDialog(verificationError, ((SplashViewData)data).getErrorCode());
					break;
			}
		}

	}

	/**
	 * The continue callback records that onboarding was shown before leaving, then uses the same
	 * routing as the direct path. It returns Unit because the callback is a Kotlin function type.
	 */
	private final void showSetupFragment(boolean newUser) {
		OnboardingFragment fragment = OnboardingFragment.Companion.newInstance(newUser);
		fragment.setOnContinueCallback(() -> {
			this.viewModel.markOnboardingPresented();
			this.launchNextScreen();
			return Unit.INSTANCE;
		});
		this.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
	}

	/**
	 * Priority is a positive quote_id extra, then the verified quote ids, then main or auth by
	 * login state. An extra of 42 opens details for [42]. A missing extra reads as -1, so ids [3,
	 * 7] open details for {3, 7}. With no ids, a logged-in user goes to MainActivity.
	 */
	private final void launchNextScreen() {
		long quoteId = this.getIntent().getLongExtra("quote_id", -1L);
		Intent nextIntent;
		if (quoteId > 0L) {
			nextIntent = QuoteDetailsActivity.IntentFactory.createIntent(this, new long[]{quoteId}, null);
		} else {
			List<Long> ids = this.quoteIds;
			if (ids != null) {
				QuoteDetailsActivity.IntentFactory factory = QuoteDetailsActivity.IntentFactory;
				Intrinsics.checkNotNull(ids);
				nextIntent = factory.createIntent(this, CollectionsKt.toLongArray(ids), null);
			} else {
				if (this.viewModel.isLoggedIn()) {
					nextIntent = MainActivity.Companion.createIntent(this, null);
				} else {
					nextIntent = AuthActivity.Companion.createIntent(this);
				}
			}
		}

		this.startActivity(nextIntent);
		// Turns off the transition animation; finish then drops the splash from the back stack.
		this.overridePendingTransition(0, 0);
		this.finish();
	}

	/**
	 * A verification error puts the error code into its message. A licence error instead offers a
	 * buy button that opens the premium page. Both kinds get a contact button that starts an email
	 * to support with a fixed subject and empty body, plus a close button.
	 */
	private final void showErrorDialog(boolean verificationError, Integer errorCode) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		if (verificationError) {
			dialogBuilder.setTitle(R.string.splash_verification_error_title);
			String errCode = this.getString(R.string.splash_verification_error_msg, new Object[]{errorCode != null ? errorCode.toString() : null});
			dialogBuilder.setMessage((CharSequence)errCode);
		} else {
			dialogBuilder.setTitle(R.string.splash_licence_error_title);
			dialogBuilder.setMessage(R.string.splash_licence_error_msg);
			dialogBuilder.setPositiveButton(R.string.splash_licence_dialog_buy_btn, new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					ShareUtils.INSTANCE.openPremiumPage(SplashActivity.this);
				}
			});
		}

		dialogBuilder.setNeutralButton(R.string.splash_licence_dialog_contact_btn, new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface dialog, int which) {
				ShareUtils shareUtils = ShareUtils.INSTANCE;
				String email = SplashActivity.this.getString(R.string.share_support_email);
				String subject = SplashActivity.this.getString(R.string.splash_licence_error_subject);
				shareUtils.sendEmail(SplashActivity.this, email, subject, "");
			}
		});
		dialogBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog errorDialog = dialogBuilder.create();
		errorDialog.show();
	}

	@Override
	public boolean shouldApplyTheme() {
		return false;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Strings and resources loaded by this activity come from the context LocaleHelper
		// returns.
		super.attachBaseContext(LocaleHelper.Companion.wrap(newBase));
	}

	public static final class Companion {
		/**
		 * quoteId may be null. launchNextScreen reads it back with a default of -1 and only treats
		 * values above zero as a quote.
		 */
		public final Intent createIntent(Context context, Long quoteId) {
			Intent intent = new Intent(context, SplashActivity.class);
			intent.putExtra("quote_id", quoteId);
			return intent;
		}

		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

	}
}
