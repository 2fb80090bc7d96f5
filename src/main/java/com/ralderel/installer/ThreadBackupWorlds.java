/*
 * Backup thread whose backup() copies dir/saves into dir/backup/saves, replacing older copies of
 * files.
 */
package com.ralderel.installer;

import java.io.File;

public class ThreadBackupWorlds extends ThreadBackupMCJAR {

    public ThreadBackupWorlds(File dir) {
        super(dir);
    }

    protected String backup() {
        return backupWorlds(dir);
    }

    public static String backupWorlds(File dir) {
        return copy(new File(dir, "saves"), new File(dir, "backup/saves"));
    }

}
