/*
 * Drives the safety warning through client ticks. A block reported while no screen exists shows
 * nothing, but it is kept, and the first tick after a title screen is set opens one warning window
 * for it. A second block is checked against the open warning, and that warning is then closed by a
 * click on its close button. All windows are read from the shared handler instance.
 */
package de.ixlevia.fancymenu.util.safety;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixlevia.fancymenu.mixin.mixins.common.client.AccessorMixinMouseHandler;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindow;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowHandler;
import de.ixlevia.fancymenu.util.safety.SafetyBlockedException.Reason;

import java.io.File;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SafetyBlockNotifierTest {

    @Test
    void aBlockOpensOneWarningPerSourceAndReasonWhenAScreenExistsAndNoWarningIsOpen() {
        Minecraft minecraft = new Minecraft(new File("."), 854, 480);
        // No screen exists yet, so the tick after this block must open no window.
        notifyBlocked(Reason.PROGRAM_FILE);
        minecraft.tick();
        assertTrue(windows().isEmpty());
        minecraft.setScreen(new TitleScreen());
        minecraft.tick();
        // The window that opens now is for the block reported before the screen existed.
        PiPWindow first = windows().get(0);
        assertEquals("Warning", first.getTitle().getString());
        // The body joins the source label, the target path and the text for the reason.
        assertEquals("\"Open file\" was blocked to keep your computer safe.\n\nTarget: /run.sh\nReason: The path would create a program or a script.",
                first.getBody().m_96636_().getString());

        // A repeated block only logs; another reason waits for the open warning to close.
        notifyBlocked(Reason.PROGRAM_FILE);
        notifyBlocked(Reason.UNSAFE_LINK);
        minecraft.tick();
        minecraft.tick();
        assertEquals(List.of(first), windows());

        // The close button sits at the right end of the title bar (2 window pixels a GUI unit).
        AccessorMixinMouseHandler mouse = (AccessorMixinMouseHandler) minecraft.f_91067_;
        // Five GUI units in from the right edge and down from the top; for example, a window at x
        // 10 and 200 wide is hit at GUI x 205, which is window pixel 410.
        mouse.invoke_onMove_FancyMenu(0L, (first.getX() + first.getWidth() - 5) * 2, (first.getY() + 5) * 2);
        mouse.invoke_onPress_FancyMenu(0L, 0, GLFW.GLFW_PRESS, 0);
        mouse.invoke_onPress_FancyMenu(0L, 0, GLFW.GLFW_RELEASE, 0);
        assertTrue(windows().isEmpty());
        // The UNSAFE_LINK block, waiting since before the click, is shown on this tick as a new
        // window.
        minecraft.tick();
        PiPWindow second = windows().get(0);
        assertNotSame(first, second);
        assertTrue(second.getBody().m_96636_().getString().endsWith("Reason: The link is not an http or https web link."));
        // Closed so that the shared handler holds no window after the test.
        second.getBody().closeWindow();
    }

    private static void notifyBlocked(Reason reason) {
        // Only the reason varies, because the source label and the target path are the same for
        // every call.
        SafetyBlockNotifier.notifyBlocked(Component.literal("Open file"), new SafetyBlockedException(reason, "/run.sh"));
    }

    private static List<PiPWindow> windows() {
        return PiPWindowHandler.INSTANCE.getOpenWindows();
    }

}
