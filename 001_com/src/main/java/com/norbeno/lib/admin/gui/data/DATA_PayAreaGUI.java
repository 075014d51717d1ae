/*
 * Reads and writes rows of the pay_area table for the admin GUI, mapping the fifteen text columns
 * of a row to and from ETT_PayAreaGUI objects. Every method calls the inherited open() before
 * touching mConnection and releases its statement, result set and connection in a finally block,
 * so each call stands alone and no connection is held between calls. The three writers run in a
 * manual transaction: they commit on success, and on failure they roll back, log and rethrow. The
 * readers build their lists row by row, and a list is empty when no row matches.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_PayAreaGUI;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields; mConnection and the open and close helpers it relies on are inherited from
 * AMDataPreprocessor.
 */
public class DATA_PayAreaGUI extends AMDataPreprocessor implements Serializable {

  /**
   * xoa 1 vung thanh toans
   * @param strDistrictCode
   * @throws Exception
   */
  public void delete( String strDistrictCode ) throws Exception {
    PreparedStatement stmt = null;
    try {
      open();
      // Auto-commit is switched off so the delete only takes effect at commit, and the rollback in
      // the catch block can still undo it.
      mConnection.setAutoCommit( false );
      // Removes every row whose district_code equals the argument; if none match, the statement
      // still succeeds and nothing is deleted.
      String strSQL = "DELETE FROM pay_area a WHERE a.district_code = ?";
      stmt = mConnection.prepareStatement( strSQL );
      stmt.setString( 1, strDistrictCode );
      stmt.execute();
      mConnection.commit();
    } catch( Exception ex ){
      // Undoes any partial work before the failure is logged and rethrown wrapped in a new
      // Exception, which carries the original as its cause.
      mConnection.rollback();
      SystemLogger.getLogger().error( ex );
      throw new Exception( ex );
    } finally {
      // The statement is closed before the connection, and both closes run even when the commit or
      // the rollback throws.
      close( stmt );
      close();
    }
  }

  /**
   * update 1 vung thanh toans
   * @param branch
   * @param strKey
   * @throws Exception
   */
  public void edit( ETT_PayAreaGUI branch, String strKey ) throws Exception {
    PreparedStatement stmt = null;
    try {
      open();

      mConnection.setAutoCommit( false );

      // Matches the row by strKey, not by the entity's own district code, so the key itself can
      // change: with strKey D01 and getDistrictCode() D02, row D01 is rewritten with district_code
      // D02. If strKey matches no row, nothing is updated and no error is raised.
      String strSQL = "UPDATE pay_area a SET " +
        "a.district_code=?, a.name=?, a.province=?, a.district=?, a.address=?, a.status=?, a.vlr_district=?, a.code_1414=?, a.province_sm=?, a.code_dttd=?, " +
        "a.mbf_district_code=?, a.branch_code=?, a.branch_name=?, a.branch_bhtt=?, a.area_code=? " +
        "WHERE a.district_code=? ";

      stmt = mConnection.prepareStatement( strSQL );
      // Parameter positions 1 to 15 follow the column order of the SET list exactly, and each
      // value passes through StringUtil.fix before binding, the same way getListAll reads the
      // values back.
      stmt.setString( 1,  StringUtil.fix( branch.getDistrictCode() ) );
      stmt.setString( 2,  StringUtil.fix( branch.getName() ) );
      stmt.setString( 3,  StringUtil.fix( branch.getProvince() ) );
      stmt.setString( 4,  StringUtil.fix( branch.getDistrict() ) );
      stmt.setString( 5,  StringUtil.fix( branch.getAddress() ) );
      stmt.setString( 6,  StringUtil.fix( branch.getStatus() ) );
      stmt.setString( 7,  StringUtil.fix( branch.getVlrDistrict() ) );
      stmt.setString( 8,  StringUtil.fix( branch.getCode1414() ) );
      stmt.setString( 9,  StringUtil.fix( branch.getProvinceSm() ) );
      stmt.setString( 10, StringUtil.fix( branch.getCodeDttd() ) );
      stmt.setString( 11, StringUtil.fix( branch.getMbfDistrictCode() ) );
      stmt.setString( 12, StringUtil.fix( branch.getBranchCode() ) );
      stmt.setString( 13, StringUtil.fix( branch.getBranchName() ) );
      stmt.setString( 14, StringUtil.fix( branch.getBranchBhtt() ) );
      stmt.setString( 15, StringUtil.fix( branch.getAreaCode() ) );
      // Bound to the WHERE clause as the sixteenth placeholder.
      stmt.setString( 16, StringUtil.fix( strKey ) );
      stmt.execute();

      mConnection.commit();

    } catch( Exception ex ){
      mConnection.rollback();
      SystemLogger.getLogger().error( ex );
      throw new Exception( ex );
    } finally{
      close( stmt );
      close();
    }
  }

