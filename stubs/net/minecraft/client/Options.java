// Stand-in for Minecraft's Options.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public int renderDistance = 12;

    public int getEffectiveRenderDistance() {
        // This stub returns the option unchanged. The game caps it by the server's view distance
        // when one is set.
        return renderDistance;
    }
}
