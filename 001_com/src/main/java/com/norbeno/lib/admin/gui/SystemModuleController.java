/*
 * Backs a view-scoped page that edits a tree of apps and their modules. resetTreeAppModule loads
 * every app, flattens their modules into mlistModule and builds mtreeModule. That tree has one
 * unselectable node per app, whose object id is the negated app id, with modules nested beneath it
 * by parent id. Picking a module in the tree or by search fills mselectedModule, the form's
 * mtmpModule, mselectedApp and the parent list. The add/edit/copy flags from TSFuncTemplate decide
 * what handleOK validates and saves through ModuleGuiModel; after a save the tree is rebuilt.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.TSFuncTemplate;
import com.norbeno.lib.admin.data.RightModel;
import com.norbeno.lib.admin.gui.data.AppGuiModel;
import com.norbeno.lib.admin.gui.data.ModuleGuiModel;
import com.norbeno.lib.admin.gui.entity.AccessRight;
import com.norbeno.lib.admin.gui.entity.AppGUI;
import com.norbeno.lib.admin.gui.entity.ModuleGUI;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.primefaces.PrimeFaces;
import org.primefaces.event.NodeSelectEvent;
import org.primefaces.event.SelectEvent;
import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;

@Named
@ViewScoped
public class SystemModuleController extends TSFuncTemplate implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Every module of every app in app order; used for search, lookup by id, child checks and the
     * edit index, so its order matters to getListChildModule.
     */
    private List<ModuleGUI> mlistModule;
    private List<AccessRight> mlistAccessRight;
    private List<AppGUI> mlistApp;
    /**
     * Access rights loaded once and attached to every app node.
     */
    private List<AccessRight> mlistEmptyAcessRight;
    private List<ModuleGUI> mlistParentModule;
    private AppGUI mselectedApp;
    private ModuleGUI mselectedModule;
    /**
     * The module the form edits: the same object as mselectedModule, except during edit, when
     * changeStateEdit swaps in a clone.
     */
    private ModuleGUI mtmpModule;
    /**
     * The tree node of the current module; handleDelete removes it from its parent's children.
     */
    private TreeNode mselectedModuleNode;
    private TreeNode mtreeModule;
    /**
     * True only while confirmDisableModule runs handleOK, letting a module with status "0" be
     * saved.
     */
    private boolean mbisDisableModuleConfirmed;
    /**
     * Id of the parent that changeModuleType turned into type "G"; passed to add/update and reset
     * to 0 after a save.
     */
    private long mChangeModuleTypeID;
    private String mstrModuleSearch;
    private ModuleGuiModel mmodel = new ModuleGuiModel();
    private AppGuiModel mappModel = new AppGuiModel();
    private RightModel mrightModel = new RightModel();

    /**
     * Order matters: the tree must exist before setSelectedToFirstModuleTn searches it. If no
     * module exists, the blank ModuleGUI and AppGUI objects stay selected.
     */
    public SystemModuleController() throws Exception {
        mselectedModule = new ModuleGUI();
        mselectedApp = new AppGUI();
        mtmpModule = new ModuleGUI();
        resetTreeAppModule();
        setSelectedToFirstModuleTn();
        mbisDisableModuleConfirmed = false;
    }

    public void onModuleSearchSelect(SelectEvent event) throws Exception {
        // Search items look like "[id] name", so the id is the text after the first character up
        // to "] ": "[42] Users" gives "42". A value without "] " makes indexOf return -1, and
        // substring then throws.
        String strModuleId = event.getObject().toString().substring(1, event.getObject().toString().indexOf("] "));
        long moduleId = Long.parseLong(strModuleId);
        clearSelectedNode(mtreeModule);
        setSelectedNode(mtreeModule, moduleId);
        String strScrollToId = "module_" + moduleId;
        PrimeFaces.current().executeScript("scrollTreeTo('" + strScrollToId + "')");
        // The match is looked up in each app's module list; if nothing matches, the tree selection
        // has changed but the form keeps its old module.
        for (AppGUI tmpApp : mlistApp) {
            for (ModuleGUI tmpModule : tmpApp.getMlistModule()) {
                if (tmpModule.getObjectId() == moduleId) {
                    mselectedModule = tmpModule;
                    mtmpModule = tmpModule;
                    mselectedApp = null;
                    if (mtmpModule.getApp() != null) {
                        mselectedApp = mtmpModule.getApp();
                    } else {
                        mselectedApp = new AppGUI();
                    }
                    this.isEDIT = false;
                    buildListParentModule();
                    return;
                }
            }
        }
    }

    /**
     * Depth-first: children are searched before the node itself is tested. On a match the node is
     * selected and up to 10000 ancestors are expanded. The return ends only the current level, so
     * outer levels keep scanning their remaining children.
     */
    private void setSelectedNode(TreeNode tnInput, long moduleId) {
        for (TreeNode tn : tnInput.getChildren()) {
            if (tn.getChildCount() != 0) {
                setSelectedNode(tn, moduleId);
            }
            if (((ModuleGUI) tn.getData()).getObjectId() == moduleId) {
                TreeNode tmpTn = tn;
                tmpTn.setSelected(true);
                // Expand every ancestor of the selected node
                for (int i = 0; i < 10000 && tmpTn.getParent() != null; tmpTn = tmpTn.getParent(), i++) {
                    tmpTn.getParent().setExpanded(true);
                }
                return;
            }
        }
    }

    /**
     * Unselects every node below the given one, but not the given node itself.
     */
    private void clearSelectedNode(TreeNode tnInput) {
        for (TreeNode tn : tnInput.getChildren()) {
            if (tn.getChildCount() == 0) {
                tn.setSelected(false);
            } else {
                tn.setSelected(false);
                clearSelectedNode(tn);
            }
        }
    }

    /**
     * Upper-cases both the query and the names and passes them through StringUtil.removeSign, then
     * matches by substring; each hit is written as "[id] name", which onModuleSearchSelect parses
     * back.
     */
    public List<String> completeModuleSearch(String strQuery) {
        List<String> returnVal = new ArrayList<>();
        strQuery = StringUtil.removeSign(strQuery.toUpperCase());
        for (ModuleGUI tmpModule : mlistModule) {
            if (StringUtil.removeSign(tmpModule.getName().toUpperCase()).contains(strQuery)) {
                returnVal.add("[" + tmpModule.getObjectId() + "] " + tmpModule.getName());
            }
        }
        return returnVal;
    }

    private void buildListParentModule() throws Exception {
        mlistParentModule = new ArrayList<>();
        // For an app node the current id is the negated app id, the same form that onSelectedApp
        // passes.
        mlistParentModule = mmodel.getListModuleByApp(mtmpModule.getObjectId());
    }

    /**
     * Attaches every module whose parentAppId equals the parent node's object id, then recurses
     * into it. App nodes carry the negated app id, so a top-level module of app 3 matches only if
     * its parentAppId is -3. The whole list is scanned at every level. The node holding
     * mtmpModule's id becomes selected and is stored in mselectedModuleNode.
     */
    private void buildTreeAppModule(TreeNode parent, List<ModuleGUI> listModule) {
        ModuleGUI treeValue = (ModuleGUI) parent.getData();

        for (ModuleGUI moduleGUI : listModule) {
            if (moduleGUI.getParentAppId() == treeValue.getObjectId()) {
                TreeNode tmpTN;
                // Tree node types: "m" for type M, "h" for type H, and the default type for any
                // other type.
                if ("M".equals(moduleGUI.getObjType())) {
                    tmpTN = new DefaultTreeNode("m", moduleGUI, parent);
                } else if ("H".equals(moduleGUI.getObjType())) {
                    tmpTN = new DefaultTreeNode("h", moduleGUI, parent);
                } else {
                    tmpTN = new DefaultTreeNode(moduleGUI, parent);
                }

                tmpTN.setExpanded(true);
                tmpTN.setSelected(false);
                if (moduleGUI.getObjectId() == mtmpModule.getObjectId()) {
                    tmpTN.setSelected(true);
                    mselectedModuleNode = tmpTN;
                }
                buildTreeAppModule(tmpTN, listModule);
            }
        }
    }

    private void resetTreeAppModule() throws Exception {
        // Rebuilt from mappModel on each call, so the tree and mlistModule reflect what the model
        // returns after a save.
        mlistApp = mappModel.getListAll();
        mlistModule = new ArrayList<>();
        if (mlistEmptyAcessRight == null) {
            mlistEmptyAcessRight = mrightModel.getListAccessRight();
        }
        // The invisible root carries object id 0.
        ModuleGUI rootTN = new ModuleGUI(0L, "treeModuleRoot");

        mtreeModule = new DefaultTreeNode(rootTN, null);
        for (AppGUI tmpApp : mlistApp) {
            mlistModule.addAll(tmpApp.getMlistModule());

            // App nodes use the negated app id as their object id
            ModuleGUI tmpModule = new ModuleGUI();
            // Worked example: app 3 becomes node id -3. Negative ids mark app nodes for
            // onNodeSelect, changeStateAdd, getFirstMouleTn and isIsSelectedModule.
            tmpModule.setObjectId(tmpApp.getAppId() * -1L);
            tmpModule.setName(tmpApp.getName());
            tmpModule.setListAccessRight(mlistEmptyAcessRight);

            TreeNode tmpTN = new DefaultTreeNode(tmpModule, mtreeModule);
            tmpTN.setExpanded(true);
            tmpTN.setSelectable(false);
            tmpTN.setType("app");
            buildTreeAppModule(tmpTN, tmpApp.getMlistModule());
        }
    }

    public void onNodeSelect(NodeSelectEvent event) throws Exception {
        // Clicks are ignored while adding, editing or copying, so the form is not replaced
        // mid-edit.
        if (isADD || isEDIT || isCOPY) {
            return;
        }
        mselectedModule = (ModuleGUI) event.getTreeNode().getData();
        if (mselectedModule.getObjectId() < 0) {
            // Clears the name on the app node's own data object, so the form shows an empty name
            // for an app.
            mselectedModule.setName("");
        }
        mtmpModule = mselectedModule;

        mselectedApp = null;
        if (mtmpModule.getApp() != null) {
            mselectedApp = mtmpModule.getApp();
        } else {
            mselectedApp = new AppGUI();
        }

        buildListParentModule();
        clearSelectedNode(mtreeModule);
        setSelectedNode(mtreeModule, mselectedModule.getObjectId());
    }

    public void onSelectedApp() throws Exception {
        mlistParentModule = new ArrayList<>();
        // Passes the negated app id, the same form app nodes use as their object id.
        mlistParentModule = mmodel.getListModuleByApp(mselectedApp.getAppId() * -1l);
    }

    @Override
    public void handleDelete() throws Exception {
        // Requires the "D" permission.
        if (!getPermission("D")) {
            return;
        }

        mmodel.delete(mtmpModule.getObjectId());
        // The tree and both lists are pruned in memory rather than reloaded; the first remaining
        // module then becomes selected.
        mselectedModuleNode.getParent().getChildren().remove(mselectedModuleNode);
        // The module and app lists drop the same module, so search and child checks no longer
        // see it.
        final long deletedId = mtmpModule.getObjectId();
        mlistModule.removeIf(moduleGUI -> moduleGUI.getObjectId() == deletedId);
        for (AppGUI tmpApp : mlistApp) {
            tmpApp.getMlistModule().removeIf(moduleGUI -> moduleGUI.getObjectId() == deletedId);
        }

        mselectedModule = new ModuleGUI();
        mtmpModule = new ModuleGUI();
        setSelectedToFirstModuleTn();
        ClientMessage.logDelete();
    }

    @Override
    public void changeStateAdd() throws Exception {
        super.changeStateAdd();

        // A new module defaults to path "/module/". Under an app node it gets parent id 2 and the
        // app is taken from the negated node id, so node -3 gives app 3; under a module, that
        // module becomes the parent.
        mtmpModule = new ModuleGUI();
        mtmpModule.setPath("/module/");
        if (mselectedModule.getObjectId() < 0) {
            // select appId
            mtmpModule.setParentId(2L);
            mselectedApp = new AppGUI();
            mselectedApp.setAppId(mselectedModule.getObjectId() * -1);
        } else {
            mtmpModule.setParentId(mselectedModule.getObjectId());
        }
        mtmpModule.setListAccessRight(getListAccessRight());
    }

    @Override
    public void changeStateEdit() throws Exception {
        super.changeStateEdit();
        // The index is recorded before cloning, so handleCancel and the update in handleOK can
        // find the original in mlistModule.
        selectedIndex = mlistModule.indexOf(mtmpModule);
        mtmpModule = SerializationUtils.clone(mtmpModule);

        String strScrollToId = "module_" + mselectedModule.getObjectId();
        PrimeFaces.current().executeScript("scrollTreeTo('" + strScrollToId + "')");
    }

    /**
     * Marks the edited module's parent as type "G" in memory and remembers its id, so the type-"M"
     * parent check in handleOK passes; it then saves.
     */
    public void changeModuleType() throws Exception {
        for (ModuleGUI moduleGUI : mlistModule) {
            if (mtmpModule.getParentId() == moduleGUI.getObjectId()) {
                moduleGUI.setObjType("G");
                mChangeModuleTypeID = moduleGUI.getObjectId();
                break;
            }
        }

        handleOK();
    }

    /**
     * Runs the save with the disable confirmation granted, then withdraws it.
     */
    public void confirmDisableModule() throws Exception {
        mbisDisableModuleConfirmed = true;
        handleOK();
        mbisDisableModuleConfirmed = false;
    }

    @Override
    public void handleOK() throws Exception {
        if (isADD || isCOPY) {
            if (!getPermission("I")) {
                return;
            }

            if (mtmpModule.getObjType().equals("M")) {
                if (!mtmpModule.getPath().startsWith("/admin/")
                        && !mtmpModule.getPath().startsWith("/module/")
                        && !mtmpModule.getPath().startsWith("/report/")) {
                    ClientMessage.logPErrAdd("invalid_facelet_path");
                    return;
                }
            } else if (mtmpModule.getObjType().equals("H")) {
                if (!mtmpModule.getPath().startsWith("http://") && !mtmpModule.getPath().startsWith("https://")) {
                    ClientMessage.logPErrAdd("invalid_facelet_path");
                    return;
                }
            }

            if (mselectedApp == null || mselectedApp.getAppId() == 0) {
                ClientMessage.logPErrAdd("selected_app_is_empty");
                return;
            }

            // Status "0" is not saved straight away: the isDisable callback parameter asks the
            // page to confirm, and confirmDisableModule repeats the save.
            if ("0".equals(mtmpModule.getStatus()) && !mbisDisableModuleConfirmed) {
                PrimeFaces.current().ajax().addCallbackParam("isDisable", true);
                return;
            }
            // A parent of type "M" stops the save with the isM callback parameter;
            // changeModuleType turns that parent into "G" and saves again.
            if (mtmpModule.getParentId() != 0) {
                if ("M".equals(getModuleById(mtmpModule.getParentId()).getObjType())) {
                    PrimeFaces.current().ajax().addCallbackParam("isM", true);
                    return;
                }
            }

            mmodel.add(mtmpModule, mChangeModuleTypeID, mselectedApp);

            mselectedModule = mtmpModule;
            resetTreeAppModule();
            buildListParentModule();

            // After an add, the form is reset to a blank sibling with the same defaults; after a
            // copy, the saved module stays in the form.
            if (isADD) {
                mtmpModule = new ModuleGUI();
                mtmpModule.setParentId(mselectedModule.getParentId());
                mtmpModule.setListAccessRight(getListAccessRight());
                mtmpModule.setPath("/module/");
            }
            ClientMessage.logAdd();

            mChangeModuleTypeID = 0;
        } else if (isEDIT) {
            if (!getPermission("U")) {
                return;
            }

            if (mtmpModule.getObjType().equals("M")) {
                if (!mtmpModule.getPath().startsWith("/admin/")
                        && !mtmpModule.getPath().startsWith("/module/")
                        && !mtmpModule.getPath().startsWith("/report/")) {
                    ClientMessage.logPErrUpdate("invalid_facelet_path");
                    return;
                }
            } else if (mtmpModule.getObjType().equals("H")) {
                if (!mtmpModule.getPath().startsWith("http://") && !mtmpModule.getPath().startsWith("https://")) {
                    ClientMessage.logPErrUpdate("invalid_facelet_path");
                    return;
                }
            }

            // Editing adds checks: a module cannot be its own parent, a type-"M" module cannot
            // have children, and the new parent cannot be one of its descendants.
            if (mtmpModule.getObjectId() == mtmpModule.getParentId()) {
                ClientMessage.logPErrUpdate("cannot_assign_parent_module_to_itself");
                return;
            }

            if (mselectedApp == null || mselectedApp.getAppId() == 0) {
                ClientMessage.logPErrUpdate("selected_app_is_empty");
                return;
            }

            if ("0".equals(mtmpModule.getStatus()) && !mbisDisableModuleConfirmed) {
                PrimeFaces.current().ajax().addCallbackParam("isDisable", true);
                return;
            }

            if (mtmpModule.getParentId() != 0) {
                if ("M".equals(getModuleById(mtmpModule.getParentId()).getObjType())) {
                    PrimeFaces.current().ajax().addCallbackParam("isM", true);
                    return;
                }
            }

            if ("M".equals(mtmpModule.getObjType())) {
                if (isHaveModuleChild(mtmpModule.getObjectId())) {
                    ClientMessage.logPErrUpdate("cannot_change");
                    return;
                }
            }

            List<ModuleGUI> listChildrent = getListChildModule(mtmpModule);
            for (ModuleGUI moduleGUI : listChildrent) {
                // Worked example: module 5 with descendant 9 cannot take 9 as its parent, since
                // that would form a cycle.
                if (mtmpModule.getParentId() == moduleGUI.getObjectId()) {
                    ClientMessage.logPErrUpdate("cannot_change_2");
                    return;
                }
            }

            mmodel.update(mtmpModule, mChangeModuleTypeID, mselectedApp);

            // Puts the edited clone back at the index recorded by changeStateEdit.
            mlistModule.set(selectedIndex, mtmpModule);
            mselectedModule = mtmpModule;
            resetTreeAppModule();
            buildListParentModule();
            ClientMessage.logUpdate();
            mChangeModuleTypeID = 0;
        }
    }

    @Override
    public void handleCancel() throws Exception {
        if (isEDIT) {
            // Restores the original from mlistModule, discarding the edited clone.
            mtmpModule = mlistModule.get(selectedIndex);
            mselectedModule = mtmpModule;
        }
        super.handleCancel();

        String strScrollToId = "module_" + mselectedModule.getObjectId();
        PrimeFaces.current().executeScript("scrollTreeTo('" + strScrollToId + "')");
    }

    /**
     * Loaded on first use; the cached list is then handed to each new module.
     */
    private List<AccessRight> getListAccessRight() throws Exception {
        if (mlistAccessRight == null) {
            mlistAccessRight = mrightModel.getListAccessRight();
        }

        return mlistAccessRight;
    }

    /**
     * Linear scan returning the first match, or null if no module has the id.
     */
    private ModuleGUI getModuleById(long id) {
        for (ModuleGUI moduleGUI : mlistModule) {
            if (moduleGUI.getObjectId() == id) {
                return moduleGUI;
            }
        }
        return null;
    }

    /**
     * True when any module names this id as its parent.
     */
    private boolean isHaveModuleChild(long moduleId) {
        for (ModuleGUI moduleGUI : mlistModule) {
            if (moduleGUI.getParentId() == moduleId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Relies on mlistModule order: descendants follow the module directly and carry more '^'
     * markers in their name, and the scan stops at the first entry without more. For names "A",
     * "^B", "^^C", "^D", module "^B" yields only "^^C". An unknown module yields an empty list.
     */
    private List<ModuleGUI> getListChildModule(ModuleGUI moduleGUI) {
        List<ModuleGUI> listReturn = new ArrayList<>();

        // Descendants follow the module in the list and carry more '^' markers in their name
        boolean bStartAdd = false;
        int iCountSpecialChar = 0;
        for (ModuleGUI module : mlistModule) {
            if (module.getObjectId() == moduleGUI.getObjectId()) {
                iCountSpecialChar = StringUtils.countMatches(module.getName(), "^");
                bStartAdd = true;
                continue;
            }
            if (!bStartAdd) {
                continue;
            }

            if (StringUtils.countMatches(module.getName(), "^") <= iCountSpecialChar) {
                break;
            }
            listReturn.add(module);
        }

        return listReturn;
    }

    /**
     * Depth-first search for the first node with a positive id. It descends only into the first
     * non-module child that has children and returns whatever that yields, null included.
     */
    private TreeNode getFirstMouleTn(TreeNode tnInput) {
        for (TreeNode tn : tnInput.getChildren()) {
            if (((ModuleGUI) tn.getData()).getObjectId() > 0) {
                return tn;
            }
            if (tn.getChildCount() != 0) {
                return getFirstMouleTn(tn);
            }
        }
        return null;
    }

    private void setSelectedToFirstModuleTn() throws Exception {
        mselectedModuleNode = getFirstMouleTn(mtreeModule);
        if (mselectedModuleNode != null) {
            mselectedModuleNode.setSelected(true);
            mselectedModule = (ModuleGUI) mselectedModuleNode.getData();
            mtmpModule = mselectedModule;
            // The app comes from the module and may be null.
            mselectedApp = mtmpModule.getApp();
            buildListParentModule();
        }
    }

    public List<ModuleGUI> getMlistModule() {
        return mlistModule;
    }

    public List<AppGUI> getMlistApp() {
        return mlistApp;
    }

    public List<ModuleGUI> getMlistParentModule() {
        return mlistParentModule;
    }

    public TreeNode getMtreeModule() {
        return mtreeModule;
    }

    public ModuleGUI getMtmpModule() {
        return mtmpModule;
    }

    public void setMtmpModule(ModuleGUI mtmpModule) {
        this.mtmpModule = mtmpModule;
    }

    public TreeNode getMselectedModuleNode() {
        return mselectedModuleNode;
    }

    public void setMselectedModuleNode(TreeNode mselectedModuleNode) {
        this.mselectedModuleNode = mselectedModuleNode;
    }

    public ModuleGUI getMselectedModule() {
        return mselectedModule;
    }

    public void setMselectedModule(ModuleGUI mselectedModule) {
        this.mselectedModule = mselectedModule;
    }

    /**
     * False for app nodes, whose ids are negative.
     */
    public boolean isIsSelectedModule() {
        return mselectedModule.getObjectId() > 0;
    }

    public AppGUI getMselectedApp() {
        return mselectedApp;
    }

    public void setMselectedApp(AppGUI mselectedApp) {
        this.mselectedApp = mselectedApp;
    }

    public String getMstrModuleSearch() {
        return mstrModuleSearch;
    }

    public void setMstrModuleSearch(String mstrModuleSearch) {
        this.mstrModuleSearch = mstrModuleSearch;
    }

}
