/*
 * Backs a view-scoped page that lists log folders and their files and shows the tail of a text log
 * in a dialog. The constructor gathers the folders that exist: logs and admin_logs under Tomcat's
 * catalina.base, then any ";"-separated paths from the LogFolderPath setting. It selects the first
 * folder and loads its files through onFolderSelect, which the page also calls after changing
 * mselectedFolder. viewFile turns a file's last lines into HTML in mstrContent and opens the
 * dialog, while getFile and getFileSize serve each row's download and size.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.TSFuncTemplate;
import com.norbeno.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;
import org.primefaces.model.DefaultStreamedContent;

@Named
@ViewScoped
public class SystemLogController extends TSFuncTemplate implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Formats kilobytes with grouping and at most one decimal, using the default locale's
     * separators: 1536 bytes gives 1.5, shown as "1.5", and 2048 bytes gives 2.0, shown as "2".
     */
    private DecimalFormat df = new DecimalFormat("###,###.#");
    /**
     * Folders in the order found: the catalina.base folders first, then the configured ones; a
     * path listed twice appears twice.
     */
    private List<File> mlistFolder;
    /**
     * Starts empty, so the page has a list to show even when no folder exists and onFolderSelect
     * never runs.
     */
    private List<File> mlistFile = new ArrayList<>();
    private File mselectedFolder;
    /**
     * HTML for the dialog, built by viewFile; it is replaced only when a readable, non-empty text
     * file is viewed.
     */
    private String mstrContent;

    public SystemLogController() throws Exception {
        mlistFolder = new ArrayList<>();
        // If catalina.base is unset, the concatenation yields the path "null/logs", which is added
        // only if such a folder exists.
        File tomcatLogPath = new File(System.getProperty("catalina.base") + "/logs");
        File adminLogPath = new File(System.getProperty("catalina.base") + "/admin_logs");
        if (tomcatLogPath.exists()) {
            mlistFolder.add(tomcatLogPath);
        }
        if (adminLogPath.exists()) {
            mlistFolder.add(adminLogPath);
        }

        String strLogPaths = SystemConfig.getConfig("LogFolderPath");

        if (!StringUtils.isEmpty(strLogPaths)) {
            // StringUtils.split drops empty tokens, so "a;;b" yields two paths; paths that do not
            // exist are skipped without a message.
            String[] arrPath = StringUtils.split(strLogPaths, ";");
            for (String s : arrPath) {
                File folder = new File(s);
                if (folder.exists()) {
                    mlistFolder.add(folder);
                }
            }
        }

        // With no folder found, mselectedFolder stays null and the file list stays empty.
        if (!mlistFolder.isEmpty()) {
            mselectedFolder = mlistFolder.get(0);
            onFolderSelect();
        }
    }

    public void viewFile(File f) throws Exception {

        String mimeType = Faces.getMimeType(f.getName());
        // Only names that map to text/plain are read; any other file scrolls the page up and
        // reports file_does_not_support without being opened.
        if (!"text/plain".equals(mimeType)) {
            PrimeFaces.current().executeScript("scrollToTop();");
            ClientMessage.logPErr("file_does_not_support");
            return;
        }

        List<String> listLine = new ArrayList<>();
        // The whole file is read into memory as UTF-8 before only its tail is kept.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF8"))) {
            String str;
            while ((str = in.readLine()) != null) {
                listLine.add(str);
            }
        }
        if (listLine.isEmpty()) {
            ClientMessage.logPErr("file_empty");
            return;
        }
        // Show at most the last 200 lines
        int fromLine = Math.max(0, listLine.size() - 200);
        // Worked example: 350 lines give fromLine 150 and toLine 349, so 200 lines are shown; 50
        // lines give 0 to 49.
        int toLine = listLine.size() - 1;
        // Content is rebuilt from empty on each call, so an earlier file's text is dropped.
        mstrContent = "";
        for (int i = fromLine; i <= toLine; i++) {
            // Escape before swapping spaces for &nbsp;, otherwise the '&' of each &nbsp; would be
            // escaped too; a tab becomes sixteen non-breaking spaces.
            mstrContent += escapeHtml(listLine.get(i)).replace(" ", "&nbsp;").replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;") + "<br />";
        }
        if (!mstrContent.isEmpty()) {
            PrimeFaces.current().executeScript("PF('dlgLastLines').show();");
        }
    }

    /**
     * Replaces the five HTML-significant characters with entities, one character at a time, so log
     * text cannot inject markup: "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
     */
    private static String escapeHtml(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public DefaultStreamedContent getFile(File f) throws Exception {
        return FileUtil.downloadFile(f);
    }

    public String getFileSize(File f) throws Exception {
        // Divides by 1024 as a float: 1,536,000 bytes gives 1500.0 and shows "1,500 KB";
        // File.length gives 0 for a missing file, shown as "0 KB".
        return df.format(f.length() / 1024f) + " KB";
    }

    public void onFolderSelect() throws Exception {
        // Reads mselectedFolder, so the page must set it before calling this.
        mlistFile = loadFileOnFolder(mselectedFolder);
    }

    private List<File> loadFileOnFolder(File folder) throws Exception {
        List<File> result = new ArrayList<>();
        // listFiles gives null for a plain file or an unreadable folder, which lists no files.
        File[] arrFile = folder != null && folder.exists() ? folder.listFiles() : null;
        if (arrFile != null) {
            // Arrays.asList gives a fixed-size list backed by the array; sorting it in place is
            // allowed.
            result = Arrays.asList(arrFile);
        }
        // Sorts names in descending, case-sensitive String order, so "b.log" comes before "a.log".
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return (o2.getName().compareTo(o1.getName()));
            }
        });

        return result;
    }

    public List<File> getMlistFile() {
        return mlistFile;
    }

    public List<File> getMlistFolder() {
        return mlistFolder;
    }

    /**
     * This page neither saves nor deletes, so both template actions do nothing.
     */
    @Override
    public void handleOK() throws Exception {
        
    }

    @Override
    public void handleDelete() throws Exception {
        
    }

    public File getMselectedFolder() {
        return mselectedFolder;
    }

    public void setMselectedFolder(File mselectedFolder) {
        this.mselectedFolder = mselectedFolder;
    }

    public String getMstrContent() {
        return mstrContent;
    }

    public void setMstrContent(String mstrContent) {
        this.mstrContent = mstrContent;
    }

}
