/*
 * Lets a user browse and edit key/value properties files loaded from the classpath, then write the
 * changes back to disk. The left tree holds module records, and picking a node builds a
 * locale-specific bundle path. The right tree holds two fixed configuration files. Either choice
 * loads the file into an entry list that the page edits in place. Saving reloads the file from
 * disk, compares it with the edited list by position, and writes the file only if a value changed.
 * It then logs the changed keys, reloads the matching bundle and, for configuration files, the
 * connection settings.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.LinkedProperties;
import com.norbeno.lib.Session;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.gui.data.DATA_FilePPGUI;
import com.norbeno.lib.admin.gui.data.DATA_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ETT_FilePP;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ETT_PropertiesEntry;
import com.norbeno.lib.admin.security.Authorizator;
import com.norbeno.lib.data.ConnectionFactory;
import com.norbeno.lib.util.DataUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;

import org.primefaces.event.NodeSelectEvent;
import org.primefaces.event.RowEditEvent;
import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;

@ManagedBean(name = "filepp")
@ViewScoped
public class FUNC_FilePP implements Serializable
{

    private static final long      serialVersionUID = 1L;
    /**
     * Root of the module tree; it holds an ETT_ModuleGUI with object id "0", and buildTreeModule
     * hangs nodes below it.
     */
    private DefaultTreeNode        dtnRoot;
    private DefaultTreeNode        dtnRootRight;
    private TreeNode               selectTreeNodeTab2;
    /**
     * Shared by both tabs: whichever file getPropertiesContent read last is held here, and
     * saveFile refills it before storing.
     */
    private LinkedProperties       mProperties;
    private String                 mstrFilename;
    private String                 mstrFilenameTab2;
    private List<ETT_PropertiesEntry> listEntry;
    private List<ETT_PropertiesEntry> listTab2Entry;
    /**
     * Holds the "not found" text that onNodeSelect prepares; getPropertiesContent clears it only
     * when loading succeeds.
     */
    private String                 mstrError        = "";
    /**
     * True only while the last load succeeded; any load, including the one inside saveFile,
     * overwrites it.
     */
    private boolean                mblSave;
    private boolean                mblSaveright;
    private List<ETT_ModuleGUI>    mlistModule;
    private String                 mstrAuth;

    /**
     * Only an SQLException from the authorization check or the module query is logged and
     * swallowed; any other exception escapes the constructor.
     */
    public FUNC_FilePP() throws Exception
    {
        try
        {
            mstrAuth = Authorizator.checkAuthorizator();
            listEntry = new ArrayList();
            listTab2Entry = new ArrayList();
            createFunctionTree();
            createTabRightTree();
            mblSave = false;
            mblSaveright = false;
        }
        catch (SQLException ex)
        {
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * Replaces mProperties with a fresh instance, so a failed load leaves it empty. listData is
     * cleared and refilled in the order propertyNames returns, so a failure gives an empty list.
     */
    private void getPropertiesContent(String strFileName,
                                      List<ETT_PropertiesEntry> listData)
    {
        ClassLoader classLoader = Thread.currentThread()
                .getContextClassLoader();

        mProperties = new LinkedProperties();

        try
        {
            // A missing resource or a read error lands in the catch; the file is decoded as UTF-8.
            mProperties.load(new InputStreamReader(classLoader
                    .getResourceAsStream(strFileName), "UTF-8"));
            mstrError = "";
            mblSave = true;
        }
        catch (Exception ex)
        {
            mblSave = false;
            SystemLogger.getLogger().error(ex);
        }

        Enumeration e = mProperties.propertyNames();
        listData.clear();
        while (e.hasMoreElements())
        {
            ETT_PropertiesEntry entry = new ETT_PropertiesEntry();
            String key = (String) e.nextElement();
            entry.setStrKey(key);
            entry.setStrValue(mProperties.getProperty(key));
            listData.add(entry);
        }

    }

    private void createTabRightTree()
    {
        dtnRootRight = new DefaultTreeNode();
        new DefaultTreeNode("System config", dtnRootRight);
        new DefaultTreeNode("Log4j", dtnRootRight);
    }

    private void createFunctionTree() throws Exception
    {
        // Every module is read once here; buildTreeModule then links them by parent id without
        // further queries.
        mlistModule = DataUtil.getData(DATA_ModuleGUI.class, "getListAll");
        ETT_ModuleGUI rootTN = new ETT_ModuleGUI("0", "treeModuleRoot");
        dtnRoot = new DefaultTreeNode(rootTN, null);
        buildTreeModule(dtnRoot);
    }

    /**
     * Recursive: each module whose parent id equals this node's object id becomes a child and is
     * expanded in turn. Every level scans the whole list.
     */
    private void buildTreeModule(TreeNode parent)
    {
        ETT_ModuleGUI treeValue = (ETT_ModuleGUI) parent.getData();
        for (ETT_ModuleGUI moduleGUI : mlistModule)
        {
            if (moduleGUI.getParentId().equals(treeValue.getObjectId()))
            {
                // The copy is renamed with "^" removed, so the entries in mlistModule keep their
                // names.
                ETT_ModuleGUI tmpGroupGUI = new ETT_ModuleGUI(moduleGUI);
                tmpGroupGUI.setName(moduleGUI.getName().replace("^", ""));
                TreeNode tmpTN = new DefaultTreeNode(tmpGroupGUI, parent);
                buildTreeModule(tmpTN);
            }
        }
    }

    public void handSave()
    {
        try
        {
            saveFile(mstrFilename, listEntry, 0);
        }
        catch (Exception ex)
        {
            SystemLogger.getLogger().error(ex);
        }
    }

    // iType 0: module bundle file, 1: system configuration file
    private void saveFile(String strFileName,
                          List<ETT_PropertiesEntry> listData, int iType)
            throws FileNotFoundException, Exception
    {
        // Rereads the file from disk. Entries are paired by index, so listData must hold the same
        // keys in the same order as the file.
        List<ETT_PropertiesEntry> listTMP = new ArrayList();
        getPropertiesContent(strFileName, listTMP);
        List<ETT_FilePP> listChange = new ArrayList();
        for (int i = 0; i < listTMP.size(); i++)
        {
            if (!listTMP.get(i).getStrValue().equals(listData.get(i)
                    .getStrValue()))
            {
                ETT_FilePP ettFilePP = new ETT_FilePP();
                ettFilePP.setStrKey(listTMP.get(i).getStrKey());
                ettFilePP.setStrOldValue(listTMP.get(i).getStrValue());
                ettFilePP.setStrNewValue(listData.get(i).getStrValue());
                listChange.add(ettFilePP);
            }
        }
        // When no value differs, the file is not rewritten and nothing is logged or reloaded.
        if (listChange.isEmpty())
        {
            ClientMessage.log("TS-10024");
            return;
        }
        // The edited list fully replaces the reloaded content, so the file is written with the
        // keys in listData order.
        mProperties.clear();
        ClassLoader classLoader = Thread.currentThread()
                .getContextClassLoader();
        // Resolves the classpath resource to a path on disk, so the file is overwritten where it
        // was loaded from.
        URL url = classLoader.getResource(strFileName);
        File fl = new File(url.getFile());
        FileOutputStream file = new FileOutputStream(fl);

        for (ETT_PropertiesEntry tmp : listData)
        {
            mProperties.setProperty(tmp.getStrKey(), tmp.getStrValue());
        }
        try
        {
            mProperties.store(file, null);
            file.close();
            String strTMp;
            if (iType == 0)
            {
                // Module bundle case: "com/norbeno/resources/bundle/admin/PP_USER_en.properties"
                // yields "PP_USER", the text between the last "/" and the last "_".
                strTMp = strFileName.substring(strFileName.lastIndexOf("/") + 1,
                                               strFileName.lastIndexOf("_"));
            }
            else
            {
                // Configuration case: "SERVERCONFIG.properties" yields "SERVERCONFIG", and
                // "log4j2.properties" yields "log4j2".
                strTMp = strFileName.substring(0, strFileName.lastIndexOf("."));
            }

            // The change log names the file with the current view language, so "PP_USER" in
            // English is logged as "PP_USER_en.properties".
            DataUtil
                    .performAction(DATA_FilePPGUI.class, "logChange",
                                   strTMp + "_"
                                           + FacesContext.getCurrentInstance()
                                           .getViewRoot()
                                           .getLocale()
                                           .getLanguage()
                                           + ".properties",
                                   listChange);

            // Bundle names are upper-cased here, so "log4j2" is reloaded as "LOG4J2".
            Session.reloadBundle(strTMp.toUpperCase());
            if (iType == 1)
            {
                // Runs for both right-tab files, not only the server configuration.
                ConnectionFactory.readLoadConnection();
            }
            ClientMessage.logUpdate();
        }
        catch (Exception ex)
        {
            ClientMessage.logErr(ex.toString());
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * After writing, the logging configuration is reloaded as well, even when the saved file was
     * the server configuration.
     */
    public void handSaveTab2()
    {
        try
        {
            saveFile(mstrFilenameTab2, listTab2Entry, 1);
            SystemLogger.reLoadConfig();
        }
        catch (Exception ex)
        {
            ClientMessage.logErr(ex.toString());
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * Example: path "/module/user" in English becomes
     * "com/norbeno/resources/bundle/admin/PP_USER_en.properties". A "/client/" path uses the
     * ResourcesPackage setting with dots turned into slashes. Any other path is loaded by the bare
     * last segment, such as "user".
     */
    public void onNodeSelect(NodeSelectEvent event)
    {
        String strPath = ((ETT_ModuleGUI) event.getTreeNode().getData()).getPath();
        mstrFilename = strPath.substring(strPath.lastIndexOf("/") + 1, strPath.length());
        Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
        // Set before loading so the page shows this text if the load fails; a successful load
        // resets it to "".
        mstrError = "File PP_" + mstrFilename.toUpperCase() + "_" + locale.getLanguage() + ".properties not found !";
        if (strPath.startsWith("/module/"))
        {
            mstrFilename = "com/norbeno/resources/bundle/admin/PP_" + mstrFilename.toUpperCase() + "_" + locale.getLanguage() + ".properties";
        }
        else
        {
            if (strPath.startsWith("/client/"))
            {
                String strResourcesFolder = SystemConfig.getConfig("ResourcesPackage").replace(".", "/");
                mstrFilename = strResourcesFolder + "/PP_" + mstrFilename.toUpperCase() + "_" + locale.getLanguage() + ".properties";
            }
        }

        getPropertiesContent(mstrFilename, listEntry);
    }

    public void onEdit(RowEditEvent event)
    {
        ETT_PropertiesEntry entry = (ETT_PropertiesEntry) event.getObject();

        for (ETT_PropertiesEntry tmp : listEntry)
        {
            if (tmp.getStrKey().equals(entry.getStrKey()))
            {

                break;
            }
        }

    }

    public void onTab2NodeSelect(NodeSelectEvent event)
    {
        // The right tree's node data are the two label strings built in createTabRightTree, mapped
        // here to file names.
        mstrFilenameTab2 = (String) event.getTreeNode().getData();
        if (mstrFilenameTab2.equals("System config"))
        {
            mstrFilenameTab2 = "SERVERCONFIG.properties";
            mblSaveright = true;
            
        }
        else if (mstrFilenameTab2.equals("Log4j"))
        {
            mstrFilenameTab2 = "log4j2.properties";
            mblSaveright = true;
        }
        else
        {
            // Any other label leaves listTab2Entry unchanged and loads nothing.
            return;
        }

        getPropertiesContent(mstrFilenameTab2, listTab2Entry);
    }

    public DefaultTreeNode getDtnRoot()
    {
        return dtnRoot;
    }

    public void setDtnRoot(DefaultTreeNode dtnRoot)
    {
        this.dtnRoot = dtnRoot;
    }

    public List<ETT_PropertiesEntry> getListEntry()
    {
        return listEntry;
    }

    public String getStrError()
    {
        return mstrError;
    }

    public boolean isMblSave()
    {
        return mblSave;
    }

    public DefaultTreeNode getDtnRootRight()
    {
        return dtnRootRight;
    }

    public void setDtnRootRight(DefaultTreeNode dtnRootRight)
    {
        this.dtnRootRight = dtnRootRight;
    }

    public List<ETT_PropertiesEntry> getListTab2Entry()
    {
        return listTab2Entry;
    }

    public void setListTab2Entry(List<ETT_PropertiesEntry> listTab2Entry)
    {
        this.listTab2Entry = listTab2Entry;
    }

    public boolean isMblSaveright()
    {
        return mblSaveright;
    }

    public TreeNode getSelectTreeNodeTab2()
    {
        return selectTreeNodeTab2;
    }

    public void setSelectTreeNodeTab2(TreeNode selectTreeNodeTab2)
    {
        this.selectTreeNodeTab2 = selectTreeNodeTab2;
    }

    /**
     * Editing is allowed only when the authorization string contains "U"; a null string throws
     * inside the try and yields false.
     */
    public boolean getBlIsEdit()
    {
        try
        {
            return (mstrAuth.contains("U"));
        }
        catch (Exception ex)
        {
            SystemLogger.getLogger().error(ex);
            return false;
        }
    }

}
