/*
 * Wraps one snaq ConnectionPool for MySQL and hands out connections from it, normally through the
 * single static instance that getInstance builds. The settings constructor loads and registers the
 * MySQL driver and creates the pool. The pool constructor wraps an existing pool without touching
 * the shared instance. getConnection logs each handout and returns null instead of throwing when
 * the pool fails.
 */
package com.norbeno.lib.data.database.connection;

import com.mysql.jdbc.Driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;

import org.apache.log4j.Logger;

import snaq.db.ConnectionPool;

public class MySQLConnection {

    private ConnectionPool connectionPool;
    protected transient Driver driver;
    private Connection conn;
    private static MySQLConnection dbPool;
    static Logger logger = Logger.getLogger(MySQLConnection.class);

    public MySQLConnection(String poolName, int CTMin, int CTMax, int CTMaxSize, int miIdleTimeOut, String CTUrl, String CTUser, String CTPass) {
        try {
            if (connectionPool == null) {
                Class clazz = Class.forName("com.mysql.jdbc.Driver");
                driver = (Driver) clazz.newInstance();
                DriverManager.registerDriver(driver);

                connectionPool = new ConnectionPool(poolName, CTMin, CTMax,
                        CTMaxSize, miIdleTimeOut, CTUrl, CTUser, CTPass);
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | SQLException ex) {
            // Driver or pool setup failures are logged and swallowed, so the object still exists,
            // with connectionPool left null.
            java.util.logging.Logger.getLogger(MySQLConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * The first call's arguments build the shared instance; every later call returns that instance
     * and ignores its own arguments, so a different URL passed later has no effect.
     */
    public static MySQLConnection getInstance(String poolName, int CTMin, int CTMax, int CTMaxSize, int miIdleTimeOut, String CTUrl, String CTUser, String CTPass) {
        if (dbPool == null) {
            dbPool = new MySQLConnection(poolName, CTMin, CTMax, CTMaxSize, miIdleTimeOut, CTUrl, CTUser, CTPass);
        }
        return dbPool;
    }

    public MySQLConnection(ConnectionPool pool) {
        this.connectionPool = pool;
    }

    public Connection getConnection() throws SQLException {
        Connection con = null;
        try {
            con = connectionPool.getConnection();
            logger.info("Connection " + connectionPool.getName() + " Created: " + con.toString());
        } catch (SQLException ex) {
            logger.error("Error While Creating Connection " + connectionPool.getName() + " :=> " + ex.toString());
        } catch (Exception ex) {
            logger.error("Error While Creating Connection " + connectionPool.getName() + " :=> " + ex.toString());
        }

        // A failed fetch leaves con null, and that null goes back to the caller; on success the
        // connection is also kept in conn.
        if (con != null) {
            this.conn = con;

            logger.info("Connection " + connectionPool.getName() + "  Released: " + conn.toString());
            return con;
        } else {
            return con;
        }
    }

    public void setCaching(boolean b) {
        connectionPool.setCaching(b);
    }
}
