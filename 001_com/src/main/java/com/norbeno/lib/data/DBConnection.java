/*
 * Holds one database's connection settings as ConnectionFactory reads them; a non-empty dataSource
 * name marks the connection as JNDI.
 */
package com.norbeno.lib.data;

class DBConnection {
    public String dataSource;
    public String url;
    public String driver;
    public String userName;
    public String password;
    public int maxPoolSize;
    public int minimumIdle;
    public long maxLifetime;
    public long idleTimeout;
    public long connectionTimeout;

    public boolean isJNDI() {
        return dataSource != null && !dataSource.isEmpty();
    }
}
