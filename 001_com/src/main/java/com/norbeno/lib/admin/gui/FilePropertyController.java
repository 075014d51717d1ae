package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.LinkedProperties;
import com.norbeno.lib.Session;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.TSFuncTemplate;
import com.norbeno.lib.admin.gui.data.FilePropertyGuiModel;
import com.norbeno.lib.admin.gui.data.ModuleGuiModel;
import com.norbeno.lib.admin.gui.entity.FilePP;
import com.norbeno.lib.admin.gui.entity.ModuleGUI;
import com.norbeno.lib.admin.gui.entity.PropertiesEntry;
import com.norbeno.lib.data.ConnectionFactory;
import com.norbeno.lib.util.ResourceBundleUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.apache.commons.io.FilenameUtils;
import org.omnifaces.util.Faces;
import org.primefaces.event.NodeSelectEvent;
import org.primefaces.event.RowEditEvent;
import org.primefaces.event.TabChangeEvent;
import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;

/**
 * The Class FilePropertyController.
 */
@Named
@ViewScoped
public class FilePropertyController extends TSFuncTemplate implements Serializable {

    /**
     * constance.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Tree module.
     */
    private DefaultTreeNode mtreeModule;

    /**
     * Tree system.
     */
    private DefaultTreeNode mtreeSystem;

    /**
     * Selected tree.
     */
    private TreeNode mselectedTreeModule;

    /**
     * Properties files.
     */
    private LinkedProperties mProperties;

    /**
     * File name will be edit.
     */
    private String mstrFilename;

    /**
     * string tab2.
     */
    private String mstrFilenameTab2;

    /**
     * List object of property.
     */
    private List<PropertiesEntry> listEntry;

    /**
     * List object of property tab2.
     */
    private List<PropertiesEntry> listTab2Entry;

    /**
     * Init data for tab 1 masked save function.
     */
    private boolean mblSave;

    /**
     * Init data for tab 2 masked save function.
     */
    private boolean mblSaveright;

    /**
     * List all module menu of system.
     */
    private List<ModuleGUI> mlistModule;

    /**
     * Authrization directory.
     */
    private String mstrAuth;

    /**
     * Util resource bundle.
     */
    private ResourceBundleUtil mrsBundle;

    /**
     * Module gui model.
     */
    private ModuleGuiModel mmoduleGuiModel;

    /**
     * filepropertyunit.
     */
    private FilePropertyGuiModel mfilePropertyGuiModel;
    /**
     * Index of the active tab.
     */
    private int miTabIndex;

    /**
     * Instantiates a new file property controller.
     * handle logic when init the bean
     * @throws Exception the exception
     */
    public FilePropertyController() throws Exception {
        mmoduleGuiModel = new ModuleGuiModel();
        mfilePropertyGuiModel = new FilePropertyGuiModel();
        mrsBundle = new ResourceBundleUtil();
        listEntry = new ArrayList<>();
        listTab2Entry = new ArrayList<>();
        createFunctionTree();
        createTabRightTree();
        mblSave = false;
        mblSaveright = false;
    }

    /**
     * On tab change.
     *
     * @param event the event
     */
    public void onTabChange(final TabChangeEvent event) {
        // Tab ids containing "tab0" select tab 0. Every other tab is treated as tab 1.
        miTabIndex = event.getTab().getId().contains("tab0") ? 0 : 1;
    }

    /**
     * Gets the properties.
     *
     * @param strFileName properties file name
     * @param listData list filled with the entries of the file
     * @throws Exception             the exception
     */
    private void getPropertiesContent(final String strFileName, final List<PropertiesEntry> listData) throws Exception {
        // Both save flags are reset first, so a file that is not found leaves saving turned off on
        // both tabs.
        mblSave = false;
        mblSaveright = false;
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        InputStream is = classLoader.getResourceAsStream(strFileName);
        if (is == null) {
            FacesContext.getCurrentInstance().getViewRoot().getLocale();
            final String error = mrsBundle.getObjectAsString("can_not_find") + " file " + strFileName;
            ClientMessage.logErr(error);
            return;
        }
        mProperties = new LinkedProperties();
        try (InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            mProperties.load(reader);
        }
        // Only the active tab is marked as savable. The tab index decides which flag is set.
        if (miTabIndex == 0) {
            mblSave = true;
        } else {
            mblSaveright = true;
        }
        // Keys come out in the order LinkedProperties enumerates them. saveFile depends on that
        // order matching the list shown in the table.
        Enumeration e = mProperties.propertyNames();
        listData.clear();
        while (e.hasMoreElements()) {
            PropertiesEntry entry = new PropertiesEntry();
            String key = (String) e.nextElement();
            entry.setKey(key);
            entry.setValue(mProperties.getProperty(key));
            listData.add(entry);
        }
    }

