package subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import tc.f_2;

/**
 * Runs its action at most once, on the first b(). After that, a() reports true.
 */
public final class ActionSubscription implements f_2 {
   final AtomicReference<vc.a_2> action;
   // No-op sentinel marking the subscription as unsubscribed
   static final vc.a_2 UNSUBSCRIBED = new vc.a_2() {
      @Override
      public void call() {
      }
   };

   private ActionSubscription(vc.a_2 action) {
      this.action = new AtomicReference<>(action);
   }

   public static ActionSubscription create(vc.a_2 action) {
      return new ActionSubscription(action);
   }

   @Override
   public boolean a() {
      return this.action.get() == UNSUBSCRIBED;
   }

   @Override
   public final void b() {
      if (this.action.get() != UNSUBSCRIBED) {
         // getAndSet lets only one of several racing callers receive the real action. The others
         // see UNSUBSCRIBED and skip it.
         vc.a_2 previous = this.action.getAndSet(UNSUBSCRIBED);
         // A null action still marks the subscription as unsubscribed, and nothing runs.
         if (previous != null && previous != UNSUBSCRIBED) {
            previous.call();
         }
      }

   }
}
