/*
 * Adapts AlarmModule's scheduler method to the Provider interface, keeping the module and a
 * context provider and building on demand. Instances, the static provideInstance and create all
 * end in provideAlarmScheduler, which refuses a null result. Each build is a new scheduler, and
 * AppComponent2 uses this factory without single().
 */
package app.di;

import android.content.Context;

import app.daily.DailyQuoteAlarmScheduler;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a DailyQuoteAlarmScheduler built by AlarmModule from the Context that contextProvider
 * returns.
 */
public final class DailyQuoteAlarmSchedulerFactory implements Provider<DailyQuoteAlarmScheduler> {
    private final AlarmModule module;

    private final Provider<Context> contextProvider;

    public DailyQuoteAlarmSchedulerFactory(AlarmModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * Asks contextProvider again on every call, because this class keeps no scheduler it has
     * built.
     */
    @Override
    public DailyQuoteAlarmScheduler get() {
        return provideAlarmScheduler(module, contextProvider.get());
    }

    public static DailyQuoteAlarmScheduler provideAlarmScheduler(AlarmModule instance, Context context) {
        // checkNotNull throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(instance.provideAlarmScheduler(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static DailyQuoteAlarmSchedulerFactory create(AlarmModule module, Provider<Context> contextProvider) {
        // A plain constructor wrapper; the context provider is first read in get().
        return new DailyQuoteAlarmSchedulerFactory(module, contextProvider);
    }

    /**
     * Takes the same path as get(), for callers that have a module and a provider but no factory
     * instance.
     */
    public static DailyQuoteAlarmScheduler provideInstance(AlarmModule instance, Provider<Context> contextProvider) {
        return provideAlarmScheduler(instance, contextProvider.get());
    }
}
