/*
 * Reads and writes the client config file chest-frame-plus.json in the Fabric config directory.
 * The codec expects a required "global" display config and an optional "frame_overrides" map from
 * "x,y,z" strings to frame styles. load falls back to defaults when the file is missing, does not
 * decode, or throws, and save logs and swallows failures. decodeOverrides and encodeOverrides
 * convert between the string keys kept on disk and the BlockPos keys used at runtime.
 */
package net.pelbeno.phantomchest.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.pelbeno.phantomchest.ChestDisplayConfig;
import net.pelbeno.phantomchest.ChestFramePlus;
import net.pelbeno.phantomchest.FrameStyle;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.util.GsonHelper;

/** Persists client-side display config (global defaults + per-chest frame overrides). */
public final class ChestFramePlusStorage {
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("chest-frame-plus.json");

	/**
	 * JSON object keys must be strings, so override positions are stored as "x,y,z" strings; a
	 * missing frame_overrides field decodes as an empty map.
	 */
	private static final Codec<StoredConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			ChestDisplayConfig.CODEC.fieldOf("global").forGetter(StoredConfig::global),
			Codec.unboundedMap(Codec.STRING, FrameStyle.CODEC)
					.optionalFieldOf("frame_overrides", Map.of())
					.forGetter(StoredConfig::frameOverrides)).apply(instance, StoredConfig::new));

	private ChestFramePlusStorage() {
	}

	public static StoredConfig load() {
		// A missing file is normal on first run and returns defaults without logging.
		if (!Files.isRegularFile(CONFIG_PATH)) {
			return StoredConfig.defaults();
		}
		try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(CONFIG_PATH), StandardCharsets.UTF_8)) {
			// A codec error leaves result() empty and falls back to defaults silently. JSON that
			// is not an object throws from getAsJsonObject and is logged below.
			return CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader).getAsJsonObject()).result().orElseGet(StoredConfig::defaults);
		} catch (Exception exception) {
			ChestFramePlus.LOGGER.error("Failed to load client config from {}", CONFIG_PATH, exception);
			return StoredConfig.defaults();
		}
	}

	public static void save(StoredConfig config) {
		try {
			// Parent directories are created first so the first save works even without a config
			// folder.
			Files.createDirectories(CONFIG_PATH.getParent());
			JsonElement json = CODEC.encodeStart(JsonOps.INSTANCE, config).getOrThrow();
			Files.writeString(CONFIG_PATH, GsonHelper.toStableString(json));
		} catch (Exception exception) {
			ChestFramePlus.LOGGER.error("Failed to save client config to {}", CONFIG_PATH, exception);
		}
	}

	/**
	 * Entries whose key does not parse are dropped without logging. Example: "1,64,-3" becomes
	 * BlockPos(1, 64, -3), while "1,64" is skipped.
	 */
	public static Map<BlockPos, FrameStyle> decodeOverrides(Map<String, FrameStyle> encoded) {
		Map<BlockPos, FrameStyle> overrides = new HashMap<>();
		for (Map.Entry<String, FrameStyle> entry : encoded.entrySet()) {
			BlockPos pos = posFromKey(entry.getKey());
			if (pos != null) {
				overrides.put(pos, entry.getValue());
			}
		}
		return overrides;
	}

	public static Map<String, FrameStyle> encodeOverrides(Map<BlockPos, FrameStyle> overrides) {
		Map<String, FrameStyle> encoded = new HashMap<>();
		for (Map.Entry<BlockPos, FrameStyle> entry : overrides.entrySet()) {
			encoded.put(posKey(entry.getKey()), entry.getValue());
		}
		return encoded;
	}

	/**
	 * Produces the format posFromKey parses, with no spaces, such as "10,-5,200".
	 */
	public static String posKey(BlockPos pos) {
		return pos.getX() + "," + pos.getY() + "," + pos.getZ();
	}

	private static BlockPos posFromKey(String key) {
		// A key with an empty component, like "1,,3", splits into three parts, but parseInt("")
		// throws and the key yields null.
		String[] parts = key.split(",");
		if (parts.length != 3) {
			return null;
		}
		try {
			return new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (NumberFormatException exception) {
			return null;
		}
	}

	public record StoredConfig(
			ChestDisplayConfig global,
			Map<String, FrameStyle> frameOverrides) {
		/**
		 * Defaults pair the baked global config with an empty, immutable override map.
		 */
		public static StoredConfig defaults() {
			return new StoredConfig(ChestDisplayConfig.bakedDefaults(), Map.of());
		}
	}
}
