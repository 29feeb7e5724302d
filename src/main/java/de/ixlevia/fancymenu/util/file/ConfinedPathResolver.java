/*
 * Holds one root folder in two forms: as named (absolute and normalised, links kept) and as its real
 * location. projectRealPath gives the real location of any path, also of one that does not exist yet.
 */
package de.ixlevia.fancymenu.util.file;

import java.io.IOException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class ConfinedPathResolver {

    /** Links followed in one projection before it counts as a loop. */
    private static final int MAX_LINK_HOPS = 40;

    @NotNull
    private final Path rootPath;
    @NotNull
    private final Path realRootPath;

    ConfinedPathResolver(@NotNull Path rootFolder) throws IOException {
        this.rootPath = rootFolder.toAbsolutePath().normalize();
        this.realRootPath = projectRealPath(this.rootPath);
    }

    @NotNull
    Path rootPath() {
        return this.rootPath;
    }

    @NotNull
    Path realRootPath() {
        return this.realRootPath;
    }

    /**
     * The real path of the deepest existing ancestor with the rest of the path appended. Every link on
     * the way is followed, a dangling one too; throws only when no real path can be had, as for a link
     * loop.
     */
    @NotNull
    static Path projectRealPath(@NotNull Path path) throws IOException {
        Path pending = path.toAbsolutePath();
        for (int hops = 0; hops <= MAX_LINK_HOPS; hops++) {

            Path existing = pending;
            Path realExisting;
            while (true) {
                try {
                    realExisting = existing.toRealPath();
                    break;
                } catch (IOException ex) {
                    existing = existing.getParent();
                    if (existing == null) {
                        throw ex;
                    }
                }
            }

            int existingNames = existing.getNameCount();
            if (existingNames == pending.getNameCount()) {
                return realExisting;
            }

            // The first missing name may still be a link whose target does not exist
            Path next = realExisting.resolve(pending.getName(existingNames));
            if (!Files.isSymbolicLink(next)) {
                return realExisting.resolve(pending.subpath(existingNames, pending.getNameCount())).normalize();
            }
            Path target = next.resolveSibling(Files.readSymbolicLink(next));
            pending = (existingNames + 1 < pending.getNameCount()) ? target.resolve(pending.subpath(existingNames + 1, pending.getNameCount())) : target;

        }
        throw new FileSystemLoopException(path.toString());
    }

}
