/*
 * Sorts file and folder names into known media or text types that may be opened, and programs,
 * scripts, installers, shortcuts and macro documents. Every check first passes the name through
 * normalizeName, so letter case, trailing dots and spaces, and invisible format characters cannot
 * change the result. isOpenableDirectory adds a name check and an on-disk bundle check for
 * folders.
 */
package de.ixlevia.fancymenu.util.file;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class FileTypeRules {

    /**
     * Lowercase extensions without the dot, compared with getExtension's result. A name can be in
     * neither set, so a name that is not openable is not therefore a program.
     */
    private static final Set<String> OPENABLE_EXTENSIONS = Set.of(
            "png", "apng", "jpg", "jpeg", "jpe", "jfif", "gif", "bmp", "webp", "tif", "tiff", "ico", "avif", "heic", "heif", "tga",
            "mp3", "ogg", "oga", "opus", "wav", "flac", "m4a", "aac", "aif", "aiff", "mid", "midi",
            "mp4", "m4v", "webm", "mkv", "mov", "avi", "ogv", "mpg", "mpeg",
            "txt", "log", "json", "json5", "jsonc", "md", "toml", "yml", "yaml", "properties", "cfg", "conf", "ini",
            "mcmeta", "lang", "snbt", "mcfunction", "fsh", "vsh", "glsl"
    );

    private static final Set<String> PROGRAM_EXTENSIONS = Set.of(
            "exe", "com", "scr", "pif", "cpl", "msc", "msi", "msp", "mst", "msix", "msixbundle", "appx", "appxbundle", "appinstaller", "application", "appref-ms", "gadget",
            "xbap", "dll", "ocx", "sys", "drv", "diagcab", "diagcfg", "diagpkg",
            "bat", "cmd", "ps1", "psm1", "psd1", "ps1xml", "psc1", "pssc", "cdxml", "msh", "msh1", "msh2", "mshxml", "msh1xml", "msh2xml",
            "vb", "vbs", "vbe", "js", "jse", "mjs", "cjs", "ws", "wsf", "wsc", "wsh", "sct", "hta", "chm", "hlp",
            "reg", "inf", "ins", "isp", "its", "ahk", "au3", "lnk", "url", "website", "scf", "shb", "shs",
            "library-ms", "search-ms", "searchconnector-ms", "settingcontent-ms",
            "doc", "dot", "docm", "dotm", "xls", "xlt", "xlsm", "xltm", "xlsb", "xlam", "xla", "xll", "ppt", "pot", "pps", "pptm", "potm", "ppam", "ppsm", "sldm",
            "mdb", "mde", "accdb", "accde", "ade", "adp", "iqy", "slk",
            "jar", "class", "jnlp", "so", "dylib", "jnilib",
            "app", "command", "tool", "terminal", "workflow", "action", "scpt", "scptd", "applescript", "osax", "pkg", "mpkg", "dmg",
            "webloc", "inetloc", "fileloc", "kext", "prefpane", "plugin", "bundle", "framework",
            "saver", "qlgenerator", "mdimporter", "xpc", "appex",
            "sh", "bash", "zsh", "csh", "tcsh", "ksh", "fish", "run", "desktop", "appimage", "deb", "rpm", "flatpak", "flatpakref", "snap",
            "py", "pyw", "pyc", "pyo", "pyz", "pyzw", "rb", "rbw", "pl", "pm", "php", "phar", "lua", "tcl",
            "groovy", "gvy", "jsh"
    );

    /**
     * Catches versioned shared libraries such as "libgl.so.1.2", whose last extension "2" would
     * not match PROGRAM_EXTENSIONS.
     */
    private static final Pattern VERSIONED_NATIVE_LIBRARY = Pattern.compile(".*\\.so(\\.[0-9]+)+");
    private static final Pattern IGNORED_NAME_CHARACTERS = Pattern.compile("[\\u200B-\\u200F\\u202A-\\u202E\\u2060-\\u206F\\uFEFF]");

    private FileTypeRules() {
    }

    public static boolean isOpenableFileName(@NotNull String fileName) {
        String normalizedName = normalizeName(fileName);
        return OPENABLE_EXTENSIONS.contains(getExtension(normalizedName));
    }

    public static boolean isProgramName(@NotNull String fileName) {
        String normalizedName = normalizeName(fileName);
        return PROGRAM_EXTENSIONS.contains(getExtension(normalizedName)) || VERSIONED_NATIVE_LIBRARY.matcher(normalizedName).matches();
    }

    /**
     * The bundle test below uses NOFOLLOW_LINKS, so a symlink named Info.plist still counts as
     * present, even if its target is missing.
     */
    public static boolean isOpenableDirectory(@NotNull Path realDirectory) {
        // Null for a filesystem root, so a root skips the name checks and only the bundle test
        // applies.
        Path fileName = realDirectory.getFileName();
        if (fileName != null) {
            String normalizedName = normalizeName(fileName.toString());
            // isProgramName normalizes the raw name itself, so a folder named "Tool.APP. " is
            // rejected as "tool.app".
            if (isProgramName(fileName.toString())) return false;
            // Names ending in "{...}" are treated as special shell folders
            if (normalizedName.endsWith("}") && normalizedName.contains("{")) return false;
        }
        // Directories with Contents/Info.plist are bundles, not plain folders
        return !Files.exists(realDirectory.resolve("Contents").resolve("Info.plist"), LinkOption.NOFOLLOW_LINKS);
    }

    public static @NotNull String normalizeName(@NotNull String fileName) {
        String visibleName = IGNORED_NAME_CHARACTERS.matcher(fileName).replaceAll("");
        // Strip trailing dots and spaces
        int end = visibleName.length();
        while (end > 0 && (visibleName.charAt(end - 1) == '.' || visibleName.charAt(end - 1) == ' ')) end--;
        // Locale.ROOT keeps the default locale from changing letters. Upper-casing before
        // lower-casing also folds characters such as the long s into a plain "s". For example,
        // "Photo.PNG. " becomes "photo.png".
        return visibleName.substring(0, end).toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT);
    }

    private static @NotNull String getExtension(@NotNull String normalizedName) {
        // Only the final extension counts: "pack.tar.gz" gives "gz" and ".bashrc" gives "bashrc".
        // A name with no dot gives an empty string that matches neither set.
        int dot = normalizedName.lastIndexOf('.');
        return (dot >= 0) ? normalizedName.substring(dot + 1) : "";
    }

}
