/*
 * Receives the share action from a daily-quote notification and starts the share flow for the
 * quote carried in the intent extras. ShareIntentFactory writes the body, author and id under the
 * same extra keys that onReceive reads back, so keys and action must change together in both
 * places.
 */
package com.beltenex.quotes.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import app.core.ShareUtils;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public final class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Single shared instance; the constructor is private, so share intents are built only through
     * this field.
     */
    public static final ShareIntentFactory factory = new ShareIntentFactory();

    private static final String SHARE_ACTION = "com.beltenex.quotes.ACTION_SHARE_QUOTE";
    private static final String BODY_EXTRA = "body";
    private static final String AUTHOR_EXTRA = "author";
    private static final String ID_EXTRA = "id";

    @Inject
    public ShareUtils shareHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        AndroidInjection.inject(this, context);

        // A null intent or any other action is ignored.
        if (intent != null && SHARE_ACTION.equals(intent.getAction())) {
            String quoteBody = intent.getStringExtra(BODY_EXTRA);
            String quoteAuthor = intent.getStringExtra(AUTHOR_EXTRA);
            // The id may be null and is passed on as is; a missing body or author skips sharing
            // silently.
            String quoteId = intent.getStringExtra(ID_EXTRA);
            if (quoteBody != null && quoteAuthor != null) {
                // A receiver has no task, so the share chooser is started in a new one.
                context = new ContextWrapper(context) {
                    @Override
                    public void startActivity(Intent activityIntent) {
                        // addFlags changes the given intent and returns it, so the chooser intent
                        // itself is started with the new-task flag.
                        super.startActivity(activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                };
                ShareUtils.INSTANCE.shareQuote(
                        context,
                        quoteBody,
                        quoteAuthor,
                        quoteId);
            }
        }
    }

    public static final class ShareIntentFactory {

        private ShareIntentFactory() {
        }

        /**
         * Extras are stored as strings; quoteId may be null, and onReceive forwards it unchanged.
         */
        public final Intent createShareIntent(
                Context context,
                String quoteBody,
                String quoteAuthor,
                String quoteId) {

            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.setAction(SHARE_ACTION);
            intent.putExtra(BODY_EXTRA, quoteBody);
            intent.putExtra(AUTHOR_EXTRA, quoteAuthor);
            intent.putExtra(ID_EXTRA, quoteId);
            return intent;
        }

    }

}
