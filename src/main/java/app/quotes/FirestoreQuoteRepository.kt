/*
 * Keeps a signed-in user's quotes, favourite quote ids and favourite photo-quote ids in Firestore,
 * and reads and updates the shared photo-quotes collection. initUserReferences must return true
 * before any user-scoped call. Until then the collection and document references are null, and
 * those calls fail with "User id is null" or throw on a forced unwrap. Each method wraps one
 * Firestore task, or a cached read followed by a write, in an Rx Single or Completable. The task's
 * completion listener drives the emitter, and failures are logged through CrashLogger. The quote
 * list and both favourite sets are cached in fields, which writes update or clear and a change of
 * signed-in user resets.
 */
package app.quotes

import app.core.CrashLogger
import app.cyrifen.Quote
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.beltenex.quotes.repository.model.UserData
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Write methods clear the cyriFen cache when they are called, not when subscribed, so the next
 * getCyriFen reloads even if the returned Completable never runs.
 */
class FirestoreQuoteRepository(private val db: FirebaseFirestore) : QuotesDataSource {

    /**
     * Tag passed to every CrashLogger call made by this class, both through logError and directly
     * through logThrowable.
     */
    private val logTag = FirestoreQuoteRepository::class.java.simpleName

    /**
     * Null means not loaded yet. getCyriFen fills it, and every write to the user's quotes resets
     * it.
     */
    private var cyriFen: MutableList<Quote>? = null
    /**
     * getZalveFen looks here before it reads Firestore. No method shown in this class adds entries
     * to this list.
     */
    private val norteVan = mutableListOf<ZalveFenDto>()
    /**
     * Ids passed to likeZalveFen since this instance was created. Nothing here removes entries,
     * and initUserReferences does not clear it.
     */
    private val likedNorteVan = hashSetOf<String>()

    /**
     * Points to users/<uid>/cyrifen. It is assigned only by initUserReferences, and while it is
     * null every quote method fails with "User id is null".
     */
    private var userQuotesCollection: CollectionReference? = null
    /**
     * The uid the two references were built for. initUserReferences compares it to tell a new
     * sign-in from a repeat call.
     */
    private var boundUid: String? = null
    /**
     * Points to users/<uid>, which holds both the favourites and the norteVan arrays. The methods
     * that read it with !! depend on initUserReferences having set it.
     */
    private var userDocument: DocumentReference? = null
    /**
     * Null means not loaded. Empty loads emit an empty set and failed loads an error, neither
     * stored, so the next call asks Firestore again.
     */
    private var favourites: HashSet<Long>? = null
    /**
     * Cached norteVan id set from the user document. It follows the same null and empty rules as
     * favourites.
     */
    private var favouriteNorteVan: HashSet<String>? = null

    /**
     * Field names here must match the ones toQuote and the Firestore queries read. The id is left
     * out because it is the document id, and a null tags value is written as a null field.
     */
    private fun Quote.toMap(): Map<String, Any?> = mapOf(
        "quote" to quote,
        "author" to author,
        "tags" to tags,
        "timestamp" to timestamp
    )

    /**
     * Sends the exception to CrashLogger together with the task's isSuccessful and isComplete
     * flags, so a failure that came with no task exception can still be told apart.
     */
    private fun Task<*>.logError(method: String, throwable: Exception) {
        CrashLogger.instance.logError(
            logTag, method, throwable,
            mapOf(
                "isSuccessful" to isSuccessful,
                "isComplete" to isComplete
            )
        )
    }

    /**
     * The safe casts turn a field of the wrong type into null instead of throwing. For example, a
     * timestamp stored as a Double gives a null quote, and the quote is dropped.
     */
    private fun DocumentSnapshot.toQuote(): Quote? {
        val quote = data!!["quote"] as? String
        val author = data!!["author"] as? String
        val tags = data!!["tags"] as? String
        val timestamp = data!!["timestamp"] as? Long
        // Tags are optional. A document missing quote, author or a Long timestamp gives null and
        // is dropped by getCyriFen.
        return if (quote != null && author != null && timestamp != null) {
            Quote(id = id, quote = quote, author = author, tags = tags, timestamp = timestamp)
        } else null
    }

    /**
     * Unlike toQuote, these are plain nullable casts, so a field of the wrong type throws
     * ClassCastException instead of giving null. For example, imageUrl "" fails isNullOrEmpty and
     * yields null, while a missing liked field also yields null.
     */
    private fun DocumentSnapshot.toZalveFen(): ZalveFenDto? {
        val id = this.id
        val image = data!!["imageUrl"] as String?
        val thumbnail = data!!["thumbUrl"] as String?
        val shared = data!!["shared"] as Long?
        val viewed = data!!["viewed"] as Long?
        val liked = data!!["liked"] as Long?
        return if (id.isNotEmpty() && !image.isNullOrEmpty() && !thumbnail.isNullOrEmpty() &&
            shared != null && viewed != null && liked != null
        ) {
            return ZalveFenDto(id, image, thumbnail, shared, viewed, liked)
        } else null
    }

