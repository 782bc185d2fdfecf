/*
 * Serves a resource archive through a replacement server and reads it with JarReader into an
 * install folder three times. The first read caches the archive. The second read uses the cached
 * copy, even after that copy is changed on disk. The third read comes after the served file
 * changes and gets the new content.
 */
package dalretia.util;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import replacementserver.ReplacementServer;

/** The resource archives as the program reads them at each start, with an install location to cache them in. */
public class ResourceCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    /**
     * Returns only the first line of links.txt from the reader's resources, closing the stream
     * afterwards.
     */
    private static String read(JarReader reader) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(reader.getResourceStream("links.txt")));
        String line = in.readLine();
        in.close();
        return line;
    }

    @Test
    public void laterStartsUseTheCachedArchiveUntilTheIndexGivesAnotherVersion() throws Exception {
        File codeBaseFolder = folder.newFolder("codebase");
        File archive = new File(codeBaseFolder, "resources.jar");
        // The archive is a folder named resources.jar holding links.txt, so the test can change it
        // between reads by rewriting that file.
        archive.mkdir();
        write(new File(archive, "links.txt"), "https://one.example/ One");
        Properties settings = new Properties();
        FileInputStream in = new FileInputStream("stubs/server.properties");
        settings.load(in);
        in.close();
        // Port 0 lets the server take a free port, read back with getPort. The code base points at
        // the temporary folder, and the SSO port setting is removed.
        settings.setProperty("port", "0");
        settings.setProperty("codebase", codeBaseFolder.getPath());
        settings.remove("ssoPort");
        ReplacementServer server = new ReplacementServer(settings);
        server.start();
        try {
            URL codeBase = new URL("http://127.0.0.1:" + server.getPort() + ReplacementServer.CODE_BASE_PATH);
            String install = folder.newFolder("install").getPath();
            // This first reader fills the install folder; the reader object itself is not needed.
            new JarReader(codeBase, install);
            // a second start with the same version reads the cached copy, here changed on disk
            write(new File(install, "InstalledFiles/links.txt"), "cached");
            assertEquals("cached", read(new JarReader(codeBase, install)));
            // Changing the served file must make the next reader fetch it again rather than use
            // the cached copy.
            write(new File(archive, "links.txt"), "https://two.example/ Two");
            assertEquals("https://two.example/ Two", read(new JarReader(codeBase, install)));
        } finally {
            // Stopping the server in finally means a failed assertion does not leave it running.
            server.stop();
        }
    }
}
