/*
 * Decides premium status by exact membership in a fixed set of category names.
 */
package app.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells which catalogue categories are premium content, open only with premium access.
 */
public final class ContentsUtil {

    private static final Set<String> PREMIUM_CATEGORIES = new HashSet<>(Arrays.asList("Love", "Success"));

    /**
     * Takes a category's name, which is also what a quote's content id holds. Null is free content.
     */
    public boolean isPremiumContent(String categoryName) {
        // The lookup is case-sensitive, so "love" is free while "Love" is premium; null is checked
        // first.
        return categoryName != null && PREMIUM_CATEGORIES.contains(categoryName);
    }
}
