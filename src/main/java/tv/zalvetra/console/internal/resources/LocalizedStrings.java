/*
 * Keeps each language's strings in a per-instance id-to-text map and all bundles in one static
 * locale map. getBundle first runs initialize, which registers each subclass and points
 * Locale.ROOT at English, then picks a bundle by exact locale, then language, then root; getString
 * reads the bundle's own map, then English, then throws.
 */
package tv.zalvetra.console.internal.resources;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;

import tv.zalvetra.console.internal.resources.Strings.StringId;

/**
 * Simple per-locale string tables, registered in code, with an English fallback.
 */
abstract public class LocalizedStrings
{
    /**
     * Filled only by populate through putString; it stays empty for a bundle that never went
     * through register.
     */
    private final HashMap<StringId, String> strings;
    
    protected abstract Locale getLocale();
    protected abstract Locale getFallbackLocale();
    protected abstract void populate();
    
    protected LocalizedStrings() {
        strings = new HashMap<StringId, String>();
    }
    
    /**
     * The fallback call passes false for both flags, so it neither recurses again nor throws; only
     * this outer call throws when both tables miss. Example: the Chinese bundle asked for
     * buttons_start misses locally and returns the English "Start".
     */
    private String lookup(StringId id, boolean tryFallbackLocale, boolean mustExist) throws MissingResourceException {
        String result = strings.get(id);
        if (result == null && tryFallbackLocale) {
            // try English
            LocalizedStrings fallback = LocalizedStrings.getBundle("", Locale.ENGLISH);
            if (fallback != null) {
                result = fallback.lookup(id, false, false);
            }
        }
        if (mustExist && result == null) {
            throw new MissingResourceException("No string for id", this.getClass().getName(), id.name());
        } else {
            return result;
        }
    }
    
    public static LocalizedStrings getBundle(String baseName) {
        return getBundle(baseName, Locale.getDefault());
    }
    
    /**
     * Example: fr_CA misses, logs a warning and resolves via fr to French; ja_JP misses both keys
     * and gets the root English bundle.
     */
    public static LocalizedStrings getBundle(String baseName, Locale locale) throws MissingResourceException {
        initialize();
        if (null==locale) {
            throw new NullPointerException();
        }
        LocalizedStrings bundle = bundles.get(locale);
        if (bundle==null) {
            Log.w("ResourceBundle", "No loaded resource for locale: " + locale.toString());
            bundle = bundles.get(new Locale(locale.getLanguage()));
            if (bundle==null) {
                // fall back to the root bundle
                bundle = bundles.get(Locale.ROOT);
            }
            if (bundle==null) {
                // last-case scenario
                throw new MissingResourceException("No loaded resource for locale: " + locale.toString(), "tv.zalvetra.console.internal.resources.ResourceBundle", locale.toString());
            }
        }
        return bundle;
    }
    
    public static void initialize() {
        if (!initialized) {
            register(new EnglishStrings());
            register(new ChineseStrings());
            register(new FrenchStrings());
            register(new GermanStrings());
            register(new ItalianStrings());
            register(new SpanishStrings());
            register(new PolishStrings());
            // the root locale uses the English strings
            bundles.put(Locale.ROOT, bundles.get(Locale.ENGLISH));
            initialized = true;
        }
    }
    
    private static void register(LocalizedStrings bundle) {
        bundles.put(bundle.getLocale(), bundle);
        // Registration order decides fallback ownership: the first bundle claiming a language-only
        // key keeps it, while an exact locale key is overwritten by a later bundle.
        if (!bundles.containsKey(bundle.getFallbackLocale())) {
            bundles.put(bundle.getFallbackLocale(), bundle);
        }
        bundle.populate();
    }

    public final String getString(StringId id) throws MissingResourceException {
        return lookup(id, true, true);
    }
    
    /**
     * A repeated id logs both values, and the new one replaces the old.
     */
    protected final void putString(StringId id, String string) {
        if (strings.containsKey(id)) {
            Log.w("ResourceBundle", String.format("Registering duplicate resource: %s = \"%s\", overrides \"%s\"", id.name(), string, strings.get(id)));
        }
        strings.put(id, string);
    }

    /**
     * The name must match a StringId constant exactly, as valueOf is given the text unchanged.
     */
    public final String getStringByName(String id) throws MissingResourceException {
        return getString(StringId.valueOf(id));
    }
    
    private static final HashMap<Locale, LocalizedStrings> bundles = new HashMap<Locale, LocalizedStrings>();
    private static boolean initialized = false;
}
