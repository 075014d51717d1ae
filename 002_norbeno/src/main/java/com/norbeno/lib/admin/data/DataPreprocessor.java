/*
 * Holds a user-group and an admin-group JDBC connection for data-access code, opening them through
 * ConnectionFactory and releasing them with DbUtils' quiet close. open() fills mCTConnection for
 * whichever group groupType names, and retries only on closed-connection failures. The log methods
 * open the connection that matches groupType when needed, bind a shared DataLogger to it and
 * forward each change record. Callers set groupType, and mstrLogID for deletes, before these
 * calls, and call close() when done.
 */
package com.norbeno.lib.admin.data;

import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.data.ConnectionFactory;
import com.norbeno.lib.data.ConnectionFactory.GroupType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

/**
 * DataPreprocessor 是一个数据库操作代理（Delegate）
 *  持有用户组和管理组的Connection，并通过日志管理器记录数据变更。
 */
public class DataPreprocessor {
   //连接资源
   public Connection mConnection = null;
   public Connection mCTConnection = null;
   public Connection getConnection() throws Exception {
	   return this.mCTConnection;
   }
   //statement
   public PreparedStatement mStmt = null;
   //结果集
   public ResultSet mRs = null;
   public GroupType groupType = GroupType.USER;
   //日志管理器
	private DataLogger log = null;	
	//日志ID，记录删除前日志时使用。
	public String mstrLogID;
	//Retries of a failed connection (setting MaxRetryDB)
	protected int miMaxretry = 1;

	public DataPreprocessor() {
		getMaxRetryDB();
	}

	/**
	 * Reads MaxRetryDB once, at construction. A missing or non-numeric setting makes parseInt
	 * throw, so the count falls back to 1.
	 */
	private void getMaxRetryDB() {
		try {
			miMaxretry = Integer.parseInt(SystemConfig.getConfig("MaxRetryDB"));
		} catch (Exception ex) {
			miMaxretry = 1;
		}
	}
	   
   public void open() throws Exception {
		// A live connection is reused, so repeated open() calls are cheap. The new connection
		// always lands in mCTConnection, even when groupType is ADMIN.
		if (mCTConnection == null || mCTConnection.isClosed()){
			boolean blnGetted = false;
			int retryCount = 0;
			// 遇到 "Closed Connection" 时重试获取连接
			while (!blnGetted) {
				try {
					mCTConnection = ConnectionFactory.getMySQLConnection(groupType);
					blnGetted = true;
				}
				catch (Exception ex) {
          // Only a failure whose text contains "Closed Connection" is retried, up to MaxRetryDB
          // times a second apart; any other exception propagates to the caller.
          if (ex.toString().contains("Closed Connection") && retryCount < miMaxretry) {
          	blnGetted = false;
          	// With MaxRetryDB = 2 there are at most three attempts and two one-second waits; the
          	// third failure is thrown.
          	retryCount++;
          	Thread.sleep(1000);
          }
          else {
          	throw ex;	
          }
				}
			}
		}    	
    }
   
	/**
	 * 释放资源。
	 */
	public void close() throws SQLException {
		// closeQuietly skips null handles and swallows close errors, so this works even when only
		// one connection was ever opened. The fields keep the closed objects, which open() and the
		// init methods detect through isClosed().
		close(mConnection);
		close(mCTConnection);
	}
	
	public void close(ResultSet mRs, PreparedStatement stmt) throws SQLException{
		close(mRs);
		close(stmt);
	}
	
	public void close(PreparedStatement stmt, Connection conn) throws SQLException {
		close(stmt);
		close(conn);
	}
	
	public void close(Connection conn) throws SQLException {
		DbUtils.closeQuietly(conn);
	}
	
	public void close(PreparedStatement stmt) throws SQLException {
		DbUtils.closeQuietly(stmt);
	}
	
	public void close(Statement stmt) throws SQLException {
		DbUtils.closeQuietly(stmt);
	}
	
	public void close(ResultSet mRs) throws SQLException {
		DbUtils.closeQuietly(mRs);			
	}
	
	/**
	 * Closes in reverse order of acquisition: result set, then statement, then connection.
	 */
	public void close(Connection conn, PreparedStatement stmt,ResultSet mRs) throws SQLException{
		close(mRs);
		close(stmt);
		close(conn);
	}
	
	/**
	 * Connection failures are logged, not thrown, so the field may still be null or closed after
	 * this returns.
	 */
	private void initCTConnection() {
		try {
		  if (mCTConnection == null || mCTConnection.isClosed()) {
		     mCTConnection = ConnectionFactory.getMySQLConnection(GroupType.USER);
		  }
		} catch (Exception e) {
		  SystemLogger.getLogger().error(e);
		}		
	}

	private void initAMConnection() {
		try {
		  if (mConnection  == null || mConnection.isClosed()) {
		     mConnection  = ConnectionFactory.getMySQLConnection(GroupType.ADMIN);
		  }
		} catch (Exception e) {
		  SystemLogger.getLogger().error(e);
		}		
	}

	/**
	 * Picks the connection by groupType, opening it if needed, and reuses one DataLogger across
	 * calls. When the logger's connection has been closed, the logger is rebound to the freshly
	 * opened one.
	 */
	private DataLogger getLog() throws Exception {
		if (groupType == GroupType.ADMIN) {
		  initAMConnection();	
			if (log == null){
		    log = new DataLogger(mConnection);
			}
			else {
				if (log.getConnection().isClosed()) {
					log.setConnection(mConnection);
				}
			}
		} else {
			initCTConnection();	
			if (log == null){
		    log = new DataLogger(mCTConnection);
			}
			else {
				if (log.getConnection().isClosed()) {
					log.setConnection(mCTConnection);
				}
			}
		}
				
		return log;
	}
	
	public void setLog(DataLogger log) {
		this.log = log;
	}

	
	public List logBeforeUpdate(String strModuleName, String strTableName, String strCondition) throws Exception {
		// Called for its side effect of preparing the log field that the next line uses.
		getLog (); 
    return log.logBeforeUpdate(strTableName, strCondition);
  }
	
	public void logBeforeDelete(String strModuleName, String strTableName, String strCondition) throws Exception {
		getLog();
		// The caller must set mstrLogID beforehand; it is passed through unchanged.
		log.logBeforeDelete(this.mstrLogID, strTableName, strCondition);
	}
	
	public void logAfterInsert(String strModuleName, String strTableName, String strCondition) throws Exception {
		getLog();
		log.logAfterInsert(strTableName, strCondition);
	}
	
	public void logAfterUpdate(String strModuleName, List listChangeID) throws Exception {
		getLog();
		log.logAfterUpdate(listChangeID);		
	}	
	
	public List logBeforeUpdate(String strTableName, String strCondition) throws Exception {
		getLog (); 
    return log.logBeforeUpdate(strTableName, strCondition);
  }
	
	public void logBeforeDelete(String strTableName, String strCondition) throws Exception {
		// Same path as the module-name overload: prepare the logger, then forward the stored log
		// ID with the table and condition.
		getLog();
		log.logBeforeDelete(this.mstrLogID, strTableName, strCondition);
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
