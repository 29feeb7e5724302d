/*
 * Holds the detection result as an immutable record and turns it into summary text. describe
 * chooses one of several forms depending on whether a launcher was found and whether the brand
 * belongs to it. describeWithSandbox appends the Modrinth sandbox state only when one was set.
 */
package de.ixlevia.fancymenu.util.launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Everything FancyMenu detected about how the game was started. See {@link GameLauncherDetector}.
 *
 * @param launcher        The launcher FancyMenu knows, or {@code null} if no launcher marker was found.
 * @param brand           The brand the launcher set for the game, or {@code null} if the launcher doesn't set one. For the Modrinth App it is {@code "theseus"}.
 * @param brandVersion    The version of the launcher, or {@code null} if not reported or not parseable.
 * @param modrinthSandbox The sandbox state if the Modrinth App is the detected launcher, {@code null} for every other launcher.
 */
public record GameLauncherInfo(@Nullable GameLauncher launcher,
                               @Nullable String brand,
                               @Nullable String brandVersion,
                               @Nullable ModrinthSandboxState modrinthSandbox) {

    /** A short, human readable summary. */
    @NotNull
    public String describe() {
        if (this.launcher == null) {
            // With no launcher, the brand is the only clue; for example, brand "Foo" with version
            // "2" gives "Foo 2 (a launcher FancyMenu doesn't know)".
            return (this.brand == null) ? "unknown" : (this.describeBrand() + " (a launcher FancyMenu doesn't know)");
        }
        // A launcher found through properties, the main class or a marker file can differ from the
        // one the brand names.
        if ((this.brand != null) && !this.launcher.matchesBrand(this.brand)) {
            // The brand doesn't belong to the detected launcher, so mention both instead of
            // labeling the detected launcher with the version of another one.
            GameLauncher brandLauncher = GameLauncher.fromBrand(this.brand);
            if (brandLauncher != null) {
                // Example: CURSEFORGE_APP with brand "ATLauncher" and version "3.4" gives
                // "CurseForge App (started through ATLauncher 3.4)".
                return this.launcher.getDisplayName()
                        + " (started through " + brandLauncher.getDisplayName()
                        + ((this.brandVersion != null) ? (" " + this.brandVersion) : "")
                        + ")";
            }
            // The brand names no known launcher, so the raw brand and version are shown instead.
            return this.launcher.getDisplayName() + " (launcher brand: " + this.describeBrand() + ")";
        }
        // The version is shown only with a brand, and here the brand is null or belongs to the
        // detected launcher; for example, "Prism Launcher 8.0".
        return this.launcher.getDisplayName()
                + ((this.brand != null) && (this.brandVersion != null) ? (" " + this.brandVersion) : "");
    }

    /** The {@link #describe()} summary extended with the Modrinth App sandbox state. */
    @NotNull
    public String describeWithSandbox() {
        // A null state means the launcher is not the Modrinth App, so nothing is appended.
        if (this.modrinthSandbox == null) return this.describe();
        return this.describe() + ", Modrinth App sandbox: " + this.modrinthSandbox.getDescription();
    }

    @NotNull
    private String describeBrand() {
        // Callers reach this only with a non-null brand; String.valueOf keeps the return type a
        // non-null String.
        return (this.brandVersion != null) ? (this.brand + " " + this.brandVersion) : String.valueOf(this.brand);
    }

}
