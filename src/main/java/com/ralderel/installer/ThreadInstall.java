/*
 * Rebuilds the game jar with mod files. Each file is keyed by its path relative to dir, and
 * manifest.xml is dropped. Jar entries that are neither under META-INF nor replaced go to a temp
 * file, followed by the mod files. The temp file then replaces the jar.
 */
package com.ralderel.installer;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class ThreadInstall {

    /** Writes files into destDir/bin/Minecraft.jar, dropping META-INF. Returns null or the error's text. */
    public static String install(String dir, List files, File activeDir, File destDir, ManifestHandler manifestHandler) {
        File jar = new File(destDir, "bin/Minecraft.jar");
        File temp = new File(jar + ".tmp");
        Map mod = new HashMap();
        for (Object file : files) {
            // URI relativizing yields forward-slash names that match zip entries; with dir /m,
            // /m/sub/b.class becomes "sub/b.class".
            mod.put(new File(dir).toURI().relativize(((File) file).toURI()).getPath(), file);
        }
        mod.remove("manifest.xml");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(jar));
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                // Entries whose name a mod file shares are skipped here, so the mod's copy is the
                // only one written.
                if (!entry.getName().startsWith("META-INF") && !mod.containsKey(entry.getName())) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    for (int n; (n = in.read(buffer)) > 0;) { out.write(buffer, 0, n); }
                }
            }
            // HashMap order decides where mod entries land, so it is not fixed.
            for (Object name : mod.keySet()) {
                out.putNextEntry(new ZipEntry((String) name));
                Files.copy(((File) mod.get(name)).toPath(), out);
            }
            // Closing before the move makes sure the temp file is complete; the later close by
            // try-with-resources does nothing more.
            in.close();
            out.close();
            // Any earlier failure leaves the jar untouched, though the temp file may remain.
            Files.move(temp.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return null;
        } catch (IOException ex) {
            return ex.toString();
        }
    }

}