  /**
   * add vung thanh toan
   * @param branch
   * @throws Exception
   */
  public void add( ETT_PayAreaGUI branch ) throws Exception {
    PreparedStatement stmt = null;
    try {
      open();
      mConnection.setAutoCommit( false );

      // The column order is the same as in edit and getListAll, so the fifteen bindings below line
      // up by position. Any database error, such as a key violation, lands in the catch, which
      // rolls back and rethrows.
      String strSQL = "INSERT INTO pay_area a " +
        "(a.district_code, a.name, a.province, a.district, a.address, a.status, a.vlr_district, a.code_1414, a.province_sm, a.code_dttd, " +
        "a.mbf_district_code, a.branch_code, a.branch_name, a.branch_bhtt, a.area_code) " +
        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

      stmt = mConnection.prepareStatement( strSQL );
      stmt.setString( 1,  StringUtil.fix( branch.getDistrictCode() ) );
      stmt.setString( 2,  StringUtil.fix( branch.getName() ) );
      stmt.setString( 3,  StringUtil.fix( branch.getProvince() ) );
      stmt.setString( 4,  StringUtil.fix( branch.getDistrict() ) );
      stmt.setString( 5,  StringUtil.fix( branch.getAddress() ) );
      stmt.setString( 6,  StringUtil.fix( branch.getStatus() ) );
      stmt.setString( 7,  StringUtil.fix( branch.getVlrDistrict() ) );
      stmt.setString( 8,  StringUtil.fix( branch.getCode1414() ) );
      stmt.setString( 9,  StringUtil.fix( branch.getProvinceSm() ) );
      stmt.setString( 10, StringUtil.fix( branch.getCodeDttd() ) );
      stmt.setString( 11, StringUtil.fix( branch.getMbfDistrictCode() ) );
      stmt.setString( 12, StringUtil.fix( branch.getBranchCode() ) );
      stmt.setString( 13, StringUtil.fix( branch.getBranchName() ) );
      stmt.setString( 14, StringUtil.fix( branch.getBranchBhtt() ) );
      stmt.setString( 15, StringUtil.fix( branch.getAreaCode() ) );
      stmt.execute();

      mConnection.commit();

    } catch ( Exception ex ) {
      mConnection.rollback();
      SystemLogger.getLogger().error( ex );
      throw new Exception( ex );
    } finally {
      close( stmt );
      close();
    }
  }

