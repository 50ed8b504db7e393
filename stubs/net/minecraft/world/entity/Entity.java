// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final Level level;
    private int id;
    private boolean removed;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    public double xo;
    public double yo;
    public double zo;

    protected Entity(Level level) {
        this.level = level;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /**
     * Only the position is copied; the game also stores the old yaw and pitch here.
     */
    public void setOldPosAndRot() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public Level level() {
        return level;
    }

    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
