/*
 * Application class that starts app-wide services and supplies the activity, service and
 * broadcast-receiver injectors. onCreate first runs AppInitializer, then uses the injected fields
 * at once, so that call has to leave them set. After that it starts location, auth, referral and
 * billing work, runs the base onCreate, stores the static context, and sets up fonts, ads and the
 * crash user id.
 */
package com.beltenex.quotes

import android.app.Activity
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context

import com.google.android.gms.ads.MobileAds
import com.google.firebase.auth.FirebaseAuth
import com.beltenex.lib.BaseApp

import app.core.AuthStateSyncer
import app.core.CrashLogger
import app.core.LocationRepository
import app.core.ReferralManager
import app.core.ThemeManager
import app.di.AppInitializer

import app.prefs.LocalPreference

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.HasBroadcastReceiverInjector
import dagger.android.HasServiceInjector

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.billing.IapBilling

import pl.beltenex.quotes.R

open class BQApp : BaseApp(), HasActivityInjector, HasServiceInjector, HasBroadcastReceiverInjector {

    @Inject
    lateinit var activityInjector: DispatchingAndroidInjector<Activity>

    @Inject
    lateinit var dispatchingServiceInjector: DispatchingAndroidInjector<Service>

    @Inject
    lateinit var dispatchingBroadcastReceiver: DispatchingAndroidInjector<BroadcastReceiver>

    @Inject
    lateinit var themeManager: ThemeManager

    @Inject
    lateinit var settings: LocalPreference

    @Inject
    lateinit var locationManager: LocationRepository

    @Inject
    lateinit var savedUserDataMigrator: AuthStateSyncer

    @Inject
    lateinit var iapBilling: IapBilling

    @Inject
    lateinit var referralManager: ReferralManager

    override fun onCreate() {
        // The lateinit fields below are read right after this call; if they are still unset, the
        // access throws UninitializedPropertyAccessException.
        AppInitializer.INSTANCE.initialize(this)

        locationManager.fetchLocation()

        savedUserDataMigrator.observeAuthState()
        referralManager.observeSignIn()
        iapBilling.start()

        super.onCreate()
        // Reading this static context before onCreate reaches this line throws, because it is
        // lateinit.
        context = this

        // Installs a Calligraphy interceptor so inflated views default to Roboto Regular unless a
        // fontPath attribute sets another font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build())

        MobileAds.initialize(this) {}

        // The uid is null when no Firebase user is signed in, and that null is passed on as it is.
        CrashLogger.instance.setUserId(FirebaseAuth.getInstance().currentUser?.uid)

        // Started in GlobalScope, so the check is not tied to any component's lifecycle and can
        // run past onCreate.
        GlobalScope.launch {
            referralManager.checkReferral()
        }
    }

    /**
     * Each injector getter returns the matching dispatching injector that Dagger's Android support
     * looks up when it injects that kind of component.
     */
    override fun broadcastReceiverInjector(): AndroidInjector<BroadcastReceiver> {
        return dispatchingBroadcastReceiver
    }

    override fun serviceInjector(): AndroidInjector<Service> {
        return dispatchingServiceInjector
    }

    override fun activityInjector(): AndroidInjector<Activity> {
        return activityInjector
    }

    companion object {

        lateinit var context: Context
    }
}
