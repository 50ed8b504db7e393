// Stand-in for Minecraft's Blocks: the few that the stand-in world holds.
package net.minecraft.world.level.block;

import java.util.Map;

public final class Blocks {
    public static final Block AIR = new Block("air", Map.of());
    public static final ChestBlock CHEST = new ChestBlock("chest");

    private Blocks() {
    }
}