    /**
     * create menu for tab right by string
     *System config, Log4j2.
     */
    private void createTabRightTree() {
        mtreeSystem = new DefaultTreeNode();
        new DefaultTreeNode("System config", mtreeSystem);
        new DefaultTreeNode("Log4j2", mtreeSystem);
    }

    /**
     * Creates the function tree.
     *
     * @throws Exception the exception
     */
    private void createFunctionTree() throws Exception {
        mlistModule = mmoduleGuiModel.getListAll();
        final ModuleGUI rootTN = new ModuleGUI(0L, "treeModuleRoot");
        // The root node holds id 0. Modules whose parentId equals 0 become the top-level nodes.
        mtreeModule = new DefaultTreeNode(rootTN, null);
        buildTreeModule(mtreeModule);
    }

    /**
     * Builds the tree module.
     *
     * @param parent the parent
     */
    private void buildTreeModule(final TreeNode parent) {
        final ModuleGUI treeValue = (ModuleGUI) parent.getData();
        for (final ModuleGUI moduleGUI : mlistModule) {
            // This recurses into each child, so the tree is built depth-first from mlistModule. A
            // parent cycle in that list would not terminate.
            if (moduleGUI.getParentId() == treeValue.getObjectId()) {
                if (moduleGUI.getIcon() == null) {
                    moduleGUI.setIcon("fa fa-external-link");
                }
                TreeNode tmpTN;
                // Type "M" gets node type "m" and type "H" gets node type "h". Any other object
                // type keeps the default node type.
                if ("M".equals(moduleGUI.getObjType())) {
                    tmpTN = new DefaultTreeNode("m", moduleGUI, parent);
                } else if ("H".equals(moduleGUI.getObjType())) {
                    tmpTN = new DefaultTreeNode("h", moduleGUI, parent);
                } else {
                    tmpTN = new DefaultTreeNode(moduleGUI, parent);
                }
                tmpTN.setExpanded(true);
                buildTreeModule(tmpTN);
            }
        }
    }

    /**
     * Handle save.
     *
     * @throws Exception the exception
     */
    public void handSave() throws Exception {
        saveFile(mstrFilename, listEntry, 0);
    }

    /**
     * Save file.
     *
     * @param strFileName file name to save
     * @param listData data can store
     * @param iType type of file will save
     * @throws Exception exception
     */
    private void saveFile(final String strFileName, final List<PropertiesEntry> listData, final int iType)
            throws Exception {
        List<PropertiesEntry> listTMP = new ArrayList<>();
        // The file is read again from the classpath, and its rows are compared by position with
        // the edited list. This assumes both lists hold the same keys in the same order.
        getPropertiesContent(strFileName, listTMP);
        List<FilePP> listChange = new ArrayList<>();
        for (int i = 0; i < listTMP.size(); i++) {
            if (!listTMP.get(i).getValue().equals(listData.get(i).getValue())) {
                FilePP ettFilePP = new FilePP();
                ettFilePP.setStrKey(listTMP.get(i).getKey());
                ettFilePP.setStrOldValue(listTMP.get(i).getValue());
                ettFilePP.setStrNewValue(listData.get(i).getValue());
                listChange.add(ettFilePP);
            }
        }
        // When no value has changed, nothing is written. Only the "TS-10024" message is shown.
        if (listChange.isEmpty()) {
            ClientMessage.log("TS-10024");
            return;
        }
        mProperties.clear();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        URL url = classLoader.getResource(strFileName);
        // The file is written to the path behind the classpath resource URL, which needs the
        // resource to be a real file on disk.
        final File fl = new File(url.getFile());
        final FileOutputStream file = new FileOutputStream(fl);
        for (final PropertiesEntry tmp : listData) {
            mProperties.setProperty(tmp.getKey(), tmp.getValue());
        }
        mProperties.store(file, null);
        file.close();
        String strTMp;
        // For type 0 the bundle base is taken between the last "/" and the last "_". For example,
        // "a/b/PP_USER_en.properties" gives "PP_USER". Type 1 only drops the extension.
        if (iType == 0) {
            strTMp = strFileName.substring(strFileName.lastIndexOf("/") + 1, strFileName.lastIndexOf("_"));
        } else {
            strTMp = strFileName.substring(0, strFileName.lastIndexOf("."));
        }
        mfilePropertyGuiModel.logChange(strTMp + "_" + Faces.getLocale().getLanguage() + ".properties", listChange);
        Session.reloadBundle(strTMp.toUpperCase());
        if (iType == 1) {
            // Saving the system tab file also reloads the connection settings.
            ConnectionFactory.readLoadConnection();
        }
        ClientMessage.logUpdate();

    }

    /**
     * Handle save tab 2.
     *
     * @throws Exception the exception
     */
    public void handSaveTab2() throws Exception {
        saveFile(mstrFilenameTab2, listTab2Entry, 1);
        // Runs after the save so the logger picks up the file that was just written.
        SystemLogger.reLoadConfig();
    }

