package torrovo.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.apache.log4j.Logger;

/** 
 * A PersistentSQLConnection is a connection to a SQL database that 
 * maintains the connection by checking and reestablishing the connection as necessary.
 * 
 */
public class PersistentSQLConnection
        implements Runnable, Cloneable {

    private static final Logger logger = Logger.getLogger(PersistentSQLConnection.class);
    // Database connection
    private Connection fConnection = null;

    // Thread management
    private volatile boolean fTimeToStop = false;
    /**
     * Starts true. It stays true until establishConnection has a working connection and statement,
     * and only then is it cleared.
     */
    private boolean fConnectionFailure = true;

    // Time between connection checks and between reconnect attempts in milliseconds
    private final long PING_INTERVAL = 60 * 1000;
    /**
     * Pause between failed connection attempts. A healthy connection is checked every 60 s
     * instead.
     */
    private final long RECONNECT_INTERVAL = 30 * 1000;

    // Thread that maintains the connection
    private Thread fThread;
    /**
     * Shared statement for executeQuery and executeUpdate. establishConnection replaces it on
     * every reconnect.
     */
    private java.sql.Statement fStatement;
    protected String fDatabaseURL;
    protected String fDriverName;
    protected Properties fProperties;

    /**
     * Creates an instance of PersistentSQLConnection
     *
     * @param databaseURL - JDBC URL to the database.
     * @param driverName - Database driver name.
     * @param connectionProperties - Database connection properties/options.
     */
    public PersistentSQLConnection(String databaseURL,
                                   String driverName,
                                   Properties connectionProperties) {

        fDatabaseURL = databaseURL;
        fDriverName = driverName;
        fProperties = connectionProperties;

        // Does not return until a connection is made, retrying every 30 s for as long as it takes.
        initialize();

    }

    /**
     * Creates an instance of PersistentSQLConnection
     *
     * @param databaseURL - JDBC URL to the database.
     * @param driverName - Database driver name.
     * @param connectionProperties - Database connection properties/options.
     * @param user - User to connect to the database as.
     * @param password - Password for the user.
     */
    public PersistentSQLConnection(String databaseURL,
                                   String driverName,
                                   Properties connectionProperties,
                                   String user,
                                   String password) {

        fDatabaseURL = databaseURL;
        fDriverName = driverName;

        // The caller's Properties object is modified: user and password are stored in it.
        connectionProperties.put("user", user);
        connectionProperties.put("password", password);

        logger.info("add user = " + user);

        fProperties = connectionProperties;

        initialize();
    }

    /**
     * Initialize the connection and resources.
     */
    protected void initialize() {

        // Database connection.
        fConnection = null;
        fTimeToStop = false;

        // Statement for issuing queries.
        fStatement = null;

        // Thread that maintaing connection.
        fThread = new Thread(this, getClass().getName());

        // Make thread low priority.
        fThread.setDaemon(true);
        // The thread is created before establishConnection runs because that method locks on
        // fThread to notify waiters. As a daemon it does not keep the JVM alive.
        fThread.setPriority(Thread.MIN_PRIORITY);

        // Establish the connection.
        establishConnection();

        // Start managing the connection.
        fThread.start();
    }

    /**
     * Create a statement
     */
    public Statement createStatement() throws SQLException {
        // If close() has run, fConnection is null and this throws NullPointerException. Statements
        // made here are not recreated after a reconnect.
        return fConnection.createStatement();
    }

    /**
     * Prepare a statement for execution later. This method allows a
     * PreparedStatement to be created without running it immediately
     */
    public java.sql.PreparedStatement prepareStatement(String sql) throws SQLException {
        return fConnection.prepareStatement(sql);
    }

    /**
     * Executes a sql query using preexisting statement.
     * Objects are returned as retrieved and no column names are included.
     * If an error occurs, the connection is reestablished and the
     * exception is rethrown.
     *
     * @param queryString - SQL to execute.
     * @return Object[][] - Array of items represented as objects retrieved
     *                      from database.
     *
     */
    synchronized public Object[][] executeQuery(String queryString)
            throws SQLException {

        // Defaults: room for 4 rows at first, no header row, values as the driver returns them.
        return executeQuery(queryString, 4, false, false);
    }

    /**
     * Executes a prepared statement.
     * No synchronization is done with prepared statement because these statements
     * are destroyed after they are used
     *
     */
    public Object[][] executePreparedStatement(PreparedStatement stmt) throws SQLException {
        // We do not synchronize with prepared statement
        return executePreparedStatement(stmt, 4, false, false);
    }

    /**
     * Executes a update statement using preexisting statement.
     * If an error occurs, the connection is reestablished and the
     * exception is rethrown.
     *
     * @param queryString - SQL to execute.
     * @return integer - The number of rows modified.
     */
    synchronized public int executeUpdate(String queryString) throws SQLException {

        try {
            // Any failure, including Error, marks the connection as failed and blocks until it is
            // reestablished. The original exception is then rethrown, so the caller must retry.
            // Other callers wait on this object's monitor meanwhile.
            return fStatement.executeUpdate(queryString);
        } catch (RuntimeException e) {
            notifyMaintainThread();
            throw e;
        } catch (Error e) {
            notifyMaintainThread();
            throw e;
        } catch (SQLException e) {
            notifyMaintainThread();
            throw e;
        }
    }

    /**
     * Executes a sql query using preexisting statement.
     * If an error occurs, the connection is reestablished and the
     * exception is rethrown.
     *
     * @param queryString - SQL to execute.
     * @param initialRowCount - The number of rows to initially allocate for the result.
     *                          The result matrix will grow as needed, but if you know
     *                          how many rows will be returned you can speed up the
     *                          query.
     * @param includeColumnNames - Should a row be included in the result with the names
     *                             of the columns?
     * @param convertToStrings - Should all entries be converted to Strings on return.
     *
     * @return Object[][] - Array of items represented as objects retrieved
     *                      from database.
     */
    synchronized public Object[][] executeQuery(String queryString,
                                                int initialRowCount,
                                                boolean includeColumnNames,
                                                boolean convertToStrings) throws SQLException {

        try {
            // Same failure handling as executeUpdate: reconnect first, then rethrow the original
            // exception.
            return SQLUtil.executeQuery(fStatement,
                                        queryString,
                                        initialRowCount,
                                        includeColumnNames,
                                        convertToStrings);

        } catch (RuntimeException e) {
            notifyMaintainThread();
            throw e;
        } catch (Error e) {
            notifyMaintainThread();
            throw e;
        } catch (SQLException e) {
            notifyMaintainThread();
            throw e;
        }

    }

    /**
     * Executes a SQL PreparedStatement using preexisting PreparedStatement object.
     * SQL exceptions are not trapped.
     *
     * @param s - Prepared statement
     * @param initialRowCount - The number of rows to initially allocate for the result.
     *                          The result matrix will grow as needed, but if you know
     *                          how many rows will be returned you can speed up the
     *                          query.
     * @param includeColumnNames - Should a row be included in the result with the names
     *                             of the columns?
     * @param convertToStrings - Should all entries be converted to Strings on return.
     *
     * @return Object[][] - Array of items represented as objects retrieved
     *                      from database.
     */
    public Object[][] executePreparedStatement(PreparedStatement s,
                                               int initialRowCount,
                                               boolean includeColumnNames,
                                               boolean convertToStrings) throws SQLException {

        // Not synchronized and no reconnect on failure. The statement belongs to whichever
        // connection prepared it.
        return SQLUtil.executeStatement(s,
                                        initialRowCount,
                                        includeColumnNames,
                                        convertToStrings);

    }

    /**
     * Notify the maintenance thread of a failure and wait
     * for the connection to be reestablished.
     *
     */
    private void notifyMaintainThread() {

        // Indicate that we have a failure then interrupt the
        // connection maintenance thread to have him perform
        // the necessary reconnects.
        fConnectionFailure = true;
        // The interrupt cuts short the 60 s sleep in run(), so reconnection starts at once rather
        // than at the next check.
        fThread.interrupt();
        // Blocks the caller, while it still holds this object's monitor, until establishConnection
        // clears the flag.
        waitForConnection();
    }

    /**
     *
     * Wait for the connection to be reestablished.
     */
    private void waitForConnection() {

        synchronized (fThread) {
            // The loop re-checks the flag after every wakeup. Interrupts are swallowed, so the
            // caller keeps waiting until the connection is back or close() has run.
            while (fConnectionFailure && !fTimeToStop) {
                try {
                    // Releases the fThread monitor while waiting; establishConnection takes the
                    // same monitor to call notifyAll.
                    fThread.wait();
                } catch (InterruptedException ignore) {
                }
            }
        }
    }

    /**
     * Execute the thread responsible for maintaining the connection.
     */
    public void run() {

        if (logger.isDebugEnabled()) {
            logger.debug("PSQLC: Starting.");
        }

        // Check the connection every PING_INTERVAL ms.
        while (true) {
            if (fTimeToStop) {
                return;
            }
            try {
                // If there is no failure then delay a little.
                if (!fConnectionFailure) {
                    // Sleeps only while healthy. After a failure the loop goes straight to
                    // reconnecting.
                    Thread.sleep(PING_INTERVAL);
                }

                // Check to see if the connection is up.
                if (fConnectionFailure || fConnection.isClosed()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("PSQLC: Database connection is not up.");
                    }
                    // Returns only once connected, after a ThreadDeath, or once close() has run.
                    establishConnection();
                }
            } catch (InterruptedException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("PSQLC: Interrupted");
                }
                // if it's time to stop, do so and quit.
                if (fTimeToStop) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("PSQLC: Exiting");
                    }
                    // One way out of this loop. close() sets fTimeToStop before it
                    // interrupts.
                    return;
                }
                // An interrupt due to a failure is expected; anything else is logged.
                if (!fConnectionFailure) {
                    // An interrupt while the failure flag is set is the normal signal from
                    // notifyMaintainThread.
                    logger.error(e.getMessage(), e);
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                // Any other exception, such as one from isClosed, forces a reconnect on the next
                // pass without sleeping.
                fConnectionFailure = true;
            }
        }
    }

    /**
     * Connect to the database, by creating a new connection.
     *
     * @return Connection - A connection to the database if all went well.
     * @throws SQLException
     */
    public Connection connect() throws SQLException {
        Connection connection = null;

        logger.info("driver_name = " + fDriverName + " and DB_URL = " + fDatabaseURL);

        // Loading the driver class lets it register with DriverManager before getConnection runs.
        try {
            // Load the Driver
            Class.forName(fDriverName);


            connection = DriverManager.getConnection(fDatabaseURL, fProperties);


            return connection;
        } catch (java.lang.ClassNotFoundException e) {
            logger.error(e.getMessage(), e);
            // A missing driver becomes an SQLException. establishConnection catches it and retries
            // every 30 s.
            throw (new SQLException("Driver not found: " + fDriverName));
        }
    }

    /**
     * Return another PersistentSQLConnection that uses
     * the same constructor entries as this one.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        PersistentSQLConnection returnValue = (PersistentSQLConnection) super.clone();
        // super.clone copies fields shallowly, including fConnection, fThread and the shared
        // Properties. initialize sets fConnection to null first, so establishConnection does not
        // close the source's connection, and then gives the clone its own connection, statement
        // and thread.
        returnValue.initialize();
        return returnValue;
    }

    /**
     * Establish the connection.
     *
     */
    private void establishConnection() {
        if (logger.isDebugEnabled()) {
            logger.debug("PSQLC: Establishing connection.");
        }
        // Keep trying to establish connection.
        while (true) {
            try {
                if (fTimeToStop) {
                    break;
                }
                // Close the connection if it's open.
                if (fConnection != null) {
                    // If close fails, the Throwable handler below waits and the whole attempt,
                    // close included, is repeated.
                    fConnection.close();
                }
                fConnection = connect();
                if (logger.isDebugEnabled()) {
                    logger.debug("PSQLC: Connection established.");
                }
                fStatement = fConnection.createStatement();
                // Cleared only after both the connection and the statement exist.
                fConnectionFailure = false;

                // Notify threads that may be waiting for connection to open.
                synchronized (fThread) {
                    // Wakes every thread blocked in waitForConnection.
                    fThread.notifyAll();
                }

                break;
            } catch (ThreadDeath e) {
                logger.error(e.getMessage(), e);
                // ThreadDeath ends the retries and leaves fConnectionFailure as it was.
                break;
            } catch (Throwable t) {

                logger.error(t.getMessage(), t);
                if (logger.isDebugEnabled()) {
                    logger.debug("Attempting reconnection in 30 seconds");
                }

                // Wait before reconnecting.
                try {
                    // An interrupt here, for example from notifyMaintainThread, only cuts the wait
                    // short. The next attempt follows at once.
                    Thread.sleep(RECONNECT_INTERVAL);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Close the connection to the database.
     * @throws SQLException
     */
    public void close() throws SQLException {
        if (fConnection != null) {
            fConnection.close();
            // fTimeToStop is set before the interrupt so run() sees it and exits. The null check
            // makes a second close() do nothing.
            fTimeToStop = true;
            fThread.interrupt();
            fConnection = null;
        }
    }
}
