/*
 * Example of the 002_util part: sorts the file names given on the command line with FileTypeRules.
 */
package de.ixlevia.fancymenu.examples;

import de.ixlevia.fancymenu.util.file.FileTypeRules;

public class FileTypeRulesExample {

    public static void main(String[] args) {
        for (String name : args) {
            String kind = FileTypeRules.isProgramName(name) ? "program" : FileTypeRules.isOpenableFileName(name) ? "openable" : "neither";
            System.out.println("'" + name + "' -> " + FileTypeRules.normalizeName(name) + ": " + kind);
        }
    }

}
