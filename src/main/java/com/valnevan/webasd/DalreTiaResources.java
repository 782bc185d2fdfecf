package com.valnevan.webasd;

import torrovo.sql.PersistentCCDBConnection;
import torrovo.sql.PersistentSQLConnectionPool;

import java.util.Timer;

import org.apache.log4j.Logger;

/**
 * Provides access to shared centralized resources
 */
public class DalreTiaResources {
    /**
     * Log4J Logger
     */
    private static final Logger logger = Logger.getLogger(DalreTiaResources.class);

    /**
     * System property to set the ResourceAccess class
     */
    public static final String RESOURCE_ACCESS_CLASS_PROPERTY = "DalreTia.ResourceAccess.Class";

    /**
     * The connection pool used when connecting to the CCDB
     */
    private static PersistentSQLConnectionPool connectionPool;

    /**
     * The resource access to use
     */
    private static ResourceAccess resourceAccess;

    /**
     * Shared timer resource
     */
    private static Timer timer;

    /**
     * Flag of whether connection pool has been created or not
     */
    private static boolean isInitialized = false;

    static {
        // new Timer() runs a non-daemon thread, which keeps the JVM alive.
        timer = new Timer();

        String className = null;

        try {
            className = System.getProperty(RESOURCE_ACCESS_CLASS_PROPERTY);
            if (className == null) {
                // If not set use default implementation
                className = "com.valnevan.webasd.CCDBResourceAccess";
            }
            // Create the object using the class name from the system property
            logger.info("Loading resource access class: " + className);
            // The named class must implement ResourceAccess and have a public no-argument
            // constructor. Any failure exits the JVM with status 1 while this class is loading.
            resourceAccess = (ResourceAccess) Class.forName(className).newInstance();
        }
        catch (Exception e) {
            logger.error("Unable to load resource class: " + className, e);
            System.exit(1);
        }
    }

    /**
     * Creates the CCDB connection pool
     */
    public static void initializeCCDB() {
        connectionPool = new PersistentSQLConnectionPool(new PersistentCCDBConnection(), 5, 2, 2);
        isInitialized = true;
    }

    /**
     * Returns a connection to the CCDB
     * 
     * @return the connection
     */
    public static PersistentCCDBConnection getCCDBConnection() {
        // initializeCCDB must run first, because connectionPool is null until then. Each
        // connection checked out here should go back through returnCCDBConnection.
        return (PersistentCCDBConnection) connectionPool.checkOutConnection();
    }

    public static void returnCCDBConnection(PersistentCCDBConnection connection) {
        connectionPool.checkInConnection(connection);
    }

    /**
     * Returns the number of connections in use
     */
    public static int getNumUtilizedCCDBConnections() {
        return connectionPool.getNumUtilizedConnections();
    }

    /**
     * Forwards to the resource access
     */
    public static byte convertCenter(String center) {
        return resourceAccess.convertCenter(center);
    }

    /**
     * Forwards to the resource access
     */
    public static String convertCenterCode(byte centerCode) {
        return resourceAccess.convertCenterCode(centerCode);
    }

    /**
     * Forwards to the resource access
     */
    public static String getCenterCode(String flightID) {
        return resourceAccess.getCenterCode(flightID);
    }

    /**
     * @return timer for common use
     */
    public static Timer getTimerManager() {
        return timer;
    }

    /**
     * @return true if connection pool is initialized
     */
    public static boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Retrieves the resource access object Access
     * @return the resource access object
     */
    public static ResourceAccess getResourceAccess() {
        return resourceAccess;
    }
}
