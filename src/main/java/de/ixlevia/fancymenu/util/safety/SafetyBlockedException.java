/*
 * Carries the reason and target of a blocked action as a SecurityException, whose message combines
 * the reason's log text with the target. Each Reason pairs a key, used for a translatable
 * description, with a fixed English text for logs.
 */
package de.ixlevia.fancymenu.util.safety;

import java.util.Objects;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when FancyMenu stops an action to keep the computer safe.
 */
public class SafetyBlockedException extends SecurityException {

    /**
     * Which rule stopped the action; the notifier uses it in the dialog text and in its duplicate
     * key.
     */
    @NotNull
    private final Reason reason;
    /**
     * The path or link that was stopped, shown literally in the dialog.
     */
    @NotNull
    private final String target;

    public SafetyBlockedException(@NotNull Reason reason, @NotNull String target) {
        // The null checks run inside the super call because fields can't be set before it; for
        // example, PROGRAM_FILE with target "run.sh" gives "Path would create a program or script:
        // run.sh".
        super(Objects.requireNonNull(reason).logDescription + ": " + Objects.requireNonNull(target));
        this.reason = reason;
        this.target = target;
    }

    @NotNull
    public Reason getReason() {
        return this.reason;
    }

    @NotNull
    public String getTarget() {
        return this.target;
    }

    /**
     * key builds the translation key for the user, while logDescription is fixed English text used
     * only in the exception message.
     */
    public enum Reason {

        RESTRICTED_FOLDER("restricted_folder", "Path is inside a folder FancyMenu must not use"),
        READ_ONLY("read_only", "Path belongs to the game or launcher and is read-only"),
        MODS_FOLDER("mods_folder", "Path would add or remove something in the mods folder"),
        PROTECTED_PARENT("protected_parent", "Path contains files of the game or launcher"),
        PROGRAM_FILE("program_file", "Path would create a program or script"),
        UNSAFE_FILE_TYPE("unsafe_file_type", "File type could start a program when opened"),
        UNSAFE_LINK("unsafe_link", "Link is no http or https web link"),
        RECENTLY_OPENED("recently_opened", "Path got opened a few seconds ago and can't change yet");

        @NotNull
        private final String key;
        @NotNull
        private final String logDescription;

        Reason(@NotNull String key, @NotNull String logDescription) {
            this.key = key;
            this.logDescription = logDescription;
        }

        /** The user facing description, as a translatable component. */
        @NotNull
        public Component getDescription() {
            // Example: UNSAFE_LINK gives the key "fancymenu.safety.blocked.reason.unsafe_link".
            return Component.translatable("fancymenu.safety.blocked.reason." + this.key);
        }

    }

}
