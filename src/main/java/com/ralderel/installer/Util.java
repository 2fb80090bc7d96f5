/*
 * File list helpers. One collects regular files under the working directory, leaving out the
 * location the installer's code runs from. The other finds a file by name.
 */
package com.ralderel.installer;

import java.io.File;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.List;

public class Util {

    /** Every file below the working directory but the running installer. */
    public static List getFilesExceptCurrent() {
        List files = new ArrayList();
        try {
            // From a jar this is the jar's path; from a classes folder it is a directory, which
            // the regular-file test drops anyway.
            Path current = Paths.get(Util.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (Object path : Files.walk(Paths.get(System.getProperty("user.dir"))).toArray()) {
                if (Files.isRegularFile((Path) path) && !path.equals(current)) { files.add(((Path) path).toFile()); }
            }
        } catch (Exception ex) {
            // On failure, the files found so far are still returned.
            ex.printStackTrace();
        }
        return files;
    }

    public static File getFile(String name, List files) {
        for (Object file : files) {
            // Only the last name part is compared; the first match wins, and null means none.
            if (((File) file).getName().equals(name)) { return (File) file; }
        }
        return null;
    }

}