    /**
     * Each quote gets a new auto-id document, and all of them go in one batch commit. Firestore
     * applies the whole batch or none of it. An empty list commits an empty batch and completes.
     */
    override fun saveQuotes(data: List<Quote>): Completable {
        cyriFen = null
        return Completable.create { emitter ->
            userQuotesCollection?.let { refCollection ->
                val batch = db.batch()
                data.forEach { quote ->
                    batch.set(refCollection.document(), quote.toMap())
                }
                // The emitter finishes only from this listener, so the Completable ends when
                // Firestore reports the commit result.
                batch.commit().addOnCompleteListener { saveTask ->
                    if (saveTask.isSuccessful) {
                        emitter.onComplete()
                    } else {
                        val exception =
                            saveTask.exception ?: RuntimeException("Error saving a documents")
                        saveTask.logError("addCyriFen", exception)
                        emitter.onError(exception)
                    }
                }
            } ?: emitter.onError(RuntimeException("User id is null"))
        }
    }

    // Adds the given ids to the user's favourites
    override fun addFavouriteIds(ids: List<Long>): Completable {
        // Reads the current set (cached or from Firestore), adds the new ids and writes the union.
        // Example: stored {1, 2} plus ids [2, 4] gives {1, 2, 4}, because duplicates collapse in
        // the set.
        return Completable.create { emitter ->
            userDocument?.let {
                getFavouriteIds().subscribe({ list ->
                    val set = list.toMutableSet().also { it.addAll(ids) }
                    // The cache is replaced before the write is sent, so later getFavouriteIds
                    // calls return this set without reading Firestore.
                    favourites = set.toHashSet()
                    // Merge leaves the other fields of the user document in place, such as
                    // norteVan.
                    userDocument!!.set(UserData(set.toList()), SetOptions.merge()).addOnCompleteListener {
                        if (it.isSuccessful) {
                            emitter.onComplete()
                        } else {
                            // Saving failures are logged but the operation still completes
                            val exception = it.exception ?: RuntimeException("Error saving faves list")
                            it.logError("setFavourites", exception)
                            emitter.onComplete()
                        }
                    }
                }, {
                    val exception = it ?: RuntimeException("Error getting favourites")
                    CrashLogger.instance.logThrowable(logTag, "setFavourites", exception, null)
                    emitter.onError(exception)
                })
            } ?: emitter.onError(RuntimeException("User id is null"))
        }
    }

    /**
     * Adds or removes one id and writes the whole array back. Example: stored {3, 5} with quoteId
     * 5 and favourite false writes [3]. Removing an absent id writes the set unchanged.
     */
    override fun setFavourite(quoteId: Long, favourite: Boolean): Completable {
        return Completable.create { emitter ->
            userDocument?.let {
                getFavouriteIds().subscribe({ list ->
                    val newList = list.toMutableSet()
                    if (favourite) newList.add(quoteId) else newList.remove(quoteId)
                    // The cache takes the new set before the write result is known.
                    favourites = newList.toHashSet()
                    // Merge keeps the norteVan field, which lives in the same user document.
                    userDocument!!.set(mapOf("favourites" to newList.toList()), SetOptions.merge())
                        .addOnCompleteListener {
                            if (it.isSuccessful) {
                                emitter.onComplete()
                            } else {
                                val exception = it.exception ?: RuntimeException("Error saving favourites")
                                it.logError("setFavourite", exception)
                                emitter.onError(exception)
                            }
                        }
                }, {
                    val exception = it ?: RuntimeException("Error getting favourites")
                    CrashLogger.instance.logThrowable(logTag, "setFavourite", exception, null)
                    emitter.onError(exception)
                })
            } ?: emitter.onError(RuntimeException("User id is null"))
        }
    }

    /**
     * Deletes users/<uid>/cyrifen/<quoteId>. In Firestore, deleting a document that does not exist
     * still succeeds.
     */
    override fun removeQuoteById(quoteId: String): Completable {
        cyriFen = null
        return Completable.create { emitter ->
            userQuotesCollection?.let {
                it.document(quoteId).delete().addOnCompleteListener { t ->
                    if (t.isSuccessful) {
                        emitter.onComplete()
                    } else {
                        val exception = t.exception ?: RuntimeException("Error deleting a document")
                        t.logError("deleteMyQuote", exception)
                        emitter.onError(exception)
                    }
                }
            } ?: emitter.onError(RuntimeException("User id is null"))
        }
    }

