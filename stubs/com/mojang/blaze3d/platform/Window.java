// Stand-in for Minecraft's Window: a 1280x720 window at GUI scale 3.
package com.mojang.blaze3d.platform;

public class Window {
    private final long handle;

    public Window(long handle) {
        this.handle = handle;
    }

    public long handle() {
        return handle;
    }

    public int getGuiScaledWidth() {
        return Math.ceilDiv(1280, 3);
    }

    public int getGuiScaledHeight() {
        return 720 / 3;
    }
}
