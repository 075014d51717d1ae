/*
 * Stores and queries access-log rows in AM_LOG_ACCESS, joining AM_USER and AM_OBJECT to turn user
 * names and object paths into ids. add either sends the entry through ClientRequestProcessor or
 * inserts it directly, depending on Config.isWSEnabled(). getByCondition builds a per-user,
 * per-object count summary, and getDetail lists the single accesses behind one summary row. The
 * two delete methods remove a whole summary row or a single detail row. Dates travel as strings in
 * "dd/MM/yyyy HH:mm:ss", which matches Oracle's 'dd/MM/yyyy hh24:mi:ss' in both directions, so
 * times are kept only to the second.
 */
package com.norbeno.lib.admin.gui.data;

import com.norbeno.lib.admin.data.AMDataPreprocessor;
import com.norbeno.lib.admin.gui.entity.LogAccess;
import com.norbeno.lib.admin.gui.entity.LogAccessDetail;
import com.norbeno.lib.admin.gui.entity.LogAccessFilterCondition;
import com.norbeno.lib.admin.gui.entity.LogAccessGUI;
import com.norbeno.lib.admin.gui.entity.LogAccessListAccess;
import com.norbeno.lib.config.Config;
import com.norbeno.ws.client.ClientRequestProcessor;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LogAccessGuiModel extends AMDataPreprocessor
        implements Serializable {

    public LogAccessGuiModel() {
}
    
    public void add(LogAccess logAccess)throws Exception{
        if(Config.isWSEnabled()){
            ClientRequestProcessor.logAccess(logAccess);
        }else{
            try{
                open();
                // The object id is looked up by path in a scalar subquery. If no object has that
                // path, OBJECT_ID is inserted as NULL.
                String strSQL ="INSERT INTO AM_LOG_ACCESS(USER_ID,OBJECT_ID,CLIENT_ADDR,ACCESS_DATE) "
                        + "VALUES(?,(SELECT OBJECT_ID FROM AM_OBJECT WHERE PATH = ?),?,to_date(?,'dd/MM/yyyy hh24:mi:ss'))";
                mStmt = mConnection.prepareStatement(strSQL);
                DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                mStmt.setLong(1, logAccess.getUserId());
                mStmt.setString(2, logAccess.getObjectPath());
                mStmt.setString(3, logAccess.getClientAddr());
                mStmt.setString(4, df.format(logAccess.getAccessDate()));
                mStmt.execute();
            }finally{
                close(mStmt);
                close();
            }
        }
    }
    
    /**
     * Deletes every logged access for one user name and object path, the whole group of rows
     * counted in one summary row. Any date filter used to build that summary is not applied here.
     */
    public void deleteByListAccess(LogAccessListAccess listAccess) throws Exception {
        try {
            open();
            
            String strSQL = "DELETE FROM AM_LOG_ACCESS WHERE USER_ID IN " +
                             "             ( " +
                             "                SELECT USER_ID FROM AM_USER WHERE USER_NAME = ? " +
                             "            ) " +
                             "            AND OBJECT_ID IN " +
                             "             ( " +
                             "                SELECT OBJECT_ID FROM AM_OBJECT WHERE PATH = ? " +
                             "            )"; 

            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, listAccess.getUserName());
            mStmt.setString(2, listAccess.getMfPath());
            mStmt.execute();
            
        } finally {
            close(mStmt);
            close();
        } 
    }
    
    public void deleteByLogDetail(LogAccessDetail logAccess) throws Exception {
        try {
            open();
            // ACCESS_DATE is compared as text at second precision. This deletes every row for that
            // user and object logged in the same second. The value must be in the format that
            // getDetail produces.
            String strSQL = "DELETE FROM AM_LOG_ACCESS WHERE USER_ID = ? AND OBJECT_ID = ? AND to_char(ACCESS_DATE,'dd/MM/yyyy hh24:mi:ss') = ? "; 
            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setLong(1, logAccess.getUserID());
            mStmt.setLong(2, logAccess.getObjectID());
            mStmt.setString(3, logAccess.getDateAccess());
            mStmt.execute();
            
        } finally {
            close(mStmt);
            close();
        } 
    }
    
    /**
     * Returns the single accesses for one summary row, with the optional date bounds from filter.
     * Passing the same filter used for getByCondition keeps the detail in line with the summary
     * count, but nothing enforces this.
     */
    public List<LogAccessDetail> getDetail(LogAccessListAccess access,LogAccessFilterCondition filter) throws Exception {
        List<LogAccessDetail> returnValue;
        try {
            open();
            
            // count starts at 2 because the user name and path always take the first two
            // parameters. Each date bound adds one parameter, and its value is kept in tmpList in
            // the same order.
            int count = 2;
            List<String> tmpList = new ArrayList<String>();
            String strSQL = "SELECT a.user_id,a.object_id,a.client_addr,to_char(a.access_date,'dd/MM/yyyy hh24:mi:ss') "+
                        " FROM AM_USER u, AM_LOG_ACCESS a, AM_OBJECT o "+
                        " WHERE " +
                        " u.user_id = a.user_id "+
                        " AND u.user_name= ? "+
                        " AND o.object_id = a.object_id "+
                        " AND o.path = ?";
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                    if(filter.getDateFrom()!=null){
                        strSQL+=" AND a.access_date >= to_date(?,'dd/MM/yyyy hh24:mi:ss')";
                        count++;
                        tmpList.add(df.format(filter.getDateFrom()));
                        
                    }
                    if(filter.getDateTo()!=null){
                        strSQL+=" AND a.access_date <= to_date(?,'dd/MM/yyyy hh24:mi:ss')";
                        count++;
                        tmpList.add(df.format(filter.getDateTo()));
                        
                    }

            mStmt = mConnection.prepareStatement(strSQL);
            mStmt.setString(1, access.getUserName());
            mStmt.setString(2, access.getMfPath());
            // Parameter i+1 takes tmpList[i-2]. Example: with both dates count is 4, so parameters
            // 3 and 4 get the from and to dates.
            for(int i=2; i<count ;i++){
            mStmt.setString(i+1, tmpList.get(i-2));
            }
            mRs = mStmt.executeQuery();
            returnValue = new ArrayList<>();
            
            while (mRs.next()) {
                LogAccessDetail entity = new LogAccessDetail();
                entity.setUserID(mRs.getLong(1));
                entity.setObjectID(mRs.getLong(2));
                entity.setIp(mRs.getString(3));
                entity.setDateAccess(mRs.getString(4));
              
                
                returnValue.add(entity);
            }
        } finally {
            close(mRs, mStmt);
            close();
        }

        return returnValue;
    }
    
    /**
     * Counts accesses per user and object, applying only the filters that are set, and keeps
     * groups with at least getNumberAccess() hits. The result always holds a list, which is empty
     * when nothing matches.
     */
    public LogAccessGUI getByCondition(LogAccessFilterCondition filter)throws Exception{
        LogAccessGUI returnData = null;
        try{
            open();
            
            String strSQL = "SELECT u.USER_NAME, u.FULL_NAME,o.name, o.path, count(a.user_id) "+
                            "FROM AM_USER u, AM_LOG_ACCESS a, AM_OBJECT o "+
                            "WHERE " +
                            " u.user_id = a.user_id "+
                            "AND a.object_id=o.object_id";
            // Each condition that is set appends one placeholder and adds its value to tmpList in
            // the same order. count then equals the number of placeholders before the HAVING one.
            int count =0;
            List<String> tmpList = new ArrayList<String>();
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                if(filter.getDateFrom()!=null){
                    strSQL+=" AND a.access_date >= to_date(?,'dd/MM/yyyy hh24:mi:ss')";
                    count++;
                    tmpList.add(df.format(filter.getDateFrom()));
                    
                }
                if(filter.getDateTo()!=null){
                    strSQL+=" AND a.access_date <= to_date(?,'dd/MM/yyyy hh24:mi:ss')";
                    count++;
                    tmpList.add(df.format(filter.getDateTo()));
                    
                }
                if(filter.getUserName()!=null &&!filter.getUserName().isEmpty()){
                    strSQL+=" AND u.user_name = ?"; 
                    count++;
                    tmpList.add(filter.getUserName());
                    
                }
                if(filter.getFunctionPath()!=null && !filter.getFunctionPath().isEmpty()){
                    strSQL+=" AND o.object_id = ?";
                    count++;
                    tmpList.add(filter.getFunctionPath());
                    
                }
                // An app id of 0 means no app filter.
                if(filter.getAppId()!=0){
                   strSQL += " AND o.object_id IN (SELECT obj_id FROM am_app_obj WHERE app_id = ?)";
                   count++;
                   tmpList.add(filter.getAppId()+"");
                }
                strSQL +=" GROUP BY u.USER_NAME, u.FULL_NAME,o.name, o.path "
                       + "HAVING count(a.user_id) >= ?";
            mStmt = mConnection.prepareStatement(strSQL);
            // Example: with dateFrom and userName set, count is 2, so parameters 1 and 2 are bound
            // here and the HAVING threshold goes to parameter 3.
            for(int i=0; i<count;i++){
                mStmt.setString(i+1, tmpList.get(i));
            }
            //Number access
            mStmt.setInt(count+1, Integer.parseInt(filter.getNumberAccess()));
            mRs = mStmt.executeQuery();
            
            returnData = new LogAccessGUI();
            returnData.setListAccess(new ArrayList<LogAccessListAccess>());
            // Keys are "0", "1", … in result order, and they are unique only within this result.
            int iKey = 0;
            while(mRs.next()){
                LogAccessListAccess ettAccess = new LogAccessListAccess();
                ettAccess.setUserName(mRs.getString(1));
                ettAccess.setUserFName(mRs.getString(2));
                ettAccess.setMfName(mRs.getString(3));
                ettAccess.setMfPath(mRs.getString(4));
                ettAccess.setNumber(mRs.getInt(5));
                ettAccess.setKey(String.valueOf(iKey));
                iKey++;
                returnData.getListAccess().add(ettAccess);
            }
            
        }finally{
            close(mRs, mStmt);
            close();
        }
     
        return returnData;
    }


}
