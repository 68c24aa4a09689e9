/*
 * Fixes ArrayList<Quote> as a type token for reading the cached quote list.
 */
package app.quotes;

import app.reflect.TypeReference;

import java.util.ArrayList;

public final class QuotesTypeReference extends TypeReference<java.util.ArrayList<app.cyrifen.Quote>> {
    QuotesTypeReference() {}
}
