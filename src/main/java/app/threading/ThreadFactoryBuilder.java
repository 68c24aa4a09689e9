/*
 * Collects optional thread settings and turns them into a ThreadFactory. That factory wraps a
 * backing factory, which defaults to Executors.defaultThreadFactory, and adjusts each thread it
 * creates. A setting left null is never applied, so the backing factory's own value for it
 * remains.
 */
package app.threading;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {

  private String nameFormat = null;
  private Boolean daemon = null;
  private Integer priority = null;
  private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
  private ThreadFactory backingThreadFactory = null;

  private static ThreadFactory newThreadFactory(ThreadFactoryBuilder builder) {
    // The settings are copied into final locals, so changing the builder after build does not
    // affect factories already built.
    final String nameFormat = builder.nameFormat;
    final Boolean daemon = builder.daemon;
    final Integer priority = builder.priority;
    final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = builder.uncaughtExceptionHandler;
    final ThreadFactory backingThreadFactory =
        (builder.backingThreadFactory != null) ? builder.backingThreadFactory : Executors.defaultThreadFactory();

    // Each built factory gets its own counter starting at 0. For example, the format "worker-%d"
    // names threads worker-0, worker-1 and so on. The counter exists only when a name format is
    // set, which is the only case where requireNonNull below runs.
    final AtomicLong count = (nameFormat != null) ? new AtomicLong(0) : null;

    return new ThreadFactory() {
      public Thread newThread(Runnable runnable) {
        Thread thread = backingThreadFactory.newThread(runnable);
        if (nameFormat != null) {
          thread.setName(format(nameFormat, Objects.requireNonNull(count).getAndIncrement()));
        }
        if (daemon != null) {
          thread.setDaemon(daemon);
        }
        if (priority != null) {
          thread.setPriority(priority);
        }
        if (uncaughtExceptionHandler != null) {
          thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
        return thread;
      }
    };
  }

  public ThreadFactoryBuilder setNameFormat(String nameFormat) {
    format(nameFormat, 0); // fail fast if the format is bad or null

    this.nameFormat = nameFormat;
    return this;
  }

  private static String format(String string, Object... args) {
    // Locale.ROOT keeps the number formatting in thread names the same whatever the device locale.
    return String.format(Locale.ROOT, string, args);
  }

  public ThreadFactory build() {
    // Each call yields an independent factory whose name counter starts again at 0.
    return newThreadFactory(this);
  }

  public ThreadFactoryBuilder setDaemon(boolean daemon) {
    this.daemon = daemon;
    return this;
  }
}
