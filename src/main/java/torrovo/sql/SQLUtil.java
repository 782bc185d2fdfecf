package torrovo.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Static utility methods for SQL access. The main thrust of this
 * class is user-friendliness, this class just returns arrays of data
 * representing the query response so developers
 * have to write very little code to do common tasks.
 *
 */
public class SQLUtil {

    private static final Logger logger = Logger.getLogger(SQLUtil.class);


    /**
     * Transform a result set into an object matrix.
     *
     * @param rs Result set to transform
     * @param rows A "guess" at how many rows should be allocated initially.
     *             This is just a guess, the temporary matrix will grow as 
     *             needed.
     * @return Object [][] Matrix of result set.
     */
    private static Object[][] getMatrixOfObjects(ResultSet rs, int rows)
            throws SQLException {

        return getMatrixOfObjects(rs, rows, false);
    }

    /**
     * Transform a result set into an object matrix, and optionally
     * convert all items in the matrix to Strings.
     *
     * @param rs Result set to transform
     * @param rows A "guess" at how many rows should be allocated initially.
     *             This is just a guess, the temporary matrix will grow as 
     *             needed.
     * @param convertToStrings Should all items be converted to strings.
     * @return Object [][] Matrix of result set.
     */
    private static Object[][] getMatrixOfObjects(ResultSet rs,
                                                 int rows,
                                                 boolean convertToStrings)
            throws SQLException {

        // How many attributes?
        int numOfColumns = rs.getMetaData().getColumnCount();

        // First guess as to how many rows we will have.
        Object[][] matrix = new Object[rows][numOfColumns];

        // How many rows?
        int numOfRows = 0;

        int i = 0;

        // Load each row of the result set.
        while (rs.next()) {
            // Do we need to expand matrix?
            if (matrix.length <= i) {
                // Grows to 2n+1 so an initial guess of 0 still works: 0, 1, 3, 7 rows.
                Object[][] tempMatrix = new Object[matrix.length * 2 + 1][numOfColumns];
                for (int j = 0; j < matrix.length; j++) {
                    for (int k = 0; k < matrix[j].length; k++) {
                        tempMatrix[j][k] = matrix[j][k];
                    }
                }
                matrix = tempMatrix;
            }

            for (int j = 0; j < matrix[i].length; j++) {

                if (convertToStrings) {
                    // JDBC column indexes start at 1, while matrix columns start at 0.
                    matrix[i][j] = rs.getString(j + 1);
                } else {
                    matrix[i][j] = rs.getObject(j + 1);
                }
                // Checked right after each getter, so SQL NULL always becomes null.
                if (rs.wasNull()) {
                    matrix[i][j] = null;
                }
            }

            // Increment the number of rows.
            numOfRows++;

            // i and numOfRows always hold the same value.
            i++;

        }

        // Trim the matrix.
        Object[][] returnMatrix = new Object[numOfRows][numOfColumns];
        // Copies exactly the rows read. An empty result gives a 0 by numOfColumns array.
        for (int row = 0; row < numOfRows; row++) {
            for (int j = 0; j < numOfColumns; j++) {
                returnMatrix[row][j] = matrix[row][j];
            }
        }

        return (returnMatrix);
    }

    /**
     * Executes a sql query using preexisting statement.
     * Objects are returned as retrieved and no column names are included.
     *
     * @param stmt Statement to execute the query with.
     * @param queryString - SQL to execute.
     * @return Object[][] - Array of items represented as objects retrieved
     *                      from database.
     */
    static public Object[][] executeQuery(Statement stmt,
                                          String queryString)
            throws SQLException {

        // Defaults: room for 4 rows at first, no header row, values as the driver returns them.
        return executeQuery(stmt, queryString, 4, false, false);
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
    static public Object[][] executeStatement(PreparedStatement s,
                                              int initialRowCount,
                                              boolean includeColumnNames,
                                              boolean convertToStrings)
            throws SQLException {


        java.sql.ResultSet resultSet = s.executeQuery();
        // process closes the result set even if reading it fails.
        return process(resultSet, initialRowCount, includeColumnNames, convertToStrings);
    }


    /**
     * Executes a sql query using preexisting statement.
     * SQL exceptions are not trapped.
     *
     * @param stmt - Statement to execute query with.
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
    static public Object[][] executeQuery(Statement stmt,
                                          String queryString,
                                          int initialRowCount,
                                          boolean includeColumnNames,
                                          boolean convertToStrings)
            throws SQLException {
        Object[][] contents = null;

        // A Statement has one open ResultSet at a time, and a new execute closes the previous one.
        // The query and the full read are therefore done under one lock on the statement.
        synchronized (stmt) {
            ResultSet rs = stmt.executeQuery(queryString);
            contents = process(rs, initialRowCount, includeColumnNames, convertToStrings);
        }

        return contents;
    }

    private static Object[][] process(ResultSet rs,
                                      int initialRowCount,
                                      boolean includeColumnNames,
                                      boolean convertToStrings)
            throws SQLException {
        try {
            // initialRowCount must not be negative, or array creation throws
            // NegativeArraySizeException.
            Object[][] results = getMatrixOfObjects(rs, initialRowCount, convertToStrings);

            int offset;
            Object[][] contents;

            if (includeColumnNames) {
                offset = 1;
                ResultSetMetaData metaData = rs.getMetaData();
                // Row 0 holds the column names and the data moves down one row. For example, 3
                // data rows give 4 rows in total.
                contents = new Object[results.length + 1][metaData.getColumnCount()];
                for (int i = 0; i < contents[0].length; i++) {
                    contents[0][i] = metaData.getColumnName(i + 1);
                }
            } else {
                offset = 0;
                ResultSetMetaData metaData = rs.getMetaData();
                contents = new Object[results.length][metaData.getColumnCount()];
            }

            for (int i = offset; i < contents.length; i++) {
                for (int j = 0; j < contents[i].length; j++) {
                    // results is offset by the header row when one is present.
                    contents[i][j] = results[i - offset][j];
                }
            }
            return contents;
        } finally {
            // Closed in every case, including when reading or copying fails.
            rs.close();
        }

    }

    /**
     * Executes a sql query and stores the given column of
     * each row in a separate element of an array.
     *
     * @param stmt - Statement to use for query.
     * @param queryString - SQL to execute.
     * @param column - Column to return.
     * @return Object[] - Array of items represented as Objects retrieved
     *                    from database.
     */
    static public Object[] getColumn(Statement stmt,
                                     String queryString,
                                     int column)
            throws SQLException {

        Object[][] data;

        data = executeQuery(stmt, queryString);

        Object[] rows = new Object[data.length];
        for (int i = 0; i < data.length; i++) {
            // column is a 0-based index into each row, unlike JDBC. An index out of range throws
            // ArrayIndexOutOfBoundsException. An empty result gives an empty array.
            rows[i] = data[i][column];
        }

        return (rows);
    }

    /**
     * Close the database connection.
     */
    public static void cleanup(Connection con) {
        try {
            // A null connection is ignored. Errors on close are logged, not thrown.
            if (con != null) con.close();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

}
