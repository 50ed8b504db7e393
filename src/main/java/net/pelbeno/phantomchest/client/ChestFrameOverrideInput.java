/*
 * Lets the player hold left Alt while looking at a chest to edit that chest's frame style override
 * on the client. Right-click cycles the override and left-click clears it, and each edit shows an
 * overlay message. register installs four Fabric callbacks. The block-attack, block-use and
 * item-use callbacks return FAIL while Alt is held over a chest on the client side, so vanilla
 * interaction does not go ahead, and the pre-attack hook consumes the left click. The modifier is
 * read straight from GLFW on every call, so no key state is stored.
 */
package net.pelbeno.phantomchest.client;

import net.pelbeno.phantomchest.ChestHelper;
import net.pelbeno.phantomchest.FrameStyle;
import net.pelbeno.phantomchest.client.compat.ClientUiCompat;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.lwjgl.glfw.GLFW;

/** Alt+click editing for per-chest frame style overrides. */
public final class ChestFrameOverrideInput {
	private ChestFrameOverrideInput() {
	}

	public static void register() {
		AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
			if (shouldBlockChestInteraction(world, pos)) {
				return InteractionResult.FAIL;
			}
			return InteractionResult.PASS;
		});
		// && binds tighter than ||, so the attack is cancelled (true) either when a real click
		// performed a clear, or whenever Alt is held over a chest, which also covers ticks where
		// clickCount is 0 because the button is only being held.
		ClientPreAttackCallback.EVENT.register((client, player, clickCount) -> clickCount > 0 && tryHandleLeftClick()
				|| isFrameEditModifierHeld() && resolveTargetChest(client) != null);
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			// The cycle is triggered from here, and FAIL keeps vanilla from using the chest.
			// tryHandleRightClick resolves its own target from the crosshair rather than using
			// this position.
			if (shouldBlockChestInteraction(world, hitResult.getBlockPos())) {
				tryHandleRightClick();
				return InteractionResult.FAIL;
			}
			return InteractionResult.PASS;
		});
		UseItemCallback.EVENT.register((player, world, hand) -> {
			if (!world.isClientSide()) {
				return InteractionResult.PASS;
			}
			// This callback supplies no position, so the crosshair target is read to decide
			// whether item use should be stopped while editing a chest.
			HitResult hit = Minecraft.getInstance().hitResult;
			if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK
					&& shouldBlockChestInteraction(world, blockHit.getBlockPos())) {
				return InteractionResult.FAIL;
			}
			return InteractionResult.PASS;
		});
	}

	public static boolean tryHandleRightClick() {
		return handleFrameEditClick(true);
	}

	public static boolean tryHandleLeftClick() {
		return handleFrameEditClick(false);
	}

	/**
	 * When cycle is true the override is cycled, otherwise it is cleared. Nothing happens, and
	 * false is returned, without a player and level, while any screen is open, without left Alt
	 * held, or when the crosshair is not on a chest.
	 */
	private static boolean handleFrameEditClick(boolean cycle) {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null || client.level == null || ClientUiCompat.hasScreenOpen(client)) {
			return false;
		}
		if (!isFrameEditModifierHeld()) {
			return false;
		}
		BlockPos chestKey = resolveTargetChest(client);
		if (chestKey == null) {
			return false;
		}
		if (cycle) {
			ChestDisplayConfigCache.cycleFrameOverride(chestKey);
			// The effective config is read back after cycling, so the message names the style that
			// now applies.
			showCycleFeedback(ChestDisplayConfigCache.getOrDefault(client.level, chestKey).frameStyle());
		} else {
			ChestDisplayConfigCache.clearFrameOverride(chestKey);
			showClearFeedback();
		}
		return true;
	}

	public static boolean isFrameEditModifierHeld() {
		Minecraft client = Minecraft.getInstance();
		// With no window yet there is no handle to query, so the modifier counts as released.
		if (client.getWindow() == null) {
			return false;
		}
		long window = client.getWindow().handle();
		return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS;
	}

	private static boolean shouldBlockChestInteraction(Level level, BlockPos pos) {
		// Only client-side invocations are blocked, so the same callbacks running on the server
		// side always pass.
		if (!level.isClientSide()) {
			return false;
		}
		if (!isFrameEditModifierHeld()) {
			return false;
		}
		return ChestHelper.isChestBlock(level.getBlockState(pos));
	}

	/**
	 * Returns null unless the crosshair is on a block that is a chest. The result is normalized
	 * through ChestHelper.getChestKey, the same key refreshChest uses for the caches.
	 */
	private static BlockPos resolveTargetChest(Minecraft client) {
		HitResult hit = client.hitResult;
		if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK) {
			return null;
		}
		BlockPos pos = blockHit.getBlockPos();
		BlockState state = client.level.getBlockState(pos);
		if (!ChestHelper.isChestBlock(state)) {
			return null;
		}
		return ChestHelper.getChestKey(client.level, pos);
	}

	static void showCycleFeedback(FrameStyle frameStyle) {
		Minecraft client = Minecraft.getInstance();
		if (client.gui == null) {
			return;
		}
		ClientUiCompat.showOverlayMessage(
				client,
				Component.translatable("message.chest-frame-plus.chest_frame_override_set", frameStyleLabel(frameStyle)),
				false);
	}

	static void showClearFeedback() {
		Minecraft client = Minecraft.getInstance();
		if (client.gui == null) {
			return;
		}
		ClientUiCompat.showOverlayMessage(
				client,
				Component.translatable("message.chest-frame-plus.chest_frame_override_cleared"),
				false);
	}

	private static Component frameStyleLabel(FrameStyle frameStyle) {
		// The translation key is built from the style's serialized name, so each FrameStyle needs
		// a matching frame_style language entry.
		return Component.translatable("screen.chest-frame-plus.frame_style." + frameStyle.getSerializedName());
	}
}
