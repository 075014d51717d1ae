/*
 * Keeps a process-wide list of live HTTP sessions: the container calls sessionCreated and
 * sessionDestroyed, each updating the static list and logging the new count, and other code reads
 * the list through getListActiveSession.
 */
package com.norbeno.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener, Serializable {
    private static List<HttpSession> listActiveSession;

    /**
     * The constructor replaces the static list, so it stays null until the container creates an
     * instance, and a second instance would drop sessions already recorded.
     */
    public SessionListener() {
        listActiveSession = Collections.synchronizedList(new ArrayList<HttpSession>());
    }

    /**
     * Callers that iterate must synchronize on the returned list, since synchronizedList only
     * guards single calls.
     */
    public static List<HttpSession> getListActiveSession() {
        return listActiveSession;
    }

    @Override
    public void sessionCreated(HttpSessionEvent event) {
        listActiveSession.add(event.getSession());
        SystemLogger.getLogger().info("Session Created: " + event.getSession().getId() + ", total " + listActiveSession.size());
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
        listActiveSession.remove(event.getSession());
        SystemLogger.getLogger().info("Session Destroyed: " + event.getSession().getId() + ", total " + listActiveSession.size());
    }
}
