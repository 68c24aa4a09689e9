/*
 * Fixes HashSet<Long> as a type token for reading cached favourite ids.
 */
package app.quotes;

import app.reflect.TypeReference;

import java.util.HashSet;

public final class FavouritesTypeReference extends TypeReference<HashSet<Long>> {
    FavouritesTypeReference() {}
}
