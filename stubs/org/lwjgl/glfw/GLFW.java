// Stand-in for LWJGL's GLFW keyboard: the stand-in game opens no native window, so it sets the key state itself.
package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_KEY_J = 74;
    public static final int GLFW_KEY_LEFT_ALT = 342;

    private static final Set<Integer> PRESSED = new HashSet<>();

    private GLFW() {
    }

    public static int glfwGetKey(long window, int key) {
        return PRESSED.contains(key) ? GLFW_PRESS : GLFW_RELEASE;
    }

    public static void setKey(int key, int action) {
        if (action == GLFW_PRESS) {
            PRESSED.add(key);
        } else {
            PRESSED.remove(key);
        }
    }
}
