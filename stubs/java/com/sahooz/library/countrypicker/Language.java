// Stand-in for the sahooz country picker (not served by any registry): the language the country names are shown in.
package com.sahooz.library.countrypicker;

import java.util.Locale;

public enum Language {
    SIMPLIFIED_CHINESE(Locale.SIMPLIFIED_CHINESE);

    final Locale locale;

    Language(Locale locale) {
        this.locale = locale;
    }
}
