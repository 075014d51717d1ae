/*
 * Base for data-access classes: open() fetches a connection for the stored database name with
 * retries and keeps it in mConnection. The log* methods hand that same connection to a lazily made
 * DataLogger, so open() must run before logging. The retry limit comes from the MaxRetryDB
 * setting, read at construction.
 */
package com.norbeno.lib.admin.data;

import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.data.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

public class DataPreprocessor {

    public String mstrLogID;
    /**
     * Retries allowed after the first failed attempt: 1 means two attempts at most.
     */
    protected int miMaxretry = 1;
    protected String mstrDbName;
    protected Connection mConnection = null;
    protected PreparedStatement mStmt = null;
    protected ResultSet mRs = null;
    private DataLogger log = null;

    public DataPreprocessor() {
        getMaxRetryDB();
    }

    public DataPreprocessor(String dbName) {
        mstrDbName = dbName;
        getMaxRetryDB();
    }

    public Connection getConnection() throws Exception {
        return mConnection;
    }

    /**
     * Returns a new connection that is not stored, so the caller must close it. With miMaxretry 2
     * it tries up to three times, sleeping one second between tries, and throws the last failure.
     * With 0 or less the first failure is thrown.
     */
    public Connection getConnection(String dbName) throws Exception {
    	int retryCount = 0;
    	while (true) {
    		try {
    			return ConnectionFactory.getConnection(dbName);
    		} catch (Exception ex) {
    			if (retryCount >= miMaxretry) {
    				throw ex;
    			}
    		}
    		retryCount++;
    		Thread.sleep(1000);
    	}
    }

    /**
     * A missing or non-numeric MaxRetryDB value falls back to 1.
     */
    private void getMaxRetryDB() {
    	try {
    		miMaxretry = Integer.parseInt(SystemConfig.getConfig("MaxRetryDB"));
    	} catch (Exception ex) {
    		miMaxretry = 1;
    	}
    }

    /**
     * Same retry loop as getConnection(String), but stores the result in mConnection, replacing
     * any connection the field held.
     */
    public void open() throws Exception {
    	int retryCount = 0;
    	while (true) {
    		try {
    			mConnection = ConnectionFactory.getConnection(mstrDbName);
    			return;
    		} catch (Exception ex) {
    			if (retryCount >= miMaxretry) {
    				throw ex;
    			}
    		}
    		retryCount++;
    		Thread.sleep(1000);
    	}
    }

    /**
     * The close overloads use closeQuietly, which skips nulls and swallows SQL errors.
     */
    public void close() {
        DbUtils.closeQuietly(mConnection);
    }

    public void close(ResultSet rs, PreparedStatement stmt) {
        DbUtils.closeQuietly(rs);
        DbUtils.closeQuietly(stmt);
    }

    public void close(PreparedStatement stmt, Connection connection) {
        DbUtils.closeQuietly(stmt);
        DbUtils.closeQuietly(connection);
    }

    public void close(Connection connection) {
        DbUtils.closeQuietly(connection);
    }

    public void close(PreparedStatement stmt) {
        DbUtils.closeQuietly(stmt);
    }

    public void close(Statement stmt) {
        DbUtils.closeQuietly(stmt);
    }

    public void close(ResultSet rs) {
        DbUtils.closeQuietly(rs);
    }

    /**
     * Closes the result set first, then the statement, then the connection.
     */
    public void close(Connection connection, PreparedStatement stmt, ResultSet rs) {
        close(rs);
        close(stmt);
        close(connection);
    }

    public DataLogger getLog() throws Exception {
        // Builds the logger on mConnection the first time. Later, if the logger's connection has
        // been closed, it swaps in the current mConnection, so a reopened connection is picked up.
        // A logger given through setLog is kept while its connection is open.
        if (log == null || log.getConnection().isClosed()) {
           if (log == null) {
                log = new DataLogger(mConnection);
            } else {
                if (log.getConnection().isClosed()) {
                    log.setConnection(mConnection);
                }
            }
        }
        return log;
    }

    public void setLog(DataLogger log) {
        this.log = log;
    }

    /**
     * These overloads ignore strModuleName and delegate exactly like the ones without it; getLog
     * is called only to make sure the log field is ready.
     */
    public List logBeforeUpdate(String strModuleName,String strTableName, String strCondition) throws Exception {
        getLog();
        return log.logBeforeUpdate(strTableName, strCondition);
    }

    public void logBeforeDelete(String strModuleName,String strTableName, String strCondition) throws Exception {
        getLog();
        log.logBeforeDelete(mstrLogID, strTableName, strCondition);
    }

    public void logAfterInsert(String strModuleName,String strTableName, String strCondition) throws Exception {
        getLog();
        log.logAfterInsert(strTableName, strCondition);
    }

    public void logAfterUpdate(String strModuleName,List listChangeID) throws Exception {
        getLog();
        log.logAfterUpdate(listChangeID);
    }

    public List logBeforeUpdate(String strTableName, String strCondition) throws Exception {
        getLog();
        return log.logBeforeUpdate(strTableName, strCondition);
    }

    public void logBeforeDelete(String strTableName, String strCondition) throws Exception {
        getLog();
        log.logBeforeDelete(mstrLogID, strTableName, strCondition);
    }

    public void logAfterInsert(String strTableName, String strCondition) throws Exception {
        getLog();
        log.logAfterInsert(strTableName, strCondition);
    }

    public void logAfterUpdate(List listChange) throws Exception {
        getLog();
        log.logAfterUpdate(listChange);
    }

}
