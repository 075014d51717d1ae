/*
 * Plain holder for one pool's settings, filled field by field by ConnectionFactory; unset counts
 * stay 0.
 */
package com.norbeno.lib.data;

class ETT_DBConnect {

    public String mstrPoolname;
    public String mstrURL;
    public String mstrUserName;
    public String mstrPassWord;
    public int miMaxConnection;
    public int miMinConnection;
    public int miMaxSizeConnection;
    public int miIdleTimeOut;

}
