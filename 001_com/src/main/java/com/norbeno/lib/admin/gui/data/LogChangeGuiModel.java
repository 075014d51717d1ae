package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.LogDataHistoryDTL;
import com.norbeno.lib.admin.gui.entity.LogObjectDTL;
import com.norbeno.lib.admin.gui.entity.LogSubDataHistoryDTL;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Lưu trữ các phương thức liên quan đến các chức năng thao tác trên màn hình thuộc lịch sữ truy cập của tức năng quản trị.
 */
public class LogChangeGuiModel extends AMDataPreprocessor implements Serializable {

   /**
    * Mẫu danh sách mã dạng 1,2,3,...
    */
   private static final String ID_LIST_PATTERN = "\\s*\\d+(\\s*,\\s*\\d+)*\\s*";

   public LogChangeGuiModel() {
   }

   /**
    * Lấy danh sách toàn bộ Đối tượng
    *
    * @param objData dữ liệu cần lấy gồm:
    * strFromDate - Từ ngày.
    * strToDate - Đến ngày.
    * strUserId - Mã người sử dụng bị tác động.
    * strActionType - Loại thao tác.
    * strObjectId - Mã đối tượng.
    * strAppId - Mã ứng dụng.
    *
    */
   public List<LogObjectDTL> getListAllLogObject(Object objData) throws Exception {

      // Filled only when the filter array has at least six entries; a shorter array yields an
      // empty list without running the query.
      List<LogObjectDTL> lstlogObject = new ArrayList();
      String[] strData = (String[]) objData;

      String strSQL = "SELECT a.log_date, b.user_name, b.full_name, a.client_addr, c.NAME object_name, a.action_type, a.log_id "
              + "FROM am_log_object a, am_user b, am_object c "
              + "WHERE a.user_id = b.user_id AND a.object_name=c.object_id";
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {

         open();

         // Each filter uses the literal "all" to mean no condition. A null entry throws before any
         // SQL runs.
         if (strData.length >= 6) {
            Vector vtParameter = new Vector();
            String strFromDate = strData[0];
            String strToDate = strData[1];
            String strUserId = strData[2];
            String strActionType = strData[3];
            String strObjectId = strData[4];
            String strAppId = strData[5];

            if (!strFromDate.equals("all")) {
               // The date is parsed as day/month/year, so "05/03/2024" means the fifth of March.
               strSQL += " AND a.log_date>=to_date(?,'dd/MM/yyyy')";
               vtParameter.addElement(strFromDate);
            }

            if (!strToDate.equals("all")) {
               // Adding one day and using a strict "<" keeps the whole end day. With "10/03/2024"
               // the bound is the start of the eleventh, so entries at 23:59 on the tenth still
               // match.
               strSQL += " AND a.log_date<to_date(?,'dd/MM/yyyy') + 1";
               vtParameter.addElement(strToDate);
            }

            // Mã bắt đầu bằng "g" là mã nhóm người dùng
            if (strUserId.startsWith("g")) {
               strSQL += " AND a.user_id IN (SELECT user_id FROM am_group_user WHERE group_id = ?)";
               vtParameter.addElement(strUserId.substring(1));
            } else {
               if (!strUserId.equals("all")) {
                  strSQL += " AND a.user_id=?";
                  vtParameter.addElement(strUserId);
               }
            }

            if (!strActionType.equals("all")) {
               strSQL += " AND a.action_type=?";
               vtParameter.addElement(strActionType);
            }

            if (!strObjectId.equals("all")) {
               strSQL += " AND a.object_name=?";
               vtParameter.addElement(strObjectId);
            }

            if (!strAppId.equals("all")) {
               // The object and application filters are ANDed together, so giving both keeps only
               // objects that also belong to that application.
               strSQL += " AND a.object_name IN (SELECT obj_id FROM am_app_obj WHERE app_id = ?)";
               vtParameter.addElement(strAppId);
            }

            // Newest entries come first, and entries with the same time are ordered by object.
            strSQL += " ORDER BY a.log_date DESC, a.object_name ASC";

            stmt = mConnection.prepareStatement(strSQL);

            // Parameters are bound in the order their conditions were appended, so a new filter
            // must add its SQL text and its value together.
            for (int i = 0; i < vtParameter.size(); i++) {
               stmt.setObject((i + 1), vtParameter.elementAt(i));
            }

            rs = stmt.executeQuery();

            while (rs.next()) {
               LogObjectDTL logObject = new LogObjectDTL();
               logObject.setLogDate(rs.getTimestamp(1));
               logObject.setUserName(rs.getString(2));
               logObject.setFullName(rs.getString(3));
               logObject.setClientAddress(rs.getString(4));
               logObject.setObjectName(rs.getString(5));
               logObject.setActionType(rs.getString(6));
               logObject.setLogId(rs.getLong(7));
               lstlogObject.add(logObject);
            }
         }
      } finally {
         // Statement and result set are released before the connection, and this also runs when
         // the query throws.
         close(rs, stmt);
         close();
      }

      return lstlogObject;
   }

