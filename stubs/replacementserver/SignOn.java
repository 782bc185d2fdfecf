/*
 * Replacement server: the pre-issued sign-ons, a stand-in for the single sign-on service and its
 * login servlets. Sign-on ids issued for an account are read from a small file of the server's data
 * ("kind,id,account" per line, kind being the applet parameter that carries the id: VerifyID,
 * OpCenterSessionID or ssoSession). VALNEVANDirectLoginServlet and OpCenterLoginServlet/<customer>
 * open a session for the account of a VerifyID or OpCenter id. The SSO XML-RPC methods (handler
 * "SSO_API") are served by the xmlrpc package's own WebServer on one https port: they open a
 * session under an SSO id and answer the details of a live session's account. Every session
 * counts against its account's seats and holds only its products. The https key is made with the
 * JDK's keytool at start; its certificate is written to the file that the setting
 * "ssoCertificate" names, for the applet host to trust.
 */
package replacementserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcHandler;

import com.sun.net.httpserver.HttpExchange;

class SignOn implements XmlRpcHandler {

    /** "kind:id" to the name of the account it was issued for */
    protected Map fIds = new HashMap();
    protected Sessions fSessions;
    protected ServerSocket fSsoSocket;

    SignOn(Properties settings, Sessions sessions) throws IOException {
        fSessions = sessions;
        for (Iterator lines = ReplacementServer.lines(new File(settings.getProperty("signons"))).iterator(); lines.hasNext();) {
            String[] fields = ((String) lines.next()).split(",");
            if (fields.length == 3) {
                fIds.put(fields[0].trim() + ":" + fields[1].trim(), fields[2].trim());
            }
        }
        try {
            if (settings.getProperty("ssoPort") != null) {
                startSso(Integer.parseInt(settings.getProperty("ssoPort")), settings.getProperty("ssoCertificate"));
            }
        } catch (Exception e) {
            // the other servlets work without it, as with another server on that port
            System.out.println("No single sign-on service: " + e);
        }
    }

    /** The port of the SSO service, or -1 when there is none. */
    int getSsoPort() {
        return fSsoSocket == null ? -1 : fSsoSocket.getLocalPort();
    }

    protected Sessions.Account account(String kind, String id) {
        return (Sessions.Account) fSessions.fAccounts.get(fIds.get(kind + ":" + id));
    }

    void direct(HttpExchange exchange) throws IOException {
        answer(exchange, "VerifyID", null);
    }

    void opCenter(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        answer(exchange, "OpCenterSessionID", path.substring(path.lastIndexOf('/') + 1));
    }

    /**
     * "?SessionID=id[&DesiredProducts=a,b]" is answered by the session line (-1 for an id not
     * issued, or not for that OpCenter customer; -3 when the account's seats are all in use) and,
     * when no products were asked for, the line of the products the session holds.
     */
    protected void answer(HttpExchange exchange, String kind, String customer) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String desired = ReplacementServer.parameter(query, "DesiredProducts");
        Sessions.Account account = account(kind, ReplacementServer.parameter(query, "SessionID"));
        String answer = "-1\n\n";
        if (account != null && (customer == null || customer.equals(field(account, 5)))) {
            String[] products = desired != null ? desired.split(",")
                : (String[]) Sessions.held(account).toArray(new String[0]);
            int session = open(account, products);
            answer = session + "\n" + (desired == null && session > 0 ? String.join(",", products) : "") + "\n";
        }
        ReplacementServer.send(exchange, 200, answer.getBytes());
    }

    /** Opens a session for the account: its id, or -3 when all its seats are in use. */
    protected int open(Sessions.Account account, String[] products) {
        String answer = fSessions.openSession(account, products);
        return Integer.parseInt(answer.substring(0, answer.indexOf('\n')));
    }

    /** A trailing field of the account's line (5 organisation, 6 ICAO, 7 use tail), or "". */
    static String field(Sessions.Account account, int index) {
        return account.fields.length > index ? account.fields[index].trim() : "";
    }

    /** The live session of an SSO id, opened under that id for its account on first use. */
    protected synchronized Sessions.Session sso(String id) throws Exception {
        Sessions.Session session = fSessions.live(id);
        if (session == null) {
            Sessions.Account account = account("ssoSession", id);
            if (account == null) {
                throw new Exception("Unknown SSO session " + id);
            }
            int opened = open(account, (String[]) Sessions.held(account).toArray(new String[0]));
            if (opened < 0) {
                throw new Exception("All seats of " + account.name + " are in use");
            }
            session = (Sessions.Session) fSessions.fSessions.remove(Integer.valueOf(opened));
            session.id = Integer.parseInt(id);
            fSessions.fSessions.put(Integer.valueOf(session.id), session);
            System.out.println("Session " + opened + " is SSO session " + id);
        }
        return session;
    }

    /** The SSO_API methods; the first parameter is always a session id. A fault reaches the client as XmlRpcException. */
    public Object execute(String method, Vector parameters) throws Exception {
        String name = method.substring(method.lastIndexOf('.') + 1);
        String id = (String) parameters.get(0);
        if (name.equals("getWebasdCustomerFromSession")) {
            return sso(id).account.name;
        } else if (name.equals("getWebasdProductsFromSession")) {
            return String.join(",", sso(id).products);
        }
        Sessions.Session session = fSessions.live(id);
        int column = Arrays.asList("getOrganizationAbbrForCustomer", "getICAOForCustomer", "getUseTailForCustomer").indexOf(name);
        if (session == null) {
            throw new Exception("No live session " + id);
        } else if (name.equals("getOpcenterSession")) {
            // the OpCenter sign-on issued for the same account, if any
            for (Iterator ids = fIds.entrySet().iterator(); ids.hasNext();) {
                Map.Entry entry = (Map.Entry) ids.next();
                String key = (String) entry.getKey();
                if (key.startsWith("OpCenterSessionID:") && entry.getValue().equals(session.account.name)) {
                    return key.substring(key.indexOf(':') + 1);
                }
            }
            return "";
        } else if (column < 0) {
            throw new Exception("No method " + method);
        }
        return field(session.account, 5 + column);
    }

    /**
     * Makes a key pair and certificate for 127.0.0.1 with keytool, writes the certificate to
     * certificateFile and serves SSO_API over https on port.
     */
    protected void startSso(int port, String certificateFile) throws Exception {
        File store = File.createTempFile("sso", ".p12");
        store.delete();
        store.deleteOnExit();
        String password = Long.toHexString(new SecureRandom().nextLong()) + "-sso";
        keytool(new String[] {"-genkeypair", "-keyalg", "EC", "-groupname", "secp256r1", "-alias", "sso",
            "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "30",
            "-keystore", store.getPath(), "-storepass", password});
        keytool(new String[] {"-exportcert", "-rfc", "-alias", "sso", "-file", certificateFile,
            "-keystore", store.getPath(), "-storepass", password});
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(store);
        keys.load(in, password.toCharArray());
        in.close();
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password.toCharArray());
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        WebServer server = new WebServer(port, InetAddress.getLoopbackAddress()) {
            protected ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws Exception {
                return fSsoSocket = context.getServerSocketFactory().createServerSocket(port, backlog, address);
            }
        };
        server.addHandler("SSO_API", this);
        server.start();
    }

    protected static void keytool(String[] arguments) throws Exception {
        String[] command = new String[arguments.length + 1];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        System.arraycopy(arguments, 0, command, 1, arguments.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + arguments[0]);
        }
    }
}
