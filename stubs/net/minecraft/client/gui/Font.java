// Stand-in for Minecraft's Font: every character 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int width(Component text) {
        return width(text.getVisualOrderText());
    }

    public int width(FormattedCharSequence text) {
        // Each character counts as 6 pixels here; the game uses each glyph's own width.
        return text.text().length() * 6;
    }

    public enum DisplayMode {
        NORMAL
    }
}
