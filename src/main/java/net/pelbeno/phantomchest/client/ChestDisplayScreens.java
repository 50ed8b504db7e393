/*
 * Opens the display settings screen for a reference position: the chest key of the targeted chest
 * block, otherwise the player's block position, or BlockPos.ZERO when there is no player or level.
 */
package net.pelbeno.phantomchest.client;

import net.pelbeno.phantomchest.ChestHelper;
import net.pelbeno.phantomchest.client.compat.ClientUiCompat;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class ChestDisplayScreens {
    private ChestDisplayScreens() {
    }

    public static void open(Minecraft client) {
        // A null client makes this a no-op.
        if (client == null) {
            return;
        }
        ClientUiCompat.setScreen(client, new ChestDisplayScreen(resolveReferencePos(client)));
    }

    public static BlockPos resolveReferencePos(Minecraft client) {
        if (client.player == null || client.level == null) {
            return BlockPos.ZERO;
        }

        HitResult hit = client.hitResult;
        // Requires both the BlockHitResult type and the BLOCK type, because a miss can still be a
        // BlockHitResult.
        if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = blockHit.getBlockPos();
            BlockState state = client.level.getBlockState(pos);
            if (ChestHelper.isChestBlock(state)) {
                return ChestHelper.getChestKey(client.level, pos);
            }
        }
        return client.player.blockPosition();
    }
}
