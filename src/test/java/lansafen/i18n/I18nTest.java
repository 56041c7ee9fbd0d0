/*
 * Collects every key passed as a literal to t( in the main sources and checks that each language
 * file listed in I18n.LANGUAGES defines it, then that an unknown key comes back unchanged.
 */
package lansafen.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class I18nTest {

    @Test
    void bothLanguagesHoldEveryKeyTheCodeUses() throws Exception {
        Set<String> keys = new TreeSet<>();
        // Only literal keys made of lowercase letters, digits and underscores are matched; a key
        // built at run time is not seen.
        Pattern call = Pattern.compile("\\bt\\(\"([a-z_0-9]+)\"\\)");
        // A relative path, so the test must run from the project root.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = call.matcher(Files.readString(f));
                while (m.find()) keys.add(m.group(1));
            }
        }
        // Fails if a wrong path or pattern silently finds almost nothing.
        assertTrue(keys.size() > 30, keys.toString());
        for (String code : I18n.LANGUAGES.values()) {
            Properties texts = new Properties();
            try (Reader in = new InputStreamReader(I18n.class.getResourceAsStream(code + ".properties"), StandardCharsets.UTF_8)) {
                texts.load(in);
            }
            for (String key : keys) assertTrue(texts.containsKey(key), code + " lacks " + key);
        }
        assertEquals("no_such_key", I18n.getInstance().t("no_such_key"));
    }
}
