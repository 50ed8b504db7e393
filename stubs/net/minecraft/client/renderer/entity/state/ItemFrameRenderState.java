// Stand-in for Minecraft's ItemFrameRenderState.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public class ItemFrameRenderState {
    public double x;
    public double y;
    public double z;
    public int lightCoords;
    public int outlineColor;
    public Direction direction = Direction.NORTH;
    public ItemStack item = ItemStack.EMPTY;
    public int rotation;
    public boolean isGlowFrame;
    public final BlockModelRenderState frameModel = new BlockModelRenderState();
}
