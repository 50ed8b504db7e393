// Stand-in for Minecraft's GuiGraphicsExtractor: keeps the text drawn (none with a zero alpha, as in the game), in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> drawnText = new ArrayList<>();

    public void centeredText(Font font, Component text, int x, int y, int color) {
        if (color >>> 24 != 0) {
            drawnText.add(text.getString());
        }
    }
}