   /**
    * Lấy danh sách chi tiết toàn bộ dữ liệu bị tác động.
    *
    * @param logId Long - mã nhật ký dùng để thao tác.
    *
    */
   public List<LogDataHistoryDTL> getListAllLogDataHistory(long logId) throws Exception {

      List<LogDataHistoryDTL> lstlogDataHistory = new ArrayList();

      // Rows come back in no guaranteed order because the query has no ORDER BY.
      String strSQL = "SELECT NAME, row_id, action_type, change_id "
              + "FROM am_data_history WHERE log_id = ?";

      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {

         open();

         stmt = mConnection.prepareStatement(strSQL);
         stmt.setLong(1, logId);
         rs = stmt.executeQuery();

         while (rs.next()) {
            LogDataHistoryDTL logDataHistory = new LogDataHistoryDTL();
            logDataHistory.setTableName(rs.getString(1));
            logDataHistory.setRowId(rs.getString(2));
            logDataHistory.setAction(rs.getString(3));
            logDataHistory.setChangeId(rs.getLong(4));
            lstlogDataHistory.add(logDataHistory);
         }

      } finally {
         close(rs, stmt);
         close();
      }

      return lstlogDataHistory;
   }

   /**
    * Lấy danh sách các thông tin chi tiết của đối tượng.
    *
    * @param changeId Long - mã nhật ký dùng để thao tác.
    *
    */
   public List<LogSubDataHistoryDTL> getListAllLogSubDataHistory(long changeId) throws Exception {

      List<LogSubDataHistoryDTL> lstlogSubDataHistory = new ArrayList();

      String strSQL = "SELECT NAME, old_value, new_value "
              + "FROM am_sub_data_history WHERE change_id = ?";

      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {

         open();

         stmt = mConnection.prepareStatement(strSQL);
         stmt.setLong(1, changeId);
         rs = stmt.executeQuery();

         while (rs.next()) {
            LogSubDataHistoryDTL logSubDataHistory = new LogSubDataHistoryDTL();
            logSubDataHistory.setColumnName(rs.getString(1));
            logSubDataHistory.setOldValue(rs.getString(2));
            logSubDataHistory.setNewValue(rs.getString(3));
            lstlogSubDataHistory.add(logSubDataHistory);
         }

      } finally {
         close(rs, stmt);
         close();
      }

      return lstlogSubDataHistory;
   }

   /**
    * Thực hiện xoá Dữ liệu trong danh sách tham số đầu vào.
    *
    * @param strLogIds Chuỗi dữ liệu chứa log_id cần xoá (DUY TRÌ DẠNG 1,2,3,...).
    *
    */
   public String deleteLogObject(String strLogIds) throws Exception {

      PreparedStatement stmt = null;

      try {
         open();
         mConnection.setAutoCommit(false);

         // The check runs before any SQL is built, because the ids are pasted into the statements.
         // Only digits, commas and spaces pass, such as "1, 2,3"; an empty string is rejected.
         if (!strLogIds.matches(ID_LIST_PATTERN)) {
            throw new IllegalArgumentException("Invalid log id list");
         }

         // Children are deleted before parents: sub-history first, then history, then the log
         // rows. Reversing the order would leave sub-history rows pointing at missing change ids.
         String strSQL = "DELETE FROM am_sub_data_history WHERE change_id IN (SELECT DISTINCT a.change_id FROM am_sub_data_history a WHERE a.change_id IN (SELECT b.change_id FROM am_data_history b WHERE b.log_id IN (" + strLogIds + ")))";

         stmt = mConnection.prepareStatement(strSQL);
         stmt.execute();
         // Each statement is closed before the variable is reused, so only the last one is left
         // for the finally block.
         close(stmt);

         strSQL = "DELETE FROM am_data_history WHERE log_id IN (" + strLogIds + ")";
         stmt = mConnection.prepareStatement(strSQL);
         stmt.execute();
         close(stmt);

         strSQL = "DELETE FROM am_log_object WHERE log_id IN (" + strLogIds + ")";
         stmt = mConnection.prepareStatement(strSQL);
         stmt.execute();

         mConnection.commit();

      } catch (Exception ex) {
         // Any failure, including the format check, undoes the whole batch and is returned as text
         // instead of thrown. An empty string means success.
         mConnection.rollback();
         return ex.toString();
      } finally {
         close(stmt);
         close();
      }
      return "";
   }

