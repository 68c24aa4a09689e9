package app.billing

/** The billing listener that AppModule.provideBillingListener() binds; no screen asks for it. */
class BillingListener
