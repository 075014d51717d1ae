/*
 * Stores, edits, deletes and loads BIRT report definitions, which span the am_object,
 * am_object_right, am_app_obj, am_report and am_report_file tables, and runs queries and
 * procedures on the connection named by the ReportDB setting. add writes all five kinds of row in
 * one transaction, with the object id generated first and reused by later rows. edit can add a new
 * template version and trim old ones. getReportDetail and downloadReversion copy stored template
 * blobs to a local folder. They write only when the file is absent or FileUtil.hashSHA1 of it no
 * longer matches the stored hash. Parameter option lists are cached in the session under a key
 * built from the query text and its bound values.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.Session;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.BirtReportController;
import com.norbeno.lib.admin.gui.entity.BirtReport;
import com.norbeno.lib.admin.gui.entity.BirtReportFile;
import com.norbeno.lib.admin.gui.entity.NameValueItem;
import com.norbeno.lib.admin.gui.entity.ReportDataset;
import com.norbeno.lib.admin.gui.entity.ReportParam;
import com.norbeno.lib.util.SQLUtil;
import com.norbeno.util.FileUtil;
import com.norbeno.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

import vn.com.meldevel.util.SessionCacheUtil;

public class BirtReportModel extends AMDataPreprocessor {

    /**
     * Used only by delete, which calls it once per report object id after the report transaction
     * has been committed and closed.
     */
    private ModuleGuiModel mmoduleModel = new ModuleGuiModel();

    /**
     * The procedure text is placed inside the JDBC escape as-is, so "pkg.refresh()" is run as
     * "{call pkg.refresh()}". The call runs in its own transaction on the ReportDB connection.
     */
    public void callProcedure(String procedure) throws Exception {
        Connection cnnReport = null;
        CallableStatement cs = null;
        try {
            String reportDB = SystemConfig.getConfig("ReportDB");
            cnnReport = getConnection(reportDB);
            // Auto-commit is turned off so that the rollback in the catch block can undo whatever
            // the procedure did before it failed.
            cnnReport.setAutoCommit(false);
            cs = cnnReport.prepareCall("{call " + procedure + "}");
            cs.execute();
            cnnReport.commit();

        } catch (Exception ex) {
            // The null check covers a failure inside getConnection, when there is no connection to
            // roll back.
            if (cnnReport != null) {
                cnnReport.rollback();
            }
            throw ex;
        } finally {
            DbUtils.closeQuietly(cs);
            close(cnnReport);
        }
    }

    /**
     * Builds the option list for one report parameter by running its dataset query on the ReportDB
     * connection. Each row gives one label/value pair. A null paramValue is treated as empty, so
     * every parameter without a session value is bound as null.
     */
    public List<NameValueItem> getListData(ReportParam param, Map<String, String> paramValue) throws Exception {
        Connection cnnReport = null;
        List<NameValueItem> listReturn = new ArrayList<>();
        if (paramValue == null) {
            paramValue = new HashMap<>();
        }
        try {
            //xac dinh cau lenh va tham so cua cau lenh
            List<String> listParramStmt = getListParamStmt(param.getDataset(), paramValue);
            //xac dinh cache key corresponding with character execute

            //check if exist data in cache system -> return it
            String strCacheKey = getCacheKey(param.getDataset(), listParramStmt);
            // The key is stored on the parameter before the cache check, so it is set whether the
            // list comes from the session or from the database.
            param.setCacheKey(strCacheKey);
            if (Session.getSessionValue(strCacheKey) != null) {
                return (List<NameValueItem>) Session.getSessionValue(strCacheKey);
            }

            String reportDB = SystemConfig.getConfig("ReportDB");
            cnnReport = getConnection(reportDB);
            cnnReport.setAutoCommit(false);
            // The statement and result set go into the inherited mStmt and mRs fields so that the
            // finally block can close them.
            mStmt = cnnReport.prepareStatement(param.getDataset().getQueryText());
            mStmt.setFetchSize(5000);
            for (int i = 0; i < listParramStmt.size(); i++) {
                // Value i is bound to placeholder i + 1. The order of names in the dataset's
                // parameter list must therefore match the order of the ? markers in the query
                // text.
                mStmt.setString(i + 1, listParramStmt.get(i));
            }
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                // The label and value columns are looked up by the names configured on the
                // dataset, not by position.
                listReturn.add(new NameValueItem(mRs.getString(param.getDataset().getLabelColumn()), mRs.getString(param.getDataset().getValueColumn())));
            }
            // This commit only ends the transaction opened by setAutoCommit(false). The query
            // itself changes nothing.
            cnnReport.commit();
            //put cache
            Session.setSessionValue(strCacheKey, listReturn);
            return listReturn;
        } catch (Exception ex) {
            if (cnnReport != null) {
                cnnReport.rollback();
            }
            throw ex;
        } finally {
            close(mRs);
            close(mStmt);
            close(cnnReport);
        }
    }

    /**
     * Resolves one value per declared parameter name, in declaration order. A value from
     * SessionCacheUtil.getReportParamValue takes precedence over the caller's map. For example,
     * with names [USER_ID, FROM_DATE] and a session value for USER_ID, USER_ID is taken from the
     * session even if the map also has it, and FROM_DATE comes from the map, or is null if the map
     * lacks it.
     */
    private List<String> getListParamStmt(ReportDataset dataset, Map<String, String> paramValue) throws Exception {
        List<String> listParram = new ArrayList<>();
        for (int i = 0; i < dataset.getListParam().size(); i++) {
            Object systemParam = SessionCacheUtil.getReportParamValue((String) dataset.getListParam().get(i));
            if (systemParam != null) {
                // The session value is cast to String, so a value of any other type raises
                // ClassCastException here.
                listParram.add(i, (String) systemParam);
            } else {
                listParram.add(i, paramValue.get(dataset.getListParam().get(i)));
            }
        }
        return listParram;
    }

    /**
     * Appends each bound value to the query text in order, with no separator, then passes the
     * result through StringUtil.encryptPassword. The same query with the same values in the same
     * order always yields the same key. A null value adds the text "null".
     */
    private String getCacheKey(ReportDataset dataset, List<String> listParramStmt) throws Exception {
        String key = dataset.getQueryText();
        for (String s : listParramStmt) {
            key += s;
        }
        return StringUtil.encryptPassword(key);
    }

    public void delete(BirtReport selectedReport) throws Exception {
        List<BirtReport> listDelete = new ArrayList<>();
        listDelete.add(selectedReport);
        delete(listDelete);
    }

    /**
     * Removes the given reports in one transaction. The am_report_file rows of every report are
     * deleted before any am_report row, and each deletion is logged first. Module objects are
     * removed only after the commit, so a failure in that later step leaves the report rows
     * already deleted.
     */
    public void delete(List<BirtReport> selectedReport) throws Exception {
        String strSQL = "";
        try {
            open();
            mConnection.setAutoCommit(false);
            strSQL = "DELETE am_report_file WHERE report_id = ?";
            mStmt = mConnection.prepareStatement(strSQL);
            // One prepared statement is reused, and only the report id is rebound on each pass.
            for (BirtReport selectedReport1 : selectedReport) {
                logBeforeDelete("am_report_file", "report_id = " + selectedReport1.getReportId());
                mStmt.setLong(1, selectedReport1.getReportId());
                mStmt.execute();
            }
            close(mStmt);
            strSQL = "DELETE FROM am_report WHERE report_id = ?";
            for (BirtReport selectedReport1 : selectedReport) {
                logBeforeDelete("am_report", "report_id = " + selectedReport1.getReportId());
                mStmt = mConnection.prepareStatement(strSQL);
                mStmt.setLong(1, selectedReport1.getReportId());
                mStmt.execute();
            }
            mConnection.commit();
        } catch (Exception ex) {
            mConnection.rollback();
            throw ex;
        } finally {
            close(mStmt);
            close(mConnection);
        }
        // This runs outside the transaction above, on whatever connection the module model uses.
        for (BirtReport selectedReport1 : selectedReport) {
            mmoduleModel.delete(selectedReport1.getObjectId());
        }
    }

    /**
     * Creates a report in one transaction, in this order: the menu object, its default right, the
     * application link, the report row and the first template row at version 0.1. Any failure
     * rolls back all five inserts.
     */
    public void add(BirtReport ett) throws Exception {
        try {
            open();
            mConnection.setAutoCommit(false);
            // The object id is written back to ett before any insert, because the am_report insert
            // later reads it from ett.getObjectId().
            long objectId = SQLUtil.getSequenceValue(mConnection, "SEQ_AM_OBJECT_ID");
            ett.setObjectId(objectId);
            String strSQL = "INSERT INTO    am_object(object_id, parent_id, obj_type, name, description, status, ord, path, icon, is_render) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, objectId);
            mStmt.setLong(2, ett.getParObjectId());
            mStmt.setString(3, "M");
            mStmt.setString(4, ett.getReportName());
            mStmt.setString(5, ett.getReportName());
            mStmt.setLong(6, 1);//status
            mStmt.setLong(7, 999);//order
            // The path is derived from the report code, so the code "SALES_DAY" gives
            // "/report/sales_day". edit rebuilds it the same way.
            mStmt.setString(8, "/report/" + ett.getReportCode().toLowerCase());//path
            mStmt.setString(9, "fa fa-file-excel-o");//icon
            mStmt.setString(10, "1");//render
            mStmt.execute();
            logAfterInsert("am_object", "object_id=" + objectId);
            close(mStmt);
            //tao mac dinh right cho module
            strSQL = "INSERT INTO am_object_right(object_id, right_code, access_type) VALUES(?, ?, ?)";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, objectId);
            // Every new report object starts with a single right "S" whose access type is 1.
            mStmt.setString(2, "S");
            mStmt.setInt(3, 1);//Static
            mStmt.execute();
            logAfterInsert("am_object_right", "object_id=" + objectId);
            close(mStmt);

            //cap nhat bang am_app_obj
            strSQL = "INSERT INTO am_app_obj(app_id, obj_id) VALUES(?, ?)";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, ett.getAppId());
            mStmt.setLong(2, objectId);
            mStmt.execute();
            logAfterInsert("am_app_obj", "obj_id=" + objectId);
            close(mStmt);

            //insert am_report
            long reportId = SQLUtil.getSequenceValue(mConnection, "SEQ_AM_REPORT");
            strSQL = "INSERT INTO am_report (report_id,\n"
                    + "                       report_code,\n"
                    + "                       object_id,\n"
                    + "                       procedure,\n"
                    + "                       create_date,\n"
                    + "                       status)\n"
                    + "     VALUES (?,\n"
                    + "             ?,\n"
                    + "             ?,\n"
                    + "             ?,\n"
                    + "             SYSDATE,\n"
                    + "             '1')\n";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, reportId);
            mStmt.setString(2, ett.getReportCode());
            mStmt.setLong(3, ett.getObjectId());
            mStmt.setString(4, ett.getProcedure());
            mStmt.execute();
            logAfterInsert("am_report", "report_id=" + reportId);
            close(mStmt);

            //insert am_report_file
            long fileId = SQLUtil.getSequenceValue(mConnection, "SEQ_AM_REPORT_FILE");
            strSQL = "INSERT INTO am_report_file (file_id,\n"
                    + "                            report_id,\n"
                    + "                            template_file,\n"
                    + "                            hash,\n"
                    + "                            log_time,\n"
                    + "                            version,\n"
                    + "                            status)\n"
                    + "     VALUES (?,\n"
                    + "             ?,\n"
                    + "             ?,\n"
                    + "             ?,\n"
                    + "             sysdate,\n"
                    + "             0.1,\n"
                    + "             '1')";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, fileId);
            mStmt.setLong(2, reportId);
            // The template is streamed from the uploaded file's input stream into the blob column.
            // The caller supplies its hash in ett.
            mStmt.setBlob(3, ett.getTemplateFile().getInputstream());
            mStmt.setString(4, ett.getHash());
            mStmt.execute();
            logAfterInsert("am_report_file", "file_id=" + fileId);
            mConnection.commit();
        } catch (Exception ex) {
            mConnection.rollback();
            throw ex;
        } finally {
            close(mStmt);
            close();
        }
    }

    /**
     * Updates a report in one transaction. When ett carries a new template file, every older
     * version is disabled, a new enabled version is added, versions beyond the configured limit
     * are deleted and ett's file list is reloaded. Without a template, each listed file's enabled
     * flag is written back instead. The object and application link are updated in both cases.
     */
    public void edit(BirtReport ett) throws Exception {
        try {
            open();
            mConnection.setAutoCommit(false);
            String strSQL = "";
            // logBeforeUpdate captures the row state before the change, and the returned list is
            // handed to logAfterUpdate once the statement has run.
            List listChange = logBeforeUpdate("am_report", "report_id=" + ett.getReportId());
            strSQL = "UPDATE am_report SET report_code=?, procedure=?, status=?, update_date=SYSDATE WHERE report_id=?";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, ett.getReportCode());
            mStmt.setString(2, ett.getProcedure());
            mStmt.setString(3, ett.getStatus());
            mStmt.setLong(4, ett.getReportId());
            mStmt.execute();
            mStmt.close();
            logAfterUpdate(listChange);
            //insert am_report_file
            if (ett.getTemplateFile() != null) {
                listChange = logBeforeUpdate("am_report_file", "report_id = " + ett.getReportId());
                // All existing versions are disabled first, so the row inserted next is the only
                // one with status '1'. That is the row getReportDetail reads.
                strSQL = "UPDATE am_report_file SET status = '0' WHERE report_id = ?";
                mStmt = mConnection.prepareStatement(strSQL);
                mStmt.setLong(1, ett.getReportId());
                mStmt.execute();
                logAfterUpdate(listChange);
                long fileId = SQLUtil.getSequenceValue(mConnection, "SEQ_AM_REPORT_FILE");
                // The version subquery runs before the new row exists, so existing versions 0.1
                // and 0.2 give the new row 0.3.
                strSQL = "INSERT INTO am_report_file (file_id,\n"
                        + "                            report_id,\n"
                        + "                            template_file,\n"
                        + "                            hash,\n"
                        + "                            log_time,\n"
                        + "                            version,\n"
                        + "                            status)\n"
                        + "     VALUES (?,\n"
                        + "             ?,\n"
                        + "             ?,\n"
                        + "             ?,\n"
                        + "             sysdate,\n"
                        + "             (SELECT MAX (version) + 0.1 FROM am_report_file WHERE report_id = ?),\n"
                        + "             '1')";
                mStmt = mConnection.prepareStatement(strSQL);
                mStmt.setLong(1, fileId);
                mStmt.setLong(2, ett.getReportId());
                mStmt.setBlob(3, ett.getTemplateFile().getInputstream());
                mStmt.setString(4, ett.getHash());
                mStmt.setLong(5, ett.getReportId());
                mStmt.execute();
                logAfterInsert("am_report_file", "file_id=" + fileId);

                //Xoa report file out of date
                logBeforeDelete("am_report_file", "report_id = " + ett.getReportId());
                // The number of versions kept comes from ReportReversion and defaults to 3 when
                // that setting is absent. A non-numeric setting throws NumberFormatException.
                int reportReversion = Integer.parseInt(StringUtil.nvl(SystemConfig.getConfig("ReportReversion"), "3"));
                // ROWNUM is applied outside the ordered subquery, so it keeps the newest N rows by
                // log_time, including the row just inserted. For example, with N = 3 and versions
                // 0.1 to 0.4, only 0.1 is deleted.
                strSQL = "DELETE am_report_file\n"
                        + " WHERE file_id NOT IN (SELECT rs.file_id\n"
                        + "                         FROM (  SELECT *\n"
                        + "                                   FROM am_report_file\n"
                        + "                                  WHERE report_id = ?\n"
                        + "                               ORDER BY log_time DESC) rs\n"
                        + "                        WHERE ROWNUM <= ?)\n"
                        + "   AND report_id = ?";
                mStmt = mConnection.prepareStatement(strSQL);
                mStmt.setLong(1, ett.getReportId());
                mStmt.setLong(2, reportReversion);
                mStmt.setLong(3, ett.getReportId());
                mStmt.execute();
                close(mStmt);
                //reload list version
                ett.setListFile(new ArrayList<>());
                strSQL = "SELECT file_id, log_time, version, status\n"
                        + "FROM am_report_file\n"
                        + "WHERE report_id = ?\n"
                        + "ORDER BY log_time DESC";
                mStmt = mConnection.prepareStatement(strSQL);
                mStmt.setLong(1, ett.getReportId());
                mRs = mStmt.executeQuery();
                while (mRs.next()) {
                    BirtReportFile file = new BirtReportFile();
                    file.setFileId(mRs.getLong("file_id"));
                    file.setLogTime(mRs.getTimestamp("log_time"));
                    file.setVersion(mRs.getFloat("version"));
                    file.setEnable("1".equalsIgnoreCase(mRs.getString("status")));
                    ett.getListFile().add(file);
                }
                mRs.close();
            } //Update status for report file
            else {
                listChange = logBeforeUpdate("am_report_file", "report_id = " + ett.getReportId());
                strSQL = "UPDATE am_report_file SET status = ? WHERE file_id = ?";
                mStmt = mConnection.prepareStatement(strSQL);
                // Each file's status follows its enable flag, so this path can leave several
                // versions enabled at once.
                for (BirtReportFile birtReportFile : ett.getListFile()) {
                    mStmt.setString(1, birtReportFile.isEnable() ? "1" : "0");
                    mStmt.setLong(2, birtReportFile.getFileId());
                    mStmt.execute();
                }
                logAfterUpdate(listChange);
            }
            close(mStmt);

            //cap nhat lai bang am_object
            listChange = logBeforeUpdate("am_object", "object_id = " + ett.getObjectId());
            // The path is recomputed from the possibly changed report code, using the same rule as
            // add.
            strSQL = "UPDATE am_object SET path=?,     name=?,     parent_id=?,     status=? WHERE object_id=?";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, "/report/" + ett.getReportCode().toLowerCase());
            mStmt.setString(2, ett.getReportName());
            mStmt.setLong(3, ett.getParObjectId());
            mStmt.setString(4, ett.getStatus());
            mStmt.setLong(5, ett.getObjectId());
            mStmt.execute();
            logAfterUpdate(listChange);
            close(mStmt);

            //Cap nhat lai bang app_obj
            listChange = logBeforeUpdate("am_app_obj", "obj_id = " + ett.getObjectId());
            strSQL = "UPDATE am_app_obj SET app_id=? WHERE obj_id=?";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, ett.getAppId());
            mStmt.setLong(2, ett.getObjectId());
            mStmt.execute();
            logAfterUpdate(listChange);
            close(mStmt);
            mConnection.commit();
        } catch (Exception ex) {
            mConnection.rollback();
            throw ex;
        } finally {
            close(mStmt);
            close();
        }
    }

    /**
     * Lists reports newest first. Inner joins to am_object and am_app_obj leave out any report
     * missing either row. A second query then appends each report's template versions to its file
     * list, newest first.
     */
    public List<BirtReport> getListReport() throws Exception {
        List<BirtReport> listReturn = new ArrayList<>();
        try {
            open();
            String strSQL = "  SELECT a.report_id,\n"
                    + "         a.report_code,\n"
                    + "         a.object_id,\n"
                    + "         b.name object_name,\n"
                    + "         b.PATH object_path,\n"
                    + "         b.parent_id par_object_id,\n"
                    + "         c.app_id,\n"
                    + "         a.create_date,\n"
                    + "         a.update_date,\n"
                    + "         a.status,\n"
                    + "         a.procedure\n"
                    + "    FROM am_report a, am_object b, am_app_obj c\n"
                    + "   WHERE a.object_id = b.object_id\n"
                    + "     AND a.object_id = c.obj_id\n"
                    + "ORDER BY a.create_date DESC";
            mStmt = mConnection.prepareStatement(strSQL);
            mRs = mStmt.executeQuery();
            while (mRs.next()) {
                BirtReport ett = new BirtReport();
                ett.setReportId(mRs.getLong("report_id"));
                ett.setReportCode(mRs.getString("report_code"));
                ett.setObjectId(mRs.getLong("object_id"));
                ett.setParObjectId(mRs.getLong("par_object_id"));
                ett.setAppId(mRs.getLong("app_id"));
                ett.setReportName(mRs.getString("object_name"));
                ett.setObjectPath(mRs.getString("object_path"));
                ett.setCreateDate(mRs.getTimestamp("create_date"));
                ett.setUpdateDate(mRs.getTimestamp("update_date"));
                ett.setStatus(mRs.getString("status"));
                ett.setProcedure(mRs.getString("procedure"));
                listReturn.add(ett);
            }
            strSQL = "SELECT file_id, log_time, version, status\n"
                    + "FROM am_report_file\n"
                    + "WHERE report_id = ?\n"
                    + "ORDER BY log_time DESC";
            mStmt = mConnection.prepareStatement(strSQL);
            // One prepared statement is reused for every report, and only the report id is rebound
            // each time.
            for (BirtReport birtReport : listReturn) {
                mStmt.setLong(1, birtReport.getReportId());
                mRs = mStmt.executeQuery();
                while (mRs.next()) {
                    BirtReportFile file = new BirtReportFile();
                    file.setFileId(mRs.getLong("file_id"));
                    file.setLogTime(mRs.getTimestamp("log_time"));
                    file.setVersion(mRs.getFloat("version"));
                    file.setEnable("1".equalsIgnoreCase(mRs.getString("status")));
                    birtReport.getListFile().add(file);
                }
                mRs.close();
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            close(mRs);
            close(mStmt);
            close();
        }
        return listReturn;
    }

    /**
     * Returns the report for the code, taken from its enabled template row. If no row matches, an
     * empty BirtReport is returned and nothing is written. If several rows are enabled, only the
     * first one read is used. The template is copied to tplFolderPath/<code>.rptdesign when
     * missing or stale.
     */
    public BirtReport getReportDetail(String reportCode, String tplFolderPath) throws Exception {
        BirtReport ett = new BirtReport();
        try {
            open();
            String strSQL = "SELECT a.report_id,\n"
                    + "       a.report_code,\n"
                    + "       b.template_file,\n"
                    + "       b.hash,\n"
                    + "       a.procedure\n"
                    + "  FROM am_report a, am_report_file b\n"
                    + " WHERE     a.report_code = ?\n"
                    + "       AND a.report_id = b.report_id\n"
                    + "       AND b.status = '1'";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, reportCode);
            mRs = mStmt.executeQuery();
            if (mRs.next()) {
                ett.setReportId(mRs.getLong("report_id"));
                ett.setReportCode(mRs.getString("report_code"));
                ett.setHash(mRs.getString("hash"));
                ett.setProcedure(mRs.getString("procedure"));
                //kiem tra file co ton tai khong va dung hay sai
                File file = new File(tplFolderPath + File.separator + mRs.getString("report_code") + ".rptdesign");
                if (!file.exists() || !FileUtil.hashSHA1(file).equals(mRs.getString("hash"))) {
                    // Whenever the local file is rewritten, this code's entry in
                    // BirtReportController.MAP_CACHED_PARAM is removed.
                    BirtReportController.MAP_CACHED_PARAM.remove(reportCode);
                    FileUtil.forceFolderExist(tplFolderPath);
                    Blob blob = mRs.getBlob("template_file");
                    // The whole blob is read into memory; Blob.getBytes positions start at 1.
                    byte[] array = blob.getBytes(1, (int) blob.length());
                    // createNewFile does nothing when the file already exists. The
                    // FileOutputStream then truncates it and overwrites the stale content.
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(array);
                    out.close();
                }
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            close(mRs);
            close(mStmt);
            close();
        }
        return ett;
    }

    /**
     * Copies one stored version, chosen by file id, to
     * tplFolderPath/<code>_ver<version>.rptdesign, where the version is the text returned by
     * getString. The File is returned, or null when no row has that id. Unlike getReportDetail,
     * this leaves MAP_CACHED_PARAM unchanged.
     */
    public File downloadReversion(BirtReportFile reportFile, String reportCode, String tplFolderPath) throws Exception {
        File file = null;
        try {
            open();
            String strSQL = "SELECT a.template_file,\n"
                    + "       a.hash,\n"
                    + "       a.version\n"
                    + "  FROM am_report_file a\n"
                    + " WHERE a.file_id = ?";
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, reportFile.getFileId());
            mRs = mStmt.executeQuery();
            if (mRs.next()) {
                file = new File(tplFolderPath + File.separator + reportCode + "_ver" + mRs.getString("version") + ".rptdesign");
                if (!file.exists() || !FileUtil.hashSHA1(file).equals(mRs.getString("hash"))) {
                    FileUtil.forceFolderExist(tplFolderPath);
                    Blob blob = mRs.getBlob("template_file");
                    byte[] array = blob.getBytes(1, (int) blob.length());
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(array);
                    out.close();
                }
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            close(mRs);
            close(mStmt);
            close();
        }
        return file;
    }
}
