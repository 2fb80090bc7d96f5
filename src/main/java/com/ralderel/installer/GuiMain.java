/*
 * Swing installer panel with an Install tab and an Advanced tab. The Install tab has a status
 * label, a game folder field, two backup checkboxes and action buttons. The Advanced tab shows
 * everything printed to System.out. Each button reads the folder field when it is clicked and
 * passes that folder to the ActionHandler made in the constructor. Install runs on a new thread.
 * The status label changes only through sendError and sendSuccessMessage.
 */
package com.ralderel.installer;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintStream;
import javax.swing.*;

public class GuiMain extends JTabbedPane {

    JLabel status = new JLabel();

    /**
     * Defaults to the .minecraft folder in the user's home; every action reads whatever text is
     * here at the moment of the click.
     */
    JTextField folder = new JTextField(System.getProperty("user.home") + "/.minecraft");

    JCheckBox backupMCJAR = new JCheckBox("Backup Minecraft.jar", true);

    JCheckBox backupWorlds = new JCheckBox("Backup worlds", true);

    JButton install = new JButton(new AbstractAction("Install") {
        public void actionPerformed(ActionEvent e) {
            installMod(true);
        }
    });

    JTextArea log = new JTextArea();

    private ActionHandler handler;

    public GuiMain() {
        // Replacing System.out before the handler is built means its output also reaches the log
        // tab. The stream auto-flushes, and it wraps whatever System.out was, so each new GuiMain
        // adds one more layer.
        System.setOut(new PrintStream(System.out, true) {
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                log.append(new String(b, off, len));
            }
        });
        handler = new ActionHandler(this);
        // Install is enabled only when a manifest was found, and the next line reads that state,
        // so these two steps must stay in this order; a manifest with name Example and version 1.0
        // shows "Example 1.0".
        install.setEnabled(handler.manifest != null);
        status.setText(install.isEnabled() ? handler.manifest.name + " " + handler.manifest.version
                : "No manifest.xml found");
        Box panel = Box.createVerticalBox();
        for (JComponent c : new JComponent[] { status, folder, backupMCJAR, backupWorlds, install }) {
            panel.add(c);
        }
        panel.add(new JButton(new AbstractAction("Backup Minecraft.jar now") {
            public void actionPerformed(ActionEvent e) {
                handler.backupMCJAR(new File(folder.getText()));
            }
        }));
        panel.add(new JButton(new AbstractAction("Backup worlds now") {
            public void actionPerformed(ActionEvent e) {
                handler.backupWorlds(new File(folder.getText()));
            }
        }));
        panel.add(new JButton(new AbstractAction("Start Minecraft") {
            public void actionPerformed(ActionEvent e) {
                handler.startMinecraft(new File(folder.getText()));
            }
        }));
        addTab("Install", panel);
        addTab("Advanced", new JScrollPane(log));
    }

    public void sendError(String err) {
        status.setText("Error: " + err);
    }

    public void sendSuccessMessage(String message) {
        status.setText(message);
    }

    /** true disables Install and installs on a thread of its own. */
    public void installMod(boolean start) {
        // With false nothing is started and Install is only re-enabled.
        install.setEnabled(!start);
        if (start) {
            new Thread() {
                public void run() {
                    File dir = new File(folder.getText());
                    // The working directory is the base for the mod files, and the chosen folder
                    // serves as both the active and the destination folder.
                    handler.install(System.getProperty("user.dir"), handler.files, dir, dir, handler.manifest,
                            backupMCJAR.isSelected(), backupWorlds.isSelected());
                }
            }.start();
        }
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame("Installer");
        frame.add(new GuiMain());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

}
