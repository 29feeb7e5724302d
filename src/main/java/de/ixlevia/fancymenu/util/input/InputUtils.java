package de.ixlevia.fancymenu.util.input;

import org.lwjgl.glfw.GLFW;

public final class InputUtils {

    private InputUtils() {
    }

    /** The modifier of GUI shortcuts such as copy and paste: Command on macOS, Control elsewhere. */
    public static int getGuiShortcutModifierMask(boolean isMacOs) {
        return isMacOs ? GLFW.GLFW_MOD_SUPER : GLFW.GLFW_MOD_CONTROL;
    }

}
