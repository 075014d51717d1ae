/*
 * Holds the state behind a log-access screen: the full list of access entries, a filtered subset,
 * the filter conditions and a detail list. All of it is serializable, so the holder can be stored
 * between requests.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogAccessGUI implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    private List<LogAccessListAccess> listAccess;
    private List<LogAccessListAccess> listAccessFiltered;
    /**
     * Starts as a fresh object, so getEttFilterCond returns non-null unless a caller sets null.
     */
    private LogAccessFilterCondition ettFilterCond = new LogAccessFilterCondition();
    private List<LogAccessDetail> listDetail;

    public List<LogAccessListAccess> getListAccessFiltered() {
        return listAccessFiltered;
    }

    public void setListAccessFiltered(List<LogAccessListAccess> listAccessFiltered) {
        this.listAccessFiltered = listAccessFiltered;
    }

    public List<LogAccessListAccess> getListAccess() {
        // Created lazily so callers can add entries without a null check; listAccessFiltered gets
        // no such default and stays null until set.
        if (listAccess == null) listAccess = new ArrayList<>();
        return listAccess;
    }

    public void setListAccess(List<LogAccessListAccess> listAccess) {
        this.listAccess = listAccess;
    }

    public LogAccessFilterCondition getEttFilterCond() {
        return ettFilterCond;
    }

    public void setEttFilterCond(LogAccessFilterCondition ettFilterCond) {
        this.ettFilterCond = ettFilterCond;
    }

    public List<LogAccessDetail> getListDetail() {
        if (listDetail == null) listDetail = new ArrayList<>();
        return listDetail;
    }

    public void setListDetail(List<LogAccessDetail> listDetail) {
        this.listDetail = listDetail;
    }
    
}
