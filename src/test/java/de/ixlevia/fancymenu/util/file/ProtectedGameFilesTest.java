/*
 * Checks ProtectedGameFiles, built from two ConfinedPathResolver objects: one for a game folder
 * inside .minecraft/versions and one for .minecraft itself. check passes each path both as named
 * and as projected by projectRealPath. It turns the outcome into "ok" or into the
 * SafetyBlockedException reason and target. Targets inside the game folder show as a path starting
 * with /, those inside .minecraft start with .minecraft/, and all others show in full. The cases
 * cover folders blocked for reading, read-only, mods and parent folders for changing, program
 * files for creating, symbolic links and RecentlyOpenedPaths.
 */
package de.ixlevia.fancymenu.util.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.ixlevia.fancymenu.util.safety.SafetyBlockedException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProtectedGameFilesTest {

    @TempDir
    Path dir;
    Path minecraft;
    Path game;

    @BeforeEach
    void makeFolders() throws IOException {
        // dir comes from @TempDir, so each test gets its own fresh .minecraft/versions/game.
        this.minecraft = this.dir.resolve(".minecraft");
        this.game = Files.createDirectories(this.minecraft.resolve("versions/game"));
    }

    /**
     * Built anew on each call, so a test that reassigns minecraft or game first gets resolvers for
     * the new folders.
     */
    private ProtectedGameFiles files() throws IOException {
        return new ProtectedGameFiles(new ConfinedPathResolver(this.game), new ConfinedPathResolver(this.minecraft));
    }

    /** Runs a check on the path as named and as projected; gives "ok" or the reason and target. */
    private static String check(BiConsumer<Path, Path> check, Path path) throws IOException {
        try {
            check.accept(path, ConfinedPathResolver.projectRealPath(path));
            return "ok";
        } catch (SafetyBlockedException ex) {
            return ex.getReason() + " " + ex.getTarget();
        }
    }

    @Test
    void restrictedFoldersCannotBeRead() throws IOException {
        ProtectedGameFiles files = this.files();
        // bin in the game folder and natives-linux in .minecraft are blocked even for reading.
        assertEquals("RESTRICTED_FOLDER /bin/lwjgl.so", check(files::checkRead, this.game.resolve("bin/lwjgl.so")));
        assertEquals("RESTRICTED_FOLDER .minecraft/natives-linux/a", check(files::checkRead, this.minecraft.resolve("natives-linux/a")));
        // Other files under versions can still be read.
        assertEquals("ok", check(files::checkRead, this.minecraft.resolve("versions/1.20/1.20.json")));
    }

    @Test
    void gameAndLauncherFilesCannotChange() throws IOException {
        ProtectedGameFiles files = this.files();
        // Another version's jar under .minecraft/versions is read-only, and so is the game
        // folder's own game.json.
        assertEquals("READ_ONLY .minecraft/versions/1.20/1.20.jar", check(files::checkChange, this.minecraft.resolve("versions/1.20/1.20.jar")));
        assertEquals("READ_ONLY /game.json", check(files::checkChange, this.game.resolve("game.json")));
        // The mods folder itself can't be changed.
        assertEquals("MODS_FOLDER /mods", check(files::checkChange, this.game.resolve("mods")));
        // The temp folder holds .minecraft, so changing it is blocked as the parent of a protected
        // folder. It lies outside both resolvers, so its target shows in full.
        assertEquals("PROTECTED_PARENT " + this.dir, check(files::checkChange, this.dir));
        // The game folder sits inside the launcher's read-only versions folder, but follows its own rules
        assertEquals("ok", check(files::checkChange, this.game.resolve("config/options.txt")));
    }

    @Test
    void programsCannotBeCreated() throws IOException {
        // start gets the owner execute bit, and notes.txt becomes a link to hidden.sh, which
        // doesn't exist. setPosixFilePermissions and createSymbolicLink need a file system that
        // supports them.
        Path start = Files.createFile(this.game.resolve("start"));
        Files.setPosixFilePermissions(start, PosixFilePermissions.fromString("rwxr--r--"));
        Files.createSymbolicLink(this.game.resolve("notes.txt"), Path.of("hidden.sh"));
        ProtectedGameFiles files = this.files();
        // Blocked by the .sh name.
        assertEquals("PROGRAM_FILE /run.sh", check(files::checkCreate, this.game.resolve("run.sh")));
        // Blocked because the parent Tool.app counts as a program, although notes.txt itself is
        // harmless.
        assertEquals("PROGRAM_FILE /Tool.app/notes.txt", check(files::checkCreate, this.game.resolve("Tool.app/notes.txt")));
        // Blocked by the execute bit, though the name has no extension.
        assertEquals("PROGRAM_FILE /start", check(files::checkCreate, start));
        // Blocked because the link points at hidden.sh, even though that target doesn't exist.
        assertEquals("PROGRAM_FILE /notes.txt", check(files::checkCreate, this.game.resolve("notes.txt")));
        assertEquals("ok", check(files::checkCreate, this.game.resolve("config/notes.txt")));
    }

    @Test
    void linkedProtectedFoldersAreProtectedToo() throws IOException {
        // mods links to shared/mods, bin links to a folder that doesn't exist, and launcher_loop
        // links to itself; files() still builds with the self link present.
        Path sharedMods = Files.createDirectories(this.dir.resolve("shared/mods"));
        Files.createSymbolicLink(this.game.resolve("mods"), sharedMods);
        Files.createSymbolicLink(this.game.resolve("bin"), this.dir.resolve("missing"));
        Files.createSymbolicLink(this.game.resolve("launcher_loop"), Path.of("launcher_loop"));
        ProtectedGameFiles files = this.files();
        Path jar = sharedMods.resolve("a.jar");
        // A jar in the link's target is protected as part of the mods folder; the target lies
        // outside both resolvers, so it shows in full.
        assertEquals("MODS_FOLDER " + jar, check(files::checkChange, jar));
        // Reading under bin's missing target is blocked too, so the link counts before its target
        // exists.
        assertEquals("RESTRICTED_FOLDER " + this.dir.resolve("missing/a"), check(files::checkRead, this.dir.resolve("missing/a")));
        // shared, the parent of the real mods folder, is a protected parent.
        assertEquals("PROTECTED_PARENT " + sharedMods.getParent(), check(files::checkChange, sharedMods.getParent()));
        // A file inside shared is allowed; only the parent folder itself is blocked.
        assertEquals("ok", check(files::checkChange, this.dir.resolve("shared/notes.txt")));
    }

    @Test
    void aGameFolderInALinkedVersionsFolderFollowsItsOwnRules() throws IOException {
        // Here .minecraft lies elsewhere, and its versions entry links to shared/versions, so the
        // game folder is reached through that link.
        Path sharedVersions = Files.createDirectories(this.dir.resolve("shared/versions/linked"));
        this.minecraft = Files.createDirectories(this.dir.resolve("other/.minecraft"));
        Files.createSymbolicLink(this.minecraft.resolve("versions"), sharedVersions.getParent());
        this.game = this.minecraft.resolve("versions/linked");
        ProtectedGameFiles files = this.files();
        assertEquals("ok", check(files::checkChange, this.game.resolve("config/options.txt")));
        // The game folder's own jar stays read-only and shows relative to the game folder.
        assertEquals("READ_ONLY /linked.jar", check(files::checkChange, this.game.resolve("linked.jar")));
        Path otherJar = sharedVersions.resolveSibling("1.20/1.20.jar");
        // A version beside it in the linked folder is read-only too and shows as its full real
        // path.
        assertEquals("READ_ONLY " + otherJar, check(files::checkChange, otherJar));
    }

    @Test
    void recentlyOpenedPathsCannotChange() throws IOException {
        ProtectedGameFiles files = this.files();
        Path shot = this.game.resolve("screenshots/a.png");
        // Records the projected path of a file that was never created.
        RecentlyOpenedPaths.add(ConfinedPathResolver.projectRealPath(shot));
        assertEquals("RECENTLY_OPENED /screenshots/a.png", check(files::checkChange, shot));
        // The parent folder of a recent path is blocked as well, but a sibling file is not.
        assertEquals("RECENTLY_OPENED /screenshots", check(files::checkChange, this.game.resolve("screenshots")));
        assertEquals("ok", check(files::checkChange, this.game.resolve("screenshots/b.png")));
    }

}
