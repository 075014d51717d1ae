/*
 * Backs a view-scoped JSF page that edits access time records, each holding detail rows (day ID,
 * start time, end time) and a list of tree entries it applies to. init loads all records and a
 * flat entry list through DataUtil, builds a PrimeFaces tree from that list and selects a record;
 * onATGUIRowSelect then ticks that record's stored entries and shows Monday's rows.
 * TMPAccessTimeGUI is the record being worked on, and listAccessTimeDTL is the slice of its detail
 * rows for selectedDay, holding the same objects, so preset buttons and row edits change the
 * record's own list. handleOK validates, gathers the ticked nodes, saves through the "add" or
 * "edit" action and reloads everything with init.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.TSFuncTemplate;
import com.norbeno.lib.MeldevelException;
import com.norbeno.lib.admin.gui.data.DATA_AccessTimeGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AccessTimeDTL;
import com.norbeno.lib.admin.gui.entity.ETT_AccessTimeGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AccessTimeTreeNode;
import com.norbeno.lib.admin.security.Authorizator;
import com.norbeno.lib.util.DataUtil;
import com.norbeno.lib.util.Time24HValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

import org.primefaces.event.RowEditEvent;
import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;

@ManagedBean(name = "accesstime")
@ViewScoped
public class FUNC_AccessTime extends TSFuncTemplate implements Serializable {

    final private static long serialVersionUID = 1L;
    /**
     * Day labels for the day table; getIdByDayName maps them in this order to day IDs "1" (SUN)
     * through "7" (SAT).
     */
    final private static String SUN = "Chủ nhật", MON = "Thứ 2", TUE = "Thứ 3", WEN = "Thứ 4", THU = "Thứ 5", FRI = "Thứ 6", SAT = "Thứ 7";

    private TreeNode root;
    private TreeNode[] selectedNodes;
    private List<ETT_AccessTimeGUI> listData;
    private ETT_AccessTimeGUI selectedATGUI;
    /**
     * Record the page works on: the same object as selectedATGUI after a row select, edit or
     * cancel, and a new empty record after changeStateAdd.
     */
    private ETT_AccessTimeGUI TMPAccessTimeGUI;
    /**
     * Rows of TMPAccessTimeGUI whose day ID matches selectedDay; rebuilt by
     * getListAccessTimeDTLByDayID after each change to the full list.
     */
    private List<ETT_AccessTimeDTL> listAccessTimeDTL;
    private List<String> listDay;
    private String selectedDay = "";
    /**
     * Flat entry list from which buildTree links nodes by Parent_Id; only type "1" entries get
     * children.
     */
    private List<ETT_AccessTimeTreeNode> listUser2Group;

    //Constructor
    public FUNC_AccessTime() throws Exception {
        super();
        // Data is loaded at construction, so a data error propagates out of the constructor.
        init(null);
    }

    /**
     * Reloads records and entries, rebuilds the tree and chooses the record to show: the reloaded
     * twin of modifiSelected if given, else the first record, else a new empty record with nothing
     * selected.
     */
    private void init(ETT_AccessTimeGUI modifiSelected) throws MeldevelException, Exception {
        listData = DataUtil.getData(DATA_AccessTimeGUI.class, "getAll");
        listUser2Group = DataUtil.getData(DATA_AccessTimeGUI.class, "getUser2Group");
        listAccessTimeDTL = new ArrayList<>();
        listDay = new ArrayList<>();
        listDay.add(SUN);
        listDay.add(MON);
        listDay.add(TUE);
        listDay.add(WEN);
        listDay.add(THU);
        listDay.add(FRI);
        listDay.add(SAT);
        ETT_AccessTimeTreeNode rootTN = new ETT_AccessTimeTreeNode("Root", "0");
        root = new DefaultTreeNode(rootTN, null);
        buildTree(root);
        reCheckTree(root);
        root.setExpanded(true);
        if (modifiSelected != null) {
            // Matching on AT_ID swaps in the freshly loaded object so its lists reflect stored
            // data; if several match the last wins, and if none match the passed object is kept.
            for (ETT_AccessTimeGUI reloaded : listData) {
                if (reloaded.getAccessTime().getAT_ID().equals(modifiSelected.getAccessTime().getAT_ID())) {
                    modifiSelected = reloaded;
                }
            }
            TMPAccessTimeGUI = modifiSelected;
            selectedATGUI = modifiSelected;
            onATGUIRowSelect();
        } else if (listData.size() > 0) {
            TMPAccessTimeGUI = listData.get(0);
            selectedATGUI = listData.get(0);
            onATGUIRowSelect();
        } else {
            TMPAccessTimeGUI = new ETT_AccessTimeGUI();
        }
    }

    /**
     * Marks each child of a selected node as selected, recursing down the whole tree; on a freshly
     * built tree nothing is selected, so nothing changes.
     */
    private void reCheckTree(TreeNode root) {
        if (root.getChildCount() > 0) {
            for (TreeNode tmpTN : root.getChildren()) {
                if (root.isSelected()) {
                    tmpTN.setSelected(true);
                }
                reCheckTree(tmpTN);
            }
        }
    }

    private void freshTree(TreeNode tn) {
        if (tn == null) {
            return;
        }
        tn.setSelected(false);
        if (tn.getChildCount() > 0) {
            for (TreeNode tnTMP : tn.getChildren()) {
                freshTree(tnTMP);
            }
        }
    }

    /**
     * Attaches to parent every entry whose Parent_Id equals the parent's ID, recursing into type
     * "1" entries only; for example, from root ID "0", a type "1" entry with Parent_Id "0" becomes
     * a child and its own children are then searched by its ID.
     */
    private void buildTree(TreeNode parent) {
        ETT_AccessTimeTreeNode treeValue = (ETT_AccessTimeTreeNode) parent.getData();
        for (int i = 0; i < listUser2Group.size(); i++) {
            if (listUser2Group.get(i).getType().equals("1") && listUser2Group.get(i).getParent_Id().equals(treeValue.getID())) {
                ETT_AccessTimeTreeNode rootTN = listUser2Group.get(i);
                TreeNode tmpTN = new DefaultTreeNode(rootTN, parent);
                tmpTN.setExpanded(true);
                buildTree(tmpTN);
            }
        }
        // A second pass so that under each parent all type "1" nodes come before the type "0"
        // leaves.
        for (int i = 0; i < listUser2Group.size(); i++) {
            if (listUser2Group.get(i).getType().equals("0") && listUser2Group.get(i).getParent_Id().equals(treeValue.getID())) {
                new DefaultTreeNode(listUser2Group.get(i), parent);
            }
        }
    }

    //DataTable onRowSelect: listDay
    public void onDayRowSelect() {
        listAccessTimeDTL.clear();
        if(listData.size()>0 || TMPAccessTimeGUI!=null){
            getListAccessTimeDTLByDayID(getIdByDayName(selectedDay));
        }
    }

    /**
     * Any label outside the seven constants yields "", which matches no day ID and so leaves the
     * shown list empty.
     */
    private String getIdByDayName(String dayName) {
        if (dayName.equals(SUN)) {
            return "1";
        } else if (dayName.equals(MON)) {
            return "2";
        } else if (dayName.equals(TUE)) {
            return "3";
        } else if (dayName.equals(WEN)) {
            return "4";
        } else if (dayName.equals(THU)) {
            return "5";
        } else if (dayName.equals(FRI)) {
            return "6";
        } else if (dayName.equals(SAT)) {
            return "7";
        }
        return "";
    }

    //Hàm load dữ liệu dựa vào onListData
    public void onATGUIRowSelect() {
        //Cập nhật treeNode
        ETT_AccessTimeTreeNode rootTN = new ETT_AccessTimeTreeNode("Root", "0");
        // A fresh tree is built so no tick from the previously shown record remains.
        root = new DefaultTreeNode(rootTN, null);
        buildTree(root);
        reCheckTree(root);
        // Every record select starts on Monday.
        selectedDay = MON;
        TMPAccessTimeGUI = selectedATGUI;
        //Xử lý checkbox đang được checked của Node
        List<TreeNode> tmpListUser2Group = new ArrayList<>();
        for (int i = 0; i < TMPAccessTimeGUI.getListTreeNode().size(); i++) {
            TreeNode tmpTN = getTreeNodeByEntity(TMPAccessTimeGUI.getListTreeNode().get(i), root);
            // Stored entries that no longer appear in the tree are dropped from the selection
            // without a message.
            if (tmpTN != null) {
                tmpListUser2Group.add(tmpTN);
            }
        }
        //End "Xử lý..."
        if (tmpListUser2Group.size() > 0) {
            selectedNodes = new TreeNode[tmpListUser2Group.size()];
            for (int i = 0; i < tmpListUser2Group.size(); i++) {
                selectedNodes[i] = tmpListUser2Group.get(i);
                selectedNodes[i].setSelected(true);
            }
        } else {
            selectedNodes = new TreeNode[0];
        }
        onDayRowSelect();
    }

    public void onEdit(RowEditEvent event) {
        ETT_AccessTimeDTL accessDTL = (ETT_AccessTimeDTL) event.getObject();
        // The result is ignored here; an invalid row stays in the list and only a message is
        // posted, leaving handleOK to refuse the save.
        validateDateTime(accessDTL);
    }

    private boolean validateDateTime(ETT_AccessTimeDTL accessDTL) {
        if (Time24HValidator.validate(accessDTL.getStart_Time())
                && Time24HValidator.validate(accessDTL.getEnd_Time())) {
            // String comparison, which orders zero-padded HH:mm:ss values correctly: "08:00:00"
            // against "17:30:00" is negative and accepted, while equal start and end times are
            // rejected with "validate2".
            if (accessDTL.getStart_Time().compareTo(accessDTL.getEnd_Time()) >= 0) {
                ClientMessage.logPErr("PP_ACCESSTIME", "validate2");
                return false;
            }
            return true;
        } else {
            ClientMessage.logPErr("PP_ACCESSTIME", "validate1");
        }
        return false;
    }

    /**
     * Depth-first search matching on ID, name and type together. It returns the first hit, or null
     * if none, which onATGUIRowSelect leaves out of selectedNodes.
     */
    private TreeNode getTreeNodeByEntity(ETT_AccessTimeTreeNode treeNode, TreeNode rootTN) {
        ETT_AccessTimeTreeNode value = (ETT_AccessTimeTreeNode) rootTN.getData();
        if (value.getID().equals(treeNode.getID())
                && value.getName().equals(treeNode.getName())
                && value.getType().equals(treeNode.getType())) {
            return rootTN;
        } else {
            for (int i = 0; i < rootTN.getChildCount(); i++) {
                TreeNode tmpTN = getTreeNodeByEntity(treeNode, rootTN.getChildren().get(i));
                if (tmpTN != null) {
                    return tmpTN;
                }
            }
        }
        return null;
    }

    private void getListAccessTimeDTLByDayID(String id) {
        listAccessTimeDTL.clear();
        // Adds the same objects, not copies, so edits in the day table change the record's full
        // list.
        for (ETT_AccessTimeDTL accessDTL : TMPAccessTimeGUI.getListAccessTimeDTL()) {
            if (accessDTL.getDAY_ID().equals(id)) {
                listAccessTimeDTL.add(accessDTL);
            }
        }
    }

    //Button button24On24
    public void hand24On24() {
        if (isVIEW) {
            return;
        }
        // Replaces all rows of the selected day with one row spanning the whole day.
        cleanDay();
        TMPAccessTimeGUI.getListAccessTimeDTL().add(createAccesTimeDTL("00:00:00", "23:59:59"));
        getListAccessTimeDTLByDayID(getIdByDayName(selectedDay));
    }

    //Button buttonWork
    public void handWork() {
        if (isVIEW) {
            return;
        }
        cleanDay();
        TMPAccessTimeGUI.getListAccessTimeDTL().add(createAccesTimeDTL("08:00:00", "17:30:00"));
        getListAccessTimeDTLByDayID(getIdByDayName(selectedDay));
    }

    public void handAddTime() {
        if (isVIEW) {
            return;
        }
        // Appends a full-day row without removing the day's existing rows.
        TMPAccessTimeGUI.getListAccessTimeDTL().add(createAccesTimeDTL("00:00:00", "23:59:59"));
        getListAccessTimeDTLByDayID(getIdByDayName(selectedDay));
    }

    //Button buttonFree
    public void handFree() {
        if (isVIEW) {
            return;
        }
        // Replaces the selected day's rows with three ranges: up to 07:00:00, 12:00:00 to
        // 13:30:00, and from 17:30:00 to 23:59:59.
        cleanDay();
        TMPAccessTimeGUI.getListAccessTimeDTL().add(createAccesTimeDTL("00:00:00", "07:00:00"));
        TMPAccessTimeGUI.getListAccessTimeDTL().add(createAccesTimeDTL("12:00:00", "13:30:00"));
        TMPAccessTimeGUI.getListAccessTimeDTL().add(createAccesTimeDTL("17:30:00", "23:59:59"));
        getListAccessTimeDTLByDayID(getIdByDayName(selectedDay));
    }

    private ETT_AccessTimeDTL createAccesTimeDTL(String startTime, String endTime) {
        ETT_AccessTimeDTL returnValue = new ETT_AccessTimeDTL();
        // The new row takes the selected day and the current record's AT_ID.
        returnValue.setDAY_ID(getIdByDayName(selectedDay));
        returnValue.setAT_ID(TMPAccessTimeGUI.getAccessTime().getAT_ID());
        returnValue.setStart_Time(startTime);
        returnValue.setEnd_Time(endTime);
        return returnValue;
    }

    private void cleanDay() {
        for (int i = 0; i < TMPAccessTimeGUI.getListAccessTimeDTL().size(); i++) {
            if (TMPAccessTimeGUI.getListAccessTimeDTL().get(i).getDAY_ID().equals(getIdByDayName(selectedDay))) {
                // The i-- keeps the index on the element that shifted into the removed slot, so
                // consecutive matches are all removed.
                TMPAccessTimeGUI.getListAccessTimeDTL().remove(TMPAccessTimeGUI.getListAccessTimeDTL().get(i--));
            }
        }
    }

    @Override
    public void handleDelete() {
        if (isVIEW) {
            return;
        }
        for (int i = 0; i < TMPAccessTimeGUI.getListAccessTimeDTL().size(); i++) {
            if (TMPAccessTimeGUI.getListAccessTimeDTL().get(i).getDAY_ID().equals(getIdByDayName(selectedDay))) {
                TMPAccessTimeGUI.getListAccessTimeDTL().remove(TMPAccessTimeGUI.getListAccessTimeDTL().get(i--));
            }
        }
        getListAccessTimeDTLByDayID(getIdByDayName(selectedDay));
    }

    //Button ApplyAll
    public void handApplyAll() {
        if (isVIEW) {
            return;
        }
        // Clears every day, while listAccessTimeDTL still holds the shown day's rows as the copy
        // source; two shown rows become 14 new rows, two for each day ID "1" to "7".
        TMPAccessTimeGUI.getListAccessTimeDTL().clear();
        for (int i = 1; i < 8; i++) {
            for (ETT_AccessTimeDTL aTimeDTL : listAccessTimeDTL) {
                ETT_AccessTimeDTL timeDTL = new ETT_AccessTimeDTL();
                timeDTL.setAT_ID(TMPAccessTimeGUI.getAccessTime().getAT_ID());
                timeDTL.setDAY_ID(Integer.toString(i));
                timeDTL.setStart_Time(aTimeDTL.getStart_Time());
                timeDTL.setEnd_Time(aTimeDTL.getEnd_Time());
                TMPAccessTimeGUI.getListAccessTimeDTL().add(timeDTL);
            }
        }
        getListAccessTimeDTLByDayID(getIdByDayName(selectedDay));
    }

    @Override
    public void changeStateAdd() throws Exception {
        super.changeStateAdd();
        // Clears ticks left on the tree, since the new record starts with no entries.
        freshTree(root);
        selectedNodes = new TreeNode[0];
        this.TMPAccessTimeGUI = new ETT_AccessTimeGUI();
        // selectedDay is kept, and the empty record yields an empty day table.
        onDayRowSelect();
    }

    @Override
    public void changeStateEdit() throws Exception {
        super.changeStateEdit();
        // Works on the selected object itself, so unsaved changes stay in it until handleCancel
        // reloads.
        this.TMPAccessTimeGUI = selectedATGUI;
        onDayRowSelect();
    }

    public TreeNode getRoot() {
        return root;
    }

    public TreeNode[] getSelectedNodes() {
        return selectedNodes;
    }

    public void setSelectedNodes(TreeNode[] selectedNodes) {
        this.selectedNodes = selectedNodes;
    }

    public List<ETT_AccessTimeGUI> getListData() {
        return listData;
    }

    public List<ETT_AccessTimeDTL> getListAccessTimeDTL() {
        return listAccessTimeDTL;
    }

    public List<String> getListDay() {
        return listDay;
    }

    public ETT_AccessTimeGUI getSelectedATGUI() {
        return selectedATGUI;
    }

    public void setSelectedATGUI(ETT_AccessTimeGUI selectedATGUI) {
        // The selection is stored only while isDISABLE is true; otherwise the incoming value is
        // ignored.
        if(!isDISABLE){return;}
        this.selectedATGUI = selectedATGUI;
    }

    public String getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(String selectedDay) {
        this.selectedDay = selectedDay;
    }

    public ETT_AccessTimeGUI getTMPAccessTimeGUI() {
        return TMPAccessTimeGUI;
    }

    @Override
    public void handleOK() {
        if (TMPAccessTimeGUI.getAccessTime().getName().length() > 500) {
            ClientMessage.logPErr("PP_ADDRESS","namelong");
            return;
        }
        // A time the row editor flagged is refused with its message.
        for (ETT_AccessTimeDTL accessDTL : TMPAccessTimeGUI.getListAccessTimeDTL()) {
            if (!validateDateTime(accessDTL)) {
                return;
            }
        }
        //Validate end
        if (isADD) {
            try {
                // The entry list is rebuilt from the ticked tree nodes, then deduplicated before
                // saving.
                TMPAccessTimeGUI.getListTreeNode().clear();
                for (TreeNode selectedNode : selectedNodes) {
                    TMPAccessTimeGUI.getListTreeNode().add((ETT_AccessTimeTreeNode) selectedNode.getData());
                }
                makeUserAndGroupOnly(TMPAccessTimeGUI.getListTreeNode());
                TMPAccessTimeGUI.getAccessTime().setName(TMPAccessTimeGUI.getAccessTime().getName().trim());
                DataUtil.performAction(DATA_AccessTimeGUI.class, "add", TMPAccessTimeGUI);
                // Reloads all data and reselects the saved record by AT_ID before leaving the add
                // state.
                init(TMPAccessTimeGUI);
                super.handleCancel();
                ClientMessage.logAdd("PP_ADMINMESSAGE", "TS-10015");
            } catch (Exception ex) {
                ClientMessage.logErr(ex.toString());
                SystemLogger.getLogger().error(ex);
            }
        } else if (isEDIT) {
            try {
                TMPAccessTimeGUI.getListTreeNode().clear();
                for (TreeNode selectedNode : selectedNodes) {
                    TMPAccessTimeGUI.getListTreeNode().add((ETT_AccessTimeTreeNode) selectedNode.getData());
                }
                makeUserAndGroupOnly(TMPAccessTimeGUI.getListTreeNode());
                TMPAccessTimeGUI.getAccessTime().setName(TMPAccessTimeGUI.getAccessTime().getName().trim());
                DataUtil.performAction(DATA_AccessTimeGUI.class, "edit", TMPAccessTimeGUI);
                init(TMPAccessTimeGUI);
                super.handleCancel();
                ClientMessage.logPUpdate("PP_ADMINMESSAGE", "TS-10016");
            } catch (Exception ex) {
                // A MeldevelException shows its content; any other error shows its message.
                if (ex instanceof MeldevelException) {
                    ClientMessage.logErr(((MeldevelException) ex).getContent());
                } else {
                    ClientMessage.logErr(ex.getMessage());
                }
                SystemLogger.getLogger().error(ex);
            }
        }
    }

