/*
 * Languages the app offers. Each one is a three-element array: its display name written in that
 * language, a language code and a country code. LANGUAGES collects all of them in a fixed order,
 * from English to Chinese. A position stored as an index into that list keeps its meaning only
 * while this order stays the same.
 */
package app.constants;

import java.util.List;

public final class Locales {
    /**
     * INSTANCE is null; the language arrays are read as static fields.
     */
    public static final Locales INSTANCE = null;
    public static final String[] ENGLISH = {"English", "us", "US"};
    public static final String[] POLISH = {"Polski", "pl", "PL"};
    public static final String[] DANISH = {"Dansk", "da", "DK"};
    public static final String[] GERMAN = {"Deutsch", "de", "DE"};
    /**
     * The display name is written with Unicode escapes; the language and country codes are still
     * plain ASCII.
     */
    public static final String[] RUSSIAN = {"P\u0443\u0441\u0441\u043a\u0438\u0439", "ru", "RU"};
    public static final String[] FRENCH = {"Français", "fr", "FR"};
    public static final String[] FINNISH = {"Suomi", "fi", "FI"};
    public static final String[] DUTCH = {"Nederlands", "nl", "NL"};
    public static final String[] CZECH = {"čeština", "cs", "CZ"};
    public static final String[] ROMANIAN = {"Română", "ro", "RO"};
    public static final String[] PORTUGUESE = {"Português", "pt", "PT"};
    public static final String[] SWEDISH = {"Svenska", "sv", "SE"};
    public static final String[] SERBIAN = {"Српски", "sr", "RS"};
    public static final String[] SLOVAK = {"Slovák", "sk", "SK"};
    public static final String[] TURKISH = {"Türk", "tr", "TR"};
    public static final String[] UKRAINIAN = {"Український", "uk", "UA"};
    public static final String[] SPANISH = {"Español", "es", "ES"};
    /**
     * Hebrew pairs the language code "he" with the country code "IL", so the two codes do not
     * match as letters.
     */
    public static final String[] HEBREW = {"\u05e2\u05b4\u05d1\u05e8\u05b4\u05d9\u05ea", "he", "IL"};
    public static final String[] GREEK = {"Ελληνικά", "el", "GR"};
    /**
     * Norwegian uses "nb" as its language code, not "no", together with the country code "NO".
     */
    public static final String[] NORWEGIAN = {"Norsk", "nb", "NO"};
    public static final String[] HUNGARIAN = {"Magyar", "hu", "HU"};
    public static final String[] ITALIAN = {"Italiano", "it", "IT"};
    public static final String[] CHINESE = {"简体中文", "zh", "CN"};
    /**
     * Holds 23 entries, in the order of the fields above; a new language must be added both as a
     * field and to this array.
     */
    public static final List<String[]> LANGUAGES = s.q.e.j(new String[][]{ENGLISH, POLISH, DANISH, GERMAN, RUSSIAN, FRENCH, FINNISH, DUTCH, CZECH, ROMANIAN, PORTUGUESE, SWEDISH, SERBIAN, SLOVAK, TURKISH, UKRAINIAN, SPANISH, HEBREW, GREEK, NORWEGIAN, HUNGARIAN, ITALIAN, CHINESE});
}
