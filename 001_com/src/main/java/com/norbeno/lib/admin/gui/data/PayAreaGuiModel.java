/*
 * Reads and writes rows of the pay_area table, copying columns to and from PayAreaGUI objects one
 * field per column. Every method calls the inherited open() before using mConnection. In its
 * finally block, each method then releases its statement, any result set and then the connection
 * through the inherited close methods. The three writers (delete, edit, add) turn auto-commit off,
 * commit after their single statement and roll back before rethrowing any failure. The three
 * readers build a new list on each call: every row, the distinct branches, or the districts of one
 * branch.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.PayAreaGUI;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class PayAreaGuiModel extends AMDataPreprocessor implements Serializable {
    public PayAreaGuiModel() {

    }

    /**
     * Removes every row whose district_code equals strDistrictCode; a code that matches no row
     * deletes nothing and still commits without error.
     */
    public void delete(String strDistrictCode) throws Exception {
        PreparedStatement stmt = null;
        try {
            this.open();
            // With auto-commit off, the explicit commit below is what makes the change permanent,
            // and the rollback in the catch can undo it if execute or commit fails.
            mConnection.setAutoCommit(false);

            String strSQL = "DELETE FROM pay_area a WHERE a.district_code = ?";
            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strDistrictCode);

            stmt.execute();
            mConnection.commit();

        } catch (Exception ex) {
            // Rolling back before rethrowing ends the failed transaction, so no uncommitted work
            // is left on the connection when close() runs.
            mConnection.rollback();
            throw ex;
        } finally {
            close(stmt);
            close();
        }
    }

    /**
     * strKey is the district_code that finds the row, while branch.getDistrictCode() is the value
     * written, so the key itself can change. Example: a branch holding district code "B" with
     * strKey "A" rewrites row "A" and leaves it keyed "B". Every row matching strKey gets the same
     * values; if none matches, nothing changes and no error is raised.
     */
    public void edit(PayAreaGUI branch, String strKey) throws Exception {
        PreparedStatement stmt = null;
        try {
            this.open();
            mConnection.setAutoCommit(false);

            String strSQL = "UPDATE pay_area a "
                    + "SET a.district_code=?, a.name=?, a.province=?, a.district=?, a.address=?, a.status=?, a.vlr_district=?, a.code_1414=?, a.province_sm=?, a.code_dttd=?, a.mbf_district_code=?, a.branch_code=?, a.branch_name=?, a.branch_bhtt=?, a.area_code=? "
                    + "WHERE a.district_code=? ";

            stmt = mConnection.prepareStatement(strSQL);
            // Indexes 1 to 15 follow the SET column order and 16 is the WHERE key, so adding a
            // column means a new placeholder in SET and moving the key to the next index.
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
            mConnection.commit();
        } catch (Exception ex) {
            mConnection.rollback();
            throw ex;
        } finally {
            close(stmt);
            close();
        }
    }

    /**
     * Inserts one row with the fifteen values in the same column order as edit's first fifteen
     * parameters and getListAll's select list.
     */
    public void add(PayAreaGUI branch) throws Exception {
        PreparedStatement stmt = null;
        try {
            this.open();
            mConnection.setAutoCommit(false);

            String strSQL = "INSERT INTO pay_area a (a.district_code, a.name, a.province, a.district, a.address, a.status, a.vlr_district, a.code_1414, a.province_sm, a.code_dttd, a.mbf_district_code, a.branch_code, a.branch_name, a.branch_bhtt, a.area_code)"
                    + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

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
            mConnection.commit();
        } catch (Exception ex) {
            mConnection.rollback();
            throw ex;
        } finally {
            close(stmt);
            close();
        }
    }

    /**
     * Returns every row sorted by district_code ascending, with all fifteen columns copied; an
     * empty table gives an empty list, and any failure is rethrown unchanged after cleanup.
     */
    public List<PayAreaGUI> getListAll() throws Exception {
        List<PayAreaGUI> listReturnVal = new ArrayList<>();

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            this.open();

            String strSQL = "SELECT a.district_code, a.name, a.province, a.district, a.address, a.status, a.vlr_district, a.code_1414, a.province_sm, a.code_dttd, a.mbf_district_code, a.branch_code, a.branch_name, a.branch_bhtt, a.area_code FROM pay_area a ORDER BY a.district_code ASC";

            stmt = mConnection.prepareStatement(strSQL);
            rs = stmt.executeQuery();

            // Each column is read by position, so the getString indexes must stay in step with the
            // select list above.
            while (rs.next()) {
                PayAreaGUI tmpBranch = new PayAreaGUI();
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
            throw ex;
        } finally {
            close(stmt);
            close(rs);
            close();
        }

        return listReturnVal;

    }

    /**
     * Returns distinct (branch_code, branch_name) pairs, so one code stored with two different
     * names appears twice, and rows with a null branch_code are skipped. Only the branch code and
     * name are filled on each returned object.
     */
    public List<PayAreaGUI> getListBranch() throws Exception {
        List<PayAreaGUI> listReturnVal = new ArrayList<>();

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            this.open();

            String strSQL = "SELECT DISTINCT a.branch_code, a.branch_name FROM pay_area a WHERE a.branch_code IS NOT null ORDER BY a.branch_code";

            stmt = mConnection.prepareStatement(strSQL);
            rs = stmt.executeQuery();

            // Each pair becomes its own PayAreaGUI, added in the query's branch_code order.
            while (rs.next()) {
                PayAreaGUI tmpBranch = new PayAreaGUI();
                tmpBranch.setBranchCode(StringUtil.fix(rs.getString(1)));
                tmpBranch.setBranchName(StringUtil.fix(rs.getString(2)));

                listReturnVal.add(tmpBranch);
            }
        } catch (Exception ex) {
            // A missing table (ORA-00942) gives an empty list instead of an exception. Any other
            // exception is rethrown. An exception with a null message would cause a
            // NullPointerException here.
            if (ex.getMessage().contains("ORA-00942")) {
                return listReturnVal;
            }

            throw ex;
        } finally {
            close(stmt);
            close(rs);
            close();
        }

        return listReturnVal;

    }

    /**
     * Returns code and name of the rows for one branch whose type column equals 2, ordered by
     * name; no other field is filled. strBranchCode is bound as given, without StringUtil.fix. A
     * null argument makes branch_code=NULL, which SQL never treats as true, so the result is an
     * empty list.
     */
    public List<PayAreaGUI> getListDistrictByBranch(String strBranchCode) throws Exception {
        List<PayAreaGUI> listReturnVal = new ArrayList<>();

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            this.open();

            String strSQL = "SELECT a.district_code, a.name FROM pay_area a WHERE a.type = 2 AND a.branch_code=? ORDER BY a.name";

            stmt = mConnection.prepareStatement(strSQL);
            stmt.setString(1, strBranchCode);

            rs = stmt.executeQuery();

            while (rs.next()) {
                PayAreaGUI tmpBranch = new PayAreaGUI();
                tmpBranch.setDistrictCode(StringUtil.fix(rs.getString(1)));
                tmpBranch.setName(StringUtil.fix(rs.getString(2)));

                listReturnVal.add(tmpBranch);
            }
        } catch (Exception ex) {
            // Same missing-table handling as getListBranch, except the message is logged as a
            // warning first.
            if (ex.getMessage().contains("ORA-00942")) {
                SystemLogger.getLogger().warn(ex.getMessage());
                return listReturnVal;
            }

            throw ex;
        } finally {
            close(stmt);
            close(rs);
            close();
        }

        return listReturnVal;

    }
}
