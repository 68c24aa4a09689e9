package app.quotes;

import app.reflect.a_2;

import java.util.ArrayList;

/**
 * The subclass keeps ArrayList<Quote> in its generic superclass signature, where it can be read at
 * runtime. Only code in app.quotes can create it.
 */
public final class QuotesTypeReference extends a_2<java.util.ArrayList<app.cyrifen.Quote>> {
    QuotesTypeReference() {}
}
