package app.splash

/** The outcome of the start checks that SplashActivity routes by. */
data class SplashViewData(
    val isVerified: Boolean,
    val quoteIds: List<Long>? = null,
    @get:JvmName("shouldShowOnboarding") val shouldShowOnboarding: Boolean = false,
    val isNewUser: Boolean = false,
    val isVerificationError: Boolean = false,
    val errorCode: Int? = null,
)
