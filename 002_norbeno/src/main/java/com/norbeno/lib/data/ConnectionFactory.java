/*
 * Hands out JDBC connections for the ADMIN and USER groups from lazily built pools held in static
 * fields that every caller shares. Settings come from SystemConfig, and passwords go through
 * EncryptionService; the AM and CT readers refill the amConnect and clientConnect holders.
 * getConnection builds Oracle pools and getMySQLConnection builds MySQL pools, each on the first
 * request for its group, and later requests reuse that pool. readLoadConnection closes and clears
 * the Oracle pools so that the next getConnection rebuilds them from freshly read settings.
 */
package com.norbeno.lib.data;

import com.norbeno.admin.security.EncryptionService;
import com.norbeno.lib.Session;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.data.database.connection.MySQLConnection;
import com.norbeno.lib.data.database.connection.MySQLConnection1;
import com.norbeno.lib.data.database.connection.OracleConnection;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;

import oracle.jdbc.OracleDriver;

public class ConnectionFactory implements Serializable {

    public static OracleConnection mOraclePool;
    public static OracleConnection mOraclePoolClient;
    /**
     * Settings last read for each group; they stay null until a method that reads them has run,
     * and getUrl relies on that.
     */
    private static ETT_DBConnect amConnect;
    private static ETT_DBConnect clientConnect;

    public enum GroupType {

        ADMIN, USER;
    }

