package app.core;

import pb.i_2;

public final class LocaleCheck {

    /**
     * The fixed "pl" is compared with "en", so this always returns false.
     */
    public final boolean isLanguageEnglish() {
        String localeName = "pl";
        return i_2.b(localeName, "en");
    }

}