  /**
   * Loads every pay_area row into a new list, sorted by district_code ascending, and an empty
   * table gives an empty list. No transaction is opened because the method only reads.
   */
  public List<ETT_PayAreaGUI> getListAll() throws Exception {
    List<ETT_PayAreaGUI> listReturnVal = new ArrayList<>();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      open();

      String strSQL = "SELECT a.district_code, a.name, a.province, a.district, a.address, a.status, a.vlr_district, a.code_1414, a.province_sm, a.code_dttd, " +
        "a.mbf_district_code, a.branch_code, a.branch_name, a.branch_bhtt, a.area_code " +
        "FROM pay_area a " +
        "ORDER BY a.district_code ASC";

      stmt = mConnection.prepareStatement( strSQL );

      rs = stmt.executeQuery();
      while( rs.next() ) {
        ETT_PayAreaGUI tmpBranch = new ETT_PayAreaGUI();
        // Columns are read by index 1 to 15, so the order of the setters must match the order of
        // the columns in the SELECT.
        tmpBranch.setDistrictCode( StringUtil.fix( rs.getString(1) ) );
        tmpBranch.setName( StringUtil.fix( rs.getString(2) ) );
        tmpBranch.setProvince( StringUtil.fix( rs.getString(3) ) );
        tmpBranch.setDistrict( StringUtil.fix( rs.getString(4) ) );
        tmpBranch.setAddress( StringUtil.fix( rs.getString(5) ) );
        tmpBranch.setStatus( StringUtil.fix( rs.getString(6) ) );
        tmpBranch.setVlrDistrict( StringUtil.fix( rs.getString(7) ) );
        tmpBranch.setCode1414( StringUtil.fix( rs.getString(8) ) ); //code 1414
        tmpBranch.setProvinceSm( StringUtil.fix( rs.getString(9) ) ); //province sm
        tmpBranch.setCodeDttd( StringUtil.fix( rs.getString(10) ) );
        tmpBranch.setMbfDistrictCode( StringUtil.fix( rs.getString(11) ) );
        tmpBranch.setBranchCode( StringUtil.fix( rs.getString(12) ) );
        tmpBranch.setBranchName( StringUtil.fix( rs.getString(13) ) );
        tmpBranch.setBranchBhtt( StringUtil.fix( rs.getString(14) ) );
        tmpBranch.setAreaCode( StringUtil.fix( rs.getString(15) ) );
        listReturnVal.add( tmpBranch );
      }

    } catch ( Exception ex ) {
      // Unlike the writers, there is nothing to roll back here, so the failure is only logged and
      // rethrown.
      SystemLogger.getLogger().error( ex );
      throw new Exception( ex );
    } finally {
      close( stmt );
      close( rs );
      close();
    }
    return listReturnVal;
  }

  /**
   * Returns one entry per distinct branch_code and branch_name pair, with only those two fields
   * filled. DISTINCT covers both columns, so a code stored with two different names, such as B1
   * with Branch A and Branch B, yields two entries.
   */
  public List<ETT_PayAreaGUI> getListBranch() throws Exception {
    List<ETT_PayAreaGUI> listReturnVal = new ArrayList<>();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      open();

      String strSQL = "SELECT DISTINCT a.branch_code, a.branch_name " +
        "FROM pay_area a " +
        "WHERE a.branch_code IS NOT null " +
        "ORDER BY a.branch_code";

      stmt = mConnection.prepareStatement( strSQL );

      rs = stmt.executeQuery();
      while( rs.next() ) {
        ETT_PayAreaGUI tmpBranch = new ETT_PayAreaGUI();
        tmpBranch.setBranchCode( StringUtil.fix( rs.getString(1) ) );
        tmpBranch.setBranchName( StringUtil.fix( rs.getString(2) ) );
        listReturnVal.add( tmpBranch );
      }

    } catch ( Exception ex ) {
      // ORA-00942 is the Oracle error for a missing table or view. In that case the list is
      // returned instead of an error being raised, and the finally block still closes resources.
      if( ex.getMessage().contains( "ORA-00942" ) ) {
        return listReturnVal;
      }
      SystemLogger.getLogger().error( ex );
      throw new Exception( ex );
    } finally {
      close( stmt );
      close( rs );
      close();
    }
    return listReturnVal;
  }

  /**
   * lay quan/huyen trong 1 chi nhanh
   * @param strBranchCode
   * @return
   * @throws Exception
   */
  public List<ETT_PayAreaGUI> getListDistrictByBranch( String strBranchCode ) throws Exception {
    List<ETT_PayAreaGUI> listReturnVal = new ArrayList<>();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      open();

      // Selects only the rows whose type is 2 and whose branch_code equals the argument, sorted by
      // name. Only district_code and name are filled on each returned entity.
      String strSQL = "SELECT a.district_code, a.name " +
        "FROM pay_area a " +
        "WHERE a.type = 2 AND a.branch_code=? " +
        "ORDER BY a.name";

      stmt = mConnection.prepareStatement( strSQL );
      // The branch code is bound as given, without StringUtil.fix, unlike the values bound in edit
      // and add.
      stmt.setString( 1, strBranchCode );

      rs = stmt.executeQuery();
      while( rs.next() ) {
        ETT_PayAreaGUI tmpBranch = new ETT_PayAreaGUI();
        tmpBranch.setDistrictCode( StringUtil.fix( rs.getString(1) ) );
        tmpBranch.setName( StringUtil.fix( rs.getString(2) ) );
        listReturnVal.add( tmpBranch );
      }

    } catch ( Exception ex ) {
      // The same missing-table case as in getListBranch: whatever the list holds is returned
      // instead of an error.
      if( ex.getMessage().contains( "ORA-00942" ) ) {
        return listReturnVal;
      }
      SystemLogger.getLogger().error( ex );
      throw new Exception( ex );
    } finally {
      close( stmt );
      close( rs );
      close();
    }
    return listReturnVal;
  }

}
