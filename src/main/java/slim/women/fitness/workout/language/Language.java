/*
 * Enumerates the languages a user can select, each pairing a numeric id, a display name written in
 * that language, and the Locale applied when it is chosen.
 */
package slim.women.fitness.workout.language;

import java.util.Locale;

public enum Language {
    English(0, "English", Locale.ENGLISH),  // English

    Portuguese(1, "Português", new Locale("pt")),

    Korean(2, "한국어", Locale.KOREA),

    /**
     * Chinese maps to Locale.TAIWAN, so resources for region TW are the ones picked.
     */
    Chinese(3, "繁体中文", Locale.TAIWAN),

    Arabic(4, "العربية", new Locale("ar")),

    Thai(5, "ไทย", new Locale("th")),

    Spanish(6, "Español", new Locale("es")),

    German(7, "Deutsch", Locale.GERMAN),

    French(8, "Français", Locale.FRENCH),

    Danish(9, "Dansk", new Locale("da")),

    Japanese(10, "日本語", Locale.JAPAN),

    Dutch(11, "Nederlands", new Locale("nl")),

    Russian(12, "русский", new Locale("ru")),

    Swedish(13, "Svenska", new Locale("sv")),

    Turkish(14, "Türk dili", new Locale("tr")),

    ;// Update LanguageManager#languages when adding new language.

    /**
     * Here id is read only by toString; LanguageManager keys languages by their position in its
     * own array, and that position equals id for each constant shown.
     */
    private int id;
    private String displayName;
    private Locale locale;

    Language(int id, String displayName, Locale locale) {
        this.id = id;
        this.displayName = displayName;
        this.locale = locale;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        return String.format("[id = %s, name= %s, Locale = %s", id, displayName, locale);
    }
}
