package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.MenuGUI;
import com.norbeno.lib.admin.security.PolicyProcessor;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Kế thừa AMDataPreprocessor tổng hợp các phương thức liên quan đến chức năng thao tác trên 
 * dữ liệu thuộc bảng am_object
 */
public class MenuGuiModel extends AMDataPreprocessor implements Serializable {

   /**
    * Khởi tạo và không có tham số đầu vào.
    */
   public MenuGuiModel() {
   }

   /**
    * Lấy danh sách Menu gồm Danh sách nhóm và Đối tượng đưa ra từ bảng am_object theo mã ứng dụng.
    *
    * @param strAppCode Mã ứng dụng của người dùng.
    *
    */
   public List getListAllByApp(String strAppCode, String strMenuList) throws Exception {

      List returnValue = new ArrayList();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      String strSQL;

      // The admin application code sees every object except root. Any other code sees only objects
      // linked to its application, plus one extra object.
      if (PolicyProcessor.isCorrectAdminAppCode()) {

         strSQL = "SELECT a.object_id, a.parent_id, a.obj_type, a.name, a.description, "
                 + "a.status, a.ord, a.path "
                 + "FROM am_object a "
                 + "WHERE a.name != 'root' "
                 + "ORDER BY a.ord ASC";
      } else {

         strSQL = "SELECT a.object_id, a.parent_id, a.obj_type, a.name, a.description, "
                 + "a.status, a.ord, a.path "
                 + "FROM am_object a "
                 + "WHERE a.object_id IN "
                 + "(SELECT b.obj_id "
                 + "FROM am_app_obj b "
                 + "WHERE b.app_id = (SELECT c.app_id "
                 + "FROM am_app c "
                 + "WHERE c.code=?)) OR a.object_id = ? "
                 + "ORDER BY a.ord ASC";


      }


      try {
         open();

         stmt = mConnection.prepareStatement(strSQL);
         // The check must match the branch that built the SQL. Binding on the admin branch would
         // fail because that query has no placeholders.
         if (!(PolicyProcessor.isCorrectAdminAppCode())) {
            stmt.setString(1, strAppCode);
            stmt.setString(2, strMenuList);
         }
         rs = stmt.executeQuery();

         while (rs.next()) {
            MenuGUI menu = new MenuGUI();
            menu.setObjectId(rs.getLong(1));
            menu.setParentId(rs.getLong(2));
            menu.setObjType(rs.getString(3));
            menu.setName(rs.getString(4));
            menu.setDescription(rs.getString(5));
            menu.setStatus(rs.getLong(6));
            menu.setOrd(rs.getLong(7));
            menu.setPath(rs.getString(8));
            returnValue.add(menu);
         }
      } finally {
         // The statement is closed before its result set here, which is the reverse of the order
         // used in the log model.
         close(stmt);
         close(rs);
         close();
      }
      return returnValue;
   }
}
