package net.pelbeno.phantomchest.client;

import net.pelbeno.phantomchest.ChestRenderBounds;
import net.minecraft.client.Minecraft;

/**
 * Helpers for client-side chest display policy.
 */
public final class ChestClientRenderSettings {
    private ChestClientRenderSettings() {
    }

    /**
     * Effective client render distance in chunks, clamped by {@link ChestRenderBounds}; 2 when no level is loaded.
     */
    public static int renderDistanceChunks(Minecraft client) {
        // Without a loaded level the options are not consulted, and the lower bound is returned.
        if (client.level == null) {
            return ChestRenderBounds.MIN_RENDER_DISTANCE;
        }
        // Clamped so callers always get a value inside ChestRenderBounds, whatever the options
        // report.
        return ChestRenderBounds.clampRenderDistance(client.options.getEffectiveRenderDistance());
    }
}
