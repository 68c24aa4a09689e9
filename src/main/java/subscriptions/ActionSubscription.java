package subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/**
 * Runs its action at most once, on the first unsubscribe(). After that, isUnsubscribed() reports true.
 */
public final class ActionSubscription implements Subscription {
   final AtomicReference<rx.functions.Action0> action;
   // No-op sentinel marking the subscription as unsubscribed
   static final rx.functions.Action0 UNSUBSCRIBED = new rx.functions.Action0() {
      @Override
      public void call() {
      }
   };

   private ActionSubscription(rx.functions.Action0 action) {
      this.action = new AtomicReference<>(action);
   }

   public static ActionSubscription create(rx.functions.Action0 action) {
      return new ActionSubscription(action);
   }

   @Override
   public boolean isUnsubscribed() {
      return this.action.get() == UNSUBSCRIBED;
   }

   @Override
   public final void unsubscribe() {
      if (this.action.get() != UNSUBSCRIBED) {
         // getAndSet lets only one of several racing callers receive the real action. The others
         // see UNSUBSCRIBED and skip it.
         rx.functions.Action0 previous = this.action.getAndSet(UNSUBSCRIBED);
         // A null action still marks the subscription as unsubscribed, and nothing runs.
         if (previous != null && previous != UNSUBSCRIBED) {
            previous.call();
         }
      }

   }
}
