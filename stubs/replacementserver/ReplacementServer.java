/*
 * Replacement server: a small stand-in for the servers this applet talks to, which do not exist here.
 * On the loopback address it serves the applet's code base (static files, every "*.jar" folder as a
 * ZIP archive, and the resources.index listing those archives), the sign-in servlets (Sessions) and
 * the binary data stream (FlightFeed). Settings: stubs/server.properties, each overridable by -D<key>.
 */
package replacementserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ReplacementServer {

    /** The path the code base is served under; the servlets lie below it. */
    public static final String CODE_BASE_PATH = "/webasd/";

    protected HttpServer fServer;
    protected File fCodeBase;
    protected SignOn fSignOn;

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/server.properties");
        settings.load(in);
        in.close();
        for (Iterator keys = settings.stringPropertyNames().iterator(); keys.hasNext();) {
            String key = (String) keys.next();
            settings.setProperty(key, System.getProperty(key, settings.getProperty(key)));
        }
        ReplacementServer server = new ReplacementServer(settings);
        server.start();
        System.out.println("Replacement server listening on 127.0.0.1:" + server.getPort());
    }

    public ReplacementServer(Properties settings) throws IOException {
        fCodeBase = new File(settings.getProperty("codebase"));
        Sessions sessions = new Sessions(settings.getProperty("accounts"), settings.getProperty("loginKey"));
        FlightFeed feed = new FlightFeed(settings.getProperty("tracks"), sessions);
        feed.fWeather = new WeatherFeed(settings.getProperty("weather"));
        // the sign-on writes its certificate before the port opens, so a wait for the port covers it
        fSignOn = new SignOn(settings, sessions);
        fServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
            Integer.parseInt(settings.getProperty("port"))), 0);
        fServer.createContext(CODE_BASE_PATH, this::serveCodeBase);
        fServer.createContext(CODE_BASE_PATH + "servlet/LoginAndSessionServlet", sessions::login);
        fServer.createContext(CODE_BASE_PATH + "servlet/DestroySessionServlet", sessions::destroy);
        fServer.createContext(CODE_BASE_PATH + "servlet/WASDServlet", new WASDServlet(settings.getProperty("plans"), feed)::answer);
        fServer.createContext(CODE_BASE_PATH + "servlet/PreferencesServlet", new PreferencesServlet(settings.getProperty("prefs"))::handle);
        fServer.createContext("/", feed::stream);
        FlightFeed.VERSION = settings.getProperty("version", FlightFeed.VERSION);
        fServer.createContext(CODE_BASE_PATH + "servlet/VALNEVANDirectLoginServlet", fSignOn::direct);
        fServer.createContext(CODE_BASE_PATH + "servlet/OpCenterLoginServlet/", fSignOn::opCenter);
        fServer.createContext(CODE_BASE_PATH + "servlet/ExpressServlet", new Express(feed)::serve);
        fServer.createContext(CODE_BASE_PATH + "servlet/AdminUserServlet", new AdminUsers(sessions)::serve);
        // the data stream holds its thread for as long as the client stays connected
        fServer.setExecutor(Executors.newCachedThreadPool());
    }

    public void start() {
        fServer.start();
    }

    public void stop() {
        fServer.stop(0);
    }

    public int getPort() {
        return fServer.getAddress().getPort();
    }

    protected void serveCodeBase(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(CODE_BASE_PATH.length());
        File file = new File(fCodeBase, name);
        if (name.equals("resources.index")) {
            send(exchange, 200, resourceIndex());
        } else if (file.isDirectory() && name.endsWith(".jar")) {
            send(exchange, 200, zip(file));
        } else if (file.isFile()) {
            exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                Instant.ofEpochMilli(file.lastModified()).atZone(ZoneOffset.UTC)));
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /**
     * One "archive=version" line for every "*.jar" folder of the code base; the version is the
     * checksum of the archive, so a client's cache is refreshed whenever a file in it changes.
     */
    protected byte[] resourceIndex() throws IOException {
        StringBuffer index = new StringBuffer();
        File[] files = fCodeBase.listFiles();
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory() && files[i].getName().endsWith(".jar")) {
                CRC32 checksum = new CRC32();
                checksum.update(zip(files[i]));
                index.append(files[i].getName()).append('=').append(Long.toHexString(checksum.getValue())).append('\n');
            }
        }
        return index.toString().getBytes("ISO-8859-1");
    }

    protected static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addEntries(zip, folder, "");
        zip.close();
        return bytes.toByteArray();
    }

    /** Directory entries are written too: the client's download manager makes folders only from them. */
    private static void addEntries(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            String name = prefix + files[i].getName();
            ZipEntry entry = new ZipEntry(files[i].isDirectory() ? name + "/" : name);
            entry.setTime(files[i].lastModified());
            zip.putNextEntry(entry);
            if (files[i].isDirectory()) {
                zip.closeEntry();
                addEntries(zip, files[i], name + "/");
            } else {
                zip.write(Files.readAllBytes(files[i].toPath()));
                zip.closeEntry();
            }
        }
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The lines of a data file that are neither empty nor comments. */
    static List lines(File file) throws IOException {
        List lines = new ArrayList();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        for (String line; (line = reader.readLine()) != null;) {
            if (!line.startsWith("#") && line.trim().length() > 0) {
                lines.add(line);
            }
        }
        reader.close();
        return lines;
    }

    /** The value of one parameter of a query string such as "a=1&b=2", or null. */
    static String parameter(String query, String name) {
        String[] pairs = query == null ? new String[0] : query.split("&");
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i].startsWith(name + "=")) {
                return pairs[i].substring(name.length() + 1);
            }
        }
        return null;
    }
}