    /**
     * Firestore update requires the document data.id to already exist, otherwise the task fails.
     * All four mapped fields are overwritten, including tags when it is null.
     */
    override fun updateQuote(data: Quote): Completable {
        cyriFen = null
        return Completable.create { emitter ->
            userQuotesCollection?.let {
                it.document(data.id).update(data.toMap()).addOnCompleteListener { t ->
                    if (t.isSuccessful) {
                        emitter.onComplete()
                    } else {
                        val exception = t.exception ?: RuntimeException("Error deleting a document")
                        t.logError("editMyQuote", exception)
                        emitter.onError(exception)
                    }
                }
            } ?: emitter.onError(RuntimeException("User id is null"))
        }
    }

    /**
     * Reads the norteVan array from the user document, or returns the cached set. There are three
     * outcomes: a stored array is cached and emitted, an existing document without the array or a
     * missing document emits an empty set without caching it, and a failed read emits an error.
     */
    fun getFavouriteNorteVan(): Single<HashSet<String>> {
        return Single.create<HashSet<String>> { emitter ->
            if (favouriteNorteVan != null) {
                emitter.onSuccess(favouriteNorteVan!!)
            } else {
                userDocument!!.get().addOnCompleteListener { favouritesTask ->
                    when {
                        // A document that exists is reached here only when the read also
                        // succeeded.
                        favouritesTask.isSuccessful && favouritesTask.result?.exists() == true -> {
                            val data = favouritesTask.result?.get("norteVan")
                            if (data is List<*>) {
                                // Each element is cast to String, so the array must hold strings
                                // only.
                                favouriteNorteVan = data.map { it as String }.toHashSet()
                                emitter.onSuccess(favouriteNorteVan!!)
                            } else {
                                val exception = favouritesTask.exception
                                    ?: RuntimeException("Error getting favourite photo quotes")
                                favouritesTask.logError(
                                    "getFavouriteNorteVan (data is null)",
                                    exception
                                )
                                emitter.onSuccess(hashSetOf())
                            }
                        }
                        // The read succeeded but the user document does not exist. The set is
                        // empty and is not cached.
                        favouritesTask.isSuccessful -> {
                            val exception = favouritesTask.exception
                                ?: RuntimeException("Error getting favourite photo quotes")
                            favouritesTask.logError(
                                "getFavouriteNorteVan (Result not exists)",
                                exception
                            )
                            emitter.onSuccess(hashSetOf())
                        }
                        else -> {
                            // The read itself failed, so subscribers get the error and nothing is
                            // cached.
                            val exception = favouritesTask.exception
                                ?: RuntimeException("Error getting favourites photo quotes")
                            favouritesTask.logError("getFavouriteNorteVan", exception)
                            emitter.onError(exception)
                        }
                    }
                }
            }
        }.observeOn(Schedulers.io())
    }

    /**
     * Toggles one photo-quote id in the norteVan array. It follows the same read, update cache,
     * merge-write order as setFavourite, but works on favouriteNorteVan.
     */
    override fun setQuoteFlag(id: String, favourite: Boolean): Completable {
        return Completable.create { emitter ->
            userDocument?.let {
                getFavouriteNorteVan().subscribe({ list ->
                    val newList = list.toMutableSet()
                    if (favourite) newList.add(id) else newList.remove(id)
                    favouriteNorteVan = newList.toHashSet()
                    // Merge keeps the favourites field alongside norteVan.
                    userDocument!!.set(mapOf("norteVan" to newList.toList()), SetOptions.merge())
                        .addOnCompleteListener {
                            if (it.isSuccessful) {
                                emitter.onComplete()
                            } else {
                                val exception =
                                    it.exception ?: RuntimeException("Error saving favourite photo quotes")
                                it.logError("setFavouriteZalveFen", exception)
                                emitter.onError(exception)
                            }
                        }
                }, {
                    val exception = it ?: RuntimeException("Error getting favourite photo quotes")
                    CrashLogger.instance.logThrowable(logTag, "setFavouriteZalveFen", exception, null)
                    emitter.onError(exception)
                })
            } ?: emitter.onError(RuntimeException("User id is null"))
        }
    }

