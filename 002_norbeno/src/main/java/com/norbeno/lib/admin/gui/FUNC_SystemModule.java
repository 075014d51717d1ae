/*
 * JSF view-scoped bean that manages the modules of each application. It loads all applications and
 * modules and builds a PrimeFaces tree: one node per application, with modules nested under it by
 * parent id. It keeps the selected module (mselectedModule) apart from a working copy (mtmpModule)
 * that the forms edit. Tree and search selections copy into both. Add, copy and edit all pass
 * through handleOK, which checks rights, validates, saves through DataUtil and rebuilds the tree.
 * When handleOK stops with callback param "isDisable" or "isM", confirmDisableModule and
 * changeModuleType run it again with a flag or the parent's new type set.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.TSFuncTemplate;
import com.norbeno.lib.MeldevelException;
import com.norbeno.lib.admin.data.DATA_Right;
import com.norbeno.lib.admin.gui.data.DATA_AppGUI;
import com.norbeno.lib.admin.gui.data.DATA_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AccessRight;
import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.admin.security.Authorizator;
import com.norbeno.lib.util.DataUtil;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

import org.apache.commons.lang3.StringUtils;
import org.primefaces.context.RequestContext;
import org.primefaces.event.NodeSelectEvent;
import org.primefaces.event.SelectEvent;
import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;

@ManagedBean(name = "func_systemmodule")
@ViewScoped
public class FUNC_SystemModule extends TSFuncTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every module from "getListAll", searched by completeModuleSearch, getModuleById,
     * isHaveModuleChild and getListChildModule.
     */
    private List<ETT_ModuleGUI> mlistModule;
    private List<ETT_AccessRight> mlistAccessRight;
    /**
     * Each application carries its own module list, which feeds the tree and the search-hit
     * lookup.
     */
    private List<ETT_AppGUI> mlistApp;

    /**
     * Loaded once per bean and shared by every application node as its rights list.
     */
    private List<ETT_AccessRight> mlistEmptyAcessRight;

    /**
     * Parent choices for the form, reloaded by buildListParentModule and onSelectedApp.
     */
    private List<ETT_ModuleGUI> mlistParentModule;

    private ETT_AppGUI mselectedApp;

    /**
     * Last selected or saved module; handleCancel rebuilds the working copy from it.
     */
    private ETT_ModuleGUI mselectedModule;
    /**
     * Working copy the forms edit; handleOK validates and saves this object.
     */
    private ETT_ModuleGUI mtmpModule;

    /**
     * Set to the tree node whose id matches mtmpModule during a rebuild, or to the first
     * application node.
     */
    private TreeNode mselectedModuleNode;
    private TreeNode mtreeModule;
    /**
     * Set true only for the length of one handleOK call made by confirmDisableModule, so a status of
     * "0" is saved only after the user has confirmed it.
     */
    private boolean mbisDisableModuleConfirmed; // check if user wants to deactive module
    /**
     * Id of a parent module switched to type "G" by changeModuleType; it is passed to add/update
     * and reset to "" after a successful save, a refusal or a cancel.
     */
    private String mstrChangeModuleTypeID; // check current module if change the module type

    /**
     * Right letters checked by getPermission: "D" to delete, "I" to add or copy, "U" to update.
     */
    private String mstrAuth;
    private String mstrModuleSearch;

    /**
     * resetTreeAppModule must run before setSelectedTofirstGroupTreeNode, which reads mtreeModule.
     * Any exception is only logged and the bean is still created.
     */
    public FUNC_SystemModule() {
        try {
            mselectedModule = new ETT_ModuleGUI();
            mtmpModule = new ETT_ModuleGUI();

            resetTreeAppModule();

            setSelectedTofirstGroupTreeNode();
            mbisDisableModuleConfirmed = false;
            mstrChangeModuleTypeID = "";

            mstrAuth = Authorizator.checkAuthorizator();

        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    public void onModuleSearchSelect(SelectEvent event) {
        // Hits have the form "(id) name", as built by completeModuleSearch, so the id lies between
        // index 1 and the first ") ". For example, "(42) Users" gives "42".
        String strModuleId = event.getObject().toString().substring(1, event.getObject().toString().indexOf(") "));
        for (ETT_AppGUI tmpApp : mlistApp) {
            for (ETT_ModuleGUI tmpModule : tmpApp.getMlistModule()) {
                if (tmpModule.getObjectId().equals(strModuleId)) {
                    mselectedModule = new ETT_ModuleGUI(tmpModule);
                    // Leading dashes mark depth in module names, so "--Users" becomes "Users".
                    mselectedModule.setName(mselectedModule.getName().replaceAll("^-+", "").trim());

                    mtmpModule = new ETT_ModuleGUI(mselectedModule);
                    mselectedApp = null;
                    if (mtmpModule.getApp() != null) {
                        mselectedApp = new ETT_AppGUI(mtmpModule.getApp());
                    } else {
                        mselectedApp = new ETT_AppGUI();
                    }

                    isEDIT = false;
                    buildListParentModule();
                    // Stops at the first module with that id, in application order.
                    return;
                }
            }
        }
    }

    /**
     * Matches the lower-cased query against each name after StringUtil.removeSign. Each hit is
     * formatted "(id) name" so that onModuleSearchSelect can read the id back.
     */
    public List<String> completeModuleSearch(String strQuery) {
        List<String> returnVal = new ArrayList<>();
        for (ETT_ModuleGUI tmpModule : mlistModule) {
            if (StringUtil.removeSign(tmpModule.getName()).contains(strQuery.toLowerCase())) {
                returnVal.add("(" + tmpModule.getObjectId() + ") " + tmpModule.getName().replaceAll("^-+", "").trim());
            }
        }
        return returnVal;
    }


    private void buildListParentModule() {
        // If loading fails, the list stays empty rather than keeping the old choices.
        mlistParentModule = new ArrayList<>();
        try {
            // Keyed by mtmpModule's object id, which for an application node is "app" plus the app
            // id.
            mlistParentModule = DataUtil.getData(DATA_ModuleGUI.class, "getListModuleByApp", mtmpModule.getObjectId());
        } catch (MeldevelException ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * Build the Application module tree
     *
     * @param parent
     * @param listModule
     * @throws java.lang.Exception
     */
    private void buildTreeAppModule(TreeNode parent, List<ETT_ModuleGUI> listModule) throws Exception {
        // A module goes under this node when its getParentAppId equals the node's object id. The
        // call recurses on each child over the same full list.
        ETT_ModuleGUI treeValue = (ETT_ModuleGUI) parent.getData();
        for (ETT_ModuleGUI moduleGUI : listModule) {

            if (moduleGUI.getParentAppId().equals(treeValue.getObjectId())) {
                ETT_ModuleGUI tmpGroupGUI = new ETT_ModuleGUI(moduleGUI);
                TreeNode tmpTN;
                // Types "M" and "H" get node types "m" and "h"; every other type uses the default
                // node type.
                if ("M".equals(moduleGUI.getObjType())) {
                    tmpTN = new DefaultTreeNode("m", tmpGroupGUI, parent);
                } else if ("H".equals(moduleGUI.getObjType())) {
                    tmpTN = new DefaultTreeNode("h", tmpGroupGUI, parent);
                } else {
                    tmpTN = new DefaultTreeNode(tmpGroupGUI, parent);
                }

                tmpTN.setExpanded(true);
                tmpTN.setSelected(false);

                // Marks the node matching the working copy's id, so the selection survives a
                // rebuild after a save.
                if (moduleGUI.getObjectId().equals(mtmpModule.getObjectId())) {
                    tmpTN.setSelected(true);
                    mselectedModuleNode = tmpTN;
                }

                buildTreeAppModule(tmpTN, listModule);
            }
        }
    }

    /**
     * Reset the Application module tree
     *
     */
    private void resetTreeAppModule() {
        try {

            //Create new Module tree
            mlistApp = DataUtil.getData(DATA_AppGUI.class, "getListAll");
            mlistModule = DataUtil.getData(DATA_ModuleGUI.class, "getListAll");

            // The rights list is fetched only on the first call and is then reused.
            if (mlistEmptyAcessRight == null) {
                mlistEmptyAcessRight = DataUtil.getData(DATA_Right.class, "getListAccessRight");
            }

            ETT_ModuleGUI rootTN = new ETT_ModuleGUI("0", "treeModuleRoot");
            mtreeModule = new DefaultTreeNode(rootTN, null);

            for (ETT_AppGUI tmpApp : mlistApp) {
                ETT_ModuleGUI tmpModule = new ETT_ModuleGUI();
                // The "app" prefix tells application nodes from module ids. onNodeSelect,
                // changeStateAdd, handleCancel and isIsSelectedModule test for it.
                tmpModule.setObjectId("app" + tmpApp.getAppId());
                tmpModule.setName(tmpApp.getName());
                tmpModule.setListAccessRight(mlistEmptyAcessRight);

                TreeNode tmpTN = new DefaultTreeNode(tmpModule, mtreeModule);
                tmpTN.setExpanded(true);
                buildTreeAppModule(tmpTN, tmpApp.getMlistModule());
            }

        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * Select a module on the tree
     *
     * @param event
     */
    public void onNodeSelect(NodeSelectEvent event) {
        // Clicks are ignored while adding, editing or copying, so the working copy being edited is
        // not overwritten.
        if (!(isADD || isEDIT || isCOPY)) {
            mselectedModule = new ETT_ModuleGUI((ETT_ModuleGUI) event.getTreeNode().getData());
            if (mselectedModule.getObjectId().startsWith("app")) {
                // An application node's name is cleared so the form does not show it as a module
                // name.
                mselectedModule.setName("");
            }
            mtmpModule = new ETT_ModuleGUI(mselectedModule);

            mselectedApp = null;
            if (mtmpModule.getApp() != null) {
                mselectedApp = new ETT_AppGUI(mtmpModule.getApp());
            } else {
                mselectedApp = new ETT_AppGUI();
            }

            isEDIT = false;
            buildListParentModule();
        }

    }

    /**
     * On selected an application
     */
    public void onSelectedApp() {

        mlistParentModule = new ArrayList<>();
        try {
            // Uses the same "app" prefix form as buildListParentModule, here taken from the chosen
            // application.
            mlistParentModule = DataUtil.getData(DATA_ModuleGUI.class, "getListModuleByApp", "app" + mselectedApp.getAppId());
        } catch (MeldevelException ex) {
            SystemLogger.getLogger().error(ex);
        }

    }

    @Override
    public void handleDelete() {

        if (!getPermission("D")) {
            return;
        }

        try {
            // If delete fails, the error is reported and the selection is kept.
            DataUtil.getStringData(DATA_ModuleGUI.class, "delete", mtmpModule.getObjectId());
        } catch (Exception ex) {
            ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.DELETE, ex.toString());
            return;
        }
        mselectedModule = new ETT_ModuleGUI();
        mtmpModule = new ETT_ModuleGUI();

        // The selection falls back to the first application node, and then the tree is rebuilt
        // from fresh lists.
        setSelectedTofirstGroupTreeNode();
        resetTreeAppModule();
        ClientMessage.log(ClientMessage.MESSAGE_TYPE.DELETE);
    }

    @Override
    public void changeStateAdd() throws Exception {
        super.changeStateAdd();
        // A new module starts with the path "/client/", which passes the "M" path check in
        // handleOK.
        mtmpModule = new ETT_ModuleGUI();
        mtmpModule.setPath("/client/");

        // New modules under an app node get parent "0" and an app id taken from the node id, so
        // "app7" gives "7". Under a module, that module becomes the parent.
        if (mselectedModule.getObjectId().startsWith("app")) {
            mtmpModule.setParentId("0");

            ETT_AppGUI tmpSelectedApp = new ETT_AppGUI();
            tmpSelectedApp.setAppId(mselectedModule.getObjectId().replace("app", ""));

            mselectedApp = new ETT_AppGUI(tmpSelectedApp);
        } else {
            mtmpModule.setParentId(mselectedModule.getObjectId());
        }

        mtmpModule.setListAccessRight(getListAccessRight());
    }

    /**
     * Only the parent's copy in mlistModule is set to "G", and its id is recorded. The rerun of
     * handleOK then passes the "isM" check and sends that id along with the save. For example,
     * adding under parent 12 of type "M" retypes 12 and saves with id "12".
     */
    public void changeModuleType() {
        for (ETT_ModuleGUI moduleGUI : mlistModule) {
            if (mtmpModule.getParentId().equals(moduleGUI.getObjectId())) {
                moduleGUI.setObjType("G");
                mstrChangeModuleTypeID = moduleGUI.getObjectId();
                break;
            }
        }

        handleOK();
    }

    public void confirmDisableModule() {
        // The flag is raised only for this one handleOK call, so a later save with status "0" asks
        // for confirmation again.
        mbisDisableModuleConfirmed = true;
        handleOK();
        mbisDisableModuleConfirmed = false;
    }

    @Override
    public void handleOK() {
        // Name and path are trimmed before any check, so a path of " /client/x" is judged as
        // "/client/x".
        mtmpModule.setName(mtmpModule.getName().trim());
        mtmpModule.setPath(mtmpModule.getPath().trim());
        // Add and copy share this branch; both create a new record.
        if (isADD || isCOPY) {
            try {

                if (!getPermission("I")) {
                    return;
                }

                // Type "M" needs a "/module/" or "/client/" prefix, and type "H" needs an http or
                // https URL. Other types skip the path check. For example, "client/x" fails for
                // "M".
                if (mtmpModule.getObjType().equals("M") && !(mtmpModule.getPath().startsWith("/module/") || mtmpModule.getPath().startsWith("/client/"))) {
                    ClientMessage.logPErr("PP_MNGMODULE", "invalid_facelet_path");
                    return;
                } else if (mtmpModule.getObjType().equals("H") && !(mtmpModule.getPath().startsWith("http://") || mtmpModule.getPath().startsWith("https://"))) {
                    ClientMessage.logPErr("PP_MNGMODULE", "invalid_facelet_path");
                    return;
                }

                if (mselectedApp == null || mselectedApp.getAppId().isEmpty()) {
                    ClientMessage.logPErr("PP_MNGMODULE", "selected_app_is_empty");
                    return;
                }

                // A status of "0" that is not yet confirmed saves nothing and only sets the
                // "isDisable" callback param.
                if ("0".equals(mtmpModule.getStatus()) && !mbisDisableModuleConfirmed) {
                    RequestContext context = RequestContext.getCurrentInstance();
                    context.addCallbackParam("isDisable", true);
                    return;
                }

                // A parent other than root "0" whose type is "M" stops the save with the "isM"
                // callback param.
                if (!"0".equals(mtmpModule.getParentId()) && "M".equals(getModuleById(mtmpModule.getParentId()).getObjType())) {
                    RequestContext context = RequestContext.getCurrentInstance();
                    context.addCallbackParam("isM", true);
                    return;
                }
                String strResult = "";
                try {
                    strResult = DataUtil.getStringData(DATA_ModuleGUI.class, "add", mtmpModule, mstrChangeModuleTypeID, mselectedApp);
                } catch (Exception ex) {
                    ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ADD, ex.toString());
                    return;
                }
                // A numeric result such as "15" becomes the new object id. Any other result is
                // reported as an add error.
                if (StringUtil.isNumberString(strResult)) {
                    mtmpModule.setObjectId(strResult);
                    mselectedModule = new ETT_ModuleGUI(mtmpModule);

                    // mtmpModule already holds the new id here, so the rebuild selects the new
                    // node.
                    resetTreeAppModule(); //Reload tree

                    buildListParentModule();

                    // After an add, the form resets for another module under the same parent. A
                    // copy keeps the saved values.
                    if (isADD) {
                        mtmpModule = new ETT_ModuleGUI();
                        mtmpModule.setParentId(mselectedModule.getParentId());
                        mtmpModule.setListAccessRight(getListAccessRight());
                    }

                    ClientMessage.log(ClientMessage.MESSAGE_TYPE.ADD);
                    mstrChangeModuleTypeID = "";
                    mtmpModule.setPath("/client/");
                } else {
                    ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ADD);
                }
            } catch (Exception ex) {
                SystemLogger.getLogger().error(ex);
            }

        } else if (isEDIT) {
            try {

                if (!getPermission("U")) {
                    return;
                }

                if (mtmpModule.getObjType().equals("M") && !(mtmpModule.getPath().startsWith("/module/") || mtmpModule.getPath().startsWith("/client/"))) {
                    ClientMessage.logPErr("PP_MNGMODULE", "invalid_facelet_path");
                    return;
                } else if (mtmpModule.getObjType().equals("H") && !(mtmpModule.getPath().startsWith("http://") || mtmpModule.getPath().startsWith("https://"))) {
                    ClientMessage.logPErr("PP_MNGMODULE", "invalid_facelet_path");
                    return;
                }

                // A module cannot be its own parent.
                if (mtmpModule.getObjectId().equals(mtmpModule.getParentId())) {
                    ClientMessage.logPErr("PP_MNGMODULE", "cannot_assign_parent_module_to_itself");
                    return;
                }

                if (mselectedApp == null || mselectedApp.getAppId().isEmpty()) {
                    ClientMessage.logPErr("PP_MNGMODULE", "selected_app_is_empty");
                    return;
                }

                if ("0".equals(mtmpModule.getStatus()) && !mbisDisableModuleConfirmed) {
                    RequestContext context = RequestContext.getCurrentInstance();
                    context.addCallbackParam("isDisable", true);
                    return;
                }

                if (!"0".equals(mtmpModule.getParentId()) && "M".equals(getModuleById(mtmpModule.getParentId()).getObjType())) {
                    RequestContext context = RequestContext.getCurrentInstance();
                    context.addCallbackParam("isM", true);
                    return;
                }

                // A module that has children cannot be of type "M"; any group change is undone.
                if ("M".equals(mtmpModule.getObjType()) && isHaveModuleChild(mtmpModule.getObjectId())) {
                    ClientMessage.logPErr("PP_MNGMODULE", "cannot_change");
                    revertModuleType();
                    return;
                }

                //the chosen parent must not be one of the module's own descendants
                List<ETT_ModuleGUI> lstChildModule = getListChildModule(mtmpModule);
                for (ETT_ModuleGUI moduleGUI : lstChildModule) {
                    if (mtmpModule.getParentId().equals(moduleGUI.getObjectId())) {
                        ClientMessage.logPErr("PP_MNGMODULE", "cannot_change_2");
                        revertModuleType();
                        return;
                    }
                }

                try {
                    // The update result is ignored; only an exception counts as failure.
                    DataUtil.getStringData(DATA_ModuleGUI.class, "update", mtmpModule, mstrChangeModuleTypeID, mselectedApp);
                    mselectedModule = new ETT_ModuleGUI(mtmpModule);
                } catch (Exception ex) {
                    ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.UPDATE, ex.toString());
                    return;
                }

                resetTreeAppModule(); //Reload tree

                buildListParentModule();
                ClientMessage.log(ClientMessage.MESSAGE_TYPE.UPDATE);
                mstrChangeModuleTypeID = "";

            } catch (Exception ex) {
                SystemLogger.getLogger().error(ex);
            }
        }
    }

    @Override
    public void handleCancel() throws Exception {
        super.handleCancel();
        // Undoes any group change, then restores the working copy from the last selection. An
        // application node also clears the chosen app.
        revertModuleType();
        mtmpModule = new ETT_ModuleGUI(mselectedModule);
        if (mtmpModule.getObjectId().startsWith("app")) {
            mselectedApp = null;
        }
    }


    // A parent turned into a group for a save that was refused or cancelled stays as it was.
    private void revertModuleType() {
        if (!mstrChangeModuleTypeID.isEmpty()) {
            // Only the copy in mlistModule is changed back to "M".
            getModuleById(mstrChangeModuleTypeID).setObjType("M");
            mstrChangeModuleTypeID = "";
        }
    }

    // A new list each time: a new module's rights form starts empty, not with the last one's.
    private List<ETT_AccessRight> getListAccessRight() {
        try {
            // If loading fails, the previous list is returned, which is null if none was ever
            // loaded.
            mlistAccessRight = DataUtil.getData(DATA_Right.class, "getListAccessRight");
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
        return mlistAccessRight;
    }

    /**
     * Linear search over mlistModule; returns null when no module has the id.
     */
    private ETT_ModuleGUI getModuleById(String strModuleId) {
        for (ETT_ModuleGUI module : mlistModule) {
            if (module.getObjectId().equals(strModuleId)) {
                return module;
            }
        }

        return null;
    }

    /**
     * True when any module names the given id as its parent.
     */
    private boolean isHaveModuleChild(String strModuleId) {
        for (ETT_ModuleGUI module : mlistModule) {
            if (module.getParentId().equals(strModuleId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Relies on mlistModule being in tree order, with depth shown by the count of "-" in each
     * name. Modules after the given one are descendants until one has the same count or fewer.
     * With counts 1, 2, 3, 1, the second and third are returned.
     */
    private List<ETT_ModuleGUI> getListChildModule(ETT_ModuleGUI moduleGUI) {
        List<ETT_ModuleGUI> listReturn = new ArrayList<>();

        boolean bStartAdd = false;
        int iCountSpecialChar = 0;

        for (ETT_ModuleGUI module : mlistModule) {
            if (module.getObjectId().equals(moduleGUI.getObjectId())) {//start add
                iCountSpecialChar = StringUtils.countMatches(module.getName(), "-");
                bStartAdd = true;
                continue;
            } else if (bStartAdd) {
                if (StringUtils.countMatches(module.getName(), "-") > iCountSpecialChar) {
                    listReturn.add(module);
                } else {
                    break;
                }
            }

        }
        return listReturn;
    }

    private void setSelectedTofirstGroupTreeNode() {
        // An empty tree leaves the selection unchanged.
        if (mtreeModule.getChildCount() == 0) {
            return;
        }

        mtreeModule.getChildren().get(0).setSelected(true);
        mselectedModuleNode = mtreeModule.getChildren().get(0);
        // mselectedModule is the node's own data object, not a copy. Only mtmpModule is a copy,
        // with its name cleared.
        mselectedModule = (ETT_ModuleGUI) mselectedModuleNode.getData();
        mtmpModule = new ETT_ModuleGUI(mselectedModule);
        mtmpModule.setName("");
        buildListParentModule();
    }

    @Override
    public boolean getPermission(String strRight) {
        boolean bReturnValue = false;
        try {
            bReturnValue = mstrAuth.contains(strRight);
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
        return bReturnValue;
    }

    public List<ETT_ModuleGUI> getMlistModule() {
        return mlistModule;
    }

    public List<ETT_AppGUI> getMlistApp() {
        return mlistApp;
    }

    public List<ETT_ModuleGUI> getMlistParentModule() {
        return mlistParentModule;
    }

    public TreeNode getMtreeModule() {
        return mtreeModule;
    }

    public ETT_ModuleGUI getMtmpModule() {
        return mtmpModule;
    }

    public TreeNode getMselectedModuleNode() {
        return mselectedModuleNode;
    }

    public void setMselectedModuleNode(TreeNode mselectedModuleNode) {
        // A node is stored only while isDISABLE is true; otherwise the value is dropped.
        if (!isDISABLE) {
            return;
        }
        this.mselectedModuleNode = mselectedModuleNode;
    }

    public ETT_ModuleGUI getMselectedModule() {
        return mselectedModule;
    }

    public boolean isIsSelectedModule() {
        // False for application nodes and for an empty id, so only real modules count as selected.
        if (mselectedModule.getObjectId().startsWith("app")) {
            return false;
        }

        return !mselectedModule.getObjectId().isEmpty();
    }

    public ETT_AppGUI getMselectedApp() {
        return mselectedApp;
    }

    public void setMtmpModule(ETT_ModuleGUI mtmpModule) {
        this.mtmpModule = mtmpModule;
    }

    public void setMselectedModule(ETT_ModuleGUI mselectedModule) {
        this.mselectedModule = mselectedModule;
    }

    public void setMselectedApp(ETT_AppGUI mselectedApp) {
        this.mselectedApp = mselectedApp;
    }

    public String getMstrModuleSearch() {
        return mstrModuleSearch;
    }

    public void setMstrModuleSearch(String mstrModuleSearch) {
        this.mstrModuleSearch = mstrModuleSearch;
    }
}
