// Stand-in for Minecraft's GsonHelper.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.TreeMap;

public final class GsonHelper {
    private GsonHelper() {
    }

    public static String toStableString(JsonElement json) {
        return sortKeys(json).toString();
    }

    private static JsonElement sortKeys(JsonElement json) {
        if (json instanceof JsonObject object) {
            JsonObject sorted = new JsonObject();
            new TreeMap<>(object.asMap()).forEach((key, value) -> sorted.add(key, sortKeys(value)));
            return sorted;
        }
        if (json instanceof JsonArray array) {
            JsonArray sorted = new JsonArray();
            array.forEach(element -> sorted.add(sortKeys(element)));
            return sorted;
        }
        return json;
    }
}