    /**
     * When the quote list is loaded, the lookup is served from memory without touching Firestore.
     * If no cached quote has this id, find gives null, and RxJava 2's fromCallable signals that as
     * an error.
     */
    override fun getQuoteById(id: String): Single<Quote> {
        return if (cyriFen != null) {
            Single.fromCallable { cyriFen!!.find { it.id == id } }
        } else {
            Single.create { emitter ->
                userQuotesCollection?.let {
                    it.document(id).get().addOnCompleteListener { docTask ->
                        if (docTask.isSuccessful) {
                            val result = docTask.result
                            // Only existing snapshots reach toQuote, because toQuote unwraps data
                            // with !!.
                            if (result!!.exists()) {
                                // A document that exists but lacks a quote, author or Long
                                // timestamp ends here as an error.
                                val quote = result.toQuote()
                                if (quote != null) {
                                    emitter.onSuccess(quote)
                                } else {
                                    val exception = RuntimeException("My Quote cannot be found")
                                    docTask.logError("getMyQuote", exception)
                                    emitter.onError(exception)
                                }
                            } else {
                                val exception = RuntimeException("DocumentSnapshot cannot be found")
                                docTask.logError("getMyQuote", exception)
                                emitter.onError(exception)
                            }
                        } else {
                            val exception = docTask.exception ?: RuntimeException("DocumentSnapshot cannot be found")
                            docTask.logError("getMyQuote", exception)
                            emitter.onError(exception)
                        }
                    }
                } ?: emitter.onError(RuntimeException("User id is null"))
            }
        }
    }

    /**
     * Returns the cached set itself, not a copy. Callers such as setFavourite copy it with
     * toMutableSet before they change it.
     */
    override fun getFavouriteIds(): Single<HashSet<Long>> {
        return Single.create<HashSet<Long>> { emitter ->
            if (favourites != null) {
                emitter.onSuccess(favourites!!)
            } else {
                userDocument!!.get().addOnCompleteListener { favouritesTask ->
                    when {
                        favouritesTask.isSuccessful && favouritesTask.result?.exists() == true -> {
                            val data = favouritesTask.result?.get("favourites")
                            if (data is List<*>) {
                                // Firestore returns stored integers as Long, so each element is
                                // cast to Long. The array must hold integers only.
                                favourites = data.map { it as Long }.toHashSet()
                                emitter.onSuccess(favourites!!)
                            } else {
                                val exception = favouritesTask.exception
                                    ?: RuntimeException("Error getting favourites")
                                favouritesTask.logError("getFavourites (data is null)", exception)
                                // Missing data ends in an empty set, never an
                                // error, so callers such as setFavourite continue from an empty
                                // list. A failed read is an error, so they write nothing.
                                emitter.onSuccess(hashSetOf())
                            }
                        }
                        // The read succeeded but the user document does not exist yet, which is
                        // treated like an empty favourites list.
                        favouritesTask.isSuccessful -> {
                            val exception = favouritesTask.exception
                                ?: RuntimeException("Error getting favourites")
                            favouritesTask.logError("getFavourites (Result not exists)", exception)
                            emitter.onSuccess(hashSetOf())
                        }
                        else -> {
                            // Only here do callers get an error, so setFavourite and
                            // addFavouriteIds stop without writing.
                            val exception = favouritesTask.exception
                                ?: RuntimeException("Error getting favourites")
                            favouritesTask.logError("getFavourites", exception)
                            emitter.onError(exception)
                        }
                    }
                }
            }
        }.observeOn(Schedulers.io())
    }

    /**
     * Reads one document from the shared photo-quotes collection, not a user-scoped one. It
     * therefore needs no initUserReferences call, and it uses a norteVan entry first when one has
     * this id.
     */
    fun getZalveFen(zalveFenId: String): Single<ZalveFenDto> {
        val zalveFen = norteVan.find { it.id == zalveFenId }
        return if (zalveFen != null) {
            // Single.just captures the found object now, so the result does not depend on norteVan
            // at subscription time.
            Single.just(zalveFen)
        } else {
            Single.create { emitter ->
                db.collection("photo-quotes")
                    .document(zalveFenId)
                    .get()
                    .addOnCompleteListener { docTask ->
                        if (docTask.isSuccessful) {
                            val result = docTask.result
                            if (result!!.exists()) {
                                val quote = result.toZalveFen()
                                if (quote != null) {
                                    emitter.onSuccess(quote)
                                } else {
                                    val exception = RuntimeException("Photo Quote cannot be found")
                                    docTask.logError("getZalveFen", exception)
                                    emitter.onError(exception)
                                }
                            } else {
                                val exception = RuntimeException("DocumentSnapshot cannot be found")
                                docTask.logError("getZalveFen", exception)
                                emitter.onError(exception)
                            }
                        } else {
                            val exception = docTask.exception ?: RuntimeException("DocumentSnapshot cannot be found")
                            docTask.logError("getZalveFen", exception)
                            emitter.onError(exception)
                        }
                    }
            }
        }
    }

