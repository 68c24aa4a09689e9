/*
 * Holds a lazily created set of rx Subscriptions guarded by the instance lock. A volatile flag is
 * read outside the lock as a fast check and checked again inside it. unsubscribe and clear both
 * detach the set under the lock and release its members outside it, so member callbacks never run
 * while the lock is held. clear leaves the group open for new additions, while unsubscribe closes
 * it for good.
 */
package subscriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;

import rx.exceptions.Exceptions;

/**
 * Subscriptions released together. Once unsubscribe() has run, the group stays closed and releases anything
 * added later.
 */
public final class SubscriptionGroup implements Subscription {
   /**
    * Null until the first add and again after clear or unsubscribe. Being a HashSet, adding the
    * same subscription twice stores it once.
    */
   private Set<Subscription> subscriptions;
   /**
    * volatile so the unlocked checks see a close made under the lock by another thread.
    */
   private volatile boolean unsubscribed;

   /**
    * Every member is released even if some of them throw. The errors are gathered and passed to
    * Exceptions.throwIfAny after the loop.
    */
   private static void unsubscribeAll(Collection<Subscription> subscriptions) {
      if (subscriptions != null) {
         List<Throwable> exceptions = null;

         for (Subscription sub : subscriptions) {
            try {
               sub.unsubscribe();
            } catch (Throwable e) {
               if (exceptions == null) {
                  exceptions = new ArrayList<>();
               }

               exceptions.add(e);
            }
         }

         // With no failures the list stays null and nothing is thrown.
         Exceptions.throwIfAny(exceptions);
      }

   }

   @Override
   public void unsubscribe() {
      if (!this.unsubscribed) {
         Set<Subscription> toUnsubscribe;
         synchronized (this) {
            // Another thread may have closed the group between the first check and taking the
            // lock. Returning here keeps members from being released twice.
            if (this.unsubscribed) {
               return;
            }

            this.unsubscribed = true;
            toUnsubscribe = this.subscriptions;
            this.subscriptions = null;
         }

         unsubscribeAll(toUnsubscribe);
      }
   }

   public void add(Subscription sub) {
      // A subscription that is already released is dropped without being stored.
      if (sub.isUnsubscribed()) {
         return;
      }
      if (!this.unsubscribed) {
         synchronized (this) {
            if (!this.unsubscribed) {
               if (this.subscriptions == null) {
                  this.subscriptions = new HashSet<>(4);
               }

               this.subscriptions.add(sub);
               return;
            }
         }
      }

      // Already unsubscribed: release the new subscription right away
      sub.unsubscribe();
   }

   public void clear() {
      if (!this.unsubscribed) {
         Set<Subscription> toUnsubscribe;
         synchronized (this) {
            if (this.unsubscribed) {
               return;
            }

            toUnsubscribe = this.subscriptions;
            // Nothing was added since the last clear, so there is nothing to release.
            if (toUnsubscribe == null) {
               return;
            }

            // Unlike unsubscribe, the flag stays false, so later add calls store subscriptions
            // again.
            this.subscriptions = null;
         }

         unsubscribeAll(toUnsubscribe);
      }
   }

   @Override
   public boolean isUnsubscribed() {
      // Only unsubscribe sets this; clear never does.
      return this.unsubscribed;
   }
}