   /**
    * Thực hiện xoá Dữ liệu trong danh sách tham số đầu vào.
    *
    * @param strChangeIds Chuỗi dữ liệu chứa change_id cần xoá (DUY TRÌ DẠNG 1,2,3,...).
    *
    */
   public String deleteLogDataHistory(String strChangeIds) throws Exception {

      PreparedStatement stmt = null;

      try {
         open();
         mConnection.setAutoCommit(false);

         if (!strChangeIds.matches(ID_LIST_PATTERN)) {
            throw new IllegalArgumentException("Invalid change id list");
         }

         // Sub-history is deleted before history, in the same parent-after-child order used for
         // whole logs.
         String strSQL = "DELETE FROM am_sub_data_history WHERE change_id  IN (" + strChangeIds + ")";

         stmt = mConnection.prepareStatement(strSQL);
         stmt.execute();
         close(stmt);

         strSQL = "DELETE FROM am_data_history WHERE change_id IN (" + strChangeIds + ")";
         stmt = mConnection.prepareStatement(strSQL);
         stmt.execute();

         mConnection.commit();

      } catch (Exception ex) {
         mConnection.rollback();
         return ex.toString();
      } finally {
         close(stmt);
         close();
      }
      return "";
   }

   /**
    * Thực hiện xoá Dữ liệu trong danh sách tham số đầu vào.
    *
    * @param changeId Long - mã nhật ký.
    * @param strLogSubDataIds
    *
    */
   public String deleteLogSubDataHistory(long changeId, String strLogSubDataIds) throws Exception {

      PreparedStatement stmt = null;

      try {
         open();

         // Names may arrive quoted, as 'a','b'. Each becomes its own bound parameter rather than
         // being pasted into the SQL.
         List<String> lstNames = splitNameList(strLogSubDataIds);
         StringBuilder sbPlaceholders = new StringBuilder();
         for (int i = 0; i < lstNames.size(); i++) {
            sbPlaceholders.append(i == 0 ? "?" : ",?");
         }

         // The placeholders start at index 2 because index 1 is the change id. The list is never
         // empty, since split always returns at least one element.
         String strSQL = "DELETE FROM am_sub_data_history WHERE change_id=? AND name IN (" + sbPlaceholders + ")";

         stmt = mConnection.prepareStatement(strSQL);
         stmt.setLong(1, changeId);
         for (int i = 0; i < lstNames.size(); i++) {
            stmt.setString(i + 2, lstNames.get(i));
         }
         stmt.execute();
      } catch (Exception ex) {
         // Unlike the other deletes, this one does not turn off auto-commit, so there is no
         // rollback; the error is only returned as text.
         return ex.toString();
      } finally {
         close(stmt);
         close();
      }
      return "";
   }

   /**
    * Tách danh sách tên dạng 'a','b',... thành các giá trị riêng.
    */
   private static List<String> splitNameList(String strList) {
      List<String> lstValues = new ArrayList<String>();
      // A comma inside a quoted name splits that name into two pieces, so names cannot contain
      // commas.
      for (String strItem : strList.split(",")) {
         String strValue = strItem.trim();
         if (strValue.length() >= 2 && strValue.startsWith("'") && strValue.endsWith("'")) {
            // Outer quotes are removed and doubled quotes are collapsed, so 'it''s' becomes it's.
            // An unquoted item is kept as trimmed.
            strValue = strValue.substring(1, strValue.length() - 1).replace("''", "'");
         }
         lstValues.add(strValue);
      }
      return lstValues;
   }
}
