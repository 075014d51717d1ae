/*
 * Builds the tests' MySQL database and fakes the JSF request the beans run in. resetDatabase
 * creates the database and runs schema.sql once per JVM, empties every table on later calls, and
 * loads seed.sql on both paths; execute and queryString let tests change and read rows directly.
 * newFacesContext and newRequest install a Mockito FacesContext as the current instance and
 * publish its message list, session map and request in static fields the tests read. openPage then
 * adds a module-page mapping to that request, so it must follow one of them. Extending
 * FacesContext gives access to its protected setCurrentInstance; the class itself is never
 * instantiated.
 */
package com.norbeno;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.norbeno.lib.SystemConfig;
import com.ocpsoft.pretty.PrettyContext;
import com.ocpsoft.pretty.faces.config.mapping.UrlMapping;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The tests' database (am_test), made from the shipped schema and seed, and a FacesContext for a
 * request of one session, the way the pages call the beans.
 */
public abstract class TestSupport extends FacesContext {

    /**
     * String.format puts a database name into the path, before the query options.
     */
    public static final String DB_URL = "jdbc:mysql://127.0.0.1:3306/%s?useSSL=false&allowPublicKeyRetrieval=true";
    /** The database of src/test/resources/SERVERCONFIG.properties (am_test). */
    public static final String DB_NAME = SystemConfig.getConfig("AMUrl").replaceAll("^.*:3306/([^?]*).*$", "$1");
    /**
     * Static, so the schema is built once per JVM and shared by every test class; later resets
     * only delete rows.
     */
    private static boolean created;

    /** The page's messages, the session and the request of the current FacesContext. */
    public static List<String> messages;
    /**
     * newRequest replaces messages and request but keeps session, so a new request continues the
     * same session with an empty message list; only newFacesContext replaces the session map.
     */
    public static Map<String, Object> session;
    public static HttpServletRequest request;

    /**
     * am_test holds the seed and nothing else.
     */
    public static synchronized void resetDatabase() throws Exception {
        if (!created) {
            // Connects without naming the database, which may not exist yet; connect() only works
            // after the CREATE DATABASE below.
            try (Connection cn = DriverManager.getConnection(String.format(DB_URL, ""), "root", "");
                    Statement stmt = cn.createStatement()) {
                // Dropping first makes the run start from the schema even if a database of that
                // name is left from an earlier run.
                stmt.execute("DROP DATABASE IF EXISTS " + DB_NAME);
                stmt.execute("CREATE DATABASE " + DB_NAME + " CHARACTER SET utf8mb4");
            }
            runScript("schema.sql");
            // Set only after the schema ran; if it throws, the next call drops and rebuilds again.
            created = true;
        } else {
            // Table names are collected and the result set closed before any delete, and each
            // DELETE then runs through execute on its own connection.
            List<String> tables = new ArrayList<>();
            try (Connection cn = connect(); ResultSet rs = cn.getMetaData().getTables(DB_NAME, null, "%", new String[]{"TABLE"})) {
                while (rs.next()) {
                    tables.add(rs.getString("TABLE_NAME"));
                }
            }
            // Rows are deleted, not tables, so anything else a test created on a table, such as a
            // trigger, stays in place.
            for (String table : tables) {
                execute("DELETE FROM " + table);
            }
        }
        runScript("seed.sql");
    }

    /**
     * Opens a new connection on each call; the caller closes it.
     */
    public static Connection connect() throws Exception {
        return DriverManager.getConnection(String.format(DB_URL, DB_NAME), "root", "");
    }

