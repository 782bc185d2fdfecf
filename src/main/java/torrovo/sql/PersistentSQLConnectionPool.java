package torrovo.sql;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A PersistentSQLConnectionPool holds PersistentSQLConnections to a SQL database.
 * <br><br>
 * With a connection, the user can send/receive update/query to the database.  
 * <br><br>
 * This class manages the number of open connections to the database.
 */
public class PersistentSQLConnectionPool {

    private static final Logger logger = Logger.getLogger(PersistentSQLConnectionPool.class);

    private int fMaxPoolSize;
    private int fMinPoolSize;
    private int fMaxAvailablePoolSize;
    private Vector fAvailablePool;
    private Vector fUtilizedPool;

    /**
     * Creates an instance of PersistentSQLConnectionPool
     * with all properties specified.
     */
    public PersistentSQLConnectionPool(PersistentSQLConnection connection,
                                       int maxPoolSize,
                                       int minPoolSize,
                                       int maxAvailablePoolSize) {

        // Requires min <= max and min <= maxAvailable. How max and maxAvailable relate is not
        // checked.
        if (maxPoolSize < minPoolSize) {
            throw (new IllegalArgumentException("maxPoolSize < minPoolSize: " +
                    maxPoolSize + ", " + minPoolSize));
        }
        if (maxAvailablePoolSize < minPoolSize) {
            throw (new IllegalArgumentException("maxAvailablePoolSize < minPoolSize): " +
                    maxAvailablePoolSize + ", " + minPoolSize));
        }

        fMaxPoolSize = maxPoolSize;
        fMinPoolSize = minPoolSize;
        fMaxAvailablePoolSize = maxAvailablePoolSize;

        // Set the available pool to empty initially.
        fAvailablePool = new Vector(fMinPoolSize);
        // These are initial capacities only; the Vectors grow as needed.
        fUtilizedPool = new Vector(fMinPoolSize);

        // Initial content of the pool is this connection.
        fAvailablePool.addElement(connection);

        // The given connection becomes the template that is cloned for every new entry. With min
        // 3, two clones are added here.
        adjustPoolSizes();
    }

    /**
     * Adjust the size of the pools based on the 
     * constraints.
     */
    synchronized private void adjustPoolSizes() {
        int numAvailable = fAvailablePool.size();
        int numUtilized = fUtilizedPool.size();
        // These counts are taken here, and the min and max-available steps below work from them.
        // For example, 2 available and 1 utilized with min 5 adds two connections.
        int numTotal = numAvailable + numUtilized;

        // If we have less than the minimum then add
        // additional elements.
        if (numTotal < fMinPoolSize) {
            for (int count = 0; count < (fMinPoolSize - numTotal); count++) {
                addConnectionToPool();
            }
        }


        // Remove connections from the pool to accommodate
        // the maximum available.
        if (numAvailable > fMaxAvailablePoolSize) {
            // Closes the oldest idle connections at the front of the list until only maxAvailable
            // were counted as available.
            for (int count = 0; count < (numAvailable - fMaxAvailablePoolSize); count++) {
                removeConnectionFromPool();
            }
        }

        numAvailable = fAvailablePool.size();
        numTotal = numAvailable + fUtilizedPool.size();

        // If there is nothing available and we are below
        // the max total then add an element.
        if ((numAvailable == 0) && (numTotal < fMaxPoolSize)) {
            // With nothing idle and room below max, one extra connection is made so a checkout can
            // succeed.
            addConnectionToPool();
        }

    }

    /**
     * Add a new connection to the pool.
     */
    private void addConnectionToPool() {

        PersistentSQLConnection referenceConnection = null;
        PersistentSQLConnection newConnection = null;

        // Use a reference connection to clone a new one.
        if (fAvailablePool.size() > 0) {
            referenceConnection = (PersistentSQLConnection) fAvailablePool.firstElement();
        } else {
            // At least one connection must exist in one of the pools, or firstElement throws
            // NoSuchElementException.
            referenceConnection = (PersistentSQLConnection) fUtilizedPool.firstElement();
        }

        try {
            // The clone opens its own connection and maintenance thread, and blocks until it is
            // connected.
            newConnection = (PersistentSQLConnection) referenceConnection.clone();
            fAvailablePool.addElement(newConnection);

            if (logger.isDebugEnabled()) {
                logger.debug("Added connection to PersistentSQLConnection pool.");
            }
        } catch (CloneNotSupportedException e) {
            logger.error(e.getMessage(), e);
        }

    }

