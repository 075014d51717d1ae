/*
 * Backs an admin screen for users and groups as a JSF view-scoped bean: it loads applications,
 * groups, branches and users through DataUtil calls named by string, builds a PrimeFaces tree from
 * the groups' parent ids, and sends the template's add, copy, edit, delete and OK actions to a
 * user handler or a group handler depending on miAction (1 for users, 2 for groups). Selecting a
 * group from the tree or from the search box makes a working copy in mtmpGroup, loads that group's
 * users into mtmpListUser and resets the user selection to the first row. While a group is edited,
 * users are moved between two lists and module rights are collected in mlistModuleRight; both are
 * sent to the data layer with the group or user. After a successful write the local group list and
 * tree are rebuilt rather than reloaded. Many handlers catch exceptions and only log them, which
 * leaves fields in whatever state they had reached.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.admin.security.User;
import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.TSFuncTemplate;
import com.norbeno.lib.MeldevelException;
import com.norbeno.lib.admin.gui.data.DATA_AppGUI;
import com.norbeno.lib.admin.gui.data.DATA_GroupGUI;
import com.norbeno.lib.admin.gui.data.DATA_ModuleGUI;
import com.norbeno.lib.admin.gui.data.DATA_ModuleRightGUI;
import com.norbeno.lib.admin.gui.data.DATA_PayAreaGUI;
import com.norbeno.lib.admin.gui.data.DATA_UserGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_GroupDTL;
import com.norbeno.lib.admin.gui.entity.ETT_GroupGUI;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleRightGUI;
import com.norbeno.lib.admin.gui.entity.ETT_PayAreaGUI;
import com.norbeno.lib.admin.gui.entity.ETT_UserGUI;
import com.norbeno.lib.admin.security.Authorizator;
import com.norbeno.lib.admin.security.PolicyProcessor;
import com.norbeno.lib.util.DataUtil;
import com.norbeno.lib.util.ResourceBundleUtil;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.model.SelectItem;

import org.primefaces.event.NodeSelectEvent;
import org.primefaces.event.SelectEvent;
import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.DualListModel;
import org.primefaces.model.TreeNode;

/**
 * Registered as func_systemgroup and kept for the life of one view, so every field below carries
 * state across the AJAX requests of a single page.
 */
@ManagedBean(name = "func_systemgroup")
@ViewScoped
public class FUNC_SystemGroup extends TSFuncTemplate implements Serializable {

    /**
     * Module-right rows for the user or group being edited; the constructor and buildModuleRight
     * both leave at least one row, adding an empty ETT_ModuleRightGUI when nothing else remains.
     */
    private List<ETT_ModuleRightGUI> mlistModuleRight;
    /**
     * Rows the user table shows after filtering; set to null after any data change so a stale
     * filter result is not shown.
     */
    private List<ETT_UserGUI> mlistUserFiltered;
    /**
     * Every user from getListUserInf; a newly added user is inserted at index 0, an edited user
     * replaces the entry with the same id, and the whole list is reloaded after a delete.
     */
    public List<ETT_UserGUI> mlistUser;
    /**
     * Users of the group whose id is in mtmpGroup, as returned by getListUserByGroup; getUserByID
     * searches only this list.
     */
    private List<ETT_UserGUI> mtmpListUser;
    /**
     * All groups, loaded once and then patched locally; tree building, parent lookup, search and
     * descendant lists all walk it, and each entry can cache its user list, which resetTreeGroup
     * clears.
     */
    private List<ETT_GroupGUI> mlistGroupGUI;
    private List<ETT_ModuleGUI> mlistModuleGUI;
    /**
     * Districts of mselectedBranch, refilled by onBranchChange.
     */
    private List<ETT_PayAreaGUI> mlistDistrict;
    private List<ETT_PayAreaGUI> mlistBranch;    
    /**
     * Applications; the first one's code becomes the default mstrAppCode.
     */
    private List<ETT_AppGUI> mlistAppGUI;
    private List<ETT_GroupGUI> mlistPickGroupFiltered;
    private List<ETT_GroupGUI> mlistPickParentGroupFiltered;
    /**
     * Groups picked for the user being edited; onPickGroup copies them into mtmpUserGUI.
     */
    private ETT_GroupGUI[] mselectedPickGroup;
    /**
     * Parent chosen for mtmpGroup; set on group selection by matching the selected group's parent
     * id.
     */
    private ETT_GroupGUI mselectedPickParentGroup;
    /**
     * mselectedGroup is the group the user clicked, and mtmpGroup is a separate object built from
     * it that the forms edit and handOkGroup sends.
     */
    private ETT_GroupDTL mselectedGroup;
    private ETT_GroupDTL mtmpGroup;
    private ETT_UserGUI mtmpUserGUI;
    /**
     * Selected user rows; the code reads index 0 in isIsSelectedUser and the last element in edit,
     * copy, buildModuleRight and checkSuperAdminAction, so it is always replaced by an array with
     * at least one element.
     */
    private ETT_UserGUI[] mselectedUser;
    /**
     * Branch and district codes sent with the user on add and update.
     */
    private String mselectedBranch;
    private String mselectedDistrict;
    /**
     * Tree root built from the first group in mlistGroupGUI; its first child is the group the
     * screen treats as the root (isIsRootTree, getSourcePickList).
     */
    private TreeNode mtreeGroup;
    private TreeNode mtreeModuleRight;
    /**
     * Tree node currently selected; buildTreeGroup moves it to the node whose id matches
     * mtmpGroup.
     */
    private TreeNode mselectedGroupNode;

    /**
     * Filter choices for the status and password-expiry columns, each with an extra first choice
     * whose value is empty.
     */
    private SelectItem[] mstatusOptions;
    private SelectItem[] mpwdExpireOptions;
    /**
     * Index 0 holds the locked text and index 1 the unlocked text; getUserStatus relies on this
     * order.
     */
    private String[] mstrStatus;
    private String[] mstrExpireStatus;
    /**
     * Set at the end of handOkGroup; on the next group selection the tree's selection marks are
     * cleared once and the flag goes back to false.
     */
    private boolean mbFlagSubmitGroup;
    /**
     * 1 means user mode and 2 means group mode; it chooses which handler edit, copy, delete and OK
     * run, and whether buildModuleRight uses a user id or a group id.
     */
    private int miAction;
    private String mstrUserNewPassword;
    private String mstrUserReNewPassword;
    private String strCheckedGroups;
    /**
     * User status captured when edit or copy opens; updateUserLockedDate compares it with the new
     * status to decide whether to stamp a lock date.
     */
    private String mstrUserOldStatus;
    /**
     * Application code passed to getListModuleRight; changing it goes through onAppChange.
     */
    private String mstrAppCode;
    /**
     * Whether a group's user list includes users of its child groups; when the flag is toggled,
     * mbIsIncludeChildChange forces the next getListUserByGroup call to refetch, and that call
     * then clears it.
     */
    private boolean mbIsIncludeChild;
    private boolean mbIsIncludeChildChange;
    private String mstrGroupSearch;

    /**
     * Dual-list model; after a group add it is reset with every user on the source side and an
     * empty target.
     */
    private DualListModel<ETT_UserGUI> mdualListUser;

    //Hand move lazy selected
    private List<ETT_UserGUI> mlistSource;
    /**
     * Filter results for the two tables of the member editor; both are nulled whenever users move
     * between them.
     */
    private List<ETT_UserGUI> mlistUserLazyFiltered;
    private List<ETT_UserGUI> mlistUserLazySelectedFiltered;
    /**
     * Rows selected on the members side (mselectedUserLazySelected) and on the available side
     * (mselectedUserLazy); onSelectedBts and onSelectedBtsSelected clear the other one so only one
     * side holds a selection.
     */
    private ETT_UserGUI[] mselectedUserLazySelected;
    private ETT_UserGUI[] mselectedUserLazy;
    /**
     * Members of the group being edited, and users not in it; buildDualListUserGroup fills both,
     * and handMoveUser and handMoveUserSelected move users between them.
     */
    private List<ETT_UserGUI> mlistUserGroupSelected;
    private List<ETT_UserGUI> mlistUserGroup;

