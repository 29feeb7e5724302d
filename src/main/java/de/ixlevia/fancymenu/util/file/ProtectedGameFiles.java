/*
 * Decides whether a path in the game directory, or in an optional second .minecraft directory, may
 * be read, changed or created, and throws SafetyBlockedException with a root-relative display path
 * when it may not. Each check first runs classify, which grades both the lexical and the real form
 * of the path against every captured Root and keeps the most severe Area. Root.capture lists each
 * root's protected top-level entries once, at construction, and records those that resolve
 * elsewhere, so a path reached through a link is graded like its target. Changes are also refused
 * while RecentlyOpenedPaths holds an unexpired path at or below the target.
 */
package de.ixlevia.fancymenu.util.file;

import de.ixlevia.fancymenu.util.safety.SafetyBlockedException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProtectedGameFiles {
    
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Top-level names that block reads as well as changes, compared after
     * FileTypeRules.normalizeName; names with the prefix or suffix below count the same.
     */
    private static final Set<String> RESTRICTED_ENTRIES = Set.of("bin", "natives", ".fabric", ".quilt", ".cache");
    private static final String RESTRICTED_NATIVES_PREFIX = "natives-";
    private static final String RESTRICTED_NATIVES_SUFFIX = "-natives";
    /**
     * Top-level names that may be read but not changed, together with names starting with
     * READ_ONLY_PREFIX and the root's own version files.
     */
    private static final Set<String> READ_ONLY_ENTRIES = Set.of("versions", "libraries", "assets", "runtime", "launcher", "minecraftinstance.json", "instance.json", "config.json", "instance.cfg", "mmc-pack.json", "hmclversion.cfg", "pcl");
    private static final String READ_ONLY_PREFIX = "launcher_";
    private static final Set<String> READ_ONLY_VERSION_FILE_EXTENSIONS = Set.of(".json", ".jar");
    private static final String MODS_ENTRY = "mods";
    private static final Set<PosixFilePermission> EXECUTE_PERMISSIONS = Set.of(
            PosixFilePermission.OWNER_EXECUTE,
            PosixFilePermission.GROUP_EXECUTE,
            PosixFilePermission.OTHERS_EXECUTE
    );

    /**
     * The game directory is added first, so findLexicalRoot picks it when both roots contain a
     * path; the two path lists mirror the roots for the nested-root checks.
     */
    private final List<Root> roots = new ArrayList<>();
    private final List<Path> lexicalRootPaths = new ArrayList<>();
    private final List<Path> realRootPaths = new ArrayList<>();

    ProtectedGameFiles(@NotNull ConfinedPathResolver gameDirectory, @Nullable ConfinedPathResolver minecraftDirectory) {

        this.roots.add(Root.capture(gameDirectory, "/"));

        if (minecraftDirectory != null) {
            this.roots.add(Root.capture(minecraftDirectory, ".minecraft/"));
        }

        for (Root root : this.roots) {
            this.lexicalRootPaths.add(root.lexicalPath);
            this.realRootPaths.add(root.realPath);
        }

    }

    /**
     * Only RESTRICTED areas block reads; read-only entries, the mods folder and parent paths stay
     * readable.
     */
    void checkRead(@NotNull Path lexicalPath, @NotNull Path realPath) {
        if (this.classify(lexicalPath, realPath) == Area.RESTRICTED) {
            throw this.blocked(SafetyBlockedException.Reason.RESTRICTED_FOLDER, lexicalPath);
        }
    }

    /**
     * Any area other than NONE blocks a change, and the mods folder shares one reason with its
     * contents. A path is also blocked when it equals or contains a recently opened path, e.g.
     * changing /game/config within ten seconds of opening /game/config/a.txt.
     */
    void checkChange(@NotNull Path lexicalPath, @NotNull Path realPath) {
        switch (this.classify(lexicalPath, realPath)) {
            case PROTECTED_PARENT -> throw this.blocked(SafetyBlockedException.Reason.PROTECTED_PARENT, lexicalPath);
            case INSIDE_MODS, MODS_FOLDER -> throw this.blocked(SafetyBlockedException.Reason.MODS_FOLDER, lexicalPath);
            case READ_ONLY -> throw this.blocked(SafetyBlockedException.Reason.READ_ONLY, lexicalPath);
            case RESTRICTED -> throw this.blocked(SafetyBlockedException.Reason.RESTRICTED_FOLDER, lexicalPath);
        }

        if (RecentlyOpenedPaths.isOpenedAtOrBelow(realPath)) {
            throw this.blocked(SafetyBlockedException.Reason.RECENTLY_OPENED, lexicalPath);
        }
    }

    void checkCreate(@NotNull Path lexicalPath, @NotNull Path realPath) {

        // Runs the change rules first, so a creation is never allowed where a change is not.
        this.checkChange(lexicalPath, realPath);

        Path realName = realPath.getFileName();
        if ((realName != null) && FileTypeRules.isProgramName(realName.toString())) {
            throw this.blocked(SafetyBlockedException.Reason.PROGRAM_FILE, lexicalPath);
        }

        // Every path segment below the root must not look like a program
        Root root = this.findLexicalRoot(lexicalPath);
        if (root != null) {
            for (Path name : root.lexicalPath.relativize(lexicalPath)) {
                if (FileTypeRules.isProgramName(name.toString())) {
                    throw this.blocked(SafetyBlockedException.Reason.PROGRAM_FILE, lexicalPath);
                }
            }
        }

        // Also catches an existing target that already has an execute bit, whatever its name.
        if (isExecutableFile(realPath)) {
            throw this.blocked(SafetyBlockedException.Reason.PROGRAM_FILE, lexicalPath);
        }

    }

    boolean isInsideModsFolder(@NotNull Path lexicalPath, @NotNull Path realPath) {
        return this.classify(lexicalPath, realPath) == Area.INSIDE_MODS;
    }

    /**
     * Swaps the root for its display prefix and uses forward slashes: with game root /home/u/game,
     * /home/u/game/config/a.txt becomes /config/a.txt, and under the second root it becomes
     * .minecraft/config/a.txt; paths outside both roots are shown in full.
     */
    @NotNull
    String getDisplayPath(@NotNull Path lexicalPath) {
        Root root = this.findLexicalRoot(lexicalPath);
        if (root == null) {
            return lexicalPath.toString();
        }
        return root.displayPrefix + root.lexicalPath.relativize(lexicalPath).toString().replace('\\', '/');
    }

    @NotNull
    private SafetyBlockedException blocked(@NotNull SafetyBlockedException.Reason reason, @NotNull Path lexicalPath) {
        return new SafetyBlockedException(reason, this.getDisplayPath(lexicalPath));
    }

    /**
     * Returns the first root, in list order, that equals or contains the path, or null.
     */
    @Nullable
    private Root findLexicalRoot(@NotNull Path lexicalPath) {
        for (Root root : this.roots) {
            if (lexicalPath.startsWith(root.lexicalPath)) {
                return root;
            }
        }
        return null;
    }

    /**
     * Starts at NONE and raises the grade with Area.worst for each root's lexical check, real
     * check and linked targets, so the most severe match wins whichever root produced it.
     */
    @NotNull
    private Area classify(@NotNull Path lexicalPath, @NotNull Path realPath) {

        Area area = Area.NONE;

        for (Root root : this.roots) {

            area = Area.worst(area, classifyInsideRoot(root.lexicalPath, lexicalPath, this.lexicalRootPaths));
            area = Area.worst(area, classifyInsideRoot(root.realPath, realPath, this.realRootPaths));

            // Protected entries that are links pointing somewhere outside the root
            for (ProtectedTarget target : root.linkedTargets) {

                // At or below a linked target the path takes that target's area, except that
                // anything below a linked mods folder becomes INSIDE_MODS.
                if (realPath.startsWith(target.realPath)) {
                    // Another root nested inside a linked read-only entry is classified by its own rules
                    if ((target.area == Area.READ_ONLY) && this.realRootPaths.stream()
                            .anyMatch(otherRoot -> otherRoot.startsWith(target.realPath) && realPath.startsWith(otherRoot))) {
                        continue;
                    }
                    area = Area.worst(area,
                            (target.area == Area.MODS_FOLDER) && !realPath.equals(target.realPath)
                                    ? Area.INSIDE_MODS
                                    : target.area);
                }

                else if (target.realPath.startsWith(realPath)) {
                    // A path that contains a linked target is treated like an ancestor of a root.
                    area = Area.worst(area, Area.PROTECTED_PARENT);
                }

            }

        }

        return area;

    }

    /**
     * Grades a path by its first name below one root; the root itself and its ancestors are
     * PROTECTED_PARENT, and paths outside it are NONE. Because the root case returns early,
     * relativePath always has at least one name. With root /game, /game/mods is MODS_FOLDER and
     * /game/mods/a.jar is INSIDE_MODS.
     */
    @NotNull
    private static Area classifyInsideRoot(@NotNull Path rootPath, @NotNull Path path, @NotNull List<Path> allRoots) {

        if (rootPath.startsWith(path)) {
            return Area.PROTECTED_PARENT;
        }
        if (!path.startsWith(rootPath)) {
            return Area.NONE;
        }

        Path relativePath = rootPath.relativize(path);
        Area area = classifyTopLevelName(relativePath.getName(0).toString(), rootPath);
        if ((area == Area.MODS_FOLDER) && (relativePath.getNameCount() > 1)) {
            return Area.INSIDE_MODS;
        }

        // Another root nested inside a read-only entry is classified by its own rules
        if (area == Area.READ_ONLY) {
            // With roots /mc and /mc/versions/pack, /mc/versions/pack/config is left to the pack
            // root instead of taking read-only from versions.
            for (Path otherRoot : allRoots) {
                if (!otherRoot.equals(rootPath) && otherRoot.startsWith(rootPath) && path.startsWith(otherRoot)) {
                    return Area.NONE;
                }
            }
        }

        return area;

    }

    @NotNull
    private static Area classifyTopLevelName(@NotNull String name, @NotNull Path rootPath) {

        // Restricted names are checked before read-only ones and mods last, so a name matching
        // several sets gets the most severe area.
        String normalizedName = FileTypeRules.normalizeName(name);

        if (RESTRICTED_ENTRIES.contains(normalizedName)
                || normalizedName.startsWith(RESTRICTED_NATIVES_PREFIX)
                || normalizedName.endsWith(RESTRICTED_NATIVES_SUFFIX)) {
            return Area.RESTRICTED;
        }

        if (READ_ONLY_ENTRIES.contains(normalizedName) || normalizedName.startsWith(READ_ONLY_PREFIX) || isVersionFileOfRoot(normalizedName, rootPath)) {
            return Area.READ_ONLY;
        }

        if (normalizedName.equals(MODS_ENTRY)) {
            return Area.MODS_FOLDER;
        }

        return Area.NONE;

    }

    /**
     * True when the name is the root folder's name plus .json or .jar, e.g. 1.20.1.json in a root
     * named 1.20.1; a root with no file name, such as a filesystem root, has none.
     */
    private static boolean isVersionFileOfRoot(@NotNull String normalizedName, @NotNull Path rootPath) {

        Path rootName = rootPath.getFileName();
        if (rootName == null) {
            return false;
        }

        String normalizedRootName = FileTypeRules.normalizeName(rootName.toString());
        for (String extension : READ_ONLY_VERSION_FILE_EXTENSIONS) {
            if (normalizedName.equals(normalizedRootName + extension)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Checks the file itself without following links. Without POSIX attributes, and for
     * directories, links or missing files, it returns false; any owner, group or other execute bit
     * returns true.
     */
    private static boolean isExecutableFile(@NotNull Path realPath) {

        PosixFileAttributeView attributes = Files.getFileAttributeView(realPath, PosixFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
        if ((attributes == null) || !Files.isRegularFile(realPath, LinkOption.NOFOLLOW_LINKS)) {
            return false;
        }

        try {

            Set<PosixFilePermission> permissions = attributes.readAttributes().permissions();
            for (PosixFilePermission permission : EXECUTE_PERMISSIONS) {
                if (permissions.contains(permission)) {
                    return true;
                }
            }

            return false;

        } catch (IOException ignored) {
            // Unreadable permissions are treated as executable
            return true;
        }

    }

    /**
     * Ordered from least to most severe; worst depends on this order, so moving a value changes
     * which grade wins.
     */
    private enum Area {

        NONE,
        PROTECTED_PARENT,
        INSIDE_MODS,
        MODS_FOLDER,
        READ_ONLY,
        RESTRICTED;

        @NotNull
        private static Area worst(@NotNull Area first, @NotNull Area second) {
            return (first.ordinal() >= second.ordinal()) ? first : second;
        }

    }

    /**
     * linkedTargets holds only protected top-level entries whose real location differs from their
     * plain place under realPath.
     */
    private record Root(
            @NotNull Path lexicalPath,
            @NotNull Path realPath,
            @NotNull String displayPrefix,
            @NotNull List<ProtectedTarget> linkedTargets
    ) {

        @NotNull
        private static Root capture(@NotNull ConfinedPathResolver resolver, @NotNull String displayPrefix) {

            Path lexicalPath = resolver.rootPath();
            Path realPath = resolver.realRootPath();
            List<ProtectedTarget> linkedTargets = new ArrayList<>();

            if (Files.isDirectory(realPath)) {
                try (Stream<Path> entries = Files.list(realPath)) {
                    for (Path entry : entries.toList()) {

                        Area area = classifyTopLevelName(entry.getFileName().toString(), realPath);
                        if (area == Area.NONE) {
                            continue;
                        }

                        Path entryRealPath;
                        try {
                            entryRealPath = ConfinedPathResolver.projectRealPath(entry);
                        } catch (IOException ignored) {
                            continue;
                        }

                        // A match means nothing redirects the entry; e.g. /game/mods resolving to
                        // /data/mods is kept as a MODS_FOLDER target.
                        if (!entryRealPath.equals(realPath.resolve(entry.getFileName()))) {
                            linkedTargets.add(new ProtectedTarget(entryRealPath, area));
                        }

                    }
                } catch (IOException | RuntimeException ex) {
                    LOGGER.warn("[FANCYMENU] Failed to look for linked game and launcher folders in: {}", realPath, ex);
                }
            }

            return new Root(lexicalPath, realPath, displayPrefix, List.copyOf(linkedTargets));

        }

    }

    private record ProtectedTarget(@NotNull Path realPath, @NotNull Area area) {
    }

}