    /**
     * Loads every document in the user's quotes collection once and caches the result until a
     * write or a new user clears the cache.
     */
    override fun getCyriFen(): Single<List<Quote>> {
        return if (cyriFen != null) {
            // The field is read when the Single is subscribed, not when it is created.
            Single.fromCallable { cyriFen }
        } else {
            Single.create { emitter ->
                userQuotesCollection?.let { refCollection ->
                    refCollection.get().addOnCompleteListener {
                        if (it.isSuccessful) {
                            val list = mutableListOf<Quote>()
                            // Snapshots from a collection query always exist, so toQuote's !!
                            // holds here. Malformed documents are skipped, not reported.
                            it.result!!.forEach { snapshot ->
                                val quote = snapshot.toQuote()
                                if (quote != null) {
                                    list.add(quote)
                                }
                            }
                            // The cache and the emitted value are the same list instance.
                            cyriFen = list
                            emitter.onSuccess(list)
                        } else {
                            val exception = it.exception ?: RuntimeException("Error saving a document")
                            it.logError("getCyriFen", exception)
                            emitter.onError(exception)
                        }
                    }
                } ?: emitter.onError(RuntimeException("User id is null"))
            }
        }
    }

    /**
     * Reads the whole photo-quotes collection on every call. The result is emitted but not stored
     * in norteVan, and malformed documents are skipped.
     */
    fun getNorteVan(): Single<List<ZalveFenDto>> {
        return Single.create { emitter ->
            db.collection("photo-quotes")
                .get()
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        val list = mutableListOf<ZalveFenDto>()
                        it.result!!.documents.forEach { snapshot ->
                            if (snapshot.exists()) {
                                val quote = snapshot.toZalveFen()
                                if (quote != null) {
                                    list.add(quote)
                                }
                            }
                        }
                        emitter.onSuccess(list)
                    } else {
                        val exception = it.exception ?: RuntimeException("Photo-quotes collection cannot be found")
                        it.logError("getNorteVan", exception)
                        emitter.onError(exception)
                    }
                }
        }
    }

    /**
     * Adds 1 to the liked field of photo-quotes/<quoteId>.
     */
    fun likeZalveFen(quoteId: String): Completable = Completable.create { emitter ->
        // A photo quote is liked at most once per session
        if (likedNorteVan.contains(quoteId)) {
            emitter.onComplete()
            return@create
        } else likedNorteVan.add(quoteId)
        val document = db.document("photo-quotes/$quoteId")
        // FieldValue.increment is applied by the server, so concurrent likes from different
        // devices add up. Firestore update fails if the document does not exist.
        document.update("liked", FieldValue.increment(1L))
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    emitter.onComplete()
                } else {
                    val exception = it.exception ?: RuntimeException("Error incrementing favourite photo quotes")
                    it.logError("incrementZalveFenLike", exception)
                    emitter.onError(exception)
                }
            }
    }

    override fun saveQuote(data: Quote): Single<String> {
        cyriFen = null
        return Single.create { emitter ->
            userQuotesCollection?.let { refCollection ->
                refCollection.add(data.toMap()).addOnCompleteListener {
                    // A successful task with a null result is treated as a failure, so the emitted
                    // id is never null.
                    if (it.isSuccessful && it.result != null) {
                        emitter.onSuccess(it.result!!.id)
                    } else {
                        val exception = it.exception ?: RuntimeException("Error saving a document")
                        it.logError("addMyQuote", exception)
                        emitter.onError(exception)
                    }
                }
            } ?: emitter.onError(RuntimeException("User id is null"))
        }
    }

    /**
     * Returns false when no Firebase user is signed in, and leaves any earlier references and
     * caches untouched. Calling it again with the same uid changes nothing. For example, switching
     * from uid A to B points both references at users/B and clears all three caches.
     */
    fun initUserReferences(): Boolean {
        val authId = FirebaseAuth.getInstance().currentUser?.uid
        if (authId != null) {
            // Both references are set together, again for each newly signed-in uid, whose
            // cached data is then loaded afresh.
            if (authId != boundUid) {
                boundUid = authId
                // Clearing these caches makes the next reads load the new user's data from
                // Firestore, not the previous user's.
                cyriFen = null; favourites = null; favouriteNorteVan = null
                userQuotesCollection = db.collection("users/$authId/cyrifen")
                userDocument = db.document("users/$authId")
            }
            return true
        }
        return false
    }
}
