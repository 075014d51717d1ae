package com.norbeno.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * This class keep all information of session task
 *
 */
public class SessionListener implements HttpSessionListener, Serializable {

    //All session fetched during life of application
    private static List<HttpSession> mvtActiveSession;

    public SessionListener() {
        // The list is static, so every new listener instance replaces the shared list and drops
        // the sessions already tracked.
        mvtActiveSession = Collections.synchronizedList(new ArrayList<HttpSession>());
    }

    /**
     * Actions will be performed when new session identified
     *
     * @param se information of session
     */
    public void sessionCreated(HttpSessionEvent se) {
        // Each created session is kept until sessionDestroyed removes it; a session with no
        // destroy event stays in the list.
        mvtActiveSession.add(se.getSession());
    }

    /**
     * Actions will be performed when session destroyed
     *
     * @param se information of session
     */
    public void sessionDestroyed(HttpSessionEvent se) {
        mvtActiveSession.remove(se.getSession());
    }

    /**
     * Providing active session information
     *
     * @return List of active session
     */
    public static List<HttpSession> getMvtActiveSession() {
        // Returns the live synchronized list itself; callers iterating it must synchronize on the
        // list to avoid concurrent modification.
        return mvtActiveSession;
    }

}