    /**
     * On node select.
     *
     * @param event the event
     * @throws Exception the exception
     */
    public void onNodeSelect(final NodeSelectEvent event) throws Exception {
        final String strPath = ((ModuleGUI) event.getTreeNode().getData()).getPath();
        mstrFilename = FilenameUtils.getName(strPath);
        Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
        // Admin pages map to PP_<NAME>_<lang>.properties under the admin bundle folder. Module
        // pages use the folder set by ResourcesPackage. Any other path is read as the bare page
        // file name.
        if (strPath.startsWith("/admin/")) {
            mstrFilename = "com/norbeno/resources/bundle/admin/PP_" + mstrFilename.toUpperCase() + "_"
                    + locale.getLanguage() + ".properties";
        } else if (strPath.startsWith("/module/")) {
            final String strResourcesFolder = SystemConfig.getConfig("ResourcesPackage").replace(".", "/");
            mstrFilename = strResourcesFolder + "/PP_" + mstrFilename.toUpperCase() + "_" + locale.getLanguage()
                    + ".properties";
        }
        getPropertiesContent(mstrFilename, listEntry);
    }

    /**
     * Function event when edit success.
     *
     * @param event the event for edit success
     */
    public void onEdit(final RowEditEvent event) {
        final PropertiesEntry entry = (PropertiesEntry) event.getObject();
        for (final PropertiesEntry tmp : listEntry) {
            if (tmp.getKey().equals(entry.getKey())) {
                break;
            }
        }
    }

    /**
     * action directory for tab2.
     *
     * @param event  the event
     * @throws Exception any exception
     */
    public void onTab2NodeSelect(final NodeSelectEvent event) throws Exception {
        mstrFilenameTab2 = (String) event.getTreeNode().getData();
        // Only the two labels built in createTabRightTree map to files. Any other node is ignored.
        if (mstrFilenameTab2.equals("System config")) {
            mstrFilenameTab2 = "SERVERCONFIG.properties";
        } else if (mstrFilenameTab2.equals("Log4j2")) {
            mstrFilenameTab2 = "log4j2.properties";
        } else {
            return;
        }
        getPropertiesContent(mstrFilenameTab2, listTab2Entry);
    }

    @Override
    public void handleOK() throws Exception {

    }

    /**
     * Gets the mtree module.
     *
     * @return the mtree module
     */
    public DefaultTreeNode getMtreeModule() {
        return mtreeModule;
    }

    /**
     * Sets the mtree module.
     *
     * @param mtreeModule the new mtree module
     */
    public void setMtreeModule(final DefaultTreeNode mtreeModule) {
        this.mtreeModule = mtreeModule;
    }

    /**
     * Gets the list entry.
     *
     * @return the list entry
     */
    public List<PropertiesEntry> getListEntry() {
        return listEntry;
    }

    /**
     * Checks if is mbl save.
     *
     * @return true, if is mbl save
     */
    public boolean isMblSave() {
        return mblSave;
    }

    /**
     * Gets the mtree system.
     *
     * @return the mtree system
     */
    public DefaultTreeNode getMtreeSystem() {
        return mtreeSystem;
    }

    /**
     * Sets the mtree system.
     *
     * @param mtreeSystem the new mtree system
     */
    public void setMtreeSystem(final DefaultTreeNode mtreeSystem) {
        this.mtreeSystem = mtreeSystem;
    }

    /**
     * Gets the list tab 2 entry.
     *
     * @return the list tab 2 entry
     */
    public List<PropertiesEntry> getListTab2Entry() {
        return listTab2Entry;
    }

    /**
     * Sets the list tab 2 entry.
     *
     * @param listTab2Entry the new list tab 2 entry
     */
    public void setListTab2Entry(final List<PropertiesEntry> listTab2Entry) {
        this.listTab2Entry = listTab2Entry;
    }

    /**
     * Checks if is mbl saveright.
     *
     * @return true, if is mbl saveright
     */
    public boolean isMblSaveright() {
        return mblSaveright;
    }

    @Override
    public void handleDelete() throws Exception {
    }

    /**
     * Gets the mselected tree module.
     *
     * @return the mselected tree module
     */
    public TreeNode getMselectedTreeModule() {
        return mselectedTreeModule;
    }

    /**
     * Sets the mselected tree module.
     *
     * @param mselectedTreeModule the new mselected tree module
     */
    public void setMselectedTreeModule(final TreeNode mselectedTreeModule) {
        this.mselectedTreeModule = mselectedTreeModule;
    }

    /**
     * Gets the mi tab index.
     *
     * @return the mi tab index
     */
    public int getMiTabIndex() {
        return miTabIndex;
    }

    /**
     * Sets the mi tab index.
     *
     * @param miTabIndex the new mi tab index
     */
    public void setMiTabIndex(final int miTabIndex) {
        this.miTabIndex = miTabIndex;
    }
}
