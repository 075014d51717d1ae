package com.norbeno.lib.admin.data;

import com.norbeno.lib.data.ConnectionFactory;

import java.sql.Connection;

/**
 * Class AMDataPreprocessor Allow processor getting data while using AM
 * controller
 */
public class AMDataPreprocessor extends DataPreprocessor {

    /**
     * Constructor use default user admin 
     */
    public AMDataPreprocessor() {
        // Every subclass opens connections from the admin connection group unless it changes
        // groupType.
        groupType = ConnectionFactory.GroupType.ADMIN;
    }
    @Override
    
/**
 * 
 * @return the current connection, as opened by open()
 * @throws Exception declared for subclasses
 */
    public Connection getConnection() throws Exception {
        return mConnection;
    }
    @Override
    /**
     * Opens the connection with admin group type if it is not open yet,
     * retrying up to MaxRetryDB times while the driver reports a closed connection.
     * @throws Exception when error while accessing database
     */

    public void open() throws Exception {
        // An existing open connection is reused, so open can be called repeatedly without opening
        // a new connection each time.
        if (mConnection == null || mConnection.isClosed()) {
            int retryCount = 0;
            while (true) {
                try {
                    mConnection = ConnectionFactory.getMySQLConnection(groupType);
                    break;
                } catch (Exception ex) {
                    // A failure with no message becomes the generic code ORA-00000.
                    if (ex.getMessage() == null) {
                        throw new Exception("ORA-00000");
                    }
                    // Hitting the hourly connection limit is reported as ORA-99999 rather than
                    // retried.
                    if (ex.getMessage().contains("max_connections_per_hour")) {
                        throw new Exception("ORA-99999");
                    }
                    if (ex.toString().contains("Closed Connection") && retryCount < miMaxretry) {
                        // A closed connection error is retried a second later, up to MaxRetryDB
                        // times; then it propagates like any other failure.
                        retryCount++;
                        Thread.sleep(1000);
                        continue;
                    }
                    throw ex;
                }
            }
        }
    }

}
