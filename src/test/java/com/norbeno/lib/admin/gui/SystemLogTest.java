/*
 * Checks the system-log screen against real files in the log folder under catalina.base. Setup
 * signs in the admin, starts a request and opens the page. open() builds the screen and fires the
 * row-select event the file table would, with the file name as the selected object, so the screen
 * loads that file. Delete outcomes are checked on disk, in the screen's file list, in the faces
 * messages and in the change-log tables.
 */
package com.norbeno.lib.admin.gui;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;

import com.norbeno.admin.security.User;
import com.norbeno.lib.SessionListener;
import com.norbeno.lib.SystemLogger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.behavior.Behavior;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.event.SelectEvent;

/**
 * System log (systemlog): the log files the program writes to catalina.base/log (target/log in
 * the tests) are listed, shown and deleted.
 */
class SystemLogTest {

    /**
     * Resolved once when the class loads, from the catalina.base system property, which must be
     * set by then because Paths.get throws on a null first part.
     */
    private static final Path LOG_FOLDER = Paths.get(System.getProperty("catalina.base"), "log");

    @BeforeEach
    void seed() throws Exception {
        resetDatabase();
        new SessionListener();
        newFacesContext("127.0.0.1");
        User user = new User();
        user.setUsername("admin");
        user.setPassword("admin");
        assertEquals("app-main", user.validateUser());
        newRequest("127.0.0.1");
        openPage("/module/systemlog");
    }

    private static FUNC_SystemLog open(String strFileName) {
        FUNC_SystemLog systemlog = new FUNC_SystemLog();
        // The mocks only fill the SelectEvent constructor's required arguments; the file name
        // travels as the event's selected object.
        systemlog.onFileRowSelect(new SelectEvent(mock(UIComponent.class), mock(Behavior.class), strFileName));
        return systemlog;
    }

    @Test
    void programsLogFileIsListedAndShownLineByLine() {
        // Two error lines through the program's own logger make admin.log exist with known
        // content.
        SystemLogger.getLogger().error("first line of the test");
        SystemLogger.getLogger().error("second line of the test");
        FUNC_SystemLog systemlog = open("admin.log");

        assertTrue(systemlog.getListFile().contains("admin.log"));
        // (?s) lets the pattern span lines; the first line must end right after "test", and [^\n]*
        // allows a prefix on the second line but keeps the two lines next to each other.
        assertTrue(systemlog.getMstrLogContent().matches(
                "(?s).*first line of the test\n[^\n]*second line of the test\n.*"));
    }

    @Test
    void deletedLogFileIsGoneAndLogged() throws Exception {
        // A file with a past date in its name and one line of text; the screen marks it deletable,
        // which isBlIsDelete confirms before the delete.
        File file = LOG_FOLDER.resolve("admin-2000-01-01.log").toFile();
        Files.write(file.toPath(), List.of("old"));
        FUNC_SystemLog systemlog = open(file.getName());
        assertTrue(systemlog.isBlIsDelete());
        systemlog.handCleanLog();

        assertFalse(file.exists());
        assertFalse(systemlog.getListFile().contains(file.getName()));
        assertEquals(List.of("Deleted."), messages);
        // One joined row is expected: the log header with user 1 and action D, and a history row
        // named after the file with action Delete.
        assertEquals("14 1 D admin-2000-01-01.log Delete", queryString("SELECT CONCAT_WS(' ', o.OBJECT_NAME, o.USER_ID, o.ACTION_TYPE, h.NAME, h.ACTION_TYPE)"
                + " FROM AM_LOG_OBJECT o JOIN AM_DATA_HISTORY h ON h.LOG_ID = o.LOG_ID"));
    }

    @Test
    void failedDeleteIsReportedAndNotLogged() throws Exception {
        // A non-empty directory named like a log entry; deleting it is reported as "Could not
        // delete" and writes no log header.
        Path folder = LOG_FOLDER.resolve("archive");
        Files.createDirectories(folder);
        Files.write(folder.resolve("admin-2000-01-01.log"), List.of("old"));
        try {
            open("archive").handCleanLog();

            assertTrue(Files.exists(folder));
            assertEquals(List.of("Could not delete"), messages);
            assertEquals("0", queryString("SELECT COUNT(*) FROM AM_LOG_OBJECT"));
        } finally {
            // Removes the directory even when an assertion fails, so the folder is empty again for
            // other tests.
            FileUtils.deleteDirectory(folder.toFile());
        }
    }
}
