/*
 * Plain holder for database connection settings: URL, credentials and pool size bounds.
 */
package com.norbeno.lib.data;

class ETT_DBConnect {

  public String mstrURL, mstrUserName, mstrPassWord;
  public int miMaxConnection, miMinConnection;

}
