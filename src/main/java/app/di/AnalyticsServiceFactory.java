package app.di;

import android.content.Context;

import app.analytics.AnalyticsEvents;
import bb.a_2;

/**
 * Supplies the AnalyticsEvents that AppModule.b builds from the Context given by contextProvider.
 */
public final class AnalyticsServiceFactory implements a_2<AnalyticsEvents> {
    private final AppModule module;

    private final a_2<Context> contextProvider;

    public AnalyticsServiceFactory(AppModule module, a_2<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * Reads contextProvider on every call, because no AnalyticsEvents is kept here.
     */
    @Override
    public AnalyticsEvents get() {
        return provideAnalyticsService(module, contextProvider.get());
    }

    public static AnalyticsEvents provideAnalyticsService(AppModule instance, Context context) {
        return v9.d_2.b(instance.b(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AnalyticsServiceFactory create(AppModule module,
            a_2<Context> contextProvider) {
        return new AnalyticsServiceFactory(module, contextProvider);
    }

    public static AnalyticsEvents provideInstance(AppModule instance,
            a_2<Context> contextProvider) {
        return provideAnalyticsService(instance, contextProvider.get());
    }
}
