// Stand-in for Minecraft's ItemFrame: hangs in the block at pos, on the wall behind it.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemFrame extends Entity {
    private final BlockPos pos;
    private final Direction direction;
    private ItemStack item = ItemStack.EMPTY;
    private int rotation;

    public ItemFrame(Level level, BlockPos pos, Direction direction) {
        super(level);
        this.pos = pos;
        this.direction = direction;
        Vec3 center = Vec3.atCenterOf(pos);
        setPos(center.x - direction.getStepX() * 0.46875, center.y - direction.getStepY() * 0.46875,
                center.z - direction.getStepZ() * 0.46875);
        setOldPosAndRot();
    }

    public BlockPos getPos() {
        return pos;
    }

    public Direction getDirection() {
        return direction;
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * The stack is kept as given; the game stores a one-item copy of a stack that is not empty.
     */
    public void setItem(ItemStack item) {
        this.item = item;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation % 8;
    }
}