// người dùng và phòng ban chỉ cho phép lấy 1 lần
    private List<ETT_AccessTimeTreeNode> makeUserAndGroupOnly(List<ETT_AccessTimeTreeNode> listData) {
        // IDs are kept between commas so that a check for ",12," never matches an ID such as 112.
        String strTestGroup = ",";
        String strTestUser = ",";
        // Keeps the first entry for each ID within its type and removes later duplicates in place;
        // the same list is returned, e.g. [type "1" ID 5, type "0" ID 5, type "1" ID 5] keeps the
        // first two.
        for (int i = 0; i < listData.size(); i++) {
            // Lấy Group nếu trùng xóa Group
            if (listData.get(i).getType().equals("1") && strTestGroup.contains("," + listData.get(i).getID() + ",")) {
                listData.remove(i--);
            } else if (listData.get(i).getType().equals("1")) {
                strTestGroup = strTestGroup + listData.get(i).getID() + ",";
            } else if (listData.get(i).getType().equals("0") && strTestUser.contains("," + listData.get(i).getID() + ",")) {
                listData.remove(i--);
            } else {
                // Any non-duplicate entry whose type is not "1" is recorded with the type "0" IDs.
                strTestUser = strTestUser + listData.get(i).getID() + ",";
            }
        }
        return listData;
    }

    @Override
    public void handleCancel() throws Exception {
        super.handleCancel();
        try {
            this.TMPAccessTimeGUI = selectedATGUI;
            // Reloading from the data source replaces the in-memory record, dropping unsaved
            // detail and tree changes, and reselects the same AT_ID.
            init(TMPAccessTimeGUI);
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    public void handDeleteAccessTime() {
        if(selectedATGUI==null){
            ClientMessage.logPErrDel("PP_ADMINMESSAGE", "TS-10022");
            return;
        }
        try {
            DataUtil.performAction(DATA_AccessTimeGUI.class, "delete", this.selectedATGUI.getAccessTime().getAT_ID());
            // After a delete, init(null) selects the first remaining record, or an empty one.
            init(null);
            ClientMessage.logPDelete("PP_ADMINMESSAGE", "TS-10017");
        } catch (Exception ex) {
            ClientMessage.logPAdminMessage(ex.toString());
        }
    }

    public void handDeleteDetailAccessTime(ETT_AccessTimeDTL accessTime) {
        // The shown list is only one day's slice of the full list, so remove by object
        this.TMPAccessTimeGUI.getListAccessTimeDTL().remove(accessTime);
        // Also removed from the shown slice so the table updates without filtering again.
        this.listAccessTimeDTL.remove(accessTime);
    }

    @Override
    public boolean getPermission(String strRight) {
        boolean bReturnValue = false;
        try {
            // True only when the right is in the list from Authorizator; any exception there is
            // logged and yields false.
            bReturnValue = Authorizator.checkAuthorizator().contains(strRight);
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
        return bReturnValue;
    }

    public boolean isIsSelectedAT() {
        if (this.selectedATGUI == null) {
            return false;
        } else {
            // A record with a null AT_ID counts as not selected.
            return this.selectedATGUI.getAccessTime().getAT_ID() != null;
        }
    }


}
