/*
 * Thread that runs one backup copy inside dir and hands the result to an optional callback: null
 * on success, or the exception text. Subclasses choose the copy by overriding backup(). The static
 * helpers can also be called directly, without a thread.
 */
package com.ralderel.installer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.*;

public class ThreadBackupMCJAR extends Thread {

    protected File dir;

    private Method callback;

    public ThreadBackupMCJAR(File dir) {
        this.dir = dir;
    }

    public void setCallback(Method callback) {
        this.callback = callback;
    }

    public void run() {
        String err = backup();
        try {
            // The target is null, so the callback must be a static method taking one String; a
            // failed invocation is only printed.
            if (callback != null) { callback.invoke(null, err); }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected String backup() {
        return backupMinecraftJar(dir);
    }

    public static String backupMinecraftJar(File dir) {
        return copy(new File(dir, "bin/Minecraft.jar"), new File(dir, "backup/Minecraft.jar"));
    }

    /** Copies a file, or a folder with all it holds, replacing older copies. */
    static String copy(File src, File dest) {
        try {
            // The walk starts with src itself, so a single file relativizes to an empty path and
            // is copied straight to dest; saves/World1/level.dat becomes
            // backup/saves/World1/level.dat. A missing src throws here, and its text is returned.
            for (Object path : Files.walk(src.toPath()).toArray()) {
                File file = new File(dest, src.toPath().relativize((Path) path).toString());
                file.getParentFile().mkdirs();
                // A directory not yet present at the target is created empty by Files.copy;
                // existing ones are skipped.
                if (!file.isDirectory()) { Files.copy((Path) path, file.toPath(), StandardCopyOption.REPLACE_EXISTING); }
            }
            return null;
        } catch (IOException ex) {
            return ex.toString();
        }
    }

}
