package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ModuleGUI;
import com.norbeno.lib.config.Config;
import com.norbeno.ws.client.ClientRequestProcessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Chứa các phương thức và thuộc tính liên quan đến chức năng
 * đưa ra danh sách Module hỗ trợ TMB.
 */
public class MobileModuleGuiModel extends AMDataPreprocessor implements Serializable {

   /**
    * Cập nhập lại thông tin Module hỗ trợ TMB của ứng dụng có mã là appId.
    *
    * @param listMobileModule Danh sách module hỗ trợ TMB cần cập nhập.
    * @param appId Mã ứng dụng cần cập nhập thông tin.
    *
    */
   public void updateMobileModule(List<ModuleGUI> listMobileModule,
                                  long appId) throws Exception {

      try {
         open();
         // The delete and the inserts share one transaction, so a failed insert rolls back the
         // delete too and the old module list is kept.
         mConnection.setAutoCommit(false);

         // Every mobile entry of the application is removed first and the list is rebuilt from the
         // input. An empty list clears the application's mobile modules.
         String strSQL = "DELETE am_mobile_obj a "
                           + " WHERE a.object_id IN (SELECT b.obj_id "
                           + "                         FROM am_app_obj b "
                           + "                        WHERE app_id = ?)";
         mStmt = mConnection.prepareStatement(strSQL);
         mStmt.setLong(1, appId);
         mStmt.execute();
         mStmt.close();

         strSQL = "INSERT INTO am_mobile_obj (object_id, ord, is_only_mobile) "
                    + "VALUES (?, ?, ?)";

         mStmt = mConnection.prepareStatement(strSQL);
         int i = 0;
         for (ModuleGUI module : listMobileModule) {
            // The order is rewritten from the list position, starting at 0, so any order already
            // stored on the module is overwritten.
            module.setOrder(i++);

            mStmt.setLong(1, module.getObjectId());
            mStmt.setLong(2, module.getOrder());
            // The flag is stored as the text "1" or "0".
            mStmt.setString(3, (module.isIsOnlyMobile() ? "1" : "0"));

            mStmt.execute();
         }

         mConnection.commit();
      }
      catch (Exception ex) {
         mConnection.rollback();
         throw ex;
      }
      finally {
         close(mStmt);
         close(mRs);
         close();
      }
   }

   /**
    * Đưa ra danh sách các module hỗ trợ TMB của ứng dụng có mã là appCode.
    *
    * @param appCode Mã ứng dụng
    * @return Danh sách các module hỗ trợ TMB của ứng dụng.
    *
    */
   public List<ModuleGUI> getListMobileModuleByAppCode(String appCode)
                              throws Exception {

      // When web services are enabled, the result comes from the remote client and the database is
      // not touched.
      if (Config.isWSEnabled()) {
         return ClientRequestProcessor.getListMobileModule(appCode);
      }      
      List<ModuleGUI> returnValue = new ArrayList<ModuleGUI>();

      try {
          // The inner catch only rethrows. The outer finally always releases the statement, result
          // set and connection.
          try {
               open();

                // Lấy danh sách các module hỗ trợ TMB của ứng dụng
               String strSQL = "  SELECT a.object_id, "
                         + "         (SELECT name "
                         + "            FROM am_object "
                         + "           WHERE object_id = a.object_id) "
                         + "             name, "
                         + "         (SELECT PATH "
                         + "            FROM am_object "
                         + "           WHERE object_id = a.object_id) "
                         + "             PATH, "
                         + "         a.is_only_mobile "
                         + "    FROM am_mobile_obj a "
                         + "   WHERE a.object_id IN (SELECT b.obj_id "
                         + "                           FROM am_app_obj b "
                         + "                          WHERE app_id = (SELECT app_id FROM am_app WHERE code = ?)) "
                         + "ORDER BY a.ord";

               mStmt = mConnection.prepareStatement(strSQL);
               mStmt.setString(1, appCode);
               mRs = mStmt.executeQuery();

               while(mRs.next()) {
                  ModuleGUI tmpModule = new ModuleGUI();
                  tmpModule.setObjectId(mRs.getLong("object_id"));
                  tmpModule.setName(mRs.getString("name"));
                  tmpModule.setPath(mRs.getString("PATH"));
                  tmpModule.setIsOnlyMobile(mRs.getString("is_only_mobile"));

                  returnValue.add(tmpModule);
               }
          }
          catch(Exception ex) {
               throw ex;
          }
      }
      finally {
         close(mStmt);
         close(mRs);
         close();
      }

      return returnValue;
   }
   