    /**
     * Remove a connection from the pool.
     */
    private void removeConnectionFromPool() {

        // If the available pool is not zero then remove an element.
        if (fAvailablePool.size() > 0) {
            try {
                PersistentSQLConnection removedElement = (PersistentSQLConnection) fAvailablePool.elementAt(0);
                fAvailablePool.removeElementAt(0);
                // The connection is removed from the list before close, so a failing close still
                // drops it from the pool.
                removedElement.close();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Removed connection from PersistentSQLConnection pool.");
            }
        }

    }

    /**
     * Check an available connection out of the pool.
     * <br><br>
     * If there are none available then null will be returned.
     */
    synchronized public PersistentSQLConnection checkOutConnection(long timeoutMs) {
        PersistentSQLConnection returnValue = null;

        adjustPoolSizes();

        // If there aren't any available then wait for the specified duration.
        if ((fAvailablePool.size() == 0) && (timeoutMs > 0)) {
            try {
                // Releases the pool monitor; notifyAll in checkInConnection ends the wait early. A
                // timeout of zero or less skips waiting.
                wait(timeoutMs);
            } catch (InterruptedException ignore) {
                Thread.currentThread().interrupt();
            }
        }

        // If there is something in the available pool then
        // move it to the utilized pool.
        if (fAvailablePool.size() == 0) {
            return (null);
        }

        returnValue = (PersistentSQLConnection) fAvailablePool.firstElement();
        fAvailablePool.removeElementAt(0);
        fUtilizedPool.addElement(returnValue);
        try {
            // A trivial query: a dead connection triggers the reconnect inside executeQuery before
            // the caller gets it. Errors are only logged, and the connection is still returned.
            returnValue.executeQuery("select 1");
        } catch (Exception e) {
            logger.error("Error gettting connection from pool", e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Checked connection out: " + returnValue);
            logger.debug(getPoolStatistics());
        }

        return (returnValue);
    }

    /**
     * Check an available connection out of the pool. 
     * <br><br>
     * This method will block until one is available or the thread is interrupted.
     */
    public synchronized PersistentSQLConnection checkOutConnection() {

        PersistentSQLConnection returnValue = null;

        while ((returnValue == null) && !Thread.currentThread().isInterrupted()) {
            // Repeats 30 s waits until a connection is returned; returns null only if interrupted.
            returnValue = checkOutConnection(30 * 1000);
        }

        return (returnValue);
    }

    /**
     * Check an available connection back into the pool.
     */
    synchronized public void checkInConnection(PersistentSQLConnection connection) {

        // Try to remove the connection from the utilized pool.
        if (!fUtilizedPool.removeElement(connection)) {
            // Rejects connections this pool did not hand out, and a second check-in of the same
            // connection.
            throw (new IllegalArgumentException("Connection not in utilized pool"));
        }

        // Add the connection to the available pool.
        fAvailablePool.addElement(connection);

        // Adjust the sizes of the pools.
        adjustPoolSizes();

        if (logger.isDebugEnabled()) {
            logger.debug("Checked connection back in: " + connection);
            logger.debug(getPoolStatistics());
        }

        // Wakes threads waiting in checkOutConnection(long).
        notifyAll();

    }

    /**
     * Return the number of available connections.
     */
    public int getNumAvailableConnections() {
        return (fAvailablePool.size());
    }

    /**
     * Return the number of utilized connections.
     */
    public int getNumUtilizedConnections() {
        return (fUtilizedPool.size());
    }

    /**
     * Return the total number of connections.
     */
    public int getNumTotalConnections() {
        return (fAvailablePool.size() + fUtilizedPool.size());
    }

    /**
     * Return an informative string about the pool.
     */
    public String getPoolStatistics() {
        return (new String((fAvailablePool.size() + fUtilizedPool.size()) +
                ", " + fAvailablePool.size() + ", " + fUtilizedPool.size()));
    }

    /**
     * Close all persistent connections.
     */
    public synchronized void close() {
        // The closed connections are removed from both lists.
        closeConnections(fAvailablePool.elements());
        closeConnections(fUtilizedPool.elements());
        fAvailablePool.removeAllElements();
        fUtilizedPool.removeAllElements();
    }

    /**
     * Close a set of connections.
     */
    private void closeConnections(Enumeration conns) {

        while (conns.hasMoreElements()) {
            try {
                ((PersistentSQLConnection) conns.nextElement()).close();
            } catch (SQLException e) {
            }
        }

    }
}
