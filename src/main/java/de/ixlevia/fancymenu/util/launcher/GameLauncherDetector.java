/*
 * Works out which launcher started the game from system properties, the main class of the Java
 * command, the launcher brand and a marker file in the game folder. getLauncherInfo runs detect
 * once and caches the record for the whole session. detect takes the property lookup as a
 * function, so it reads properties only through that argument. After findLauncher picks a
 * launcher, the Modrinth sandbox state is worked out only for the Modrinth App, by first checking
 * a property and then how much of the app folder can be listed.
 */
package de.ixlevia.fancymenu.util.launcher;

import de.ixlevia.fancymenu.platform.Services;
import de.ixlevia.fancymenu.util.file.GameDirectoryUtils;

import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.UnaryOperator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Detects which launcher started the game and, for the Modrinth App, whether
 * its sandbox mode is active.
 */
public final class GameLauncherDetector {

    private static final Logger LOGGER = LogManager.getLogger();

    /** The brand of the launcher that started the game. */
    private static final String BRAND_PROPERTY = "minecraft.launcher.brand";
    /** The version of the launcher, set next to the brand. */
    private static final String BRAND_VERSION_PROPERTY = "minecraft.launcher.version";
    /** The Java command Minecraft was started with. */
    private static final String JAVA_COMMAND_PROPERTY = "sun.java.command";

    /** Set by the Modrinth App. */
    private static final String MODRINTH_IPC_PORT_PROPERTY = "modrinth.internal.ipc.port";
    /** The main class the Modrinth App starts the game with. */
    private static final String MODRINTH_MAIN_CLASS = "com.modrinth.theseus.MinecraftLaunch";
    /** Only defined when the Modrinth App starts the game in sandbox mode. */
    private static final String MODRINTH_SANDBOX_AGENT_PORT_PROPERTY = "modrinth.sandboxagent.port";
    /**
     * The expected name of the parent folder of a Modrinth instance's game directory.
     */
    private static final String MODRINTH_INSTANCES_FOLDER = "profiles";
    /** Shared folders that are readable inside the sandbox, so they don't say anything about whether it is active. */
    private static final Set<String> MODRINTH_SANDBOX_SHARED_FOLDERS = Set.of("meta", "profiles", "instance-data");

    /** Set by Prism Launcher. */
    private static final String PRISM_INSTANCE_NAME_PROPERTY = "org.prismlauncher.instance.name";
    /**
     * The trailing dot makes the prefix match only classes inside this package, not a package
     * whose name merely starts the same way.
     */
    private static final String PRISM_PACKAGE = "org.prismlauncher.";

    /** Set by MultiMC. */
    private static final String MULTIMC_INSTANCE_TITLE_PROPERTY = "multimc.instance.title";
    private static final String MULTIMC_PACKAGE = "org.multimc.";

    /** Created by the CurseForge App inside the instance folder, used as a fallback when the brand doesn't name a launcher. */
    private static final String CURSEFORGE_INSTANCE_FILE = "minecraftinstance.json";

    /**
     * Filled on the first call to getLauncherInfo and never reset, so later property or folder
     * changes are not seen.
     */
    @Nullable
    private static GameLauncherInfo launcherInfo;

    private GameLauncherDetector() {
    }

    /** The detected launcher information of the current game session. Is only detected once. */
    @NotNull
    public static synchronized GameLauncherInfo getLauncherInfo() {
        // The synchronized method ensures concurrent first callers run detection only once.
        if (launcherInfo == null) {
            launcherInfo = detect(System::getProperty, getGameDirectory(), Services.PLATFORM.isDevelopmentEnvironment());
        }
        return launcherInfo;
    }

    @Nullable
    private static Path getGameDirectory() {
        try {
            // Absolute, normalized form, so getParent in the sandbox check walks real folders
            // instead of stopping at a relative path's root or at ".." segments.
            return GameDirectoryUtils.getGameDirectory().toPath().toAbsolutePath().normalize();
        } catch (Exception ex) {
            LOGGER.error("[FANCYMENU] Failed to get the game directory to detect the game launcher!", ex);
            // A null directory skips the CurseForge marker check and makes the sandbox state
            // UNKNOWN instead of failing detection.
            return null;
        }
    }

    /** The actual detection logic. */
    @NotNull
    static GameLauncherInfo detect(@NotNull UnaryOperator<String> systemProperties, @Nullable Path gameDirectory, boolean developmentEnvironment) {
        // Blank properties count as unset, so an empty brand takes the same paths as a missing
        // one.
        String brand = trimToNull(systemProperties.apply(BRAND_PROPERTY));
        String brandVersion = getBrandVersion(brand, trimToNull(systemProperties.apply(BRAND_VERSION_PROPERTY)));
        GameLauncher launcher = findLauncher(systemProperties, brand, gameDirectory, developmentEnvironment);
        // Only the Modrinth App gets a sandbox state; every other result keeps it null, which
        // describeWithSandbox relies on.
        ModrinthSandboxState modrinthSandbox = (launcher == GameLauncher.MODRINTH_APP) ? detectModrinthSandbox(systemProperties, gameDirectory) : null;
        return new GameLauncherInfo(launcher, brand, brandVersion, modrinthSandbox);
    }

