// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player extends Entity {
    public Player(Level level) {
        super(level);
    }

    /**
     * Eye height is fixed at 1.62, unlike Minecraft's, which follows the pose.
     */
    public Vec3 getEyePosition() {
        return position().add(new Vec3(0.0, 1.62, 0.0));
    }
}
