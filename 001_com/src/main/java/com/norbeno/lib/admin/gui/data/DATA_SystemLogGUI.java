/*
 * Writes an audit trail for a delete made through the GUI. It first adds one AM_LOG_OBJECT row
 * that ties the current page, the logged-in user and the client address to a new log id, then adds
 * one AM_DATA_HISTORY row under that id naming the deleted file.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.admin.security.User;
import com.norbeno.lib.Session;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.config.Config;
import com.norbeno.lib.util.SQLUtil;

import java.io.Serializable;

import javax.faces.context.FacesContext;

/**
 * Module xu ly du lieu logs cho phia GUI
 */
public class DATA_SystemLogGUI extends AMDataPreprocessor implements Serializable{

  public void logChange(String strFileName) throws Exception{
    //Initializa variable
    String strSQL = "INSERT INTO AM_LOG_OBJECT(LOG_ID, OBJECT_NAME, USER_ID, LOG_DATE, ACTION_TYPE, CLIENT_ADDR) VALUES(?,(SELECT OBJECT_ID FROM AM_OBJECT WHERE PATH = ?),?,SYSDATE,'D',?)";
    try{
      //Open and insert object log
      open();
      // The log id is drawn first because the history row inserted next refers to it.
      String strLogID = SQLUtil.getSequenceValue( mConnection, "OBJECT_LOG_SEQ", "AM_LOG_OBJECT", "LOG_ID" );
      mStmt = mConnection.prepareStatement( strSQL );
      mStmt.setString( 1, strLogID );
      mStmt.setString( 2, Config.getCurrentPath() );
      mStmt.setString( 3, User.getUserLogged().getUserId() );
      mStmt.setString( 4, Session.getIPClient( FacesContext.getCurrentInstance() ) );
      mStmt.execute();

      //insert data log
      close( mStmt );
      // The first statement is closed before mStmt is reused. With no catch block, any failure
      // propagates after the finally block closes the statement and the connection.
      String strChangeID = SQLUtil.getSequenceValue( getConnection(), "DATA_LOG_SEQ", "AM_DATA_HISTORY", "CHANGE_ID" );
      strSQL = "INSERT INTO AM_DATA_HISTORY(CHANGE_ID,LOG_ID,NAME,ROW_ID,ACTION_TYPE) VALUES(?,?,?,'0','Delete')";
      mStmt = mConnection.prepareStatement( strSQL );
      mStmt.setString( 1, strChangeID );
      mStmt.setString( 2, strLogID );
      mStmt.setString( 3, strFileName );
      mStmt.execute();
    }finally{
      close( mStmt, mConnection );
    }
  }
}
