/*
 * Defines the launchers FancyMenu can name, each with a display name and an optional brand word.
 * matchesBrand compares a reported brand with that word, ignoring case and any text after a
 * following space, and fromBrand scans the constants in declaration order and returns the first
 * that matches. Constants with a null brand never match a brand, so they can only be chosen by
 * other detection logic.
 */
package de.ixlevia.fancymenu.util.launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The game launchers FancyMenu recognizes.<br>
 * <br>
 * The brand a launcher is known by is the first word of the
 * {@code minecraft.launcher.brand} system property the launcher sets when it starts
 * Minecraft.
 */
public enum GameLauncher {

    /**
     * Each brand is compared case-insensitively against the first word of the reported brand, so
     * "Theseus" would also select this constant.
     */
    MODRINTH_APP("Modrinth App", "theseus"),
    CURSEFORGE_APP("CurseForge App", "CurseForge"),
    PRISM_LAUNCHER("Prism Launcher", "PrismLauncher"),
    /**
     * With a null brand, matchesBrand always returns false for this constant.
     */
    MULTIMC("MultiMC", null),
    ATLAUNCHER("ATLauncher", "ATLauncher"),
    GDLAUNCHER("GDLauncher", "GDLauncher"),
    FTB_APP("FTB App", "FTBApp"),
    TECHNIC_LAUNCHER("Technic Launcher", "technic"),
    HMCL("HMCL (Hello Minecraft! Launcher)", "HMCL"),
    PCL("PCL (Plain Craft Launcher)", "PCL"),
    X_MINECRAFT_LAUNCHER("X Minecraft Launcher", "XMCL"),
    OFFICIAL_LAUNCHER("Official Minecraft Launcher", "minecraft-launcher"),
    /**
     * This constant is selected by the caller's development flag and never through a brand.
     */
    DEVELOPMENT_ENVIRONMENT("Development environment (IDE or Gradle)", null);

    private final String displayName;
    /** The {@code minecraft.launcher.brand} a launcher sets, or {@code null} if the launcher doesn't set a distinct brand. */
    @Nullable
    private final String brand;

    GameLauncher(@NotNull String displayName, @Nullable String brand) {
        this.displayName = displayName;
        this.brand = brand;
    }

    @NotNull
    public String getDisplayName() {
        return this.displayName;
    }

    /** Returns whether the given launcher brand is the brand of this launcher. */
    public boolean matchesBrand(@Nullable String brand) {
        // An unknown brand or a constant without a brand is never a match.
        if ((brand == null) || (this.brand == null)) return false;
        int nameLength = this.brand.length();
        // Equal length means only an exact case-insensitive match counts; for example,
        // "prismlauncher" matches PRISM_LAUNCHER.
        if (brand.length() == nameLength) {
            return brand.equalsIgnoreCase(this.brand);
        }
        // A brand can contain additional text after the name, separated by a space.
        // That brand belongs to the launcher named first.
        return (brand.length() > nameLength)
                && (brand.charAt(nameLength) == ' ')
                && brand.regionMatches(true, 0, this.brand, 0, nameLength);
    }

    /** Returns the launcher the given launcher brand belongs to, or {@code null} if FancyMenu doesn't know the launcher. */
    @Nullable
    public static GameLauncher fromBrand(@Nullable String brand) {
        if (brand == null) return null;
        // The first constant in declaration order whose brand matches wins; for example,
        // "PrismLauncher 8.0" has a space at index 13, the length of "PrismLauncher", so it
        // returns PRISM_LAUNCHER.
        for (GameLauncher launcher : values()) {
            if (launcher.matchesBrand(brand)) return launcher;
        }
        return null;
    }

}
