/*
 * Lists the possible Modrinth App sandbox results, each with a short text used in GameLauncherInfo
 * summaries. isProbablySandboxed groups the confirmed and the inferred sandbox states together.
 */
package de.ixlevia.fancymenu.util.launcher;

import org.jetbrains.annotations.NotNull;

/**
 * The best effort detected state of the Modrinth App sandbox mode of the current game session.
 */
public enum ModrinthSandboxState {

    /** The Modrinth App started the game in sandbox mode. */
    SANDBOXED("on"),
    /** Nothing proves the sandbox is active, but FancyMenu can't see any of the Modrinth App files outside of the shared folders. */
    PROBABLY_SANDBOXED("probably on (FancyMenu can't access the Modrinth App folder)"),
    /** The Modrinth App folder is readable, so the game runs outside of the sandbox. */
    NOT_SANDBOXED("off"),
    /** FancyMenu couldn't determine whether the game is sandboxed. */
    UNKNOWN("unknown");

    /**
     * Short text appended after "Modrinth App sandbox: " by describeWithSandbox.
     */
    private final String description;

    ModrinthSandboxState(@NotNull String description) {
        this.description = description;
    }

    @NotNull
    public String getDescription() {
        return this.description;
    }

    /** Returns whether the game probably runs sandboxed. */
    public boolean isProbablySandboxed() {
        // UNKNOWN gives false, so an undetermined state is handled like a game without a sandbox.
        return (this == SANDBOXED) || (this == PROBABLY_SANDBOXED);
    }

}
