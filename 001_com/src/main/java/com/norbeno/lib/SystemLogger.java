/*
 * Holds the root log4j logger used across the library, and can point the log4j context at the
 * log4j2.properties file found on the thread context class loader.
 */
package com.norbeno.lib;

import java.io.File;
import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;

public class SystemLogger implements Serializable {
    public static final String LOG4J_FILE_CONFIG_NAME = "log4j2";
    private static Logger logger = LogManager.getRootLogger();

    public static void reLoadConfig() {
        Session.reloadBundle(SystemLogger.LOG4J_FILE_CONFIG_NAME.toUpperCase());
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // getResource yields null when log4j2.properties is not on the classpath, so this line
        // then throws NullPointerException after the bundle reload has already run.
        context.setConfigLocation(new File(Thread.currentThread().getContextClassLoader().getResource(SystemLogger.LOG4J_FILE_CONFIG_NAME + ".properties").getFile()).toURI());
    }

    public static Logger getLogger() {
        return logger;
    }
}
