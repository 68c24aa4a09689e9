package app.cyrifen

/** A quote the user wrote; stored in local settings or in Firestore under users/{uid}/cyrifen. */
data class Quote(
    val id: String,
    val quote: String,
    val author: String,
    val tags: String?,
    val timestamp: Long,
)
