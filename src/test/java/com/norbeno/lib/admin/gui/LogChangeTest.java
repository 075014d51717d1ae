/*
 * Checks the change log against a real save. renamePolicyThenOpenLog renames the Policy module on
 * the module screen, then searches the change log. select picks the entry of one action type and
 * loads its table rows and column changes, as a click on the first grid would. Tests then read,
 * delete or filter those entries. Another test counts open JDBC statements after DataLogger runs.
 * The last checks that both log screens reject a date range whose start follows its end.
 */
package com.norbeno.lib.admin.gui;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mysql.cj.jdbc.JdbcConnection;
import com.norbeno.lib.SessionListener;
import com.norbeno.lib.admin.data.DataLogger;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessGUI;
import com.norbeno.lib.admin.gui.entity.ETT_LogDataHistoryDTL;
import com.norbeno.lib.admin.gui.entity.ETT_LogObjectDTL;
import com.norbeno.lib.admin.gui.entity.ETT_LogSubDataHistoryDTL;
import com.norbeno.lib.util.ResourceBundleUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The change log (func_log_change) shows what DataLogger wrote for a save on another screen.
 */
class LogChangeTest {

    @BeforeEach
    void seed() throws Exception {
        resetDatabase();
        new SessionListener();
    }

    /** The admin renames the Policy module on the module screen, then opens the change log. */
    private static FUNC_LogChange renamePolicyThenOpenLog() throws Exception {
        // SystemModuleTest's helpers open the module screen and select the Policy node; the edit
        // state is entered before the rename, as a user presses edit first.
        FUNC_SystemModule modules = SystemModuleTest.openModuleScreen();
        SystemModuleTest.selectNode(modules, "Policy");
        modules.changeStateEdit();
        modules.getMtmpModule().setName("Policies");
        modules.handleOK();
        // The log page opens on a request of its own after the save.
        newRequest("127.0.0.1");
        openPage("/module/logchange");
        FUNC_LogChange log = new FUNC_LogChange();
        log.handSearch();
        return log;
    }

    /** Selects the log row of this action, as a click on the first grid does. */
    private static ETT_LogObjectDTL select(FUNC_LogChange log, String strAction) throws Exception {
        // Returns the first row with the action type, or null when there is none, so a caller's
        // next getter fails the test.
        for (ETT_LogObjectDTL row : log.getMlistLogObject()) {
            if (row.getStrActionType().equals(strAction)) {
                // The selection setter takes an array; here it holds the one row.
                log.setMselectedLogObject(new ETT_LogObjectDTL[]{row});
                log.onLogChangeSelect();
                return row;
            }
        }
        return null;
    }

    @Test
    void saveOnAnotherScreenLeavesAnEntryWithItsOldAndNewValues() throws Exception {
        FUNC_LogChange log = renamePolicyThenOpenLog();
        ETT_LogObjectDTL entry = select(log, "U");

        // The user name in upper case, the object named Modules, and the request's address.
        assertEquals("ADMIN", entry.getStrUserName());
        assertEquals("Modules", entry.getStrObjectName());
        assertEquals("127.0.0.1", entry.getStrClientAddress());
        ETT_LogDataHistoryDTL row = log.getMlistLogDataHistory().get(0);
        // The Policy module is row 19 of AM_OBJECT, and the first data row records its update.
        assertEquals(List.of("AM_OBJECT", "19", "Update"), List.of(row.getStrTableName(), row.getStrRowId(), row.getStrAction()));
        List<String> columns = new ArrayList<>();
        for (ETT_LogSubDataHistoryDTL column : log.getMlistLogSubDataHistory()) {
            columns.add(column.getStrColunmName() + ": " + column.getStrOldValue() + " -> " + column.getStrNewValue());
        }
        // The column list is the failure message, so a mismatch shows what was logged.
        assertTrue(columns.contains("NAME: Policy -> Policies"), columns.toString());
    }