   /**
    * Đưa ra danh sách các module hỗ trợ TMB của ứng dụng có mã là appId.
    *
    * @param appId Mã ứng dụng
    * @return Danh sách các module hỗ trợ TMB của ứng dụng.
    *
    */
   public List<ModuleGUI> getListMobileModuleByApp(long appId)
                              throws Exception {

      List<ModuleGUI> returnValue = new ArrayList<ModuleGUI>();

      try {
          try {
               open();

                // Lấy danh sách các module hỗ trợ TMB của ứng dụng
               String strSQL = "  SELECT a.object_id, "
                         + "         (SELECT name "
                         + "            FROM am_object "
                         + "           WHERE object_id = a.object_id) "
                         + "             name, "
                         + "         (SELECT PATH "
                         + "            FROM am_object "
                         + "           WHERE object_id = a.object_id) "
                         + "             PATH, "
                         + "         a.is_only_mobile "
                         + "    FROM am_mobile_obj a "
                         + "   WHERE a.object_id IN (SELECT b.obj_id "
                         + "                           FROM am_app_obj b "
                         + "                          WHERE app_id = ?) "
                         + "ORDER BY a.ord";

               mStmt = mConnection.prepareStatement(strSQL);
               mStmt.setLong(1, appId);
               mRs = mStmt.executeQuery();

               while(mRs.next()) {
                  ModuleGUI tmpModule = new ModuleGUI();
                  tmpModule.setObjectId(mRs.getLong("object_id"));
                  tmpModule.setName(mRs.getString("name"));
                  tmpModule.setPath(mRs.getString("PATH"));
                  tmpModule.setIsOnlyMobile(mRs.getString("is_only_mobile"));

                  returnValue.add(tmpModule);
               }
          }
          catch(Exception ex) {
               throw ex;
          }
      }
      finally {
         close(mStmt);
         close(mRs);
         close();
      }

      return returnValue;
   }
   
   /**
    * Đưa ra danh sách các module của ứng dụng có mã là appId.
    *
    * @param appId Mã ứng dụng
    * @return Danh sách các module của ứng dụng.
    *
    */
   public List<ModuleGUI> getListModuleByApp(long appId)
                              throws Exception {

      List<ModuleGUI> returnValue = new ArrayList<ModuleGUI>();

      try {
          try {
               open();

                // Lấy danh sách các module của ứng dụng theo thứ tự cây
               String strSQL = "           SELECT object_id, name, PATH\n"
                         + "             FROM am_object a\n"
                         + "            WHERE a.object_id IN (SELECT b.obj_id\n"
                         + "                                    FROM am_app_obj b\n"
                         + "                                   WHERE app_id = ?)\n"
                         + "       CONNECT BY PRIOR a.object_id = a.parent_id\n"
                         + "       START WITH a.parent_id = 0\n"
                         + "ORDER SIBLINGS BY ord";

               mStmt = mConnection.prepareStatement(strSQL);
               mStmt.setLong(1, appId);
               mRs = mStmt.executeQuery();

               while(mRs.next()) {
                  ModuleGUI tmpModule = new ModuleGUI();
                  tmpModule.setObjectId(mRs.getLong("object_id"));
                  tmpModule.setName(mRs.getString("name"));
                  tmpModule.setPath(mRs.getString("PATH"));

                  returnValue.add(tmpModule);
               }
          }
          catch(Exception ex) {
               throw ex;
          }
      }
      finally {
         close(mStmt);
         close(mRs);
         close();
      }

      return returnValue;
   }
}
