package com.norbeno.lib.admin.gui;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.norbeno.admin.security.User;
import com.norbeno.lib.SessionListener;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessDetail;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessFilterCondition;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccessListAccess;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.event.SelectEvent;

/**
 * The access log (logaccess) counts the visits the template records when a module page opens.
 */
class LogAccessTest {

    /**
     * Built in signIn and reused by every visit, so each recorded access belongs to the same
     * signed-in admin.
     */
    private FUNC_Main main;

    @BeforeEach
    void signIn() throws Exception {
        resetDatabase();
        new SessionListener();
        newFacesContext("10.0.0.7");
        User user = new User();
        user.setUsername("admin");
        user.setPassword("admin");
        assertEquals("app-main", user.validateUser());
        main = new FUNC_Main();
        main.init();
    }

    private void visit(String strPath) {
        newRequest("10.0.0.7");
        openPage(strPath);
        // Called after openPage, so the access recorded is for strPath.
        main.logAccess();
    }

    /** The access log page, searched over the last hour in the app of the seed. */
    private static FUNC_LogAccess search() throws Exception {
        newRequest("10.0.0.7");
        openPage("/module/logaccess");
        FUNC_LogAccess log = new FUNC_LogAccess();
        ETT_LogAccessFilterCondition filter = log.getEttLogAccessGUI().getEttFilterCond();
        // One hour back to one second ahead, so visits made moments earlier fall inside the range.
        filter.setDateFrom(new Date(System.currentTimeMillis() - 3600000));
        filter.setDateTo(new Date(System.currentTimeMillis() + 1000));
        filter.setStrAppId("1");
        // Runs after the app id is set, as the page's app selector would, and before the search.
        log.onAppChange();
        log.handSearch();
        return log;
    }

    private static List<String> counts(FUNC_LogAccess log) {
        List<String> counts = new ArrayList<>();
        for (ETT_LogAccessListAccess row : log.getEttLogAccessGUI().getListAccess()) {
            counts.add(row.getUserName() + " " + row.getMfName() + " " + row.getNumber());
        }
        return counts;
    }

    /**
     * Fires the handler once for each row whose module name matches, through a mock event
     * returning that row; no match fires nothing.
     */
    private static void selectRow(FUNC_LogAccess log, String strModuleName) throws Exception {
        for (ETT_LogAccessListAccess row : log.getEttLogAccessGUI().getListAccess()) {
            if (row.getMfName().equals(strModuleName)) {
                SelectEvent event = mock(SelectEvent.class);
                when(event.getObject()).thenReturn(row);
                log.onLogAccessRowSelect(event);
            }
        }
    }

    @Test
    void visitsToModulePagesAreCounted() throws Exception {
        visit("/module/policy");
        visit("/module/policy");
        visit("/module/accesstime");
        FUNC_LogAccess log = search();

        // Access time comes before Policy, and Policy counts 2 from the two visits above.
        assertEquals(List.of("ADMIN Access time 1", "ADMIN Policy 2"), counts(log));
        log.handSearch(); // again, the form keeping what was searched
        assertEquals(List.of("ADMIN Access time 1", "ADMIN Policy 2"), counts(log));
        selectRow(log, "Policy");
        List<ETT_LogAccessDetail> visits = log.getEttLogAccessGUI().getListDetail();
        assertEquals(2, visits.size());
        // Each visit's detail keeps the client address given to newRequest.
        assertEquals("10.0.0.7", visits.get(0).getStrIP());
    }

    @Test
    void deletesRemoveTheVisitsOfTheRowOrTheOneVisit() throws Exception {
        visit("/module/policy");
        visit("/module/accesstime");
        // A second's pause, so the two Access time visits carry different times.
        Thread.sleep(1000);
        visit("/module/accesstime");
        FUNC_LogAccess log = search();
        selectRow(log, "Access time");
        log.setSelectedLogDetail(log.getEttLogAccessGUI().getListDetail().get(0));
        // With one detail chosen, the delete removes just that visit, leaving one of the two.
        log.onLogDetailRowSelect(null);
        log.handDelete();
        assertEquals("1", queryString("SELECT COUNT(*) FROM AM_LOG_ACCESS WHERE OBJECT_ID=11"));

        selectRow(log, "Policy");
        // With no detail chosen, the delete takes every visit of the selected row; Policy had one,
        // and the refreshed list keeps only Access time.
        log.handDelete();
        assertEquals("0", queryString("SELECT COUNT(*) FROM AM_LOG_ACCESS WHERE OBJECT_ID=19"));
        assertEquals(List.of("ADMIN Access time 1"), counts(log));
    }

    @Test
    void aDeleteAfterASearchWithoutRowsRemovesNothing() throws Exception {
        visit("/module/policy");
        FUNC_LogAccess log = search();
        selectRow(log, "Policy");
        // This number filter leaves no rows, as the next assert shows.
        log.getEttLogAccessGUI().getEttFilterCond().setStrNumberAccess("999");
        log.handSearch();
        assertEquals(List.of(), counts(log));
        // The level is -1 once the search returns no rows, so the following delete has nothing to
        // act on and Policy's visit stays.
        assertEquals(-1, log.getMiLogLevel());
        log.handDelete();
        assertEquals("1", queryString("SELECT COUNT(*) FROM AM_LOG_ACCESS WHERE OBJECT_ID=19"));
    }
}
