/*
 * Maintains the pay_area table: add, edit and delete one row keyed by district code, plus three
 * reads that return all rows, the distinct branches, and the districts of one branch. Each method
 * opens the inherited connection, runs one statement, and closes both in finally. The three writes
 * turn off auto-commit and commit on success; on any exception they roll back, log through
 * SystemLogger and rethrow. The reads also log and rethrow failures, except that the branch and
 * district lists return what they hold when the message contains the ORA-00942 code.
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
 * Data class cho thuc the pay_area
 */
public class DATA_PayAreaGUI extends AMDataPreprocessor implements Serializable {

    /**
     * Xoa thong tin quan/huyen
     *
     * @param strDistrictCode
     * @throws Exception
     */
    public void delete(String strDistrictCode) throws Exception {
        PreparedStatement stmt = null;
        try {
            open();
            // Auto-commit is off so the delete takes effect only at the commit below and can be
            // undone by the rollback in catch.
            mConnection.setAutoCommit(false);
            // Removes every row with this district code; if no row matches, nothing is deleted and
            // no error is raised.
            String strSQL = "DELETE a FROM pay_area a WHERE a.district_code = ?";

            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strDistrictCode);
            stmt.execute();
            mConnection.commit();
        } catch (Exception ex) {
            // The rollback runs before logging so no partial change is kept, and the exception is
            // rethrown so callers still see the failure.
            mConnection.rollback();
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close(stmt);
            close();
        }
    }

    /**
     * Cap nhat thong tin khu vuc
     *
     * @param branch
     * @param strKey
     * @throws Exception
     */
    public void edit(ETT_PayAreaGUI branch, String strKey) throws Exception {
        PreparedStatement stmt = null;
        try {
            open();

            mConnection.setAutoCommit(false);
            // strKey is the current district code matched in WHERE, while parameter 1 writes the
            // new one, so a row can be renamed. Example: strKey D01 with a district code of D02
            // turns row D01 into D02. If no row has strKey, the update changes nothing and still
            // succeeds.
            String strSQL = "UPDATE pay_area a SET a.district_code=?, a.name=?, a.province=?, "
                    + "a.district=?, a.address=?, a.status=?, a.vlr_district=?, a.code_1414=?, a.province_sm=?, a.code_dttd=?,"
                    + " a.mbf_district_code=?, a.branch_code=?, a.branch_name=?, a.branch_bhtt=?, a.area_code=?"
                    + " WHERE a.district_code=? ";
            stmt = mConnection.prepareStatement(strSQL);
            // Parameters 1 to 15 follow the SET list order, and each value, the key included,
            // passes through StringUtil.fix first.
            stmt.setString(1, StringUtil.fix(branch.getDistrictCode()));
            stmt.setString(2, StringUtil.fix(branch.getName()));
            stmt.setString(3, StringUtil.fix(branch.getProvince()));
            stmt.setString(4, StringUtil.fix(branch.getDistrict()));
            stmt.setString(5, StringUtil.fix(branch.getAddress()));
            stmt.setString(6, StringUtil.fix(branch.getStatus()));
            stmt.setString(7, StringUtil.fix(branch.getVlrDistrict()));
            stmt.setString(8, StringUtil.fix(branch.getCode1414()));
            stmt.setString(9, StringUtil.fix(branch.getProvinceSm()));
            stmt.setString(10, StringUtil.fix(branch.getCodeDttd()));
            stmt.setString(11, StringUtil.fix(branch.getMbfDistrictCode()));
            stmt.setString(12, StringUtil.fix(branch.getBranchCode()));
            stmt.setString(13, StringUtil.fix(branch.getBranchName()));
            stmt.setString(14, StringUtil.fix(branch.getBranchBhtt()));
            stmt.setString(15, StringUtil.fix(branch.getAreaCode()));
            stmt.setString(16, StringUtil.fix(strKey));
            stmt.execute();
            // The commit happens only after execute returns; any earlier failure goes to the
            // rollback.
            mConnection.commit();
        } catch (Exception ex) {
            mConnection.rollback();
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close(stmt);
            close();
        }
    }

    /**
     * Them moi thong tin khu vuc
     *
     * @param branch
     * @throws Exception
     */
    public void add(ETT_PayAreaGUI branch) throws Exception {
        PreparedStatement stmt = null;

        try {
            open();
            mConnection.setAutoCommit(false);
            // The column list and the fifteen placeholders share their order with the setters
            // below and with the SET list in edit, so a new column has to be added in all three
            // places.
            String strSQL = "INSERT INTO pay_area (district_code, name, province, "
                    + "district, address, status, vlr_district, code_1414, province_sm, code_dttd,"
                    + " mbf_district_code, branch_code, branch_name, branch_bhtt, area_code) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, StringUtil.fix(branch.getDistrictCode()));
            stmt.setString(2, StringUtil.fix(branch.getName()));
            stmt.setString(3, StringUtil.fix(branch.getProvince()));
            stmt.setString(4, StringUtil.fix(branch.getDistrict()));
            stmt.setString(5, StringUtil.fix(branch.getAddress()));
            stmt.setString(6, StringUtil.fix(branch.getStatus()));
            stmt.setString(7, StringUtil.fix(branch.getVlrDistrict()));
            stmt.setString(8, StringUtil.fix(branch.getCode1414()));
            stmt.setString(9, StringUtil.fix(branch.getProvinceSm()));
            stmt.setString(10, StringUtil.fix(branch.getCodeDttd()));
            stmt.setString(11, StringUtil.fix(branch.getMbfDistrictCode()));
            stmt.setString(12, StringUtil.fix(branch.getBranchCode()));
            stmt.setString(13, StringUtil.fix(branch.getBranchName()));
            stmt.setString(14, StringUtil.fix(branch.getBranchBhtt()));
            stmt.setString(15, StringUtil.fix(branch.getAreaCode()));
            stmt.execute();
            // A row the database rejects surfaces as an exception from execute and is rolled back
            // in catch.
            mConnection.commit();
        } catch (Exception ex) {
            mConnection.rollback();
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close(stmt);
            close();
        }
    }

    /**
     * Lay danh sach tat ca
     *
     * @return
     * @throws Exception
     */
    public List<ETT_PayAreaGUI> getListAll() throws Exception {
        List<ETT_PayAreaGUI> listReturnVal = new ArrayList<>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            open();
            // Reads all fifteen columns in the same order used by add, sorted by district code
            // ascending.
            String strSQL = "SELECT a.district_code, a.name, a.province, a.district, a.address, a.status,"
                    + " a.vlr_district, a.code_1414, a.province_sm, a.code_dttd, a.mbf_district_code, a.branch_code,"
                    + " a.branch_name, a.branch_bhtt, a.area_code FROM pay_area a ORDER BY a.district_code ASC";

            stmt = mConnection.prepareStatement(strSQL);

            rs = stmt.executeQuery();
            // Each row becomes one entity with every field set; an empty table gives an empty
            // list.
            while (rs.next()) {
                ETT_PayAreaGUI tmpBranch = new ETT_PayAreaGUI();
                tmpBranch.setDistrictCode(StringUtil.fix(rs.getString(1)));
                tmpBranch.setName(StringUtil.fix(rs.getString(2)));
                tmpBranch.setProvince(StringUtil.fix(rs.getString(3)));
                tmpBranch.setDistrict(StringUtil.fix(rs.getString(4)));
                tmpBranch.setAddress(StringUtil.fix(rs.getString(5)));
                tmpBranch.setStatus(StringUtil.fix(rs.getString(6)));
                tmpBranch.setVlrDistrict(StringUtil.fix(rs.getString(7)));
                tmpBranch.setCode1414(StringUtil.fix(rs.getString(8)));
                tmpBranch.setProvinceSm(StringUtil.fix(rs.getString(9)));
                tmpBranch.setCodeDttd(StringUtil.fix(rs.getString(10)));
                tmpBranch.setMbfDistrictCode(StringUtil.fix(rs.getString(11)));
                tmpBranch.setBranchCode(StringUtil.fix(rs.getString(12)));
                tmpBranch.setBranchName(StringUtil.fix(rs.getString(13)));
                tmpBranch.setBranchBhtt(StringUtil.fix(rs.getString(14)));
                tmpBranch.setAreaCode(StringUtil.fix(rs.getString(15)));
                listReturnVal.add(tmpBranch);
            }
        } catch (Exception ex) {
            // A read has no transaction to undo, so a failure is only logged and rethrown.
            SystemLogger.getLogger().error(ex);
            throw ex;
        } finally {
            close(stmt);
            close(rs);
            close();
        }
        return listReturnVal;
    }

    /**
     * Lay danh sach dvkd
     *
     * @return
     * @throws Exception
     */
    public List<ETT_PayAreaGUI> getListBranch() throws Exception {
        List<ETT_PayAreaGUI> listReturnVal = new ArrayList<>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            open();
            // DISTINCT applies to the code and name pair, so one branch code stored with two
            // different names yields two entries; rows with a null branch code are left out.
            String strSQL = "SELECT DISTINCT a.branch_code, a.branch_name FROM pay_area a "
                    + "WHERE a.branch_code IS NOT null ORDER BY a.branch_code";
            stmt = mConnection.prepareStatement(strSQL);

            rs = stmt.executeQuery();
            while (rs.next()) {
                // Only branch code and name are filled; the other fields stay as a fresh entity
                // leaves them.
                ETT_PayAreaGUI tmpBranch = new ETT_PayAreaGUI();
                tmpBranch.setBranchCode(StringUtil.fix(rs.getString(1)));
                tmpBranch.setBranchName(StringUtil.fix(rs.getString(2)));
                listReturnVal.add(tmpBranch);
            }
        } catch (Exception ex) {
            // When the message carries that code, the method returns the list built so far without
            // logging, and the finally block still closes the resources.
            if (ex.getMessage().contains("ORA-00942")) {
                return listReturnVal; //Khong co table tra ve gia tri rong
            } else {
                SystemLogger.getLogger().error(ex);
                throw ex;
            }

        } finally {
            close(stmt);
            close(rs);
            close();
        }
        return listReturnVal;
    }

    /**
     * Lay danh sach quan/huyen trong dvkd code
     *
     * @param strBranchCode
     * @return
     */
    public List<ETT_PayAreaGUI> getListDistrictByBranch(String strBranchCode) throws Exception {
        List<ETT_PayAreaGUI> listReturnVal = new ArrayList<>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            open();
            // Only rows with type 2 for the given branch are returned, sorted by name rather than
            // by code.
            String strSQL = "SELECT a.district_code, a.name FROM pay_area a "
                    + "WHERE a.type = 2 AND a.branch_code=? ORDER BY a.name";
            stmt = mConnection.prepareStatement(strSQL);
            // The branch code is bound as given, without StringUtil.fix.
            stmt.setString(1, strBranchCode);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ETT_PayAreaGUI tmpBranch = new ETT_PayAreaGUI();
                tmpBranch.setDistrictCode(StringUtil.fix(rs.getString(1)));
                tmpBranch.setName(StringUtil.fix(rs.getString(2)));
                listReturnVal.add(tmpBranch);
            }
        } catch (Exception ex) {
            // Same handling as getListBranch: a matching message yields the partial list, and any
            // other failure is logged and rethrown.
            if (ex.getMessage().contains("ORA-00942")) {
                return listReturnVal; //Khong co table tra ve gia tri rong
            } else {
                SystemLogger.getLogger().error(ex);
                throw ex;
            }
        } finally {
            close(stmt);
            close(rs);
            close();
        }
        return listReturnVal;
    }

}
