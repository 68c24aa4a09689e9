package app.di;

import android.content.Context;

import app.daily.DailyQuoteAlarmScheduler;
import bb.a_2;

/**
 * Supplies a DailyQuoteAlarmScheduler built by AlarmModule from the Context that contextProvider
 * returns.
 */
public final class ContextBoundFactory implements a_2<DailyQuoteAlarmScheduler> {
    private final AlarmModule module;

    private final a_2<Context> contextProvider;

    public ContextBoundFactory(AlarmModule module, a_2<Context> contextProvider) {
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
        return v9.d_2.b(instance.provideAlarmScheduler(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ContextBoundFactory create(AlarmModule module, a_2<Context> contextProvider) {
        return new ContextBoundFactory(module, contextProvider);
    }

    /**
     * Takes the same path as get(), for callers that have a module and a provider but no factory
     * instance.
     */
    public static DailyQuoteAlarmScheduler provideInstance(AlarmModule instance, a_2<Context> contextProvider) {
        return provideAlarmScheduler(instance, contextProvider.get());
    }
}
