/*
 * Drives GuiMain through its buttons, using temporary folders. One is a mod folder set as the
 * working directory, with or without manifest.xml. The other is a game folder holding one world
 * and an empty bin folder. click waits up to 100 × 50 ms, 5 s, for the expected status text with
 * Install enabled, then asserts both.
 */
package com.ralderel.installer;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.*;
import javax.swing.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class GuiMainTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File mc;

    private GuiMain gui(boolean manifest) throws IOException {
        File mod = temp.newFolder();
        if (manifest) { write(mod, "manifest.xml", "<mod name=\"Example\" version=\"1.0\"/>"); }
        write(mod, "a.class", "new");
        write(mod, "sub/b.class", "b");
        // Set before GuiMain is built, since install takes its base folder from this property; it
        // changes the property for the whole JVM.
        System.setProperty("user.dir", mod.getPath());
        mc = temp.newFolder();
        write(mc, "saves/World1/level.dat", "world");
        new File(mc, "bin").mkdir();
        GuiMain gui = new GuiMain();
        gui.folder.setText(mc.getPath());
        return gui;
    }

    private static void write(File dir, String name, String text) throws IOException {
        new File(dir, name).getParentFile().mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes());
    }

    private static void click(GuiMain gui, String button, String status) throws InterruptedException {
        for (Object c : ((JComponent) gui.getComponentAt(0)).getComponents()) {
            if (c instanceof JButton && ((JButton) c).getText().equals(button)) { ((JButton) c).doClick(); }
        }
        // The search text "" always matches, so with it the loop waits only for Install to be
        // enabled.
        for (int i = 0; i < 100 && !(gui.status.getText().contains(status) && gui.install.isEnabled()); i++) {
            Thread.sleep(50);
        }
        assertTrue(gui.status.getText(), gui.status.getText().contains(status) && gui.install.isEnabled());
    }

    @Test
    public void startWithoutManifest() throws Exception {
        GuiMain gui = gui(false);
        assertEquals("No manifest.xml found", gui.status.getText());
        assertFalse(gui.install.isEnabled());
    }

    @Test
    public void installWithBackups() throws Exception {
        GuiMain gui = gui(true);
        assertEquals("Example 1.0", gui.status.getText());
        // a.class should be replaced by the mod's copy, old.class kept and the META-INF entry
        // dropped; kept entries come first, then mod entries in map order.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(mc, "bin/Minecraft.jar")));
        out.putNextEntry(new ZipEntry("a.class"));
        out.putNextEntry(new ZipEntry("old.class"));
        out.putNextEntry(new ZipEntry("META-INF/MOJANG.SF"));
        out.close();
        click(gui, "Install", "Installation was successful");
        assertTrue(new File(mc, "backup/Minecraft.jar").isFile());
        assertTrue(new File(mc, "backup/saves/World1/level.dat").isFile());
        ZipFile jar = new ZipFile(new File(mc, "bin/Minecraft.jar"));
        assertEquals("[old.class, sub/b.class, a.class]", Collections.list(jar.entries()).toString());
    }

    @Test
    public void backupsNow() throws Exception {
        GuiMain gui = gui(true);
        click(gui, "Backup worlds now", "Worlds were successfully backed up");
        // The log tab gets this text through the replaced System.out.
        assertTrue(gui.log.getText().contains(mc + "/backup/saves"));
        // bin holds no Minecraft.jar, so the copy fails and an error status is expected.
        click(gui, "Backup Minecraft.jar now", "Error: ");
    }

    @Test
    public void installFailure() throws Exception {
        // With no jar in bin, install is expected to report failure.
        click(gui(true), "Install", "Error: Installation failed, see advanced");
    }

    @Test
    public void startMinecraft() throws Exception {
        // Waits until bin/started is non-empty, then checks that it names the jar and the main
        // class and contains no double quotes.
        click(gui(true), "Start Minecraft", "");
        File started = new File(mc, "bin/started");
        for (int i = 0; i < 100 && started.length() == 0; i++) { Thread.sleep(50); }
        String args = new String(Files.readAllBytes(started.toPath()));
        assertTrue(args, args.contains("Minecraft.jar") && args.contains("net.minecraft.client.Minecraft") && !args.contains("\""));
    }

}
