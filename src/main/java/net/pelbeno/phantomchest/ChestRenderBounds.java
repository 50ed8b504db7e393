/*
 * Static distance rules for chest rendering. Chunk-radius checks decide whether a chest is tracked
 * and whether it gets full detail, while block-distance checks gate items, frames and the fading
 * count text. Render distances are clamped to 2..32 chunks before any radius is derived. The alpha
 * from countTextAlpha can be folded into an ARGB colour with applyAlpha.
 */
package net.pelbeno.phantomchest;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ChestRenderBounds {
    public static final int MIN_RENDER_DISTANCE = 2;
    public static final int MAX_RENDER_DISTANCE = 32;
    public static final double COUNT_TEXT_FULL_DISTANCE = 8.0;
    public static final double COUNT_TEXT_FADE_END_DISTANCE = 12.0;
    public static final double FRAME_MAX_DISTANCE = 32.0;
    public static final double ITEM_MAX_DISTANCE = 64.0;
    /**
     * Squared limits let callers compare against squared distances without a square root, so 64
     * blocks becomes 4096.
     */
    public static final double FRAME_MAX_DISTANCE_SQR = FRAME_MAX_DISTANCE * FRAME_MAX_DISTANCE;
    public static final double ITEM_MAX_DISTANCE_SQR = ITEM_MAX_DISTANCE * ITEM_MAX_DISTANCE;

    private ChestRenderBounds() {
    }

    public static int clampRenderDistance(int renderDistanceChunks) {
        return Math.clamp(renderDistanceChunks, MIN_RENDER_DISTANCE, MAX_RENDER_DISTANCE);
    }

    /**
     * Radii up to 15 chunks are used unchanged and larger ones lose two chunks, so 16 gives 14 and
     * 32 gives 30, while 15 still gives 15.
     */
    public static int fullDetailChunkRadius(int renderDistanceChunks) {
        int distance = clampRenderDistance(renderDistanceChunks);
        return distance <= 15 ? distance : distance - 2;
    }

    public static boolean isChunkLoaded(Level level, BlockPos pos) {
        // Shifting right by 4 floors toward negative infinity, so block x = -1 lands in chunk -1,
        // not 0.
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        return level.hasChunk(chunkX, chunkZ);
    }

    public static int chunkDistance(BlockPos viewer, BlockPos target) {
        int viewerChunkX = viewer.getX() >> 4;
        int viewerChunkZ = viewer.getZ() >> 4;
        int targetChunkX = target.getX() >> 4;
        int targetChunkZ = target.getZ() >> 4;
        // Chebyshev distance in chunks: the larger of the X and Z gaps, which makes the radius a
        // square around the viewer. Height is ignored.
        return Math.max(Math.abs(targetChunkX - viewerChunkX), Math.abs(targetChunkZ - viewerChunkZ));
    }

    public static boolean isWithinChunkRadius(BlockPos viewer, BlockPos target, int chunkRadius) {
        return chunkDistance(viewer, target) <= chunkRadius;
    }

    public static boolean shouldTrack(Level level, BlockPos viewer, BlockPos chest, int renderDistanceChunks) {
        return isChunkLoaded(level, chest)
                && isWithinChunkRadius(viewer, chest, clampRenderDistance(renderDistanceChunks));
    }

    public static boolean shouldRenderFullDetail(BlockPos viewer, BlockPos chest, int renderDistanceChunks) {
        return isWithinChunkRadius(viewer, chest, fullDetailChunkRadius(renderDistanceChunks));
    }

    /**
     * Stepped fade rather than linear: full alpha up to 8 blocks, then 0.75, 0.5 and 0.25 for each
     * further block, and zero past 11. For example, 9.5 blocks gives 0.5.
     */
    public static float countTextAlpha(double blockDistance) {
        if (blockDistance > COUNT_TEXT_FADE_END_DISTANCE) {
            return 0.0F;
        }
        if (blockDistance <= COUNT_TEXT_FULL_DISTANCE) {
            return 1.0F;
        }
        if (blockDistance <= 9.0) {
            return 0.75F;
        }
        if (blockDistance <= 10.0) {
            return 0.5F;
        }
        if (blockDistance <= 11.0) {
            return 0.25F;
        }
        return 0.0F;
    }

    public static int applyAlpha(int argb, float alpha) {
        // Scales the colour's own alpha byte and keeps RGB unchanged. For example, 0xFFFFFFFF at
        // 0.5 gives round(127.5) = 128, so the result is 0x80FFFFFF.
        int baseAlpha = (argb >> 24) & 0xFF;
        int scaled = Math.round(baseAlpha * alpha);
        return (scaled << 24) | (argb & 0x00FFFFFF);
    }

    public static double blockDistance(Vec3 from, Vec3 to) {
        return from.distanceTo(to);
    }

    public static boolean shouldRenderItem(double blockDistance) {
        return blockDistance <= ITEM_MAX_DISTANCE;
    }

    public static boolean shouldRenderItemSqr(double blockDistanceSqr) {
        return blockDistanceSqr <= ITEM_MAX_DISTANCE_SQR;
    }

    public static boolean shouldRenderFrame(double blockDistance) {
        return blockDistance <= FRAME_MAX_DISTANCE;
    }
}
