// Stand-in for DataFixerUpper's JsonOps: the codecs here work on gson's JsonElement only.
package com.mojang.serialization;

/**
 * Has no operations, unlike DataFixerUpper's JsonOps.
 */
public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
