/*
 * Hands out MySQL connections from snaq pools along two independent routes. The instance route,
 * used through the single getInstance object, loads pool definitions from a properties file into a
 * ConnectionPoolManager and fetches from the pool named by databaseName. The static getConnection
 * route builds its own ConnectionPool once from explicit arguments and keeps it in connPool. Both
 * routes log errors and return null rather than throwing.
 */
package com.norbeno.lib.data.database.connection;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import snaq.db.ConnectionPool;
import snaq.db.ConnectionPoolManager;

public final class MySQLConnection1 implements Serializable {

    protected Connection conn;
    protected ConnectionPoolManager connManager;
    protected static ConnectionPool connPool;
    private static MySQLConnection1 dbPool;
    static Logger logger = Logger.getLogger(MySQLConnection1.class);
    /**
     * This field is static, so each new instance overwrites it for all instances.
     */
    static String databaseName;

    public MySQLConnection1(String poolFile) {
        try {
            // For poolFile DBPool_CLIENT this gives mySQL_DBPool_CLIENT and loads
            // DBPool_CLIENT.properties; getConnection later asks the manager for a pool with this
            // name.
            databaseName = "mySQL_" + poolFile;
            connManager = ConnectionPoolManager.getInstance(poolFile + ".properties");
        } catch (IOException ex) {
            // A missing or unreadable file is only logged, and connManager stays null.
            logger.info("Error While Connecting with DBPool Properties file :=> " + ex.toString());
        }
    }

    public static MySQLConnection1 getInstance(String poolFile) {
        if (dbPool == null) {
            dbPool = new MySQLConnection1(poolFile);
        }
        return dbPool;
    }

    public static Connection getConnection(String poolName, int CTMin, int CTMax, int CTMaxSize, String CTUrl, String CTUser, String CTPass) throws SQLException {
        Connection con = null;
        if (MySQLConnection1.connPool == null) {
            // The pool is built on the first call only, with a fixed 30000 idle timeout; later
            // calls reuse it and ignore their settings, apart from poolName in the log text.
            MySQLConnection1.connPool = new ConnectionPool(
                    poolName,
                    CTMin,
                    CTMax,
                    CTMaxSize,
                    30000L,
                    CTUrl,
                    CTUser,
                    CTPass);
        }
        try {
            con = MySQLConnection1.connPool.getConnection();
            logger.info("Connection " + poolName + " Created: " + con.toString());
        } catch (SQLException ex) {
            logger.error("Error While Creating Connection " + poolName + " :=> " + ex.toString());
        } catch (Exception ex) {
            logger.error("Error While Creating Connection " + poolName + " :=> " + ex.toString());
        }
        return con;
    }

    public Connection getConnection() throws Exception {
        Connection con = null;
        try {
            con = this.connManager.getConnection(databaseName);
            logger.info("Connection " + databaseName + " Created: " + con.toString());
        } catch (SQLException ex) {
            logger.error("Error While Creating Connection " + databaseName + " :=> " + ex.toString());
        } catch (Exception ex) {
            logger.error("Error While Creating Connection " + databaseName + " :=> " + ex.toString());
        }

        if (con != null) {
            this.conn = con;
            logger.info("Connection " + databaseName + "  Released: " + conn.toString());
            return con;
        } else {
            return con;
        }
    }
}
