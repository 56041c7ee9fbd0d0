package lansafen.i18n;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Texts of the current language, read from the UTF-8 files en.properties and fr.properties beside
 * this class, and fonts that can display that language.
 */
public class I18n {

    /** Each language's own name, as the Language menu shows it, to its code. */
    public static final Map<String, String> LANGUAGES;
    static {
        Map<String, String> languages = new LinkedHashMap<>();
        languages.put("English", "en");
        languages.put("Français", "fr");
        LANGUAGES = Collections.unmodifiableMap(languages);
    }

    private static final I18n INSTANCE = new I18n();

    private String currentLanguage;
    private Properties texts;

    private I18n() { setLanguage("English"); }

    public static I18n getInstance() { return INSTANCE; }

    /** Takes a name from LANGUAGES. */
    public void setLanguage(String name) {
        Properties loaded = new Properties();
        String file = LANGUAGES.get(name) + ".properties";
        try (Reader in = new InputStreamReader(I18n.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
            loaded.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
        texts = loaded;
        currentLanguage = name;
    }

    public String getCurrentLanguage() { return currentLanguage; }
    public String getCurrentLanguageCode() { return LANGUAGES.get(currentLanguage); }

    /** The current language's text, or the key itself when it has none. */
    public String t(String key) { return texts.getProperty(key, key); }

    /** base when it can display the language's name, else the same style and size in Dialog. */
    public static Font getLanguageAwareFont(String language, Font base) {
        if (base.canDisplayUpTo(language) == -1) return base;
        return new Font("Dialog", base.getStyle(), base.getSize());
    }

    public Font getUIFont(String family, int style, int size) {
        return getLanguageAwareFont(currentLanguage, new Font(family, style, size));
    }
}
