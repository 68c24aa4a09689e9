/*
 * Broadcasts an action with extras, limited to the app's own package.
 */
package app.belririx

import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Sends an action with its extras to the app's widget provider, or to [receiver] when given. */
object WidgetActions {
    fun send(context: Context, extras: Bundle, action: String, receiver: Class<*>?) {
        val intent = Intent(action).setPackage(context.packageName).putExtras(extras)
        // A receiver class makes the intent explicit, so only that receiver gets it.
        receiver?.let { intent.setClass(context, it) }
        context.sendBroadcast(intent)
    }
}
