/*
 * The locale code is fixed, so the comparison with "en" yields false.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class LocaleCheck {

    public final boolean isLanguageEnglish() {
        String localeName = "pl";
        return Intrinsics.areEqual(localeName, "en");
    }

}
