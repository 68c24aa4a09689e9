/*
 * Turns a page title or address into a view intent.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens a Wikipedia article, by its title, or any page given by its full address, in the browser. */
object WikipediaLauncher {

    fun launch(context: Context, page: String) {
        // A title of "Free will" becomes .../wiki/Free%20will; anything starting with "http"
        // passes through unchanged.
        val address = if (page.startsWith("http")) page else "https://en.wikipedia.org/wiki/" + Uri.encode(page)
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(address)))
    }
}
