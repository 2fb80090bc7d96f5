/*
 * Drives the installer's actions for the GUI: backing up the game jar and worlds, installing the
 * mod and launching the game. The backup methods run on their own threads and report through
 * static callbacks that are looked up by reflection. The install method runs the same backups and
 * the install step in the caller's thread and feeds each result to those callbacks. Every callback
 * takes an error string, where null means success, and reports to the shared static GUI and the
 * console. A constructor call must come first, because it sets the static gui that every callback
 * uses.
 */
package com.ralderel.installer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

public class ActionHandler {

    public List files;

    /**
     * The active directory from the latest backup or install call, shared with the static
     * callbacks for their console messages.
     */
    public static File base;

    public ManifestHandler manifest;

    private static GuiMain gui;

    public ActionHandler(GuiMain gui) {
        // The boolean result is ignored, so when manifest.xml is missing the manifest field keeps
        // its earlier value, which is null on a fresh instance.
        initialiseData();
        ActionHandler.gui = gui;
    }

    /**
     * Returns false when no file named manifest.xml is among the files found, and true once a
     * handler has been built for it.
     */
    public boolean initialiseData() {
        files = Util.getFilesExceptCurrent();
        File manifestFile = Util.getFile("manifest.xml", files);

        if (manifestFile == null) { return false; }

        manifest = new ManifestHandler(manifestFile);
        return true;
    }

    public void backupMCJAR(File activeDir) {
        base = activeDir;
        ThreadBackupMCJAR mcjthread = new ThreadBackupMCJAR(activeDir);
        try {
            // The static callback is found by name and String parameter and handed to the thread.
            // If the lookup throws, only the stack trace is printed, and the thread is still
            // started without a callback set.
            Method m = getClass().getDeclaredMethod("callbackBackupMCJAR", String.class);
            mcjthread.setCallback(m);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mcjthread.start();
    }

    public static void callbackBackupMCJAR(String err) {
        if (err != null) {
            gui.sendError(err);
            System.out.println("ERROR MCJAR: " + err);
        } else {
            gui.sendSuccessMessage("Minecraft.jar was successfully backed up");
            System.out.println("Minecraft.jar was successfully backed up to " + base + "/backup");
        }
    }

    public void backupWorlds(File activeDir) {
        base = activeDir;
        ThreadBackupWorlds mcworlds = new ThreadBackupWorlds(activeDir);
        try {
            Method m = getClass().getDeclaredMethod("callbackBackupWorlds", String.class);
            mcworlds.setCallback(m);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mcworlds.start();
    }

    public static void callbackBackupWorlds(String err) {
        if (err != null) {
            gui.sendError(err);
            System.out.println("ERROR MCWORLD: " + err);
        } else {
            gui.sendSuccessMessage("Worlds were successfully backed up");
            System.out.println("Worlds were successfully backed up to " + base + "/backup/saves");
        }
    }

    public void install(
            String dir,
            List files,
            File activeDir,
            File destDir,
            ManifestHandler manifestHandler,
            boolean doMinecraftJarBackup,
            boolean doWorldsBackup) {
        // The backups below read from destDir, while the callbacks' messages report base
        // (activeDir) as the backup location.
        base = activeDir;

        // Backup Minecraft.jar
        if (doMinecraftJarBackup) {
            System.out.println("Backing up your Minecraft.jar...");
            // Runs synchronously here, unlike backupMCJAR, and the returned error string (null on
            // success) goes straight to the callback.
            callbackBackupMCJAR(ThreadBackupMCJAR.backupMinecraftJar(destDir));
        }

        // Backup Worlds
        if (doWorldsBackup) {
            System.out.println("Backing up your Minecraft worlds...");
            callbackBackupWorlds(ThreadBackupWorlds.backupWorlds(destDir));
        }

        System.out.println("Beginning installation...");
        // Installation goes ahead even when a backup above reported an error.
        callbackInstall(ThreadInstall.install(dir, files, activeDir, destDir, manifestHandler));
    }

    public static void callbackInstall(String err) {
        if (err != null) {
            gui.sendError("Installation failed, see advanced for more information");
            System.out.println("ERROR - INSTALLATION FAILED: " + err);
        } else {
            gui.sendSuccessMessage("Installation was successful");
            System.out.println("Installation was successful");
        }
        // Runs on both the success and failure paths.
        gui.installMod(false);
    }

    public void startMinecraft(File dir) {
        // Launch Minecraft as a separate process from its bin directory
        try {
            Vector<String> commands = new Vector<String>();

            // "win" is tested first, and anything that matches neither "win" nor "mac" falls to
            // the last branch; for example, "Mac OS X" lowercases to contain "mac". Windows
            // separates the classpath with ';', the others with ':'.
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                commands.add("javaw");
                commands.add("-Xmx1024m");
                commands.add("-classpath");
                commands.add("Minecraft.jar;lwjgl.jar;lwjgl_util.jar;jinput.jar");
                commands.add("-Djava.library.path=\"natives\"");
                commands.add("net.minecraft.client.Minecraft");
            } else if (System.getProperty("os.name").toLowerCase().contains("mac")) {
                commands.add("java");
                commands.add("-Xmx1024m");
                commands.add("-Xincgc");
                commands.add("-classpath");
                commands.add("Minecraft.jar:lwjgl.jar:lwjgl_util.jar:jinput.jar");
                commands.add("-Dorg.lwjgl.librarypath=./natives");
                commands.add("-Dnet.java.games.input.librarypath=./natives");
                commands.add("net.minecraft.client.Minecraft");
            } else {
                commands.add("java");
                commands.add("-Xmx1024m");
                commands.add("-Xincgc");
                commands.add("-classpath");
                commands.add("Minecraft.jar:lwjgl.jar:lwjgl_util.jar:jinput.jar");
                commands.add("-Dorg.lwjgl.librarypath=./natives");
                commands.add("-Dnet.java.games.input.librarypath=./natives");
                commands.add("net.minecraft.client.Minecraft");
            }

            if (commands.size() > 0) {
                // inheritIO sends the game's output to the installer's own console.
                ProcessBuilder pb = new ProcessBuilder(commands).inheritIO();
                // Running from dir/bin lets the relative jar names and ./natives resolve.
                pb.directory(new File(dir, "bin"));
                Process process = pb.start();
                if (process == null) { throw new Exception("Process is null"); }
            }
        } catch (Exception ex) {
            // A failure from pb.start is only printed, so the caller is not told that the launch
            // failed.
            ex.printStackTrace();
        }
    }

}
