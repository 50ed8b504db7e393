// Stand-in for Minecraft's Language: the en_us.json translations of the given namespaces.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static Language instance = new Language(Map.of());

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    public static Language getInstance() {
        return instance;
    }

    public static void load(ResourceManager resources, Collection<String> namespaces) {
        Map<String, String> translations = new HashMap<>();
        for (String namespace : namespaces) {
            // Only en_us is read, whatever language is selected, and a namespace that lacks the
            // file is skipped.
            Resource file = resources.getResource(Identifier.fromNamespaceAndPath(namespace, "lang/en_us.json")).orElse(null);
            if (file == null) {
                continue;
            }
            try (Reader reader = new InputStreamReader(file.open(), StandardCharsets.UTF_8)) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        instance = new Language(translations);
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
