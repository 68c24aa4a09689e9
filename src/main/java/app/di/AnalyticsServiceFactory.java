/*
 * Adapts AppModule.provideAnalyticsEvents to a javax.inject Provider. get() pulls a Context from
 * contextProvider on each call and passes it to the static provideAnalyticsService, which rejects
 * a null result. The static create and provideInstance let callers either build the factory or get
 * one instance directly from a provider, without keeping a factory.
 */
package app.di;

import android.content.Context;

import app.analytics.AnalyticsEvents;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the AnalyticsEvents that AppModule.provideAnalyticsEvents builds from the Context given by contextProvider.
 */
public final class AnalyticsServiceFactory implements Provider<AnalyticsEvents> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AnalyticsServiceFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public AnalyticsEvents get() {
        return provideAnalyticsService(module, contextProvider.get());
    }

    public static AnalyticsEvents provideAnalyticsService(AppModule instance, Context context) {
        // If the module returns null, this throws NullPointerException with this message instead
        // of handing null to an injection site.
        return Preconditions.checkNotNull(instance.provideAnalyticsEvents(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AnalyticsServiceFactory create(AppModule module,
            Provider<Context> contextProvider) {
        return new AnalyticsServiceFactory(module, contextProvider);
    }

    public static AnalyticsEvents provideInstance(AppModule instance,
            Provider<Context> contextProvider) {
        return provideAnalyticsService(instance, contextProvider.get());
    }
}