    /**
     * The order of these steps matters: mtmpGroup must exist before resetTreeGroup, because
     * buildTreeGroup compares node ids with it, and the tree must be built before
     * getSourcePickList reads its first child. An empty application list makes get(0) throw, and
     * the catch then leaves every later field unset.
     */
    public FUNC_SystemGroup() {
        try {
            mlistAppGUI = (List<ETT_AppGUI>) DataUtil.getData(DATA_AppGUI.class, "getListApp");
            mstrAppCode = mlistAppGUI.get(0).getCode();
            mtmpGroup = new ETT_GroupDTL();
            mselectedGroup = new ETT_GroupDTL();

            mlistGroupGUI = (List<ETT_GroupGUI>) DataUtil.getData(DATA_GroupGUI.class, "getListAll");
            mlistBranch = (List<ETT_PayAreaGUI>) DataUtil.getData(DATA_PayAreaGUI.class, "getListBranch");
            // Placeholder selection so the code that reads mselectedUser[0] has an object before
            // any user is loaded.
            mselectedUser = new ETT_UserGUI[1];
            mselectedUser[0] = new ETT_UserGUI();
            resetTreeGroup();
            // Selects the first child node and makes it both mselectedGroup and the working copy
            // mtmpGroup.
            setSelectedTofirstGroupTreeNode();

            // The screen opens in user mode.
            miAction = 1;
            mlistModuleGUI = (List<ETT_ModuleGUI>) DataUtil.getData(DATA_ModuleGUI.class, "getListModule");
            // Placeholder root for the module tree, with no parent.
            ETT_ModuleGUI rootTN = new ETT_ModuleGUI("0", "treeModuleRoot");
            mtreeModuleRight = new DefaultTreeNode(rootTN, null);

            mbIsIncludeChild = false;
            mbIsIncludeChildChange = false;
            // Users under the root group, including its descendants; this is the pool the member
            // editor offers.
            mlistSource = getSourcePickList();
            // true forces a fetch even if the group already caches a list.
            mtmpListUser = getListUserByGroup(true);
            setSelectedToFirstUser(mtmpListUser);
            mlistUser = (List<ETT_UserGUI>) DataUtil.getData(DATA_UserGUI.class, "getListUserInf");
            mdualListUser = new DualListModel<>();

            mlistModuleRight = new ArrayList<>();
            // Seeded with one empty row, matching what buildModuleRight leaves when no rights are
            // found.
            mlistModuleRight.add(new ETT_ModuleRightGUI());

            //Status option
            mstrStatus = new String[2];
            mstrStatus[0] = ResourceBundleUtil.getAMObjectAsString("PP_MNGGROUP", "user_locked");
            mstrStatus[1] = ResourceBundleUtil.getAMObjectAsString("PP_MNGGROUP", "user_unlocked");

            //Password expiration option
            mstrExpireStatus = new String[3];
            mstrExpireStatus[0] = ResourceBundleUtil.getAMObjectAsString("PP_MNGGROUP", "pwd_expire");
            mstrExpireStatus[1] = ResourceBundleUtil.getAMObjectAsString("PP_MNGGROUP", "pwd_not_expire");
            mstrExpireStatus[2] = ResourceBundleUtil.getAMObjectAsString("PP_MNGGROUP", "pwd_never_expire");

            // With 2 status texts this yields 3 options and with 3 expiry texts 4, because
            // createFilterOptions adds a first choice with an empty value.
            mstatusOptions = createFilterOptions(mstrStatus);
            mpwdExpireOptions = createFilterOptions(mstrExpireStatus);
            mstrUserNewPassword = "";

            mbFlagSubmitGroup = false;
            //Status
            mstrUserOldStatus = "";
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * Handles a pick from the search box and does what onGroupNodeSelect does, except that the
     * selected node it builds is detached from the tree. The suggestion text has the form "(id)
     * name" from completeGroupSearch.
     */
    public void onGroupSearchSelect(SelectEvent event) {
        // Takes the text between the first character and ") ", so "(12) Sales" gives "12"; a value
        // without ") " makes substring throw.
        String strGroupId = event.getObject().toString().substring(1,event.getObject().toString().indexOf(") "));
        for (ETT_GroupGUI tmpGroup : mlistGroupGUI) {
            if(tmpGroup.getGroup().getGroupId().equals(strGroupId)) {
                miAction = 2;
                if (mbFlagSubmitGroup) {
                    resetSelectedNode(mtreeGroup);
                    mbFlagSubmitGroup = false;
                }
                mselectedGroup = new ETT_GroupDTL(tmpGroup.getGroup());
                mtmpGroup = new ETT_GroupDTL(mselectedGroup);
                // This node has no parent, so tree nodes keep their selection marks unless the
                // submit flag above cleared them.
                mselectedGroupNode = new DefaultTreeNode(mselectedGroup, null);

                // Finds the parent entry for the parent picker; when no group matches,
                // mselectedPickParentGroup keeps its previous value.
                for (ETT_GroupGUI tmpGroup2 : mlistGroupGUI) {
                    if (tmpGroup2.getGroup().getGroupId().equals(mselectedGroup.getParentId())) {
                        mselectedPickParentGroup = tmpGroup2;
                        break;
                    }
                }
                mselectedUser = null;
                mselectedUser = new ETT_UserGUI[1];
                mselectedUser[0] = new ETT_UserGUI();
                // false reuses the group's cached user list when one exists.
                mtmpListUser = getListUserByGroup(false);
                setSelectedToFirstUser(mtmpListUser);
                mlistUserFiltered = null;
            }
        }
    }
    
    /**
     * A group matches when its name, passed through StringUtil.removeSign, contains the query in
     * lower case; each hit is returned as "(id) name", the form that onGroupSearchSelect parses
     * back.
     */
    public List<String> completeGroupSearch(String strQuery) {
        List<String> returnVal = new ArrayList<>();
        for (ETT_GroupGUI tmpGroup : mlistGroupGUI) {
            if (StringUtil.removeSign(tmpGroup.getGroup().getName()).contains(strQuery.toLowerCase())
                    ) {
                returnVal.add("(" + tmpGroup.getGroup().getGroupId() + ") " + tmpGroup.getGroup().getName());
            }
        }
        return returnVal;
    }

    /**
     * Moves the users picked on the available side to the front of the member list and marks them
     * as newly moved; removeAll drops them from the available list by ETT_UserGUI equality. It
     * expects mselectedUserLazy to be non-null and both lists to have been built by
     * buildDualListUserGroup.
     */
    public void handMoveUser() {
        //set group change state
        for (ETT_UserGUI tmpUser : mselectedUserLazy) {
            tmpUser.setIsNewMove(true);
        }
        mlistUserGroupSelected.addAll(0, Arrays.asList(mselectedUserLazy));
        mlistUserGroup.removeAll(Arrays.asList(mselectedUserLazy));
        // Selection and filters are cleared so both tables render their full lists again.
        mselectedUserLazy = null;
        mlistUserLazyFiltered = null;
        mlistUserLazySelectedFiltered = null;

    }

    /**
     * Moves picked members back to the available list, but only if the data layer's
     * checkMoveUserGroup allows it; a false answer shows cannot_move_user_has_one_group, an
     * exception is logged, and in both cases nothing moves.
     */
    public void handMoveUserSelected() {
        try {
            if (!(Boolean) DataUtil.performAction(DATA_GroupGUI.class, "checkMoveUserGroup", new Object[]{mselectedUserLazySelected})) {
                ClientMessage.logPErr("PP_MNGGROUP", "cannot_move_user_has_one_group");
                return;
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            return;
        }
        //set group change state
        for (ETT_UserGUI tmpUser : mselectedUserLazySelected) {
            tmpUser.setIsNewMove(false);
        }
        mlistUserGroup.addAll(0, Arrays.asList(mselectedUserLazySelected));
        mlistUserGroupSelected.removeAll(Arrays.asList(mselectedUserLazySelected));
        mselectedUserLazySelected = null;
        mlistUserLazyFiltered = null;
        mlistUserLazySelectedFiltered = null;

    }

    public void onSelectedBts() {//reset secondlist
        mselectedUserLazySelected = null;
    }
    
    public void onSelectedBtsSelected() {//reset secondlist
        mselectedUserLazy = null;
    }

    /**
     * The members list receives the same objects as target, and the available list gets a new
     * ETT_UserGUI for each mlistSource user whose id is not in target. Example: source ids {1,2,3}
     * and target {2} give members [2] and available [1,3]. Each source user is checked against
     * every member, so the cost grows with the product of the two sizes.
     */
    private void buildDualListUserGroup(List<ETT_UserGUI> target) {
        mlistUserGroup = new ArrayList<>();
        mlistUserGroupSelected = new ArrayList<>();
        //clone
        for (ETT_UserGUI tmpUser : target) {
            mlistUserGroupSelected.add(tmpUser);
        }

        for (ETT_UserGUI tmpUserGUI : mlistSource) {
            boolean bIsExistOnTarget = false;
            for (ETT_UserGUI tmp : mlistUserGroupSelected) {
                if (tmpUserGUI.getUser().getUserId().equals(tmp.getUser().getUserId())) {
                    bIsExistOnTarget = true;
                    break;
                }
            }
            if (!bIsExistOnTarget) {
                mlistUserGroup.add(new ETT_UserGUI(tmpUserGUI));
            }
        }
        //reset
        mlistUserLazyFiltered = null;
        mlistUserLazySelectedFiltered = null;
    }

    /**
     * Leaves the current selection untouched when the tree has no children; otherwise the first
     * child becomes the selected node, mselectedGroup and the new working copy.
     */
    private void setSelectedTofirstGroupTreeNode() {
        if (mtreeGroup.getChildCount() == 0) {
            return;
        }
        mtreeGroup.getChildren().get(0).setSelected(true);
        mselectedGroupNode = mtreeGroup.getChildren().get(0);
        mselectedGroup = (ETT_GroupDTL) mselectedGroupNode.getData();
        mtmpGroup = new ETT_GroupDTL(mselectedGroup);
    }

    /**
     * Depth-first build: for each node, every group whose parent id equals the node's id becomes a
     * child and is built in turn, so the whole list is scanned once per node. A parent-id cycle
     * would recurse without end, which is why handOkGroup refuses a group as its own parent or as
     * a child of its descendants.
     */
    private void buildTreeGroup(TreeNode parent) {
        ETT_GroupDTL treeValue = (ETT_GroupDTL) parent.getData();
        for (ETT_GroupGUI groupGUI : mlistGroupGUI) {
            if (groupGUI.getGroup().getParentId().equals(treeValue.getGroupId())) {
                ETT_GroupDTL rootTN = new ETT_GroupDTL(groupGUI.getGroup());
                TreeNode tmpTN = new DefaultTreeNode(rootTN, parent);
                // Nodes at level 5 or shallower start expanded.
                if (rootTN.getLevel() <= 5) {
                    tmpTN.setExpanded(true);
                }
                // The node matching the working group is marked selected and stored, so a rebuild
                // keeps the current group highlighted.
                if (rootTN.getGroupId().equals(mtmpGroup.getGroupId())) {
                    tmpTN.setSelected(true);
                    mselectedGroupNode = tmpTN;
                } else {
                    tmpTN.setSelected(false);
                }
                buildTreeGroup(tmpTN);
            }
        }
    }

    /**
     * Clears the selected flag on every descendant of tnInput; both branches clear the flag and
     * only nodes with children recurse.
     */
    private void resetSelectedNode(TreeNode tnInput) {
        for (TreeNode tn : tnInput.getChildren()) {
            if (tn.getChildCount() == 0) {
                tn.setSelected(false);
            } else {
                tn.setSelected(false);
                resetSelectedNode(tn);
            }
        }
    }

    /**
     * Clearing each group's cached user list makes the next getListUserByGroup call for any group
     * fetch again.
     */
    private void resetTreeGroup() {
        for (ETT_GroupGUI groupGUI : mlistGroupGUI) {
            groupGUI.setListUser(null);
        }
        // With no groups the tree is only a root holding a blank group, and it has no children.
        if (mlistGroupGUI.isEmpty()) {
            ETT_GroupDTL rootTN = new ETT_GroupDTL(new ETT_GroupDTL());
            mtreeGroup = new DefaultTreeNode(rootTN, null);
            return;
        }
        ETT_GroupDTL rootTN = new ETT_GroupDTL(mlistGroupGUI.get(0).getGroup());
        // The first group's parent id is set to the empty string both on the root copy and in the
        // list, so it is treated as having no parent.
        rootTN.setParentId("");
        mlistGroupGUI.get(0).getGroup().setParentId("");
        mtreeGroup = new DefaultTreeNode(rootTN, null);
        buildTreeGroup(mtreeGroup);
    }

    /**
     * Runs after the include-child flag is toggled: it refreshes the pool and the current group's
     * users. Because mbIsIncludeChildChange is set after that call, the next getListUserByGroup
     * call also refetches.
     */
    public void onCheckChildGroupUser() {
        mlistSource = getSourcePickList();
        mtmpListUser = getListUserByGroup(true);
        setSelectedToFirstUser(mtmpListUser);
        mlistUserFiltered = null;
        mbIsIncludeChildChange = true;
    }

    /**
     * Writes the picked parent's id into the working group; the change is saved only by
     * handOkGroup.
     */
    public void onPickParentGroup() {
        mtmpGroup.setParentId(mselectedPickParentGroup.getGroup().getGroupId());
    }

    /**
     * Switches to group mode, makes a working copy of the clicked node's group, finds its parent
     * for the picker, and loads its users (cached when available).
     */
    public void onGroupNodeSelect(NodeSelectEvent event) throws Exception {
        miAction = 2;
        if (mbFlagSubmitGroup) {
            resetSelectedNode(mtreeGroup);
            mbFlagSubmitGroup = false;
        }
        mselectedGroup = new ETT_GroupDTL((ETT_GroupDTL) event.getTreeNode().getData());
        mtmpGroup = new ETT_GroupDTL(mselectedGroup);
        for (ETT_GroupGUI tmpGroup : mlistGroupGUI) {
            if (tmpGroup.getGroup().getGroupId().equals(mselectedGroup.getParentId())) {
                mselectedPickParentGroup = tmpGroup;
                break;
            }
        }
        // The selection is reset to a blank user so no row from the previous group stays selected.
        mselectedUser = null;
        mselectedUser = new ETT_UserGUI[1];
        mselectedUser[0] = new ETT_UserGUI();
        mtmpListUser = getListUserByGroup(false);
        // Đưa con trỏ về user đầu tiên khi thực hiện việc chọn Group khác
        setSelectedToFirstUser(mtmpListUser);
        mlistUserFiltered = null;
    }

    /**
     * Opens a blank group draft whose parent is the selected group; the id "all" marks it as not
     * yet saved. The member editor starts with no members and the whole pool available, and rights
     * come from the "null" template.
     */
    public void changeStateAddGroup() throws Exception {
        super.changeStateAdd();
        miAction = 2;
        mtmpGroup = new ETT_GroupDTL();
        mtmpGroup.setGroupId("all");
        mtmpGroup.setParentId(mselectedGroup.getGroupId());
        getListUserByGroup(true);
        buildDualListUserGroup(new ArrayList<>());
        buildModuleRight("null");
    }

    /**
     * The copy starts with the current group's members and its rights (type "group" with
     * mtmpGroup's id).
     */
    public void changeStateCopyGroup() {
        buildDualListUserGroup(mtmpListUser);
        buildModuleRight("group");
    }

    private void changeStateEditGroup() {
        buildDualListUserGroup(mtmpListUser);
        buildModuleRight("group");
    }

    /**
     * Needs the D right and quietly refuses the root group. After the data layer deletes by id,
     * the entry is removed locally, the tree is rebuilt and the first child is selected; on
     * failure an error is shown and nothing local changes.
     */
    private void handDeleteGroup() {
        if (!getPermission("D")) {
            return;
        } 
        if(isIsRootTree()) 
            return;
        try {
            DataUtil.getStringData(DATA_GroupGUI.class, "delete", mtmpGroup.getGroupId());
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.DELETE, ex.toString());
            return;
        }
        delElementGroupList(mtmpGroup.getGroupId());

        ClientMessage.log(ClientMessage.MESSAGE_TYPE.DELETE);
        mtmpListUser = getListUserByGroup(true);
    }

    /**
     * Removes entries whose id matches and then rebuilds the tree, selecting its first child.
     */
    private void delElementGroupList(String strGroupID) {
        for (int i = 0; i < mlistGroupGUI.size(); i++) {
            if (mlistGroupGUI.get(i).getGroup().getGroupId().equals(strGroupID)) {
                mlistGroupGUI.remove(i);
            }
        }
        resetTreeGroup();
        setSelectedTofirstGroupTreeNode();
    }

    /**
     * Replaces the matching entry with a new wrapper around the edited group, then rebuilds the
     * tree; the selection follows mtmpGroup's id.
     */
    private void editElementGroupList(ETT_GroupDTL group) {
        for (int i = 0; i < mlistGroupGUI.size(); i++) {
            if (mlistGroupGUI.get(i).getGroup().getGroupId().equals(group.getGroupId())) {
                ETT_GroupGUI newGroup = new ETT_GroupGUI();
                newGroup.setGroup(group);
                mlistGroupGUI.set(i, newGroup);
            }
        }
        resetTreeGroup();
    }

    /**
     * Inserts the new group just after its parent in the list, with a user list seeded from
     * mselectedUser that also becomes mtmpListUser. If no parent matches, nothing is inserted but
     * the tree is still rebuilt; the rebuild clears every cached user list, including the one just
     * set.
     */
    private void addElementGroupList(ETT_GroupDTL group) {
        //find parent
        for (int i = 0; i < mlistGroupGUI.size(); i++) {
            if (group.getParentId().equals(mlistGroupGUI.get(i).getGroup().getGroupId())) {
                ETT_GroupGUI newGroup = new ETT_GroupGUI();
                newGroup.setGroup(group);
                newGroup.setListUser(new ArrayList<>());
                newGroup.getListUser().addAll(Arrays.asList(mselectedUser));
                mtmpListUser = newGroup.getListUser();
                
                mlistGroupGUI.add(i + 1, newGroup);
                break;
            }
        }
        resetTreeGroup();
    }

    private void handOkGroup() {
        String strResult = "";
        mtmpGroup.setName(mtmpGroup.getName().trim());
        if (isADD || isCOPY) {
            try {
                if (!getPermission("I")) {
                    return;
                }
                try {
                    // The last argument tells the data layer whether this is an add or a copy; the
                    // reply is the new group id as a number string.
                    strResult = DataUtil.getStringData(DATA_GroupGUI.class, "add",
                            mtmpGroup, mlistUserGroupSelected, mlistModuleRight, (isADD ? "add" : "copy"));

                } catch (Exception ex) {                    
                    ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ADD, ex.toString());
                    return;
                }
                // A numeric reply such as "57" becomes the group's id and the group is added
                // locally; any other reply is reported as a failed add.
                if (StringUtil.isNumberString(strResult)) {
                    mtmpGroup.setGroupId(strResult);
                    addElementGroupList(mtmpGroup); 
                    mtmpListUser = getListUserByGroup(true);
                    ClientMessage.log(ClientMessage.MESSAGE_TYPE.ADD);
                    // After an add the form is cleared for the next entry; after a copy the draft
                    // stays on screen.
                    if (isADD) {
                        mtmpGroup = new ETT_GroupDTL();
                        mdualListUser = new DualListModel<ETT_UserGUI>(mlistUser, new ArrayList<>());
                        buildModuleRight("null");
                    } 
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
                //nhom khong duoc phep tu map voi chinh no
                if (mtmpGroup.getGroupId().equals(mtmpGroup.getParentId())) {
                    ClientMessage.logPErr("PP_MNGGROUP", "cannot_assign_parent_group_to_itself");
                    return;
                }
                //khong duoc phep gan nhom cha vao nhom con 
                // lay list nhom con roi tim trong do
                List<ETT_GroupDTL> listGroup = getListChildGroup(mtmpGroup);
                for (ETT_GroupDTL group : listGroup) {
                    if (mtmpGroup.getParentId().equals(group.getGroupId())) {
                        ClientMessage.logPErr("PP_MNGGROUP", "cannot_assign_parent_group_to_child");
                        return;
                    }
                }

                try {
                    DataUtil.getStringData(DATA_GroupGUI.class, "update", mtmpGroup, mlistUserGroupSelected, mlistModuleRight);
                } catch (Exception ex) {
                    ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.UPDATE, ex.toString());
                    SystemLogger.getLogger().error(ex);
                    return;
                }
                
                editElementGroupList(mtmpGroup);
                mtmpListUser = getListUserByGroup(true);
                ClientMessage.log(ClientMessage.MESSAGE_TYPE.UPDATE);
            } catch (Exception ex) {
                SystemLogger.getLogger().error(ex);            
            }
        }
        mbFlagSubmitGroup = true;
    }

    /**
     * Returns every descendant depth-first, child before grandchild: for A over B over C it
     * returns [B, C]. It reads parent ids from mlistGroupGUI.
     */
    private List<ETT_GroupDTL> getListChildGroup(ETT_GroupDTL group) {
        List<ETT_GroupDTL> listReturn = new ArrayList<>();

        for (ETT_GroupGUI groupGUI : mlistGroupGUI) {
            if (groupGUI.getGroup().getParentId().equals(group.getGroupId())) {
                listReturn.add(groupGUI.getGroup());
                listReturn.addAll(getListChildGroup(groupGUI.getGroup()));
            }
        }
        return listReturn;
    }

    /**
     * Finds the group whose id is in mtmpGroup and fetches its users (including child groups when
     * mbIsIncludeChild is set) when none are cached or a refetch is forced. The group's cached
     * list object itself is returned. An unknown id gives a new empty list; a failed fetch is
     * logged and the cache is returned as it is, which is null if nothing was cached.
     */
    private List<ETT_UserGUI> getListUserByGroup(boolean bForceRebuild) {
        String strGroupId = mtmpGroup.getGroupId();
        if (mbIsIncludeChildChange) {
            bForceRebuild = true;
            mbIsIncludeChildChange = false;
        }
        for (ETT_GroupGUI groupGUI : mlistGroupGUI) {
            if (groupGUI.getGroup().getGroupId().equals(strGroupId)) {
                if (groupGUI.getListUser() == null || bForceRebuild) {
                    try {
                        groupGUI.setListUser((List<ETT_UserGUI>) DataUtil.getData(
                                DATA_UserGUI.class, "getListInfByGroupId", strGroupId, mbIsIncludeChild));
                    } catch (MeldevelException ex) {
                        SystemLogger.getLogger().error(ex);
                    }
                }
                return groupGUI.getListUser();
            }
        }
        return new ArrayList<ETT_UserGUI>();
    }

    /**
     * Pool of users for the member editor: everyone under the first child of the tree, including
     * descendants. An empty tree makes get(0) throw before the try is reached.
     */
    private List<ETT_UserGUI> getSourcePickList() {
        //detect root tree
        String strGroupId = ((ETT_GroupDTL) mtreeGroup.getChildren().get(0).getData()).getGroupId();
        try {
            return (List<ETT_UserGUI>) DataUtil.getData(DATA_UserGUI.class, "getListInfByGroupId", strGroupId, true);
        } catch (MeldevelException ex) {
            SystemLogger.getLogger().error(ex);
            return new ArrayList<>();
        }
    }

    /**
     * Returns a new wrapper built from the matching row of mtmpListUser, or null when the id is
     * not in the current group's list.
     */
    private ETT_UserGUI getUserByID(String strUserID) {
        for (ETT_UserGUI user : mtmpListUser) {
            if (user.getUser().getUserId().equals(strUserID)) {
                return new ETT_UserGUI(user);
            }
        }
        return null;
    }

    /**
     * Clicking a user row switches to user mode, so later edit, copy, delete and OK act on users.
     */
    public void onUserSelect() {
        miAction = 1;
    }

    /**
     * After filtering, the selection moves to the first visible row, or to a blank user when
     * nothing matches.
     */
    public void onUserFilter() throws Exception {
        setSelectedToFirstUser(mlistUserFiltered);
    }

    /**
     * Replaces the edited user's groups with the ones picked, in picker order.
     */
    public void onPickGroup() {
        mtmpUserGUI.setListGroup(new ArrayList<ETT_GroupDTL>());
        for (ETT_GroupGUI tmpGroupGui : mselectedPickGroup) {
            mtmpUserGUI.getListGroup().add(tmpGroupGui.getGroup());
        }
    }

    /**
     * Loads a row's groups, branch and district once; a non-empty group list counts as already
     * loaded. Errors are logged and the row stays as it was.
     */
    public void onRowExpand(ETT_UserGUI ett) {
        try {
            if (ett.getListGroup() == null || ett.getListGroup().isEmpty()) {
                ETT_UserGUI userMoreInfo = (ETT_UserGUI) DataUtil.performAction(DATA_UserGUI.class, "getUserGroupById", ett.getUser().getUserId());
                ett.setListGroup(userMoreInfo.getListGroup());
                ett.setBranch(userMoreInfo.getBranch());
                ett.setDistrict(userMoreInfo.getDistrict());
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }

    }

    /**
     * Opens a blank user draft whose default group is the selected group, adding it to the list
     * the new ETT_UserGUI already holds, and preselects that group in the picker. Rights come from
     * the "null" template.
     */
    public void changeStateAddUser() {
        try {
            super.changeStateAdd();
            miAction = 1;
            mtmpUserGUI = new ETT_UserGUI();
            //set default group
            mtmpUserGUI.getListGroup().add(new ETT_GroupDTL(mselectedGroup.getGroupId(), mselectedGroup.getName()));
            mstrUserNewPassword = "";
            mstrUserReNewPassword = "";
            buildModuleRight("null");
            //dung de hien thi group user
            mselectedPickGroup = null;
            mselectedPickGroup = new ETT_GroupGUI[1];
            mselectedPickGroup[0] = new ETT_GroupGUI(mtmpUserGUI.getListGroup().get(0));
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * Edits the last selected user, starting from a copy of its row in mtmpListUser and filling in
     * groups, branch and district when the row has none. The old status is recorded for
     * updateUserLockedDate.
     */
    private void changeStateEditUser() {

        try {
            mstrUserNewPassword = "";
            mstrUserReNewPassword = "";
            mtmpUserGUI = new ETT_UserGUI(getUserByID(mselectedUser[mselectedUser.length - 1].getUser().getUserId()));
            if ((mtmpUserGUI.getListGroup() == null) || (mtmpUserGUI.getListGroup().isEmpty())) {
                ETT_UserGUI userMoreInfo = (ETT_UserGUI) DataUtil.performAction(DATA_UserGUI.class, "getUserGroupById", mtmpUserGUI.getUser().getUserId());
                mtmpUserGUI.setListGroup(userMoreInfo.getListGroup());
                mtmpUserGUI.setBranch(userMoreInfo.getBranch());
                mtmpUserGUI.setDistrict(userMoreInfo.getDistrict());
            }
            mstrUserOldStatus = mtmpUserGUI.getUser().getStatus();
            mselectedBranch = mtmpUserGUI.getBranch();
            // The district list must be loaded for the user's branch before its district is set,
            // so the district choice is found among the options.
            onBranchChange();
            mselectedDistrict = mtmpUserGUI.getDistrict();
            buildModuleRight("user");
            List<ETT_GroupGUI> tmpListGroupGUI = new ArrayList<>();
            for (ETT_GroupDTL tmpGroupDtl : mtmpUserGUI.getListGroup()) {
                tmpListGroupGUI.add(new ETT_GroupGUI(tmpGroupDtl));
            }
            // The picker starts with the user's current groups.
            mselectedPickGroup = tmpListGroupGUI.toArray(new ETT_GroupGUI[tmpListGroupGUI.size()]);
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }

    }

    /**
     * Same preparation as an edit, except that the group picker is not prefilled.
     */
    private void changeStateCopyUser() {
        try {
            mstrUserNewPassword = "";
            mstrUserReNewPassword = "";           
            mtmpUserGUI = new ETT_UserGUI(getUserByID(mselectedUser[mselectedUser.length - 1].getUser().getUserId()));
            if ((mtmpUserGUI.getListGroup() == null) || mtmpUserGUI.getListGroup().isEmpty()) {
                ETT_UserGUI userMoreInfo = (ETT_UserGUI) DataUtil.performAction(DATA_UserGUI.class, "getUserGroupById", mtmpUserGUI.getUser().getUserId());
                mtmpUserGUI.setListGroup(userMoreInfo.getListGroup());
                mtmpUserGUI.setBranch(userMoreInfo.getBranch());
                mtmpUserGUI.setDistrict(userMoreInfo.getDistrict());
            }
            mstrUserOldStatus = mtmpUserGUI.getUser().getStatus();
            mselectedBranch = mtmpUserGUI.getBranch();
            onBranchChange();
            mselectedDistrict = mtmpUserGUI.getDistrict();
            buildModuleRight("user");
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * Needs the D right and must pass checkSuperAdminAction. The selected ids are sent as one
     * comma-joined string, for example ids 4 and 9 give "4,9".
     */
    private void handDeleteUser() {
        if (!getPermission("D")) {
            return;
        }
        if (!checkSuperAdminAction("D")) {
            ClientMessage.logPErr("PP_MNGGROUP", "cant_delete_user");
            return;
        }

        String strSelectedUser = "";
        for (ETT_UserGUI user : mselectedUser) {
            strSelectedUser += user.getUser().getUserId() + ",";
        }
        strSelectedUser = strSelectedUser.substring(0, strSelectedUser.length() - 1);
        try {
            DataUtil.getStringData(DATA_UserGUI.class, "delete", strSelectedUser);
        } catch (MeldevelException ex) {
            SystemLogger.getLogger().error(ex);
            ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.DELETE, ex.toString());
            return;
        }
        // The tree rebuild clears every group's cached users, so the reload below sees the
        // deletion, and the full user list is refetched.
        resetTreeGroup();
        mtmpListUser = getListUserByGroup(true);
        setSelectedToFirstUser(mtmpListUser);
        try {
            mlistUser = (List<ETT_UserGUI>) DataUtil.getData(DATA_UserGUI.class, "getListUserInf");
        } catch (MeldevelException ex) {
            SystemLogger.getLogger().error(ex);
        }

        ClientMessage.log(ClientMessage.MESSAGE_TYPE.DELETE);
    }

    /**
     * Saves the user being edited. Names are trimmed first. For each mode the steps run in order:
     * permission, password check (a non-empty reply is an error message), email uniqueness (the
     * reply "1" means taken), lock date, then the data-layer write. A failed email check is only
     * logged and the save goes on.
     */
    private void handOkUser() {
        String strResult = "";
        String strUpdatePasswordResult = "";
        mtmpUserGUI.getUser().setUserName(mtmpUserGUI.getUser().getUserName().trim());
        mtmpUserGUI.getUser().setFullName(mtmpUserGUI.getUser().getFullName().trim());

        if (isADD || isCOPY) {
            if (!getPermission("I")) {
                return;
            }

            try {
                strUpdatePasswordResult = updateUserNewPassword();
            } catch (Exception ex) {
                SystemLogger.getLogger().error(ex);
                ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ERR);
                return;
            }
            if (!strUpdatePasswordResult.isEmpty()) {
                ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ADD, strUpdatePasswordResult);
                return;
            }

            try {
                strResult = DataUtil.getStringData(DATA_UserGUI.class, "isExistEmail", 
                        mtmpUserGUI.getUser().getUserId(), mtmpUserGUI.getUser().getEmail(), false);

                if ("1".equals(strResult)) {
                    ClientMessage.logPErr("PP_MNGGROUP", "email_is_exist");
                    return;
                }
            } catch (Exception ex) {
                SystemLogger.getLogger().error(ex);
            }

            updateUserLockedDate();
            // On add or copy a status of "0" always gets a lock date, whether or not it changed.
            if (mtmpUserGUI.getUser().getStatus().equals("0")) {
                mtmpUserGUI.getUser().setLockedDate("sysdate");
            }
            try {

                strResult = DataUtil.getStringData(DATA_UserGUI.class, "add",
                        mtmpUserGUI, mlistModuleRight, mselectedBranch, mselectedDistrict, (isADD ? "add" : "copy"));
            } catch (Exception ex) {
                ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ADD, ex.toString());
                SystemLogger.getLogger().error(ex);
                return;
            }
            
            // A numeric reply is the new user's id; the tree and the group's users are reloaded,
            // the new user becomes the selection and is put first in mlistUser.
            if (StringUtil.isNumberString(strResult)) {
    
                resetTreeGroup();
                // reset list user theo tung group
                mtmpListUser = getListUserByGroup(true);
                setSelectedToFirstUser(mtmpListUser);
                
                mtmpUserGUI.getUser().setUserId(strResult);
                mselectedUser = new ETT_UserGUI[1];
                mselectedUser[0] = new ETT_UserGUI(mtmpUserGUI);
                mlistUser.add(0, mtmpUserGUI);
                ClientMessage.logAdd();
                // After an add the form is cleared for the next entry; after a copy the filled
                // form stays.
                if (isADD == true) {
                    mstrUserNewPassword = "";
                    mstrUserReNewPassword = "";
                    mtmpUserGUI = new ETT_UserGUI();
                    mlistModuleRight = new ArrayList<>();
                    mlistModuleRight.add(new ETT_ModuleRightGUI());
                } 
                mlistUserFiltered = null;

            } else {
                ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ADD);
            }

        } else if (isEDIT) {
            if (!getPermission("U")) {
                return;
            }
            try {
                strUpdatePasswordResult = updateUserNewPassword();
            } catch (Exception ex) {
                SystemLogger.getLogger().error(ex);
                ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ERR);
                return;
            }

            if (!strUpdatePasswordResult.isEmpty()) {
                ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.UPDATE, strUpdatePasswordResult);
                return;
            }

            try {
                strResult = DataUtil.getStringData(DATA_UserGUI.class, "isExistEmail",
                        mtmpUserGUI.getUser().getUserId(), mtmpUserGUI.getUser().getEmail(), true);

                if ("1".equals(strResult)) {
                    ClientMessage.logPErr("PP_MNGGROUP", "email_is_exist");
                    return;
                }
            } catch (Exception ex) {
                SystemLogger.getLogger().error(ex);
            }
            
            updateUserLockedDate();
            try {
                DataUtil.getStringData(DATA_UserGUI.class, "update", mtmpUserGUI, mlistModuleRight,
                        mselectedBranch, mselectedDistrict);

            } catch (Exception ex) {
                ClientMessage.logErr(ClientMessage.MESSAGE_TYPE.ADD, "DATA_UserGUI.update() " + ex.toString());
                SystemLogger.getLogger().error(ex);
                return;
            }
            // Refreshes the group's users, selects the saved user and replaces its row in
            // mlistUser by id, so the table shows the new values without reloading everything.
            resetTreeGroup();
            mtmpListUser = getListUserByGroup(true);
            mselectedUser = new ETT_UserGUI[1];
            mselectedUser[0] = new ETT_UserGUI(mtmpUserGUI);
            //cap nhat lai thong tin user tren man hinh => cap nhat tren Client
            for (int i = 0; i < mlistUser.size(); i++) {
               
                if (mlistUser.get(i).getUser().getUserId().equals(mtmpUserGUI.getUser().getUserId())) {
                    mlistUser.set(i, mtmpUserGUI);
                    break;
                } 
            }
            mlistUserFiltered = null;
            ClientMessage.logUpdate();
        }
    }

    /**
     * Returns an empty string when there is no new password or the new one passes the checks,
     * otherwise a message to show. A passing password is hashed with StringUtil.encrypt using
     * "SHA" and the modified-password value is set to "sysdate"; with no new password that value
     * is cleared. An exception, such as a non-numeric minimum length, is logged and "" is
     * returned.
     */
    private String updateUserNewPassword() {
        try {
            if (mstrUserNewPassword != null && !mstrUserNewPassword.isEmpty()) {
                if (!mstrUserNewPassword.equals(mstrUserReNewPassword)) {
                    return ResourceBundleUtil.getAMObjectAsString("PP_MNGGROUP", "re_password_not_correct");
                }
                //strong password policy
                if (PolicyProcessor.getPolicy("REQUIRE_STRONG_PASSWORD").equals("1")) {
                    //check password length
                    String strMinimumPasswordLength = PolicyProcessor.getPolicy("MINIMUM_PASSWORD_LENGTH");
                    // An empty minimum length skips the check; with a minimum of "8" a 6-character
                    // password fails and {1} in the message becomes 8.
                    if (!strMinimumPasswordLength.isEmpty() && mstrUserNewPassword.length() < Integer.parseInt(strMinimumPasswordLength)) {
                        String strErrorMess = ResourceBundleUtil.getAMObjectAsString("PP_MNGGROUP", "password_length_error");
                        strErrorMess = strErrorMess.replace("{1}", strMinimumPasswordLength);
                        return strErrorMess;
                    }
                }

                mtmpUserGUI.getUser().setPassword(StringUtil.encrypt(mstrUserNewPassword, "SHA"));
                mtmpUserGUI.getUser().setModifiedPassword("sysdate");
            } else {
                mtmpUserGUI.getUser().setModifiedPassword("");
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
        return "";
    }

    /**
     * Clears the lock date, then stamps "sysdate" only when the status changed to "0". The new
     * status is recorded so a second save does not stamp again: with an old status of "1", saving
     * "0" stamps it and saving "0" again leaves it empty.
     */
    private void updateUserLockedDate() {
        try {
            mtmpUserGUI.getUser().setLockedDate("");
            if (!mstrUserOldStatus.equals(mtmpUserGUI.getUser().getStatus())) {
                if (mtmpUserGUI.getUser().getStatus().equals("0")) {
                    mtmpUserGUI.getUser().setLockedDate("sysdate");
                }
            }
            mstrUserOldStatus = mtmpUserGUI.getUser().getStatus();
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * Always leaves a one-element selection: a copy of the first row, or a blank user when the
     * list is null or empty.
     */
    private void setSelectedToFirstUser(List<ETT_UserGUI> input) {
        try {
            mselectedUser = null;
            mselectedUser = new ETT_UserGUI[1];
            if (input == null || input.isEmpty()) {
                mselectedUser[0] = new ETT_UserGUI();
            } else {
                //copy-clone first object with a new reference
                mselectedUser[0] = new ETT_UserGUI(input.get(0));
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * Joins the edited user's group names, for example groups A and B build "A, B, ", which is
     * trimmed to "A, B," before StringUtil.removeLastChar. Errors are logged and the text built so
     * far is returned.
     */
    public String getStrUserGroupList() {
        String strReturn = "";
        try {
            for (ETT_GroupDTL group : mtmpUserGUI.getListGroup()) {
                strReturn = strReturn + group.getName() + ", ";
            }
            strReturn = StringUtil.removeLastChar(strReturn.trim());
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
        return strReturn;
    }

    /**
     * Ignores its input; the value is always derived from mtmpUserGUI.
     */
    public void setStrUserGroupList(String strInput) {
    }

    public List<String> getListUserGroup(List<ETT_GroupDTL> listGroup) {
        List<String> listReturn = new ArrayList<>();
        try {
            for (ETT_GroupDTL group : listGroup) {
                listReturn.add(group.getName());
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
        return listReturn;
    }

    /**
     * 0 gives the locked text and any other value the unlocked text.
     */
    public String getUserStatus(int input) {
        if (input == 0) {
            return mstrStatus[0];
        } else {
            return mstrStatus[1];
        }
    }

    /**
     * 0 gives the expiring text, 1 the not-expiring text, and any other value the never-expiring
     * text.
     */
    public String getUserExpireStatus(int input) {
        if (input == 0) {
            return mstrExpireStatus[0];
        } else if (input == 1) {
            return mstrExpireStatus[1];
        } else {
            return mstrExpireStatus[2];
        }
    }

    /**
     * Builds n + 1 options: an empty-valued prompt first, then each string used as both value and
     * label, so 2 strings give 3 options.
     */
    private SelectItem[] createFilterOptions(String[] strData) {
        SelectItem[] options = new SelectItem[strData.length + 1];
        options[0] = new SelectItem("", "Lựa chọn");
        for (int i = 0; i < strData.length; i++) {
            options[i + 1] = new SelectItem(strData[i], strData[i]);
        }
        return options;
    }

    /**
     * Loads module-right rows for the last selected user in user mode or the working group in
     * group mode (an empty id in any other mode). strType is "null", "user" or "group" and is
     * passed on with mstrAppCode.
     */
    private void buildModuleRight(String strType) {
        String strInputId = "";
        try {
            if (miAction == 1) {
                strInputId = mselectedUser[mselectedUser.length - 1].getUser().getUserId();
            } else if (miAction == 2) {
                strInputId = mtmpGroup.getGroupId();
            }
            mlistModuleRight = (List<ETT_ModuleRightGUI>) DataUtil.getData(DATA_ModuleRightGUI.class,
                    "getListModuleRight", strInputId, strType, mstrAppCode);
            // Rows whose module path gives the logged-in user no rights are removed, and iCount--
            // keeps the next row from being skipped. Each row's index is set at its current
            // position, so indexes match the final order: with rows 0, 1 and 2 and row 1 removed,
            // the old row 2 gets index 1.
            for (int iCount = 0; iCount < mlistModuleRight.size(); iCount++) {
                mlistModuleRight.get(iCount).setIndex(iCount);
                if (Authorizator.checkAuthorizator(mlistModuleRight.get(iCount).getModulePath()).isEmpty()) {
                    mlistModuleRight.remove(iCount--);
                }
            }
            if (mlistModuleRight.isEmpty()) {
                mlistModuleRight.add(new ETT_ModuleRightGUI());
            }

        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * The super-admin and self rules are checked before the template enters edit state, and then
     * the user or group preparation runs according to miAction.
     */
    @Override
    public void changeStateEdit() throws Exception {
        if (!checkSuperAdminAction("U")) {
            ClientMessage.logPErr("PP_MNGGROUP", "cant_edit_user");
            return;
        }
        super.changeStateEdit();
        try {
            if (miAction == 1) {
                changeStateEditUser();
            } else if (miAction == 2) {
                changeStateEditGroup();
            }
        } catch (Exception ex) {
            Logger.getLogger(FUNC_SystemGroup.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void changeStateCopy() throws Exception {
        super.changeStateCopy();
        try {
            if (miAction == 1) {
                changeStateCopyUser();
            } else if (miAction == 2) {
                changeStateCopyGroup();
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    @Override
    public void handleCancel() throws Exception {
        super.handleCancel();
    }

    /**
     * Enters delete state, runs the user or group delete, and clears the user filter either way.
     */
    @Override
    public void handleDelete() throws Exception {
        super.changeStateDel();
        if (miAction == 1) {
            handDeleteUser();
        } else if (miAction == 2) {
            handDeleteGroup();
        }
        mlistUserFiltered = null;
    }

    @Override
    public void handleOK() throws Exception {
        if (miAction == 1) {
            handOkUser();
        } else if (miAction == 2) {
            handOkGroup();
        }
    }

    /**
     * After the application changes, rights are reloaded: from the "null" template when adding,
     * otherwise from the current user or group.
     */
    public void onAppChange() {
        if (miAction == 1) {
            if (isADD) {
                buildModuleRight("null");
            } else {
                buildModuleRight("user");
            }

        } else if (miAction == 2) {
            if (isADD) {
                buildModuleRight("null");
            } else {
                buildModuleRight("group");
            }
        }
    }

    public void onBranchChange() {
        try {
            mlistDistrict = (List<ETT_PayAreaGUI>) DataUtil.getData(
                    DATA_PayAreaGUI.class, "getListDistrictByBranch", mselectedBranch);

        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    public boolean isIsSelected() {
        return isIsSelectedGroup() || isIsSelectedUser();
    }

    public String removeSign(String strInput) {
        return StringUtil.removeSign(strInput);
    }

    /**
     * Reads the super-admin id from SystemConfig key SuperAdminID and falls back to "1" when the
     * read fails.
     */
    private String getSuperAdminId() {
        try {
            return SystemConfig.getConfig("SuperAdminID");
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
            return "1";
        }
    }

    /**
     * Always true in group mode. In user mode a delete checks every selected user and an edit only
     * the last one. Touching the super admin is refused unless the logged-in user is the super
     * admin, who may edit but not delete that account, and that answer returns at once. Anyone may
     * edit but not delete their own account. Errors are logged and allow the action.
     */
    private boolean checkSuperAdminAction(String strAction) {
        try {
            if (this.miAction != 1) {
                return true;
            }            
            //Administrator: a delete removes every selected user, an edit acts on the last one
            for (ETT_UserGUI user : strAction.equals("D") ? mselectedUser : new ETT_UserGUI[]{mselectedUser[mselectedUser.length - 1]}) {
                if (user.getUser().getUserId().equals(getSuperAdminId())) {
                    if (!getSuperAdminId().equals(User.getUserLogged().getUserId())) {
                        return false;
                    } else {
                        if (strAction.equals("D")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                } else if (user.getUser().getUserId().equals(User.getUserLogged().getUserId())) {
                    //if is myself allow me to edit only
                    if (strAction.equals("D")) {
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
        return true;
    }

    @Override
    public boolean getPermission(String strRight) {
        boolean bReturnValue = false;
        try {
            bReturnValue = Authorizator.checkAuthorizator().contains(strRight);
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
        return bReturnValue;
    }

    /**
     * Always false in user mode; with no selected node it is true; otherwise it compares the
     * node's group id with the first child of the tree.
     */
    public boolean isIsRootTree() {
        if(miAction ==1 ) return false;
        if (mselectedGroupNode == null || mselectedGroupNode == null) {
            return true;
        }
        String strSelectedGroupId = ((ETT_GroupDTL) mselectedGroupNode.getData()).getGroupId();
        String strRootGroupId = ((ETT_GroupDTL) mtreeGroup.getChildren().get(0).getData()).getGroupId();
        return strSelectedGroupId.equals(strRootGroupId);
    }

    /*Getter and Setter*/
    public List<ETT_GroupGUI> getMlistPickGroupFiltered() {
        return mlistPickGroupFiltered;
    }

    public void setMlistPickGroupFiltered(List<ETT_GroupGUI> mlistPickGroupFiltered) {
        this.mlistPickGroupFiltered = mlistPickGroupFiltered;
    }

    public List<ETT_GroupGUI> getMlistPickParentGroupFiltered() {
        return mlistPickParentGroupFiltered;
    }

    public void setMlistPickParentGroupFiltered(List<ETT_GroupGUI> mlistPickParentGroupFiltered) {
        this.mlistPickParentGroupFiltered = mlistPickParentGroupFiltered;
    }

    public ETT_GroupGUI[] getMselectedPickGroup() {
        return mselectedPickGroup;
    }

    public void setMselectedPickGroup(ETT_GroupGUI[] mselectedPickGroup) {
        this.mselectedPickGroup = mselectedPickGroup;
    }

    public ETT_GroupGUI getMselectedPickParentGroup() {
        return mselectedPickParentGroup;
    }

    public void setMselectedPickParentGroup(ETT_GroupGUI mselectedPickParentGroup) {
        this.mselectedPickParentGroup = mselectedPickParentGroup;
    }

    public TreeNode getMtreeModuleRight() {
        return mtreeModuleRight;
    }

    public boolean isMbIsIncludeChild() {
        return mbIsIncludeChild;
    }

    public void setMbIsIncludeChild(boolean mbIsIncludeChild) {
        this.mbIsIncludeChild = mbIsIncludeChild;
    }

    public TreeNode getMtreeGroup() {
        return mtreeGroup;
    }

    public TreeNode getMselectedGroupNode() {
        return mselectedGroupNode;
    }

    public ETT_GroupDTL getMtmpGroup() {
        return mtmpGroup;
    }

    public DualListModel<ETT_UserGUI> getMdualListUser() {
        return mdualListUser;
    }

    public List<ETT_ModuleRightGUI> getMlistModuleRight() {
        return mlistModuleRight;
    }

    public List<ETT_UserGUI> getMtmpListUser() {
        return mtmpListUser;
    }

    public List<ETT_GroupGUI> getMlistGroupGUI() {
        return mlistGroupGUI;
    }

    public ETT_UserGUI getMtmpUserGUI() {
        return mtmpUserGUI;
    }

    public ETT_UserGUI[] getMselectedUser() {
        return mselectedUser;
    }

    public List<ETT_UserGUI> getMlistUser() {
        return mlistUser;
    }

    public boolean isIsSelectedGroup() {
        if (miAction == 2) {
            return mselectedGroup.getGroupId() != null;
        }
        return false;
    }

    /**
     * In user mode a first selected row with id "0" counts as nothing selected.
     */
    public boolean isIsSelectedUser() {
        if (miAction == 1) {
            return !mselectedUser[0].getUser().getUserId().equals("0");
        }
        return false;
    }

    public List<ETT_UserGUI> getMlistUserFiltered() {
        return mlistUserFiltered;
    }

    public SelectItem[] getMstatusOptions() {
        return mstatusOptions;
    }

    public SelectItem[] getMpwdExpireOptions() {
        return mpwdExpireOptions;
    }

    public int getAction() {
        return miAction;
    }

    public String getMstrUserNewPassword() {
        return mstrUserNewPassword;
    }

    public String getMstrUserReNewPassword() {
        return mstrUserReNewPassword;
    }

    public String getStrCheckedGroups() {
        return strCheckedGroups;
    }

    public List<ETT_PayAreaGUI> getMlistDistrict() {
        return mlistDistrict;
    }

    public List<ETT_PayAreaGUI> getMlistBranch() {
        return mlistBranch;
    }

    public String getMselectedBranch() {
        return mselectedBranch;
    }

    public String getMselectedDistrict() {
        return mselectedDistrict;
    }

    public List<ETT_AppGUI> getMlistAppGUI() {
        return mlistAppGUI;
    }

    public String getMstrAppCode() {
        return mstrAppCode;
    }

    public void setMselectedGroupNode(TreeNode tn) {
        mselectedGroupNode = tn;
    }

    public void setMselectedUser(ETT_UserGUI[] mselectedUser) {
        this.mselectedUser = mselectedUser;
    }

    public void setMdualListUser(DualListModel<ETT_UserGUI> mdualListUser) {
        this.mdualListUser = mdualListUser;
    }

    public void setMlistModuleRight(List<ETT_ModuleRightGUI> mlistModuleRight) {
        this.mlistModuleRight = mlistModuleRight;

    }

    public void setMlistUserFiltered(List<ETT_UserGUI> mlistUserFiltered) {
        this.mlistUserFiltered = mlistUserFiltered;
    }

    public void setMtmpUserGUI(ETT_UserGUI mtmpUserGUI) {
        this.mtmpUserGUI = mtmpUserGUI;
    }

    public void setMstrUserNewPassword(String mstrUserNewPassword) {
        this.mstrUserNewPassword = mstrUserNewPassword;
    }

    public void setMstrUserReNewPassword(String mstrUserReNewPassword) {
        this.mstrUserReNewPassword = mstrUserReNewPassword;
    }

    public void setStrCheckedGroups(String strCheckedGroups) {
        this.strCheckedGroups = strCheckedGroups;
    }

    public void setMselectedBranch(String mselectedBranch) {
        this.mselectedBranch = mselectedBranch;
    }

    public void setMselectedDistrict(String mselectedDistrict) {
        this.mselectedDistrict = mselectedDistrict;
    }

    public void setMstrAppCode(String mstrAppCode) {
        this.mstrAppCode = mstrAppCode;
    }

    public List<ETT_UserGUI> getMlistUserLazyFiltered() {
        return mlistUserLazyFiltered;
    }

    public void setMlistUserLazyFiltered(List<ETT_UserGUI> mlistUserLazyFiltered) {
        this.mlistUserLazyFiltered = mlistUserLazyFiltered;
    }

    public List<ETT_UserGUI> getMlistUserLazySelectedFiltered() {
        return mlistUserLazySelectedFiltered;
    }

    public void setMlistUserLazySelectedFiltered(List<ETT_UserGUI> mlistUserLazySelectedFiltered) {
        this.mlistUserLazySelectedFiltered = mlistUserLazySelectedFiltered;
    }

    public ETT_UserGUI[] getMselectedUserLazySelected() {
        return mselectedUserLazySelected;
    }

    public void setMselectedUserLazySelected(ETT_UserGUI[] mselectedUserLazySelected) {
        this.mselectedUserLazySelected = mselectedUserLazySelected;
    }

    public ETT_UserGUI[] getMselectedUserLazy() {
        return mselectedUserLazy;
    }

    public void setMselectedUserLazy(ETT_UserGUI[] mselectedUserLazy) {
        this.mselectedUserLazy = mselectedUserLazy;
    }

    public List<ETT_UserGUI> getMlistUserGroupSelected() {
        return mlistUserGroupSelected;
    }

    public List<ETT_UserGUI> getMlistUserGroup() {
        return mlistUserGroup;
    }
    
    public String getMstrGroupSearch() {
        return mstrGroupSearch;
    }

    public void setMstrGroupSearch(String mstrGroupSearch) {
        this.mstrGroupSearch = mstrGroupSearch;
    }
}
