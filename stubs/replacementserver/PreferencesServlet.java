/*
 * Replacement server: PreferencesServlet, a stand-in for the server that kept the views of a page's
 * PreferencesID. GET "?user=<id>" answers the view saved for that id (404 when there is none); a
 * form POST of "user" and "preferences" saves the view, one file "<id>.properties" per id in the
 * server's data folder (setting "prefs").
 */
package replacementserver;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;

class PreferencesServlet {

    protected File fFolder;

    PreferencesServlet(String folder) {
        fFolder = new File(folder);
    }

    void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
            String user = field(form, "user");
            String preferences = field(form, "preferences");
            if (user == null || preferences == null) {
                ReplacementServer.send(exchange, 400, new byte[0]);
                return;
            }
            fFolder.mkdirs();
            Files.write(file(user).toPath(), preferences.getBytes("ISO-8859-1"));
            System.out.println("View saved for PreferencesID " + user);
            ReplacementServer.send(exchange, 200, new byte[0]);
        } else {
            String user = ReplacementServer.parameter(exchange.getRequestURI().getQuery(), "user");
            File file = user == null ? null : file(user);
            if (file == null || !file.isFile()) {
                ReplacementServer.send(exchange, 404, new byte[0]);
            } else {
                ReplacementServer.send(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        }
    }

    /** The id is URL-encoded into the file name, so that any id stays one file of the folder. */
    protected File file(String user) throws IOException {
        return new File(fFolder, URLEncoder.encode(user, "UTF-8") + ".properties");
    }

    private static String field(String form, String name) throws IOException {
        String value = ReplacementServer.parameter(form, name);
        return value == null ? null : URLDecoder.decode(value, "UTF-8");
    }
}
