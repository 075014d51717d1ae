/*
 * Runs the program with EnableWebservice=1 against an admin SOAP server started once for the class
 * as its own process on a free loopback port and reading the same test database. Menu rights,
 * policy lookups, change-log entries, visits and password changes then go through SOAP, and the
 * tests check the rows the server wrote. Settings are changed by rewriting the test
 * SERVERCONFIG.properties on the class path and reloading the bundle. startServer keeps the
 * original text, each test's seed appends its lines to it, and stopServer writes it back. The
 * failure cases point SoapURL at a port nothing listens on.
 */
package com.norbeno.ws.client;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.norbeno.TestSupport;
import com.norbeno.admin.security.User;
import com.norbeno.lib.Session;
import com.norbeno.lib.SessionListener;
import com.norbeno.lib.admin.gui.FUNC_Main;
import com.norbeno.lib.admin.gui.data.DATA_LogAccessGUI;
import com.norbeno.lib.admin.gui.data.DATA_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccess;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.admin.security.PolicyProcessor;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.MenuElement;

/**
 * With EnableWebservice=1 the program sends rights, policy lookups, change-log entries and visits
 * to the central admin SOAP server: here its stand-in, started as its own program on a free port,
 * on the tests' database.
 */
class WebServiceModeTest {

    /**
     * The test settings file on the class path; it has to be a plain file for Paths.get on its URI
     * to work.
     */
    private static Path settings;
    /**
     * The original settings text, the base of every rewrite and of the final restore.
     */
    private static String strSettings;
    private static Process server;
    private static String strSoapUrl;

    /**
     * Binding port 0 on loopback lets the system pick a free port; the socket closes at once and
     * only the number is kept, both for the server and for URLs nothing answers on.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** The tests' settings with these lines added (a later key wins). */
    private static void useSettings(String... lines) throws Exception {
        // Lines are appended to the original text and not to the last rewrite, so each call drops
        // earlier additions; the text is written as ISO-8859-1, the charset it was read with, and
        // the bundle is reloaded so the program sees the change.
        Files.write(settings, (strSettings + "\n" + String.join("\n", lines) + "\n").getBytes(StandardCharsets.ISO_8859_1));
        Session.reloadBundle("SERVERCONFIG");
    }

