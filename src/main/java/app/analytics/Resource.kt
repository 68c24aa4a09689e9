/*
 * Wraps a screen's load result; the companion builders keep SUCCESS as the only state that carries
 * data and ERROR as the only one that carries an error, both null while LOADING.
 */
package app.analytics

/** What a screen shows: loading, an error, or the loaded data. */
data class Resource<out T>(val status: Status, val data: T?, val error: Throwable?) {

    enum class Status { LOADING, ERROR, SUCCESS }

    companion object {
        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null, null)

        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(error: Throwable): Resource<T> = Resource(Status.ERROR, null, error)
    }
}
