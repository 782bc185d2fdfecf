package com.valnevan.webasd;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * A file system view of plain files and drives, without the Windows shell folders, which are
 * slow to list and may probe removable drives.
 */
public class SimpleWindowsFileSystemView extends FileSystemView {

    public File[] getRoots() {
        return File.listRoots();
    }

    /** Creates "NewFolder", or "NewFolder2", "NewFolder3"... when that name is taken. */
    public File createNewFolder(File containingDir) throws IOException {
        File folder = new File(containingDir, "NewFolder");
        for (int i = 2; folder.exists(); i++) {
            folder = new File(containingDir, "NewFolder" + i);
        }
        if (!folder.mkdir()) {
            throw new IOException("Could not create folder " + folder);
        }
        return folder;
    }
}
