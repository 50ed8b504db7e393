/*
 * Resolves chests in a level to a key position, which for a double chest is the minimum corner of
 * its two halves, and answers questions about them. It reports which blocks belong to a chest,
 * which merged container it exposes, where its center is, whether a vanilla item frame hangs on
 * it, and where a phantom frame for a given face should anchor. The public methods that take a
 * block position first check isChestBlock and return empty, null, false or a plain block center
 * for other blocks. getChestContainer re-derives the key itself, so either half's position works
 * there.
 */
package net.pelbeno.phantomchest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ChestHelper {
    private ChestHelper() {
    }

    /**
     * Block a phantom frame sits against, together with the frame's facing, which is the reverse
     * of the outward wall face passed in.
     */
    public record PhantomFrameAnchor(BlockPos blockPos, Direction frameFacing) {
    }

    /**
     * Rejects ender chest blocks explicitly; any other ChestBlock subclass counts.
     */
    public static boolean isChestBlock(BlockState state) {
        return state.getBlock() instanceof ChestBlock && !(state.getBlock() instanceof EnderChestBlock);
    }

    /**
     * Sized for at most two positions, one per chest half.
     */
    public static List<BlockPos> chestBlockPositions(Level level, BlockPos key) {
        List<BlockPos> blocks = new ArrayList<>(2);
        forEachChestBlock(level, key, blocks::add);
        return blocks;
    }

    /**
     * Visits the key first and then, for a double chest, its other half; a non-chest key visits
     * nothing.
     */
    public static void forEachChestBlock(Level level, BlockPos key, Consumer<BlockPos> action) {
        BlockState state = level.getBlockState(key);
        if (!isChestBlock(state)) {
            return;
        }
        action.accept(key);
        if (state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            action.accept(ChestBlock.getConnectedBlockPos(key, state));
        }
    }

    public static boolean hasVanillaItemFrame(Level level, BlockPos key) {
        List<BlockPos> blocks = chestBlockPositions(level, key);
        if (blocks.isEmpty()) {
            return false;
        }
        // Grows the box by one block in every direction so frames hanging in neighboring block
        // spaces are found. For example, halves at (5,64,3) and (6,64,3) give 5..7 × 64..65 ×
        // 3..4, which is searched as 4..8 × 63..66 × 2..5.
        AABB search = boundsOf(blocks).inflate(1.0D);
        for (ItemFrame frame : level.getEntitiesOfClass(ItemFrame.class, search, frame -> !frame.isRemoved())) {
            if (isFrameAttachedToChest(frame, blocks)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFrameAttachedToChest(ItemFrame frame, List<BlockPos> chestBlocks) {
        // Steps from the frame's block against its facing to reach the block it hangs on.
        BlockPos attached = frame.getPos().relative(frame.getDirection().getOpposite());
        return chestBlocks.contains(attached);
    }

    private static AABB boundsOf(List<BlockPos> blocks) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPos pos : blocks) {
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX());
            maxY = Math.max(maxY, pos.getY());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        // Adds 1 to the max corner because a BlockPos marks the low corner of a unit cube.
        return new AABB(minX, minY, minZ, maxX + 1.0D, maxY + 1.0D, maxZ + 1.0D);
    }

    /**
     * Both halves of a double chest map to the same key, the per-axis minimum: halves at (5,64,3)
     * and (6,64,3) both yield (5,64,3). Positions without a chest block entity, and single chests,
     * are returned unchanged.
     */
    public static BlockPos getChestKey(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!(blockEntity instanceof ChestBlockEntity)) {
            return pos;
        }
        BlockState state = blockEntity.getBlockState();
        if (state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) {
            return pos;
        }
        BlockPos connected = ChestBlock.getConnectedBlockPos(pos, state);
        return new BlockPos(
                Math.min(pos.getX(), connected.getX()),
                Math.min(pos.getY(), connected.getY()),
                Math.min(pos.getZ(), connected.getZ())
        );
    }

    public static ChestBlockEntity getChestEntity(Level level, BlockPos key) {
        BlockEntity blockEntity = level.getBlockEntity(key);
        if (blockEntity instanceof ChestBlockEntity chest) {
            return chest;
        }
        return null;
    }

    /** Maps a container back to the key of its chest, searching nearby blocks within a radius clamped to 1..4. */
    public static BlockPos findChestKeyForContainer(Level level, Container container, BlockPos near, int blockRadius) {
        if (container instanceof ChestBlockEntity chest) {
            return getChestKey(level, chest.getBlockPos());
        }
        // Clamps the radius so that 0 or less becomes 1 and anything above 4 becomes 4; the scan
        // therefore covers at most a 9×9×9 cube.
        int radius = Math.max(1, Math.min(blockRadius, 4));
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = near.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    if (!isChestBlock(state)) {
                        continue;
                    }
                    BlockPos key = getChestKey(level, pos);
                    Container chestContainer = getChestContainer(level, key);
                    // Matches by reference identity, not by equals.
                    if (chestContainer == container) {
                        return key;
                    }
                }
            }
        }
        // Null when no chest in range yields the same container object.
        return null;
    }

    /** Resolves the logical container for a chest key (handles double-chest merging). */
    public static Container getChestContainer(Level level, BlockPos pos) {
        // Normalizes to the key first so either half's position works.
        BlockPos key = getChestKey(level, pos);
        BlockState state = level.getBlockState(key);
        if (!isChestBlock(state)) {
            return null;
        }
        if (state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) {
            return getChestEntity(level, key);
        }
        if (state.getBlock() instanceof ChestBlock chestBlock) {
            // For double chests, asks vanilla for the merged two-half container, passing true as
            // the final flag.
            return ChestBlock.getContainer(chestBlock, state, level, key, true);
        }
        return getChestEntity(level, key);
    }

    /** World position at the chest's center; double chests use the midpoint between both halves. */
    public static Vec3 getRenderCenter(Level level, BlockPos key) {
        BlockState state = level.getBlockState(key);
        if (!isChestBlock(state) || state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) {
            return Vec3.atCenterOf(key);
        }
        BlockPos connected = ChestBlock.getConnectedBlockPos(key, state);
        Vec3 primary = Vec3.atCenterOf(key);
        Vec3 secondary = Vec3.atCenterOf(connected);
        // Averages the two block centers: key (5,64,3) with its other half at (6,64,3) gives (6.0,
        // 64.5, 3.5).
        return primary.add(secondary).scale(0.5D);
    }

    /** Horizontal direction pointing outward from the chest for the given slot. */
    public static Optional<Direction> wallFaceForSlot(BlockState state, ChestFaceSlot slot) {
        if (!isChestBlock(state)) {
            return Optional.empty();
        }
        Direction facing = state.getValue(ChestBlock.FACING);
        // For example, a chest facing south gives EAST for LEFT and WEST for RIGHT.
        Direction output = switch (slot) {
            case FRONT -> facing;
            case BACK -> facing.getOpposite();
            case LEFT -> facing.getCounterClockWise();
            case RIGHT -> facing.getClockWise();
        };
        return Optional.of(output);
    }

    public static Optional<PhantomFrameAnchor> getPhantomFrameAnchor(Level level, BlockPos key, Direction wallFace) {
        BlockState state = level.getBlockState(key);
        if (!isChestBlock(state)) {
            return Optional.empty();
        }
        BlockPos anchorBlock = key;
        if (state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            BlockPos connected = ChestBlock.getConnectedBlockPos(key, state);
            // Unit direction from the key to its other half, with EAST as the fallback if the
            // offset were zero.
            Direction connection = Direction.getNearest(
                    connected.getX() - key.getX(),
                    connected.getY() - key.getY(),
                    connected.getZ() - key.getZ(),
                    Direction.EAST
            );
            // Only the end faces along the axis joining the two halves change the anchor; the long
            // sides keep the key. Example: with key (5,64,3), other half (6,64,3) and connection
            // EAST, a WEST face anchors on the key, an EAST face on the other half, and NORTH
            // stays on the key.
            if (wallFace.getAxis() == connection.getAxis()) {
                anchorBlock = wallFace == connection.getOpposite() ? key : connected;
            }
        }
        return Optional.of(new PhantomFrameAnchor(anchorBlock, wallFace.getOpposite()));
    }
}
