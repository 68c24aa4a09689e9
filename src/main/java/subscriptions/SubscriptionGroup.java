package subscriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tc.f_2;

import uc.b_2;

/**
 * Subscriptions released together. Once b() has run, the group stays closed and releases anything
 * added later.
 */
public final class SubscriptionGroup implements f_2 {
   private Set<f_2> subscriptions;
   private volatile boolean unsubscribed;

   /**
    * Every member is released even if some of them throw. The errors are gathered and passed to
    * b_2.c after the loop.
    */
   private static void unsubscribeAll(Collection<f_2> subscriptions) {
      if (subscriptions != null) {
         List<Throwable> exceptions = null;

         for (f_2 sub : subscriptions) {
            try {
               sub.b();
            } catch (Throwable e) {
               if (exceptions == null) {
                  exceptions = new ArrayList<>();
               }

               exceptions.add(e);
            }
         }

         b_2.c(exceptions);
      }

   }

   @Override
   public void b() {
      // The volatile read skips the lock when the group is already closed. The check is repeated
      // inside the lock.
      if (!this.unsubscribed) {
         Set<f_2> toUnsubscribe;
         synchronized (this) {
            if (this.unsubscribed) {
               return;
            }

            this.unsubscribed = true;
            toUnsubscribe = this.subscriptions;
            this.subscriptions = null;
         }

         // Members are released outside the lock.
         unsubscribeAll(toUnsubscribe);
      }
   }

   public void add(f_2 sub) {
      // A subscription that is already released is not stored.
      if (sub.a()) {
         return;
      }
      if (!this.unsubscribed) {
         synchronized (this) {
            if (!this.unsubscribed) {
               if (this.subscriptions == null) {
                  // Created lazily. Because it is a set, adding the same subscription twice keeps
                  // only one entry.
                  this.subscriptions = new HashSet<>(4);
               }

               this.subscriptions.add(sub);
               return;
            }
         }
      }

      // Already unsubscribed: release the new subscription right away
      sub.b();
   }

   /**
    * Releases the current members but leaves the group open for later adds. Does nothing when the
    * group is empty.
    */
   public void clear() {
      if (!this.unsubscribed) {
         Set<f_2> toUnsubscribe;
         synchronized (this) {
            if (this.unsubscribed) {
               return;
            }

            toUnsubscribe = this.subscriptions;
            if (toUnsubscribe == null) {
               return;
            }

            this.subscriptions = null;
         }

         unsubscribeAll(toUnsubscribe);
      }
   }

   @Override
   public boolean a() {
      return this.unsubscribed;
   }
}
