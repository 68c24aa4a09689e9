package app.billing

/** The billing listener that AppModule.k() binds; no screen asks for it. */
class BillingListener
