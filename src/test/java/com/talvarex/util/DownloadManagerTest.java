/*
 * Checks that a download started after a stop request leaves the existing local file's contents
 * unchanged.
 */
package com.talvarex.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDownloadCutShortByTheStopKeepsTheLocalCopy() throws Exception {
        File remote = folder.newFolder("codebase");
        Files.write(new File(remote, "routes.txt").toPath(), new byte[20000]);
        File install = folder.newFolder("install");
        File local = new File(install, "InstalledFiles/routes.txt");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "local copy".getBytes());
        // The local copy gets an old modification time and different contents from the 20000-byte
        // remote file.
        local.setLastModified(1000L);

        // The last argument is the subfolder, matching where the local copy was written.
        DownloadManager manager = new DownloadManager(remote.toURI().toURL(), install.getPath(), "InstalledFiles");
        // The stop is requested before any download begins.
        manager.requestStop();
        manager.downloadFile(new DownloadableFileMetaData("routes.txt", "routes"));

        assertEquals("local copy", new String(Files.readAllBytes(local.toPath())));
    }
}