    /** Runs one statement with its parameters. */
    public static int execute(String strSQL, Object... params) throws Exception {
        try (Connection cn = connect(); PreparedStatement stmt = cn.prepareStatement(strSQL)) {
            for (int i = 0; i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            return stmt.executeUpdate();
        }
    }

    /** The first column of the first row, or null. */
    public static String queryString(String strSQL, Object... params) throws Exception {
        try (Connection cn = connect(); PreparedStatement stmt = cn.prepareStatement(strSQL)) {
            for (int i = 0; i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = stmt.executeQuery()) {
                // Read with getString, so numbers come back as text, e.g. COUNT(*) as "1", which
                // is why the tests compare strings.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** A file of src/main/resources/db, its DELIMITER lines honoured as the client does. */
    private static void runScript(String strFile) throws Exception {
        String delimiter = ";";
        StringBuilder statement = new StringBuilder();
        try (Connection cn = connect(); Statement stmt = cn.createStatement()) {
            for (String line : Files.readAllLines(Paths.get("src/main/resources/db", strFile), StandardCharsets.UTF_8)) {
                String trimmed = line.trim();
                // Blank and -- lines are dropped only between statements; inside one they stay
                // part of its text.
                if (statement.length() == 0 && (trimmed.isEmpty() || trimmed.startsWith("--"))) {
                    continue;
                }
                if (trimmed.toUpperCase().startsWith("DELIMITER ")) {
                    // 10 is the length of "DELIMITER "; the match ignores case through
                    // toUpperCase, and the line itself is never sent to the server.
                    delimiter = trimmed.substring(10).trim();
                    continue;
                }
                statement.append(line).append('\n');
                if (trimmed.endsWith(delimiter)) {
                    String strSQL = statement.toString().trim();
                    // The text was trimmed first, so the cut removes exactly the delimiter at its
                    // end rather than the appended newline.
                    stmt.execute(strSQL.substring(0, strSQL.length() - delimiter.length()));
                    statement.setLength(0);
                }
            }
        }
    }

    /**
     * A new request of a new session from the client address, on a page in English.
     */
    public static FacesContext newFacesContext(String strClientAddress) {
        // A fresh map makes a new session: nobody signed in, and a new session id from the map's
        // identity hash.
        session = new HashMap<>();
        return newRequest(strClientAddress);
    }

    /**
     * A new request of the current session.
     */
    public static FacesContext newRequest(String strClientAddress) {
        // Each call builds new mocks and calls setCurrentInstance, so beans created afterwards see
        // this request. The locale sits in a one-element array so setLocale changes what getLocale
        // returns, addMessage keeps only the summary, and invalidateSession clears the shared map
        // in place rather than replacing it.
        FacesContext context = mock(FacesContext.class);
        ExternalContext external = mock(ExternalContext.class);
        request = mock(HttpServletRequest.class);
        messages = new ArrayList<>();
        UIViewRoot viewRoot = mock(UIViewRoot.class);
        Locale[] locale = {Locale.ENGLISH};
        when(viewRoot.getLocale()).thenAnswer(call -> locale[0]);
        doAnswer(call -> locale[0] = call.getArgument(0)).when(viewRoot).setLocale(any());
        when(context.getExternalContext()).thenReturn(external);
        when(context.getViewRoot()).thenReturn(viewRoot);
        doAnswer(call -> messages.add(((FacesMessage) call.getArgument(1)).getSummary())).when(context).addMessage(any(), any());
        when(external.getSessionMap()).thenReturn(session);
        // Derived from the map's identity, so every request of one session reports the same id.
        when(external.getSessionId(false)).thenReturn("session-" + System.identityHashCode(session));
        doAnswer(call -> {
            session.clear();
            return null;
        }).when(external).invalidateSession();
        when(external.getRequest()).thenReturn(request);
        // Both parameter maps start empty; openPage replaces the request's one.
        when(external.getRequestParameterMap()).thenReturn(new HashMap<>());
        when(request.getRemoteAddr()).thenReturn(strClientAddress);
        when(request.getParameterMap()).thenReturn(new HashMap<>());
        setCurrentInstance(context);
        return context;
    }

    /**
     * The current request is on the module page of this path, e.g. "/module/accesstime", as its
     * PrettyFaces mapping "/module/#{ /accesstime/ moduleName }" gives it.
     */
    public static void openPage(String strPath) {
        String strModuleName = strPath.substring(strPath.lastIndexOf('/') + 1);
        PrettyContext prettyContext = mock(PrettyContext.class);
        UrlMapping mapping = new UrlMapping();
        mapping.setPattern(strPath.substring(0, strPath.lastIndexOf('/') + 1) + "#{ /" + strModuleName + "/ moduleName }");
        when(prettyContext.getCurrentMapping()).thenReturn(mapping);
        // Only the prettyContext attribute is stubbed; every other attribute reads as null.
        when(request.getAttribute(anyString())).thenAnswer(call -> "prettyContext".equals(call.getArgument(0)) ? prettyContext : null);
        Map<String, String[]> parameters = new HashMap<>();
        parameters.put("moduleName", new String[]{strModuleName});
        when(request.getParameterMap()).thenReturn(parameters);
        when(request.getParameter("moduleName")).thenReturn(strModuleName);
    }
}