    @Nullable
    private static GameLauncher findLauncher(@NotNull UnaryOperator<String> systemProperties, @Nullable String brand, @Nullable Path gameDirectory, boolean developmentEnvironment) {
        // The development flag wins over every launcher marker.
        if (developmentEnvironment) return GameLauncher.DEVELOPMENT_ENVIRONMENT;
        String mainClass = getMainClass(systemProperties.apply(JAVA_COMMAND_PROPERTY));
        // Property and main-class checks come before the brand, so they decide the launcher even
        // when another launcher's brand is reported.
        if ((systemProperties.apply(MODRINTH_IPC_PORT_PROPERTY) != null) || mainClass.equals(MODRINTH_MAIN_CLASS)) return GameLauncher.MODRINTH_APP;
        // Prism Launcher and MultiMC are recognized through their system properties or their main class
        if ((systemProperties.apply(PRISM_INSTANCE_NAME_PROPERTY) != null) || mainClass.startsWith(PRISM_PACKAGE)) return GameLauncher.PRISM_LAUNCHER;
        if ((systemProperties.apply(MULTIMC_INSTANCE_TITLE_PROPERTY) != null) || mainClass.startsWith(MULTIMC_PACKAGE)) return GameLauncher.MULTIMC;
        // A brand with no known launcher gives null here and is passed on unchanged at the end.
        GameLauncher brandLauncher = GameLauncher.fromBrand(brand);
        // The official launcher's brand does not end the search, so a CurseForge marker file can
        // still override it.
        if ((brandLauncher != null) && (brandLauncher != GameLauncher.OFFICIAL_LAUNCHER)) return brandLauncher;
        // Without a brand of a known third-party launcher, fall back to the instance folder marker
        if ((gameDirectory != null) && Files.isRegularFile(gameDirectory.resolve(CURSEFORGE_INSTANCE_FILE))) return GameLauncher.CURSEFORGE_APP;
        // Returns OFFICIAL_LAUNCHER or null: the only values left once earlier checks fail.
        return brandLauncher; // The official Minecraft Launcher or a launcher FancyMenu doesn't know
    }

    @NotNull
    private static ModrinthSandboxState detectModrinthSandbox(@NotNull UnaryOperator<String> systemProperties, @Nullable Path gameDirectory) {
        // A sandbox agent port is only defined when the Modrinth App started the game in sandbox mode
        if (systemProperties.apply(MODRINTH_SANDBOX_AGENT_PORT_PROPERTY) != null) return ModrinthSandboxState.SANDBOXED;
        // The game directory of a Modrinth App instance is <app folder>/profiles/<instance>
        Path instancesFolder = (gameDirectory != null) ? gameDirectory.getParent() : null;
        Path appFolder = (instancesFolder != null) ? instancesFolder.getParent() : null;
        Path instancesFolderName = (instancesFolder != null) ? instancesFolder.getFileName() : null;
        // If the directory is not laid out as profiles/<instance>, nothing about the app folder
        // can be inferred.
        if ((appFolder == null) || (instancesFolderName == null) || !instancesFolderName.toString().equals(MODRINTH_INSTANCES_FOLDER)) return ModrinthSandboxState.UNKNOWN;
        // If the Modrinth App folder can be read with content beyond the shared folders, the sandbox is not active.
        return canSeeModrinthAppFiles(appFolder) ? ModrinthSandboxState.NOT_SANDBOXED : ModrinthSandboxState.PROBABLY_SANDBOXED;
    }

    /**
     * Returns true as soon as one entry outside the shared set is seen, without listing the rest.
     */
    private static boolean canSeeModrinthAppFiles(@NotNull Path appFolder) {
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(appFolder)) {
            for (Path entry : entries) {
                if (!MODRINTH_SANDBOX_SHARED_FOLDERS.contains(entry.getFileName().toString())) return true;
            }
            return false; // Only the shared folders are visible
        } catch (IOException | DirectoryIteratorException | SecurityException ex) {
            // A folder that can't be listed counts the same as one showing only shared folders,
            // which gives PROBABLY_SANDBOXED.
            return false; // Even the shared folders can't be seen, so the sandbox is most likely active
        }
    }

    @NotNull
    private static String getMainClass(@Nullable String javaCommand) {
        // An empty string lets the equals and startsWith checks in findLauncher simply fail when
        // the command is unknown.
        if (javaCommand == null) return "";
        javaCommand = javaCommand.strip();
        int space = javaCommand.indexOf(' ');
        // The text before the first space; for example, "com.modrinth.theseus.MinecraftLaunch
        // --arg" gives the Modrinth main class.
        return (space >= 0) ? javaCommand.substring(0, space) : javaCommand;
    }

    /** When the version only repeats the brand, returns the version in the trailing parentheses of it, if any. */
    @Nullable
    private static String getBrandVersion(@Nullable String brand, @Nullable String brandVersion) {
        // A version different from the brand is kept as is; a null brand never equals a version,
        // so the version is returned unchanged.
        if ((brandVersion == null) || !brandVersion.equalsIgnoreCase(brand)) return brandVersion;
        int open = brandVersion.lastIndexOf('(');
        if ((open >= 0) && brandVersion.endsWith(")")) {
            // Example: brand and version both "Foo (1.2)" give "1.2"; empty parentheses give null
            // through trimToNull.
            return trimToNull(brandVersion.substring(open + 1, brandVersion.length() - 1));
        }
        // A version that only repeats the brand without parentheses carries no version.
        return null;
    }

    @Nullable
    private static String trimToNull(@Nullable String s) {
        // Uses strip, so Unicode whitespace is removed as well as ASCII spaces.
        if (s == null) return null;
        s = s.strip();
        return s.isEmpty() ? null : s;
    }

}
