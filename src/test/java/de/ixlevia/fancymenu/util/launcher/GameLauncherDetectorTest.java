/*
 * Checks how GameLauncherDetector chooses a launcher. Its sources are launcher properties, the
 * main class in sun.java.command, the launcher brand and version, and marker files in the game
 * folder. detect reads properties through the map's get, so a missing key reads as null, and
 * passes false as the last argument. With true, the result is DEVELOPMENT_ENVIRONMENT whatever the
 * brand says. The GameLauncherInfo that comes back gives the launcher, a description, the brand
 * version and the Modrinth sandbox state.
 */
package de.ixlevia.fancymenu.util.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GameLauncherDetectorTest {

    @TempDir
    Path dir;

    private static GameLauncherInfo detect(Map<String, String> properties, Path gameDirectory) {
        return GameLauncherDetector.detect(properties::get, gameDirectory, false);
    }

    @Test
    void propertiesAndMainClassComeBeforeTheBrand() {
        // A Prism instance property wins over an ATLauncher brand.
        assertEquals(GameLauncher.PRISM_LAUNCHER, detect(Map.of("org.prismlauncher.instance.name", "x", "minecraft.launcher.brand", "ATLauncher"), null).launcher());
        // Arguments after the main class don't stop it from matching.
        assertEquals(GameLauncher.MULTIMC, detect(Map.of("sun.java.command", "org.multimc.EntryPoint --x"), null).launcher());
        // The Modrinth properties give the Modrinth App, and the sandbox port makes
        // describeWithSandbox report the sandbox as on.
        GameLauncherInfo info = detect(Map.of("modrinth.internal.ipc.port", "1", "modrinth.sandboxagent.port", "2"), null);
        assertEquals("Modrinth App, Modrinth App sandbox: on", info.describeWithSandbox());
        assertEquals(GameLauncher.DEVELOPMENT_ENVIRONMENT, GameLauncherDetector.detect(Map.of("minecraft.launcher.brand", "HMCL")::get, null, true).launcher());
    }

    @Test
    void brandWithVersion() {
        // A known brand gets its display name, followed by the version.
        assertEquals("Prism Launcher 8.0", detect(Map.of("minecraft.launcher.brand", "PrismLauncher", "minecraft.launcher.version", "8.0"), null).describe());
        // An unknown brand is shown as given and marked as unknown to FancyMenu.
        assertEquals("Foo 2 (a launcher FancyMenu doesn't know)", detect(Map.of("minecraft.launcher.brand", "Foo", "minecraft.launcher.version", "2"), null).describe());
        // A version that repeats the brand carries its version in parentheses.
        assertEquals("1.2", detect(Map.of("minecraft.launcher.brand", "Foo (1.2)", "minecraft.launcher.version", "foo (1.2)"), null).brandVersion());
        // A blank brand is described as unknown.
        assertEquals("unknown", detect(Map.of("minecraft.launcher.brand", " "), null).describe());
    }

    @Test
    void markerFileOverridesOnlyTheOfficialLauncher() throws IOException {
        // minecraftinstance.json in the game folder marks a CurseForge App instance.
        Files.createFile(this.dir.resolve("minecraftinstance.json"));
        assertEquals("CurseForge App", detect(Map.of(), this.dir).describe());
        // The marker overrides the official launcher's brand, but the description still names that
        // launcher and its version.
        assertEquals("CurseForge App (started through Official Minecraft Launcher 2.1)",
                detect(Map.of("minecraft.launcher.brand", "minecraft-launcher", "minecraft.launcher.version", "2.1"), this.dir).describe());
        // Any other brand wins over the marker.
        assertEquals(GameLauncher.GDLAUNCHER, detect(Map.of("minecraft.launcher.brand", "GDLauncher"), this.dir).launcher());
        // With no brand and no marker the launcher is null, and a missing game folder doesn't
        // throw.
        assertNull(detect(Map.of(), this.dir.resolve("missing")).launcher());
    }

    @Test
    void modrinthSandboxStates() throws IOException {
        // The Modrinth main class is set, so only the folder layout decides the sandbox state.
        Map<String, String> modrinth = Map.of("sun.java.command", "com.modrinth.theseus.MinecraftLaunch");
        Path instance = Files.createDirectories(this.dir.resolve("app/profiles/pack"));
        // An instance under app/profiles with no app/caches is probably sandboxed.
        assertEquals(ModrinthSandboxState.PROBABLY_SANDBOXED, detect(modrinth, instance).modrinthSandbox());
        Files.createDirectories(this.dir.resolve("app/caches"));
        // Once app/caches exists beside profiles, it is not sandboxed.
        assertEquals(ModrinthSandboxState.NOT_SANDBOXED, detect(modrinth, instance).modrinthSandbox());
        // The temp folder itself isn't inside profiles, so the state is UNKNOWN.
        assertEquals(ModrinthSandboxState.UNKNOWN, detect(modrinth, this.dir).modrinthSandbox());
        // Other launchers have no sandbox state at all.
        assertNull(detect(Map.of("minecraft.launcher.brand", "PrismLauncher"), instance).modrinthSandbox());
    }

}
