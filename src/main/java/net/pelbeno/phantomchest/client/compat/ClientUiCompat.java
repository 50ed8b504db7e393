/*
 * Passes screen and overlay calls straight to the client: opening a screen, checking or reading
 * the current one, and setting the action-bar message. Each method is a single call or field read.
 */
package net.pelbeno.phantomchest.client.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Screen and overlay calls, handed on to the game. */
public final class ClientUiCompat {
    private ClientUiCompat() {
    }

    public static void setScreen(Minecraft client, Screen screen) {
        client.setScreen(screen);
    }

    public static boolean hasScreenOpen(Minecraft client) {
        // No screen is open exactly when client.screen is null.
        return client.screen != null;
    }

    public static Screen currentScreen(Minecraft client) {
        return client.screen;
    }

    public static void showOverlayMessage(Minecraft client, Component message, boolean animateColor) {
        client.gui.setOverlayMessage(message, animateColor);
    }
}
