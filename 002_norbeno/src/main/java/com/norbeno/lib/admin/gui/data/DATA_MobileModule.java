/*
 * Keeps the per-application mobile module list in AM_MOBILE_OBJ, where each row holds an object
 * id, a display order and a mobile-only flag. updateMobileModule rewrites an application's whole
 * list in one transaction and numbers the entries in list order. The two getListMobileModule
 * readers return that list sorted by the stored order, looked up by application code or by numeric
 * id. getListModuleByApp lists the application's AM_OBJECT entries of type M or H, which are the
 * modules a mobile list can be built from. Each method opens and closes the inherited connection
 * itself.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ModuleGUI;
import com.norbeno.lib.config.Config;
import com.norbeno.ws.client.ClientRequestProcessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DATA_MobileModule extends AMDataPreprocessor implements Serializable {

	/**
	 * Removes every AM_MOBILE_OBJ row whose object belongs to the application, then inserts one
	 * row per list entry. An empty list leaves the application with no mobile modules.
	 */
	public void updateMobileModule(List<ETT_ModuleGUI> listMobileModule, String strAppId) throws Exception {

		try {

			open();
			// Turning off auto-commit makes the delete and all inserts commit together, so a
			// failed insert cannot leave the list half rewritten.
			mConnection.setAutoCommit(false);
			String strSQL = "DELETE a FROM AM_MOBILE_OBJ a "
					+ " WHERE a.object_id IN (SELECT b.obj_id "
					+ "                         FROM AM_APP_OBJ b "
					+ "                        WHERE app_id = ?)";
			mStmt = mConnection.prepareStatement(strSQL);
			// A non-numeric id throws NumberFormatException here, inside the try block, so it is
			// rolled back, logged and rethrown like an SQL error.
			mStmt.setLong(1, Long.parseLong(strAppId));
			mStmt.execute();
			
			// The delete statement is closed before mStmt is reassigned, because the finally block
			// only closes the statement mStmt holds last.
			mStmt.close();


			strSQL = "INSERT INTO AM_MOBILE_OBJ (object_id, ord, is_only_mobile) VALUES (?, ?, ?)";
			mStmt = mConnection.prepareStatement(strSQL);
			int i = 0;
			for(ETT_ModuleGUI module: listMobileModule){
				// The stored order is the list position, not the module's previous order: three
				// modules get 0, 1 and 2. The caller's entities are changed too.
				module.setOrder(String.valueOf(i++));
				mStmt.setLong(1, Long.parseLong(module.getObjectId()));
				mStmt.setLong(2, Long.parseLong(module.getOrder()));
				// The boolean flag is stored as the string "1" or "0".
				mStmt.setString(3, module.isIsOnlyMobile() ? "1" : "0");
				mStmt.execute();
			}
			mConnection.commit();
		} catch (Exception ex) {
			mConnection.rollback();
			SystemLogger.getLogger().error(ex);
			throw ex;
		} finally {
			close(mStmt);
			close(mRs);
			close();
		}
	}


	/**
	 * When web services are enabled, the list comes from the remote client and each ModuleGUI is
	 * wrapped in an ETT_ModuleGUI, so the database is not queried.
	 */
	public List<ETT_ModuleGUI> getListMobileModuleByAppCode(String appCode) throws Exception {
		if (Config.isWSEnabled()) {
            List<ETT_ModuleGUI> listModule = new ArrayList<ETT_ModuleGUI>();
            for (ModuleGUI module : ClientRequestProcessor.getListMobileModule(appCode)) {
                listModule.add(new ETT_ModuleGUI(module));
            }
            return listModule;
        }
		List<ETT_ModuleGUI> returnValue = new ArrayList<ETT_ModuleGUI>();
		try {
			open();
			// Name and path come from correlated subqueries on AM_OBJECT. The application id is
			// resolved from its code through AM_APP, and rows follow the order written by
			// updateMobileModule.
			String strSQL = "SELECT a.object_id, "
					+ "         (SELECT ao1.name "
					+ "             FROM AM_OBJECT ao1 "
					+ "            WHERE ao1.object_id = a.object_id) name_, "
					+ "         (SELECT ao2.PATH "
					+ "             FROM AM_OBJECT ao2 "
					+ "            WHERE ao2.object_id = a.object_id) PATH, "
					+ "            a.is_only_mobile "
					+ "         FROM AM_MOBILE_OBJ a "
					+ "         WHERE a.object_id IN (SELECT b.obj_id " 
					+ "     FROM AM_APP_OBJ b "
					+ "     WHERE b.app_id = (SELECT xx.app_id FROM AM_APP xx WHERE xx.code = ?))"
					+ "     ORDER BY a.ord";

			mStmt = mConnection.prepareStatement(strSQL);
			mStmt.setString(1, appCode);
			mRs = mStmt.executeQuery();
			while (mRs.next()) {
				ETT_ModuleGUI tmpModule = new ETT_ModuleGUI();
				tmpModule.setObjectId(mRs.getString("object_id"));
				tmpModule.setName(mRs.getString("name_"));
				tmpModule.setPath(mRs.getString("PATH"));
				// The flag column is passed to the setter as read, in the "1"/"0" form that
				// updateMobileModule writes.
				tmpModule.setIsOnlyMobile(mRs.getString("is_only_mobile"));

				returnValue.add(tmpModule);
			}
		} catch (Exception ex) {
			SystemLogger.getLogger().error(ex);
			throw ex;
		} finally {
			close(mStmt);
			close(mRs);
			close();
		}
		return returnValue;
	}

	/**
	 * Same query and mapping as the lookup by code, but it binds a numeric application id and has
	 * no web-service branch.
	 */
	public List<ETT_ModuleGUI> getListMobileModuleByApp(String appId) throws Exception {
		List<ETT_ModuleGUI> returnValue = new ArrayList<ETT_ModuleGUI>();
		try {
			open();
			String strSQL = "  SELECT a.object_id, "
					+ "         (SELECT ao1.name "
					+ "             FROM AM_OBJECT ao1 "
					+ "           WHERE ao1.object_id = a.object_id) " 
					+ "             name_, "
					+ "         (SELECT ao2.PATH "
					+ "             FROM AM_OBJECT ao2 "
					+ "           WHERE ao2.object_id = a.object_id) PATH, "
					+ "         a.is_only_mobile "
					+ "    FROM AM_MOBILE_OBJ a "
					+ "   WHERE a.object_id IN (SELECT b.obj_id "
					+ "                           FROM AM_APP_OBJ b "
					+ "                          WHERE b.app_id = ?) "
					+ " ORDER BY a.ord";
					

			mStmt = mConnection.prepareStatement(strSQL);
			mStmt.setLong(1, Long.parseLong(appId));
			mRs = mStmt.executeQuery();
			while (mRs.next()) {
				ETT_ModuleGUI tmpModule = new ETT_ModuleGUI();
				tmpModule.setObjectId(mRs.getString("object_id"));
				tmpModule.setName(mRs.getString("name_"));
				tmpModule.setPath(mRs.getString("PATH"));
				tmpModule.setIsOnlyMobile(mRs.getString("is_only_mobile"));

				returnValue.add(tmpModule);
			}
		} catch (Exception ex) {
			SystemLogger.getLogger().error(ex);
			throw ex;
		} finally {
			close(mStmt);
			close(mRs);
			close();
		}
		return returnValue;
	}


	/**
	 * Unlike the mobile readers, this reads AM_OBJECT directly, keeps only object types 'M' and
	 * 'H', sorts by AM_OBJECT.ord and sets no mobile-only flag.
	 */
	public List<ETT_ModuleGUI> getListModuleByApp(String appId) throws Exception {
		List<ETT_ModuleGUI> returnValue = new ArrayList<ETT_ModuleGUI>();
		try {
			open();
			String strSQL = "  SELECT a.object_id, a.name name_, a.PATH "
					+ "    FROM AM_OBJECT a "
					+ "   WHERE     a.object_id IN (SELECT b.obj_id "
					+ "                               FROM AM_APP_OBJ b "
					+ "                              WHERE b.app_id = ?) "
					+ "         AND a.obj_type IN ('M', 'H') " 
					+ "ORDER BY a.ord";
					

			mStmt = mConnection.prepareStatement(strSQL);
			mStmt.setLong(1, Long.parseLong(appId));
			mRs = mStmt.executeQuery();
			while (mRs.next()) {
				ETT_ModuleGUI tmpModule = new ETT_ModuleGUI();
				tmpModule.setObjectId(mRs.getString("object_id"));
				tmpModule.setName(mRs.getString("name_"));
				tmpModule.setPath(mRs.getString("PATH"));

				returnValue.add(tmpModule);
			}
		} catch (Exception ex) {
			SystemLogger.getLogger().error(ex);
			throw ex;
		} finally {
			close(mStmt);
			close(mRs);
			close();
		}
		return returnValue;
	}
	


}
