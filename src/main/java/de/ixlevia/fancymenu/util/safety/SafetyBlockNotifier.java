/*
 * Logs each blocked action right away and queues the dialog for the client thread after the next
 * tick. A set of source and reason keys ensures each pair opens at most one dialog per session.
 * When no screen exists yet or the previous dialog window is still open, the task queues itself
 * again for the following tick until the dialog can be opened.
 */
package de.ixlevia.fancymenu.util.safety;

import de.ixlevia.fancymenu.util.ScreenUtils;
import de.ixlevia.fancymenu.util.rendering.ui.dialog.Dialogs;
import de.ixlevia.fancymenu.util.rendering.ui.dialog.message.MessageDialogBody;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindow;
import de.ixlevia.fancymenu.util.rendering.ui.pipwindow.PiPWindowHandler;
import de.ixlevia.fancymenu.util.threading.MainThreadTaskExecutor;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the blocked-action dialog when FancyMenu stopped an action to keep the
 * computer safe. The dialog is opened on the client thread once a screen is
 * available and no other blocked-action dialog is open.
 */
public final class SafetyBlockNotifier {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Keys have the form "<source text>|<reason name>", so different targets with the same source
     * and reason share a single dialog. The set is only accessed inside tasks run by
     * MainThreadTaskExecutor.
     */
    private static final Set<String> HANDLED_BLOCKS = new HashSet<>();
    /**
     * The window of the most recently opened dialog, kept after it closes; closing is detected by
     * checking the handler's open windows.
     */
    @Nullable
    private static PiPWindow openDialogWindow;

    private SafetyBlockNotifier() {
    }

    /**
     * Notifies about an action '{@code source}' that FancyMenu blocked. Always
     * writes the logger, shows the dialog once per action and block reason.
     */
    public static void notifyBlocked(@NotNull Component source, @NotNull SafetyBlockedException blocked) {
        // Logging happens on the calling thread for every block, including duplicates that get no
        // dialog.
        LOGGER.warn("[FANCYMENU] Blocked '{}' to keep the computer safe. {}", source.getString(), blocked.getMessage());
        // Executed on the client thread after the next client tick
        MainThreadTaskExecutor.executeInMainThread(() -> {
            // add returns false for a key already present, so a repeated block, such as the same
            // source blocked twice for UNSAFE_LINK, only logs.
            if (HANDLED_BLOCKS.add(source.getString() + "|" + blocked.getReason())) {
                showDialogWhenPossible(source, blocked);
            }
        }, MainThreadTaskExecutor.ExecuteTiming.POST_CLIENT_TICK);
    }

    private static void showDialogWhenPossible(@NotNull Component source, @NotNull SafetyBlockedException blocked) {
        // A stored window that is no longer among the open windows counts as closed, so a new
        // dialog may open.
        boolean dialogOpen = (openDialogWindow != null) && PiPWindowHandler.INSTANCE.getOpenWindows().contains(openDialogWindow);
        if (!dialogOpen && (ScreenUtils.getScreen() != null)) {
            Component message = Component.translatable("fancymenu.safety.blocked", source, Component.literal(blocked.getTarget()), blocked.getReason().getDescription());
            MessageDialogBody dialog = Dialogs.openWarningMessage(message);
            openDialogWindow = dialog.getWindow();
            // Returning here stops this block from being scheduled again.
            return;
        }
        // No screen is ready yet (or a dialog is still open), so try again after the next client tick
        MainThreadTaskExecutor.executeInMainThread(() -> showDialogWhenPossible(source, blocked), MainThreadTaskExecutor.ExecuteTiming.POST_CLIENT_TICK);
    }

}
