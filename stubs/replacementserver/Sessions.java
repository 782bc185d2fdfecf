/*
 * Replacement server: the accounts and sessions behind LoginAndSessionServlet and DestroySessionServlet,
 * a stand-in for the sign-in and licence server. It signs users in against its accounts file, lists
 * the products and options an account holds, counts each account's live sessions against its seats,
 * and ends a session when the client leaves.
 */
package replacementserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;

class Sessions {

    static class Account {
        String name, password, customerType;
        /** product code to its list of options */
        Map products = new LinkedHashMap();
        int seats;
        /** the line's fields, the optional trailing ones included */
        String[] fields;
        /** an Express product's limits, such as "aircraft=25" */
        List limits = new ArrayList();
    }

    static class Session {
        int id;
        Account account;
        /** the products and options granted to this session */
        List products;
    }

    protected Map fAccounts = new HashMap();
    protected Map fSessions = Collections.synchronizedMap(new HashMap());
    /** sign-in tokens handed out by GET, each with the time it expires */
    protected Map fTokens = Collections.synchronizedMap(new HashMap());
    protected SecretKeySpec fKey;
    protected SecureRandom fRandom = new SecureRandom();
    protected int fLastSession;

    /**
     * Reads the accounts file: "name,password,customerType,products,seats" per line, where products
     * are codes separated by "|", each optionally followed by ":" and its options separated by ";".
     */
    Sessions(String accountsFile, String key) throws IOException {
        fKey = new SecretKeySpec(key.getBytes(), "AES");
        for (Iterator lines = ReplacementServer.lines(new File(accountsFile)).iterator(); lines.hasNext();) {
            String[] fields = ((String) lines.next()).split(",");
            Account account = new Account();
            account.name = fields[0].trim();
            account.password = fields[1].trim();
            account.customerType = fields[2].trim();
            String[] products = fields[3].trim().split("\\|");
            for (int i = 0; i < products.length; i++) {
                String[] product = products[i].split(":", 2);
                List options = new ArrayList(product.length > 1 ? Arrays.asList(product[1].split(";")) : Collections.EMPTY_LIST);
                for (int j = options.size() - 1; j >= 0; j--) {
                    if (((String) options.get(j)).indexOf('=') != -1) {
                        account.limits.add(options.remove(j));
                    }
                }
                account.products.put(product[0], options);
            }
            account.seats = Integer.parseInt(fields[4].trim());
            account.fields = fields;
            fAccounts.put(account.name, account);
        }
    }

    /**
     * GET hands out a one-time token line. POST carries the client's serialized Hashtable: without
     * "DesiredProducts" it asks for the product hierarchy (answered by a Hashtable, or by anything
     * else when the sign-in fails), with it for a session (answered by the session line and the
     * line of granted and requested products).
     */
    void login(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("GET")) {
            String token = Long.toHexString(fRandom.nextLong());
            fTokens.put(token, Long.valueOf(System.currentTimeMillis() + 60000));
            ReplacementServer.send(exchange, 200, (token + "\n").getBytes());
            return;
        }
        Hashtable request;
        try {
            request = (Hashtable) new ObjectInputStream(exchange.getRequestBody()).readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
        Account account = signIn(request);
        String[] desired = (String[]) request.get("DesiredProducts");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (desired != null) {
            body.write(openSession(account, desired).getBytes());
        } else if (account != null) {
            ObjectOutputStream out = new ObjectOutputStream(body);
            out.writeObject(hierarchy(account));
            out.close();
        }
        ReplacementServer.send(exchange, 200, body.toByteArray());
    }

    /** The account whose password the request's digest carries, or null. */
    protected Account signIn(Hashtable request) {
        Long expires = (Long) fTokens.remove(request.get("Timestamp"));
        Account account = (Account) fAccounts.get(request.get("Username"));
        byte[] digest = (byte[]) request.get("PasswordDigest");
        if (expires == null || expires.longValue() < System.currentTimeMillis() || account == null || digest == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, fKey);
            String password = new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(digest)));
            return password.equals(account.password) ? account : null;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    protected Hashtable hierarchy(Account account) {
        Hashtable hierarchy = new Hashtable();
        Vector apps = new Vector(account.products.keySet());
        hierarchy.put("AppNames", apps);
        hierarchy.put("Apps", apps);
        for (Iterator codes = apps.iterator(); codes.hasNext();) {
            String code = (String) codes.next();
            hierarchy.put(code, new Vector((List) account.products.get(code)));
        }
        return hierarchy;
    }

    protected synchronized String openSession(Account account, String[] desired) {
        if (account == null) {
            return "-1\n\n";
        }
        int live = 0;
        synchronized (fSessions) {
            for (Iterator sessions = fSessions.values().iterator(); sessions.hasNext();) {
                if (((Session) sessions.next()).account == account) {
                    live++;
                }
            }
        }
        if (live >= account.seats) {
            return "-3\n\n";
        }
        List held = held(account);
        Session session = new Session();
        session.id = ++fLastSession;
        session.account = account;
        session.products = new ArrayList(Arrays.asList(desired));
        session.products.retainAll(held);
        fSessions.put(Integer.valueOf(session.id), session);
        System.out.println("Session " + session.id + " opened for " + account.name + ": " + session.products);
        String granted = session.products.size() == desired.length ? ""
            : "###" + String.join(",", session.products) + ":" + String.join(",", desired);
        return session.id + "\n" + granted + "\n";
    }

    /** The account's products and their options. */
    static List held(Account account) {
        List held = new ArrayList(account.products.keySet());
        for (Iterator options = account.products.values().iterator(); options.hasNext();) {
            held.addAll((List) options.next());
        }
        return held;
    }

    void destroy(HttpExchange exchange) throws IOException {
        String id = ReplacementServer.parameter(exchange.getRequestURI().getQuery(), "session_id");
        if (fSessions.remove(Integer.valueOf(id)) != null) {
            System.out.println("Session " + id + " ended");
        }
        ReplacementServer.send(exchange, 200, new byte[0]);
    }

    /** The live session of that id, or null when this server did not issue it or it has ended. */
    Session live(String id) {
        try {
            return (Session) fSessions.get(Integer.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
