package com.valnevan.webasd;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import torrovo.sql.PersistentCCDBConnection;

/**
 * The default ResourceAccess of DalreTiaResources: looks centres and airports up in the CCDB
 * (tables center and airport, see src/main/sql/ccdb.sql) through the CCDB connection pool of
 * DalreTiaResources, which it creates on first use.
 */
public class CCDBResourceAccess implements ResourceAccess {

    private static final Logger logger = Logger.getLogger(CCDBResourceAccess.class);

    /** An unknown centre gives DEFAULT_CENTER_CODE. */
    public byte convertCenter(String center) {
        Object code = lookUp("SELECT code FROM center WHERE name = ?", center);
        return code == null ? DEFAULT_CENTER_CODE : ((Number) code).byteValue();
    }

    /** An unknown code gives DEFAULT_CENTER. */
    public String convertCenterCode(byte code) {
        Object center = lookUp("SELECT name FROM center WHERE code = ?", Byte.valueOf(code));
        return center == null ? DEFAULT_CENTER : (String) center;
    }

    /** An unknown airport gives DEFAULT_FLIGHT_TO_CENTER_MAPPING. */
    public String getCenterCode(String airport) {
        Object center = lookUp("SELECT center FROM airport WHERE airport = ?", airport);
        return center == null ? DEFAULT_FLIGHT_TO_CENTER_MAPPING : (String) center;
    }

    /** The first column of the first row that the query gives for the key; null for none or an error. */
    private Object lookUp(String query, Object key) {
        synchronized (DalreTiaResources.class) {
            if (!DalreTiaResources.isInitialized()) {
                DalreTiaResources.initializeCCDB();
            }
        }
        PersistentCCDBConnection connection = DalreTiaResources.getCCDBConnection();
        try {
            PreparedStatement statement = connection.prepareStatement(query);
            Object[][] rows;
            try {
                statement.setObject(1, key);
                rows = connection.executePreparedStatement(statement);
            } finally {
                statement.close();
            }
            if (rows.length == 0) {
                logger.warn("Not in the CCDB: " + key);
                return null;
            }
            return rows[0][0];
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
            return null;
        } finally {
            DalreTiaResources.returnCCDBConnection(connection);
        }
    }
}