    /**
     * Returns the decrypted text, or null when EncryptionService throws; the error is logged
     * rather than passed on, so a bad stored value yields a null password.
     */
    private static String decode(String string) {
        String strPassword = null;
        try {
            EncryptionService es = new EncryptionService();
            if (es != null) {
                strPassword = es.decrypt(string);
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
        return strPassword;
    }

    /**
     * 관리자(AM) DB 접속 설정을 읽어 amConnect에 저장한다.
     */
    private static void getAMConnectConfig() {
        String strMax = SystemConfig.getConfig("AMMax");
        String strMin = SystemConfig.getConfig("AMMin");
        String strMaxSize = SystemConfig.getConfig("AMMaxSize");
        String strIdleTimeOut = SystemConfig.getConfig("IdleTimeOut");
        amConnect = new ETT_DBConnect();
        amConnect.mstrPoolname = SystemConfig.getConfig("AMPoolName");
        amConnect.mstrUserName = SystemConfig.getConfig("AMUser");
        amConnect.mstrPassWord = (decode(SystemConfig.getConfig("AMPass")));
        amConnect.mstrURL = SystemConfig.getConfig("AMUrl");
        // Each count falls back to 0 when StringUtil.isNumberString rejects the text: AMMax "20"
        // gives 20, while "abc" gives 0.
        amConnect.miMaxConnection = (StringUtil.isNumberString(strMax)) ? Integer.parseInt(SystemConfig.getConfig("AMMax")) : 0;
        amConnect.miMinConnection = (StringUtil.isNumberString(strMin)) ? Integer.parseInt(SystemConfig.getConfig("AMMin")) : 0;
        amConnect.miMaxSizeConnection = (StringUtil.isNumberString(strMaxSize)) ? Integer.parseInt(SystemConfig.getConfig("AMMaxSize")) : 0;
        amConnect.miIdleTimeOut = (StringUtil.isNumberString(strIdleTimeOut)) ? Integer.parseInt(SystemConfig.getConfig("IdleTimeOut")) : 0;
    }

    /**
     * 사용자(CT) DB 접속 설정을 읽어 clientConnect에 저장한다.
     */
    private static void getCTConnectConfig() {
        String strMax = SystemConfig.getConfig("CTMax");
        String strMin = SystemConfig.getConfig("CTMin");

        clientConnect = new ETT_DBConnect();
        clientConnect.mstrUserName = SystemConfig.getConfig("CTUser");
        clientConnect.mstrPassWord = (decode(SystemConfig.getConfig("CTPass")));
        clientConnect.mstrURL = (SystemConfig.getConfig("CTUrl"));
        clientConnect.miMaxConnection = (StringUtil.isNumberString(strMax)) ? Integer.parseInt(SystemConfig.getConfig("CTMax")) : 0;
        clientConnect.miMinConnection = (StringUtil.isNumberString(strMin)) ? Integer.parseInt(SystemConfig.getConfig("CTMin")) : 0;
    }

    /**
     * 기존 오라클 커넥션 풀을 닫고 접속 설정을 다시 읽는다.
     */
    public static void readLoadConnection() throws Exception {
        if (mOraclePool != null) {
            mOraclePool.close();
        }
        // Clearing the field makes the next getConnection(ADMIN) build a new pool from the
        // settings read below.
        mOraclePool = null;
        getAMConnectConfig();

        if (mOraclePoolClient != null) {
            mOraclePoolClient.close();
        }

        mOraclePoolClient = null;
        getCTConnectConfig();

        // This runs after both Oracle pools are reset; the MySQL pools AMdbPool and CTdbPool are
        // not touched here.
        Session.destroySession();
    }

    private static MySQLConnection AMdbPool;
    private static MySQLConnection1 CTdbPool;

    public static Connection getMySQLConnection(GroupType groupType) throws Exception {
        switch (groupType) {
            case ADMIN:
                // Settings are re-read on every call but reach the pool only while AMdbPool is
                // null; MySQLConnection.getInstance also keeps its own single instance, so later
                // settings have no effect.
                getAMConnectConfig();
                if (AMdbPool == null) {
                    AMdbPool = MySQLConnection.getInstance(amConnect.mstrPoolname, amConnect.miMinConnection, amConnect.miMaxConnection, amConnect.miMaxSizeConnection, amConnect.miIdleTimeOut, amConnect.mstrURL, amConnect.mstrUserName, amConnect.mstrPassWord);
                    return AMdbPool.getConnection();
                } else {
                    return AMdbPool.getConnection();
                }
            case USER:
                if (CTdbPool == null) {
                    // The USER pool is configured from the DBPool_CLIENT properties file through
                    // MySQLConnection1, not from the CT settings.
                    CTdbPool = MySQLConnection1.getInstance("DBPool_CLIENT");
                    return CTdbPool.getConnection();
                } else {
                    return CTdbPool.getConnection();
                }
            default:
                break;
        }
        // Reached only through the default branch; a null groupType throws NullPointerException at
        // the switch instead.
        return null;
    }

    public static Connection getConnection(GroupType groupType) throws Exception {
        switch (groupType) {
            case ADMIN:
                // Re-reading here keeps amConnect current for getUrl even when the existing pool
                // ignores the new values.
                getAMConnectConfig();
                if (mOraclePool == null) {
                    // The Oracle driver is registered each time a pool is built, for example again
                    // after readLoadConnection cleared the field.
                    DriverManager.registerDriver(new OracleDriver());
                    mOraclePool = new OracleConnection(amConnect.mstrURL, amConnect.mstrUserName, amConnect.mstrPassWord, amConnect.miMaxConnection, amConnect.miMinConnection);

                    return mOraclePool.getConnection();
                } else {
                    return mOraclePool.getConnection();
                }
            case USER:
                getCTConnectConfig();
                if (mOraclePoolClient == null) {
                    DriverManager.registerDriver(new OracleDriver());
                    mOraclePoolClient = new OracleConnection(clientConnect.mstrURL, clientConnect.mstrUserName, clientConnect.mstrPassWord, clientConnect.miMaxConnection, clientConnect.miMinConnection);

                    return mOraclePoolClient.getConnection();
                } else {
                    return mOraclePoolClient.getConnection();
                }
            default:
                break;
        }
        return null;
    }

    /**
     * Returns the URL last read for the group; if nothing has been read yet, the holder is null
     * and this throws NullPointerException. getMySQLConnection(USER) does not read the CT
     * settings.
     */
    public static String getUrl(GroupType groupType) {
        switch (groupType) {
            case ADMIN:
                return amConnect.mstrURL;
            case USER:
                return clientConnect.mstrURL;
            default:
                break;
        }
        return null;
    }
}
