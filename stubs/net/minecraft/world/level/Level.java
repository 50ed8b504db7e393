// Stand-in for Minecraft's Level: block states, block entities and entities, kept by chunk.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.withDefaultNamespace("overworld"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunks.containsKey(chunkKey(chunkX, chunkZ));
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.get(chunkKey(chunkX, chunkZ));
    }

    public Collection<LevelChunk> getChunks() {
        return chunks.values();
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockStates().getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        LevelChunk chunk = loadChunk(pos);
        chunk.getBlockStates().put(pos, state);
        // A new block entity replaces any old one on every call, and no neighbour updates run; the
        // game keeps the existing one when the block is unchanged.
        BlockEntity blockEntity = state.getBlock().newBlockEntity(pos, state);
        if (blockEntity == null) {
            chunk.getBlockEntities().remove(pos);
        } else {
            blockEntity.setLevel(this);
            chunk.getBlockEntities().put(pos, blockEntity);
        }
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        loadChunk(entity.blockPosition());
        return entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        // Entities match by their position point, not by their bounding box as in the game.
        return entities.stream()
                .filter(type::isInstance)
                .map(type::cast)
                .filter(entity -> area.contains(entity.position()) && filter.test(entity))
                .toList();
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Block light is always 0 here, and sky light is 15 unless any stored state, air included,
        // sits higher in the same column.
        if (layer == LightLayer.BLOCK) {
            return 0;
        }
        LevelChunk chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        boolean covered = chunk != null && chunk.getBlockStates().keySet().stream()
                .anyMatch(other -> other.getX() == pos.getX() && other.getZ() == pos.getZ() && other.getY() > pos.getY());
        return covered ? 0 : 15;
    }

    private LevelChunk loadChunk(BlockPos pos) {
        return chunks.computeIfAbsent(chunkKey(pos.getX() >> 4, pos.getZ() >> 4), key -> new LevelChunk());
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
    }
}
