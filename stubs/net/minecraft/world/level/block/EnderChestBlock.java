// Stand-in for Minecraft's EnderChestBlock.
package net.minecraft.world.level.block;

import java.util.Map;

public class EnderChestBlock extends Block {
    public EnderChestBlock(String name) {
        super(name, Map.of());
    }
}