    @Test
    void deleteRemovesTheEntryWithItsRowsAndColumns() throws Exception {
        FUNC_LogChange log = renamePolicyThenOpenLog();
        String strLogId = select(log, "U").getStrLogId();
        // Read before the delete, since afterwards the entry and its rows are gone.
        String strChangeId = log.getMlistLogDataHistory().get(0).getStrChangeId();
        log.handDelete();

        assertEquals(List.of(ResourceBundleUtil.getAMObjectAsString("PP_SHARED", "delete_success")), messages);
        // The three counts are summed, so one zero shows the entry, its data rows and their column
        // rows were all removed.
        assertEquals("0", queryString("SELECT (SELECT COUNT(*) FROM AM_LOG_OBJECT WHERE LOG_ID=?) + (SELECT COUNT(*) FROM AM_DATA_HISTORY"
                + " WHERE LOG_ID=?) + (SELECT COUNT(*) FROM AM_SUB_DATA_HISTORY WHERE CHANGE_ID=?)", strLogId, strLogId, strChangeId));
        assertEquals(2, log.getMlistLogObject().size()); // the rights rows deleted and inserted by the same save
    }

    @Test
    void aDeleteAfterASearchWithoutRowsRemovesNothing() throws Exception {
        FUNC_LogChange log = renamePolicyThenOpenLog();
        String strLogId = select(log, "U").getStrLogId();
        // A range in 2020, before any entry of this run, so the search finds nothing.
        log.setMstrStartDate("01/01/2020");
        log.setMstrEndDate("02/01/2020");
        log.handSearch();
        assertEquals(List.of(), log.getMlistLogObject());
        // The empty search clears the selection made above, so the delete that follows has no
        // target and the entry stays.
        assertFalse(log.isIsSelected());
        log.handDelete();
        assertEquals("1", queryString("SELECT COUNT(*) FROM AM_LOG_OBJECT WHERE LOG_ID=?", strLogId));
    }

    @Test
    void loggingClosesEveryStatementItOpens() throws Exception {
        SystemModuleTest.openModuleScreen();
        try (Connection cn = connect()) {
            DataLogger log = new DataLogger(cn);
            // logBeforeUpdate's result is passed to logAfterUpdate, pairing the before and after
            // snapshots of row 19.
            log.logAfterUpdate(log.logBeforeUpdate("AM_OBJECT", "OBJECT_ID = 19"));
            log.logAfterInsert("AM_OBJECT", "OBJECT_ID = 19");
            log.logBeforeDelete(null, "AM_OBJECT", "OBJECT_ID = 19");
            // All three calls share the one connection, whose active statement count must be back
            // to zero once they return.
            assertEquals(0, cn.unwrap(JdbcConnection.class).getActiveStatementCount());
        }
    }

    @Test
    void dateRangeMustRunForwards() throws Exception {
        SystemModuleTest.openModuleScreen();
        openPage("/module/logchange");
        FUNC_LogChange log = new FUNC_LogChange();
        // Read as day first or month first, these dates run backwards.
        log.setMstrStartDate("02/01/2025");
        log.setMstrEndDate("01/01/2025");
        log.handSearch();
        assertEquals(List.of(ResourceBundleUtil.getAMObjectAsString("PP_SHARED", "sta_end_date_error")), messages);

        newRequest("127.0.0.1");
        openPage("/module/logaccess");
        FUNC_LogAccess access = new FUNC_LogAccess();
        ETT_LogAccessGUI filter = access.getEttLogAccessGUI();
        // From one second ahead to now, so the range is reversed.
        filter.getEttFilterCond().setDateFrom(new Date(System.currentTimeMillis() + 1000));
        filter.getEttFilterCond().setDateTo(new Date());
        access.handSearch();
        assertEquals(List.of(ResourceBundleUtil.getAMObjectAsString("PP_LOGACCESS", "vdate")), messages);
        // The rejected search keeps the same form object, so the filter the user typed is not
        // reset.
        assertSame(filter, access.getEttLogAccessGUI());
    }
}