    @BeforeAll
    static void startServer() throws Exception {
        settings = Paths.get(TestSupport.class.getResource("/SERVERCONFIG.properties").toURI());
        strSettings = new String(Files.readAllBytes(settings), StandardCharsets.ISO_8859_1);
        int port = freePort();
        // The server's own settings come first on its class path: the tests' database, web
        // service off, this port.
        Path serverDir = Paths.get("target", "soap-server-test");
        Files.createDirectories(serverDir);
        // The server's copy repeats the test settings and appends EnableWebservice=0 and its
        // address and port, which override the copied values by the later-key rule.
        Files.write(serverDir.resolve("SERVERCONFIG.properties"),
                (strSettings + "\nEnableWebservice=0\nSoapServerAddress=127.0.0.1\nSoapServerPort=" + port + "\n").getBytes(StandardCharsets.ISO_8859_1));
        // Same java binary and class path as the tests, with the server's folder first so its
        // settings file is found before the tests' one; all output goes to server.log.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                serverDir.toAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"),
                "com.norbeno.ws.server.AdminSoapServer")
                .redirectErrorStream(true).redirectOutput(serverDir.resolve("server.log").toFile()).start();
        strSoapUrl = "http://127.0.0.1:" + port + "/admin?wsdl";
        // Polls the WSDL every 200 ms for up to 60 s; each failed try asserts that the process is
        // still alive, so a crashed server fails the class at once instead of after the timeout.
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
            try (InputStream wsdl = new URL(strSoapUrl).openStream()) {
                break;
            } catch (Exception ex) {
                assertTrue(server.isAlive() && System.currentTimeMillis() < end, "the stand-in did not start: target/soap-server-test/server.log");
            }
        }
    }

    @AfterAll
    static void stopServer() throws Exception {
        // The original settings are written and reloaded before the server is stopped, and waitFor
        // blocks until the process has exited.
        Files.write(settings, strSettings.getBytes(StandardCharsets.ISO_8859_1));
        Session.reloadBundle("SERVERCONFIG");
        server.destroy();
        server.waitFor();
    }

    @BeforeEach
    void seed() throws Exception {
        resetDatabase();
        new SessionListener();
        // Every test starts with the web service on and pointed at the running server.
        useSettings("EnableWebservice=1", "SoapURL=" + strSoapUrl);
    }

    private static void signIn(String strUserName, String strPassword) {
        newFacesContext("127.0.0.1");
        User user = new User();
        user.setUsername(strUserName);
        user.setPassword(strPassword);
        assertEquals("app-main", user.validateUser());
    }

    /** The signed-in user changes their own password on the change-password page. */
    private static User changeOwnPassword(String strOldPassword, String strNewPassword) {
        User user = new User();
        user.setPassword(strOldPassword);
        user.setNewPassword(strNewPassword);
        user.setConfirmPassword(strNewPassword);
        user.changePassword();
        return user;
    }

    /**
     * Collects only top-level items that have a URL.
     */
    private static List<String> menuModules() {
        FUNC_Main main = new FUNC_Main();
        main.init();
        List<String> paths = new ArrayList<>();
        for (MenuElement element : main.getMenuBar().getElements()) {
            if (element instanceof DefaultMenuItem && ((DefaultMenuItem) element).getUrl() != null) {
                paths.add(((DefaultMenuItem) element).getUrl());
            }
        }
        return paths;
    }

    @Test
    void menuRightsOfTheUserComeThroughTheServer() throws Exception {
        // CLERK holds only the S right on object 19, so the menu must show just the policy page.
        execute("INSERT INTO AM_USER (USER_ID, USER_NAME, PASSWORD, STATUS, EXPIRE_STATUS, MODIFIED_PASSWORD, CONFIG) VALUES (2, 'CLERK', SHA1('secret'), 1, 1, NOW(), '')");
        execute("INSERT INTO AM_USER_OBJECT (USER_ID, OBJECT_ID, RIGHT_CODE, ACCESS_TYPE) VALUES (2, 19, 'S', 1)");
        signIn("clerk", "secret");
        assertEquals(List.of("/module/policy"), menuModules());
    }

    @Test
    void policyValueComesThroughTheServer() throws Exception {
        // The database is changed directly, and getPolicy has to return the new value.
        execute("UPDATE AM_GLOBAL_PROPERTY SET VALUE = '8' WHERE NAME = 'MINIMUM_PASSWORD_LENGTH'");
        assertEquals("8", PolicyProcessor.getPolicy("minimum_password_length"));
    }

    @Test
    void saveWritesItsChangeLogEntryThroughTheServer() throws Exception {
        signIn("admin", "admin");
        // The main page is built first, as it would be after sign-in, before the module page
        // opens.
        menuModules();
        openPage("/module/systemmodule");
        ETT_ModuleGUI module = new ETT_ModuleGUI();
        module.setObjectId("19");
        module.setParentId("0");
        module.setObjType("M");
        module.setName("Password rules");
        module.setStatus("1");
        module.setOrder("9");
        module.setPath("/module/policy");
        ETT_AppGUI app = new ETT_AppGUI();
        app.setAppId("1");
        // Renames object 19 from Policy to "Password rules" through the data layer; the checks
        // find the update's log header by user, action U and client address, and the NAME field
        // change with its old and new values.
        new DATA_ModuleGUI().update(module, "", app);

        String strLogId = queryString("SELECT LOG_ID FROM AM_LOG_OBJECT WHERE USER_ID = 1 AND ACTION_TYPE = 'U' AND OBJECT_NAME = '17' AND CLIENT_ADDR = '127.0.0.1'");
        assertNotNull(strLogId);
        assertEquals("Policy", queryString("SELECT s.OLD_VALUE FROM AM_DATA_HISTORY d, AM_SUB_DATA_HISTORY s WHERE s.CHANGE_ID = d.CHANGE_ID"
                + " AND d.LOG_ID = ? AND d.NAME = 'AM_OBJECT' AND d.ROW_ID = '19' AND s.NAME = 'NAME' AND s.NEW_VALUE = 'Password rules'", strLogId));
    }

    @Test
    void visitIsRecordedThroughTheServer() throws Exception {
        signIn("admin", "admin");
        ETT_LogAccess visit = new ETT_LogAccess();
        visit.setUser_id("1");
        visit.setObject_path("/module/policy");
        visit.setClient_addr("127.0.0.1");
        // The parsed date is local time and is expected back as the same text in ACCESS_DATE,
        // together with object 19 and the address.
        visit.setAccess_date(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse("03/03/2024 14:05:09"));
        new DATA_LogAccessGUI().add(visit);
        assertEquals("19 127.0.0.1 2024-03-03 14:05:09", queryString(
                "SELECT CONCAT(OBJECT_ID, ' ', CLIENT_ADDR, ' ', ACCESS_DATE) FROM AM_LOG_ACCESS WHERE USER_ID = 1"));
    }

    @Test
    void passwordChangeGoesThroughTheServer() throws Exception {
        signIn("admin", "admin");
        changeOwnPassword("admin", "secret99");
        // The SQL comparison yields "1" when the stored hash equals SHA1 of the new password.
        assertEquals("1", queryString("SELECT PASSWORD = SHA1('secret99') FROM AM_USER WHERE USER_ID = 1"));
    }

    @Test
    void passwordChangeTheServerDoesNotMakeIsReportedAsNotDone() throws Exception {
        signIn("admin", "admin");
        // Meanwhile another administrator gives the user a new password, so the server refuses
        // the change with the old one.
        execute("UPDATE AM_USER SET PASSWORD = SHA1('reset77') WHERE USER_ID = 1");
        User user = changeOwnPassword("admin", "secret99");
        // The database keeps the reset password, the signed-in user's cached password is still
        // SHA1('admin'), and exactly one message reports the refusal.
        assertEquals("1", queryString("SELECT PASSWORD = SHA1('reset77') FROM AM_USER WHERE USER_ID = 1"));
        assertEquals(queryString("SELECT SHA1('admin')"), User.getUserLogged().getPassword());
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).contains("Wrong user or password"), messages.get(0));

        // The server cannot be reached: the error names its address.
        execute("UPDATE AM_USER SET PASSWORD = SHA1('admin') WHERE USER_ID = 1");
        String strDownUrl = "http://127.0.0.1:" + freePort() + "/admin?wsdl";
        useSettings("EnableWebservice=1", "SoapURL=" + strDownUrl);
        newRequest("127.0.0.1");
        user.changePassword();
        assertEquals(queryString("SELECT SHA1('admin')"), User.getUserLogged().getPassword());
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).contains(strDownUrl), messages.get(0));
    }

    @Test
    void serverDownIsReportedAsTheClientDoes() throws Exception {
        signIn("admin", "admin");
        useSettings("EnableWebservice=1", "SoapURL=http://127.0.0.1:" + freePort() + "/admin?wsdl");
        // The client logs each failed call: no rights, no app list, so the main page has no menu.
        FUNC_Main main = new FUNC_Main();
        main.init();
        // No rights and no app list reach the main page, so no menu bar is built.
        assertNull(main.getMenuBar());
        // A policy lookup fails, so the sign-in shows the error and lets no one in.
        newFacesContext("127.0.0.1");
        User user = new User();
        user.setUsername("admin");
        user.setPassword("admin");
        // The failed policy lookup makes validateUser return null, so no user is stored and at
        // least one message is shown.
        assertNull(user.validateUser());
        assertNull(User.getUserLogged());
        assertFalse(messages.isEmpty());
    }
}
