package torrovo.sql;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 *  A PersistentCCDBConnection is an extension to a PersistentSQLConnection 
 *  that is tuned for connectivity to a CCDB database.
 *
 */

public class PersistentCCDBConnection
        extends PersistentSQLConnection {

    private static final String DATABASE_TYPE = "mysql";
    private static final String DATABASE_MACHINE = "localhost";
    private static final int DATABASE_PORT = 3306;
    private static final String DATABASE_NAME = "ccdb";
    private static final String CLIENT_NAME = "client";
    private static final String CLIENT_PASSWORD = "CHANGE_ME";
    private static final String DRIVER = "com.mysql.jdbc.Driver";


    /**
     * Create a database connection to the 
     * CCDB database and prepare it for use.
     */
    public PersistentCCDBConnection() {
        // The no-argument and single-argument constructors fill any missing value with this
        // class's defaults and all end in the three-argument constructor.
        this(DATABASE_MACHINE, CLIENT_NAME, CLIENT_PASSWORD);
    }

    /**
     * Create a database connection to the 
     * CCDB database and prepare it for use.
     */
    public PersistentCCDBConnection(String databaseHost, 
                                    String user, 
                                    String pass) {
        super("jdbc:" + DATABASE_TYPE + "://" + 
              databaseHost + ":" + DATABASE_PORT + "/" +
              DATABASE_NAME, DRIVER, new Properties(), user, pass);
    }

    /**
     * Create a database connection to the 
     * CCDB database and prepare it for use.
     */
    public PersistentCCDBConnection(String user, String pass) {
        this(DATABASE_MACHINE, user, pass);
    }

    /**
     * Create a database connection to the 
     * CCDB database and prepare it for use.
     */
    public PersistentCCDBConnection(String databaseHost) {
        this(databaseHost, CLIENT_NAME, CLIENT_PASSWORD);
    }


    /**
     * Create a new statement on the connection.
     */
    public Statement getStatement() throws SQLException {
        // Each call gives a new Statement on the current connection. It is separate from the
        // shared statement that executeQuery and executeUpdate use.
        return createStatement();
    }
}
