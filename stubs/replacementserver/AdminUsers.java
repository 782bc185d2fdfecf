/*
 * Replacement server: AdminUserServlet, a stand-in for the user administration of the sign-in
 * server. For a live session of an "admin user" account it answers the serialized "info" request
 * with the accounts of the admin's organisation (name, id, password, customer type), and the
 * "modify" request, which carries the edited list, by applying it: names, passwords and types
 * change, accounts left out are removed, rows with id -1 become new accounts. Products, options and
 * seats are not changed here: a new account holds none until the accounts file grants them. A name
 * that another account has already is answered with DuplicateCustomerException, and nothing is
 * changed. Changes are kept in the server's memory.
 */
package replacementserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.valnevan.webasd.DuplicateCustomerException;

class AdminUsers {

    protected Sessions fSessions;
    /** accounts in the order they were first listed; a row's id is the index of its account here */
    protected List fIds = new ArrayList();

    AdminUsers(Sessions sessions) {
        fSessions = sessions;
    }

    void serve(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
            String request = (String) in.readObject();
            Sessions.Session session = fSessions.live(String.valueOf(in.readObject()));
            if (session == null || !session.account.customerType.equals("admin user")) {
                answer = new SecurityException("Not signed in as an admin user");
            } else {
                String organisation = SignOn.field(session.account, 5);
                if (request.equals("modify")) {
                    modify(organisation, (Object[][]) in.readObject());
                }
                answer = list(organisation);
            }
        } catch (DuplicateCustomerException | IllegalArgumentException e) {
            answer = e;
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(body);
        out.writeObject(answer);
        out.close();
        ReplacementServer.send(exchange, 200, body.toByteArray());
    }

    /** The organisation's accounts by name. */
    protected TreeMap members(String organisation) {
        TreeMap members = new TreeMap();
        synchronized (fSessions.fAccounts) {
            for (Iterator i = fSessions.fAccounts.values().iterator(); i.hasNext();) {
                Sessions.Account account = (Sessions.Account) i.next();
                if (SignOn.field(account, 5).equals(organisation)) {
                    members.put(account.name, account);
                }
            }
        }
        return members;
    }

    protected synchronized Object[][] list(String organisation) {
        List rows = new ArrayList();
        for (Iterator i = members(organisation).values().iterator(); i.hasNext();) {
            Sessions.Account account = (Sessions.Account) i.next();
            if (!fIds.contains(account)) {
                fIds.add(account);
            }
            rows.add(new Object[] {account.name, Integer.valueOf(fIds.indexOf(account)), account.password, account.customerType});
        }
        return (Object[][]) rows.toArray(new Object[0][]);
    }

    protected synchronized void modify(String organisation, Object[][] rows) throws DuplicateCustomerException {
        TreeMap members = members(organisation);
        Sessions.Account[] accounts = new Sessions.Account[rows.length];
        Set names = new HashSet();
        for (int i = 0; i < rows.length; i++) {
            int id = ((Integer) rows[i][1]).intValue();
            String name = ((String) rows[i][0]).trim();
            if (id != -1) {
                accounts[i] = id >= 0 && id < fIds.size() ? (Sessions.Account) fIds.get(id) : null;
                if (!members.containsValue(accounts[i])) {
                    throw new IllegalArgumentException("No user " + id + " in " + organisation);
                }
            }
            Object owner = fSessions.fAccounts.get(name);
            if (!names.add(name) || owner != null && owner != accounts[i]) {
                throw new DuplicateCustomerException(name);
            }
        }
        synchronized (fSessions.fAccounts) {
            for (Iterator i = members.values().iterator(); i.hasNext();) {
                fSessions.fAccounts.remove(((Sessions.Account) i.next()).name);
            }
            for (int i = 0; i < rows.length; i++) {
                Sessions.Account account = accounts[i];
                if (account == null) {
                    account = new Sessions.Account();
                    account.fields = new String[] {"", "", "", "", "0", organisation};
                }
                account.name = ((String) rows[i][0]).trim();
                account.password = (String) rows[i][2];
                account.customerType = (String) rows[i][3];
                fSessions.fAccounts.put(account.name, account);
            }
        }
    }
}
