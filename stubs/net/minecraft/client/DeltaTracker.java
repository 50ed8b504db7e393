// Stand-in for Minecraft's DeltaTracker: the part of a tick that has passed at the frame being rendered.
package net.minecraft.client;

public class DeltaTracker {
    float partialTick;

    /**
     * Ignores runsNormally, unlike Minecraft's.
     */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
