/*
 * Servlet context listener that writes a start-up banner and start and stop lines carrying
 * MainController.adminVersion to the shared SystemLogger root logger when the web application is
 * deployed or undeployed.
 */
package com.norbeno.lib;

import com.norbeno.lib.admin.gui.MainController;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.lang3.StringUtils;

public class AdmContextListener implements ServletContextListener {
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        SystemLogger.getLogger().info("***************************************************");
        // rightPad pads the version to 40 characters so the closing asterisk lines up with the
        // border; a longer version is not cut, so the asterisk shifts right.
        SystemLogger.getLogger().info("*         " + StringUtils.rightPad(MainController.adminVersion, 40, " ") + "*");
        SystemLogger.getLogger().info("***************************************************");
        SystemLogger.getLogger().info( MainController.adminVersion + " Starting up!");
    }

    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        SystemLogger.getLogger().info(MainController.adminVersion + " Shutting down!");
    }
}
