/*
 * Lists the files in the log folder under the catalina.base system property, shows the content of
 * the one picked in the table, and lets a permitted user delete it. init builds the sorted name
 * list and resets the view. A row select stores the chosen name, reads that file into
 * mstrLogContent and sets blFlag, which gates deletion. handCleanLog deletes the chosen file,
 * rebuilds the list through init and records the change.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.gui.data.DATA_SystemLogGUI;
import com.norbeno.lib.admin.security.Authorizator;
import com.norbeno.lib.util.DataUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

import org.primefaces.event.SelectEvent;

@ManagedBean(name = "systemlog")
@ViewScoped
public class FUNC_SystemLog implements Serializable {

    private static final long serialVersionUID = 1L;

    // Class variables
    private static String strFolderPath = "";

    // Object variables
    private String mstrLogContent = ""; // Log content
    private String strFileRealPath = ""; // Log file real path
    private List<String> listFile; // List of logs
    /**
     * Set once a file has been selected and loaded; isBlIsDelete returns false while it is unset.
     */
    private boolean blFlag = false;

    /**
     * Stays null if Authorizator throws in init.
     */
    private String mstrAuth;

    public FUNC_SystemLog() {
        init();
    }

    private void init() {
        try {
            mstrAuth = Authorizator.checkAuthorizator();
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
        mstrLogContent = "";
        // Being static, the folder path is shared by every instance and is set again on each init.
        strFolderPath = System.getProperty("catalina.base") + "/log";
        blFlag = false;

        File directory = new File(strFolderPath);
        File[] myarray = directory.listFiles();

        listFile = new ArrayList<String>();

        // listFiles() returns null when the log folder is missing
        if (myarray != null) {
            for (File path : myarray) {
                listFile.add(path.getName());
            }
        }
        // Names sort in plain String order by character code, so app10.log comes before app2.log.
        Collections.sort(listFile);
    }

    private void loadFileContent() {
        try {
            mstrLogContent = "";
            // Read file content
            String strTMP = strFolderPath + "/" + strFileRealPath;
            File file = new File(strTMP);

            // A missing file shows a message in place of the content instead of throwing.
            if (!file.exists()) {
                mstrLogContent = "File" + strFileRealPath + " does not exist";
                return;
            }

            BufferedReader in = new BufferedReader(new FileReader(strTMP));
            String str;

            // Lines are joined with \n whatever the file's own line endings were, and the last
            // line also gets one.
            while ((str = in.readLine()) != null) {
                mstrLogContent += str + "\n";
            }
            in.close();
        } catch (IOException e) {
            // On a read error the error is logged, and whatever content was read so far stays in
            // mstrLogContent.
            SystemLogger.getLogger().error(e);
        }
    }

    /**
     * Row select in DataTable
     *
     */
    public void onFileRowSelect(SelectEvent event) {
        // The selected row object is the file name itself, since listFile holds plain Strings.
        strFileRealPath = (String) event.getObject();
        loadFileContent();
        blFlag = true;
    }

    /**
     * Clean log
     *
     */
    public void handCleanLog() {
        try {
            File file = new File(strFolderPath + "/" + strFileRealPath);
            file.setWritable(true);
            // When delete fails, an error message is shown and the list and selection are left
            // unchanged.
            if (!file.delete()) {
                ClientMessage.logErrDelete();
                return;
            }

            // init clears the content and blFlag and rereads the folder but leaves strFileRealPath
            // as it is, so the deleted name is still available to logChange below.
            init();

            DataUtil.performAction(DATA_SystemLogGUI.class, "logChange", strFileRealPath);
            ClientMessage.logDelete();
            blFlag = false;
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    public List<String> getListFile() {
        return listFile;
    }

    public String getMstrLogContent() {
        return mstrLogContent;
    }

    public void setMstrLogContent(String strLogContent) {
        this.mstrLogContent = strLogContent;
    }

    public boolean isBlIsDelete() {
        try {
            if (!blFlag) {
                return false;
            }
            // Delete is allowed only after a file is loaded and when the authorization string
            // contains D; a null string is logged and gives false.
            return mstrAuth.contains("D");
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            return false;
        }
    }
}
