/*
 * Runs SQL over a caller-supplied JDBC Connection and returns plain values. executeQuery copies
 * every row into nested Vectors of Strings through convertResultSetToVector, and getSequenceValue
 * calls the database function getSequence with a bound name. Both close their own statement and
 * result set but leave the connection to the caller.
 */
package com.norbeno.lib.util;

import com.norbeno.lib.SystemLogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.commons.dbutils.DbUtils;

public class SQLUtil implements Serializable {

    public SQLUtil() {
    }

    /**
     * 지정된 ResultSet 객체의 메타데이터를 기반으로 JDBC 결과에 포함된 모든 행을 저장한 Vector 객체를 리턴한다.
     *
     * @param rsData : SQL SELECT문의 실행에 따른 결과를 포할한 ResultSet Object
     * @return SQL SELECT문 실행결과를 Vector 객체로 리턴한다.
     * @throws java.sql.SQLException
     */
    public static Vector convertResultSetToVector(ResultSet rsData) throws Exception {

        // Reads from the cursor's current position to the end and does not close rsData; an empty
        // result gives an empty Vector.
        Vector vctReturn = new Vector();

        int iColumnCount = rsData.getMetaData().getColumnCount();

        while (rsData.next()) {

            Vector vctRow = new Vector();

            for (int i = 1; i <= iColumnCount; i++) {
                String strValue = rsData.getString(i);
                // SQL NULL becomes an empty string, so a row (5, NULL) is stored as ["5", ""].
                if (strValue == null) {
                    strValue = "";
                }
                vctRow.addElement(strValue);
            }
            vctReturn.addElement(vctRow);
        }

        vctReturn.trimToSize();

        return vctReturn;
    }

    public static Vector executeQuery(Connection cn, String strSQL) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            // No parameters are bound, so strSQL must be complete as given.
            stmt = cn.prepareStatement(strSQL);
            rs = stmt.executeQuery();
            return SQLUtil.convertResultSetToVector(rs);
        } catch (SQLException e) {
            // Only a SQLException prints the SQL before it is rethrown; other exceptions pass
            // through without it.
            System.out.println(strSQL);
            throw e;
        }finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }
    
    public static long getSequenceValue(Connection cn, String sequenceName) throws Exception {
    	return getSequenceValue(cn, sequenceName, true);
    }

    public static long getSequenceValue(Connection cn, String sequenceName, boolean nothing) throws Exception {
        // The String result is parsed as a long, so a non-numeric sequence value throws
        // NumberFormatException.
        return Long.parseLong(getSequenceValue(cn, sequenceName, "", ""));
    }

    public static String getSequenceValue(Connection cn, String sequenceName, String strTableName, String strField) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String strSQL = "SELECT getSequence(?)";
        try {
        		stmt = cn.prepareStatement(strSQL);
        		stmt.setString(1, sequenceName);
				rs = stmt.executeQuery();
				// A query that returns no row becomes an exception; any error is logged and
				// rethrown, and finally closes rs and stmt even after a return.
				if(rs.next())
					return rs.getString(1);
				else
					throw new Exception("[SQLUtil.176] Function MySQL.getSequence() ERROR");
        } catch (Exception ex) {
        		SystemLogger.getLogger().error(ex);
        		throw ex;   		
        } finally {
        		DbUtils.closeQuietly(rs);
        		DbUtils.closeQuietly(stmt);
        }      
    }   
}
