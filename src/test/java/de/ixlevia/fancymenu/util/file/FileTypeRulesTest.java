/*
 * Checks how FileTypeRules judges names and folders. Names are lowercased and lose trailing dots
 * and spaces before their type is decided. Folders that count as programs, by name or by contents,
 * are not openable.
 */
package de.ixlevia.fancymenu.util.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTypeRulesTest {

    @Test
    void namesAreNormalizedBeforeTheyAreSorted() {
        // Lowercased, with the trailing dot and space removed.
        assertEquals("photo.png", FileTypeRules.normalizeName("Photo.PNG. "));
        assertTrue(FileTypeRules.isOpenableFileName("Photo.PNG. "));
        // A zero-width space inside the extension is ignored, so the name still counts as .exe.
        assertTrue(FileTypeRules.isProgramName("setup.e\u200Bxe"));
        // A versioned library name counts as a program even though its last part is a number.
        assertTrue(FileTypeRules.isProgramName("libgl.so.1.2"));
        // A double extension like .tar.gz isn't openable, and neither is a name with no extension.
        assertFalse(FileTypeRules.isOpenableFileName("pack.tar.gz"));
        assertFalse(FileTypeRules.isProgramName("notes.txt"));
        assertFalse(FileTypeRules.isOpenableFileName("README"));
    }

    @Test
    void foldersThatActLikeProgramsAreNotOpenable(@TempDir Path dir) throws IOException {
        // An ordinary existing folder is openable.
        assertTrue(FileTypeRules.isOpenableDirectory(Files.createDirectory(dir.resolve("screenshots"))));
        // Neither of these folders exists; the name alone rules each one out.
        assertFalse(FileTypeRules.isOpenableDirectory(dir.resolve("Tool.APP. ")));
        assertFalse(FileTypeRules.isOpenableDirectory(dir.resolve("Panel.{21EC2020-3AEA-1069-A2DD-08002B30309D}")));
        // Thing has a plain name but holds Contents/Info.plist, and its contents alone mark it as
        // not openable.
        Path bundle = Files.createDirectories(dir.resolve("Thing/Contents"));
        Files.createFile(bundle.resolve("Info.plist"));
        assertFalse(FileTypeRules.isOpenableDirectory(dir.resolve("Thing")));
    }

}
