/*
 * Keeps one HikariCP pool per database name, built on the first request from SystemConfig settings
 * whose keys start with that name. getConnectConfig fills the shared static amConnect, and
 * getConnection reads it at once to configure the pool. The pool either wraps a JNDI data source
 * or uses a JDBC URL with pool limits and prepared-statement cache properties. readLoadConnection
 * closes and drops a pool so the next getConnection rebuilds it from fresh settings, and it also
 * calls Session.destroySession.
 */
package com.norbeno.lib.data;

import com.norbeno.lib.Session;
import com.norbeno.lib.SystemConfig;
import com.norbeno.util.StringUtil;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class ConnectionFactory implements Serializable {

    /**
     * Holds one pool per database name; an entry is added only after its HikariDataSource was
     * created without error.
     */
    private static Map<String, HikariDataSource> poolList = new ConcurrentHashMap<>();
    /**
     * Holds the settings for the last name read and is overwritten by each getConnectConfig call,
     * so both callers fill and read it under the class lock.
     */
    private static DBConnection amConnect;

    private static void getConnectConfig(String dbName) throws Exception {
        amConnect = new DBConnection();
        amConnect.dataSource = SystemConfig.getConfig(dbName + "DataSource");
        amConnect.driver = SystemConfig.getConfig(dbName + "Driver");
        amConnect.userName = SystemConfig.getConfig(dbName + "User");
        amConnect.password = StringUtil.meldevelDecoder(SystemConfig.getConfig(dbName + "Pass"));
        amConnect.url = SystemConfig.getConfig(dbName + "Url");

        // Each number is parsed from the text StringUtil.evl returns, with the literal as the
        // alternative: 10 connections, 30 min lifetime, 10 min idle and 30 s timeout, in
        // milliseconds. A non-numeric setting throws NumberFormatException.
        amConnect.maxPoolSize = Integer.parseInt(StringUtil.evl(SystemConfig.getConfig(dbName + "MaximumPoolSize"), "10"));
        amConnect.minimumIdle = Integer.parseInt(StringUtil.evl(SystemConfig.getConfig(dbName + "MinimumIdle"), "10"));
        amConnect.maxLifetime = Long.parseLong(StringUtil.evl(SystemConfig.getConfig(dbName + "MaxLifetime"), "1800000"));
        amConnect.idleTimeout = Long.parseLong(StringUtil.evl(SystemConfig.getConfig(dbName + "IdleTimeout"), "600000"));
        amConnect.connectionTimeout = Long.parseLong(StringUtil.evl(SystemConfig.getConfig(dbName + "ConnectionTimeout"), "30000"));
    }


    /**
     * Load Connection Info
     *
     * @throws Exception
     */
    public static void readLoadConnection() throws Exception {
        // Only pools that already exist are rebuilt. The ConcurrentHashMap key set tolerates the
        // removals readLoadConnection makes while it is iterated.
        for (String dbName : poolList.keySet()) {
            readLoadConnection(dbName);
        }
    }

    public static synchronized void readLoadConnection(String dbName) throws Exception {
        // Closing the old pool first shuts its connections before the entry is dropped.
        if (poolList.get(dbName) != null) {
            poolList.get(dbName).close();
        }
        poolList.remove(dbName);
        // The settings are read now, so a bad number surfaces here; the pool itself is rebuilt
        // only on the next getConnection, which reads the settings again.
        getConnectConfig(dbName);
        Session.destroySession();
    }


    /**
     * Lay ve ket noi CSDL
     *
     * @throws Exception
     */
    public static Connection getConnection(String dbName) throws Exception {

        // Pools are built, and amConnect read, one thread at a time (readLoadConnection holds the
        // same lock), so two first requests for a name build one pool with that name's settings.
        synchronized (ConnectionFactory.class) {
            if (poolList.get(dbName) == null) {

                getConnectConfig(dbName);
                HikariConfig config = new HikariConfig();
                // A non-empty dataSource setting selects JNDI. The looked-up DataSource is
                // wrapped, and the URL, credential and pool-size settings are not applied.
                if (amConnect.isJNDI()) {
                    InitialContext ctx = new InitialContext();
                    DataSource ds = (DataSource) ctx.lookup(amConnect.dataSource);
                    config.setDataSource(ds);
                } else {
                    config.setJdbcUrl(amConnect.url);
                    config.setUsername(amConnect.userName);
                    config.setPassword(amConnect.password);
                    config.setMaximumPoolSize(amConnect.maxPoolSize);
                    config.setMinimumIdle(amConnect.minimumIdle);
                    config.setMaxLifetime(amConnect.maxLifetime);
                    config.setIdleTimeout(amConnect.idleTimeout);
                    config.setConnectionTimeout(amConnect.connectionTimeout);


                    // These driver properties enable the JDBC driver's own prepared-statement
                    // cache: 250 statements, each up to 2048 characters of SQL.
                    config.addDataSourceProperty("cachePrepStmts", "true");
                    config.addDataSourceProperty("prepStmtCacheSize", "250");
                    config.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
                }

                if (!amConnect.isJNDI()) {
                    // DriverManager.getDriver expects a JDBC URL and throws SQLException when no
                    // registered driver accepts it. That exception is swallowed so that the class
                    // named by the driver setting is instantiated and registered instead.
                    Driver driver = null;

                    try {
                        driver = DriverManager.getDriver(amConnect.driver);
                    } catch (SQLException sqe) {
                    }
                    if (driver == null) {
                        DriverManager.registerDriver((Driver) Class.forName(amConnect.driver).newInstance());
                    }
                }
                // Creating the HikariDataSource starts the pool and can throw if the database is
                // unreachable. Nothing is then stored, so the next call tries again.
                HikariDataSource ds = new HikariDataSource(config);
                poolList.put(dbName, ds);
            }
        }
        // The connection is borrowed outside the lock, so a caller waiting for a free connection
        // does not hold up pool creation for other names.
        return poolList.get(dbName).getConnection();
    }
}
