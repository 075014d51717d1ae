/*
 * Backs a view-scoped JSF page for editing access-time records: named schedules holding time spans
 * per weekday and the users and groups they apply to. The constructor loads the group and user
 * pools and the record table once. changeStateAdd or changeStateEdit must run before the day
 * handlers, because those handlers read and change the working copy mtmpAccessTime.
 * mlistAccessTimeDTL shows mtmpAccessTime's spans for mselectedDay and is rebuilt after each
 * change. handleOK turns the selected names into UserGroupObject entries and saves through
 * AccessTimeGuiModel.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.TSFuncTemplate;
import com.norbeno.lib.admin.gui.data.AccessTimeGuiModel;
import com.norbeno.lib.admin.gui.data.AddressGuiModel;
import com.norbeno.lib.admin.gui.entity.AccessTimeDTL;
import com.norbeno.lib.admin.gui.entity.AccessTimeGUI;
import com.norbeno.lib.admin.gui.entity.GroupDTL;
import com.norbeno.lib.admin.gui.entity.UserDTL;
import com.norbeno.lib.admin.gui.entity.UserGroupObject;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.apache.commons.lang.SerializationUtils;
import org.primefaces.model.TreeNode;

@Named
@ViewScoped
public class AccessTimeController extends TSFuncTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The hour may have one or two digits (0 to 23); minutes and seconds need two each. So
     * "9:05:00" and "23:59:59" match, while "24:00:00" and "9:5:00" fail.
     */
    private static final String TIME24HOURS_PATTERN =
            "([01]?[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]";

    /**
     * Day labels shown on the page; getIdByDayName maps them to ids 1 (SUN) through 7 (SAT).
     */
    private static final String SUN = "Chủ nhật";
    private static final String MON = "Thứ 2";
    private static final String TUE = "Thứ 3";

    private static final String WEN = "Thứ 4";
    private static final String THU = "Thứ 5";

    private static final String FRI = "Thứ 6";

    private static final String SAT = "Thứ 7";

    private AccessTimeGuiModel maccessTimeModel;
    private AddressGuiModel maddressGuiModel;

    /**
     * mlistAccessTime is the record table, mselectedAccessTime its multi-row selection for bulk
     * delete, and mtmpAccessTime the record being added or edited.
     */
    private List<AccessTimeGUI> mlistAccessTime;
    private List<AccessTimeGUI> mselectedAccessTime;
    private AccessTimeGUI mtmpAccessTime;
    /**
     * Holds the same objects as mtmpAccessTime's span list, filtered by day, so edits made in the
     * day table change the working copy directly.
     */
    private List<AccessTimeDTL> mlistAccessTimeDTL;
    private List<String> mlistDay;

    /**
     * getIdByDayName maps the empty string to 0, so no span shows until a day is chosen.
     */
    private String mselectedDay = "";

    private List<GroupDTL> mlistGroup;
    private List<UserDTL> mlistUser;

    /**
     * Names of the chosen users and groups. changeStateAdd sets these to null, and every reader
     * here treats null as nothing selected.
     */
    private List<String> mlistSelectedGroup;
    private List<String> mlistSelectedUser;

    public AccessTimeController() throws Exception {
        maccessTimeModel = new AccessTimeGuiModel();
        maddressGuiModel = new AddressGuiModel();

        mlistGroup = new ArrayList<>();
        mlistUser = new ArrayList<>();
        // Both lists go in empty and afterwards serve as the pool for autocomplete and for turning
        // names into ids.
        maddressGuiModel.buildListGroupUser(mlistGroup, mlistUser);

        mlistSelectedGroup = new ArrayList<>();
        mlistSelectedUser = new ArrayList<>();

        mlistAccessTime = maccessTimeModel.getAccessTime(mlistUser);

        mlistAccessTimeDTL = new ArrayList<>();

        mlistDay = new ArrayList<>();
        mlistDay.add(SUN);
        mlistDay.add(MON);
        mlistDay.add(TUE);
        mlistDay.add(WEN);
        mlistDay.add(THU);
        mlistDay.add(FRI);
        mlistDay.add(SAT);

    }

    /**
     * A null query gives an empty list. The query is upper-cased and passed through removeSign,
     * while each user name goes only through removeSign; users already selected are left out of
     * the suggestions.
     */
    public List<String> completeUser(String query) {
        List<String> filteredUser = new ArrayList<>();
        if (query == null) {
            return filteredUser;
        }
        query = StringUtil.removeSign(query.toUpperCase());
        for (UserDTL userGui : mlistUser) {
            if (!isSelectedUser(userGui)) {
                if (StringUtil.removeSign(userGui.getUserName())
                        .contains(query)) {
                    filteredUser.add(userGui.getUserName());
                }
            }
        }
        return filteredUser;
    }

    /**
     * Matches by exact user name against the chosen names.
     */
    private boolean isSelectedUser(UserDTL userGui) {
        if (mlistSelectedUser == null) {
            return false;
        }
        for (String s : mlistSelectedUser) {
            if (s.equals(userGui.getUserName())) {
                return true;
            }
        }
        return false;
    }

    public List<String> completeGroup(String query) {
        List<String> filteredGroup = new ArrayList<>();
        if (query == null) {
            return filteredGroup;
        }
        query = StringUtil.removeSign(query.toUpperCase());
        for (GroupDTL group : mlistGroup) {
            if (!isSelectedGroup(group)) {
                if (StringUtil.removeSign(group.getName()).contains(query)) {
                    filteredGroup.add(group.getName());
                }
            }
        }
        return filteredGroup;
    }

    private boolean isSelectedGroup(GroupDTL group) {
        if (mlistSelectedGroup == null) {
            return false;
        }
        for (String s : mlistSelectedGroup) {
            if (s.equals(group.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when at least one table row is selected.
     */
    public boolean isIsSelectedAcesstime() {
        return mselectedAccessTime != null && !mselectedAccessTime.isEmpty();
    }

    /**
     * A selected node marks all of its children selected, and the recursion carries this down the
     * whole subtree; an unselected node leaves its children as they are.
     */
    private void selectChildTreeNode(TreeNode root) {
        if (root.getChildCount() > 0) {
            for (TreeNode tmpTN : root.getChildren()) {
                if (root.isSelected()) {
                    tmpTN.setSelected(true);
                }
                selectChildTreeNode(tmpTN);
            }
        }
    }

    /**
     * Clears selection on the node and all its descendants; a null node does nothing.
     */
    private void refreshTree(TreeNode tn) {
        if (tn == null) {
            return;
        }
        tn.setSelected(false);

        /*
         * Lặp và set giá trị cho các child của TreeNode
         */
        if (tn.getChildCount() > 0) {
            for (TreeNode tnTMP : tn.getChildren()) {
                refreshTree(tnTMP);
            }
        }
    }

    /**
     * Rebuilds the day table only while a record is loaded; otherwise it stays empty.
     */
    public void onDayRowSelect() {
        mlistAccessTimeDTL.clear();
        if (mtmpAccessTime != null) {
            getListAccessTimeDTLByDayID(getIdByDayName(mselectedDay));
        }
    }

    /**
     * Any unknown label, including the empty string, gives 0.
     */
    private long getIdByDayName(String dayName) {
        if (dayName.equals(SUN)) {
            return 1;
        }

        if (dayName.equals(MON)) {
            return 2;
        }

        if (dayName.equals(TUE)) {
            return 3;
        }

        if (dayName.equals(WEN)) {
            return 4;
        }

        if (dayName.equals(THU)) {
            return 5;
        }

        if (dayName.equals(FRI)) {
            return 6;
        }

        if (dayName.equals(SAT)) {
            return 7;
        }

        return 0;
    }

    public void onEdit(AccessTimeDTL dtl) {
        validateDateTime(dtl);
    }

    /**
     * The format check runs first, so LocalTime.parse only sees strings that already match the
     * pattern. Problems are only reported through ClientMessage and the row is left unchanged.
     * Equal start and end times count as an error too: "08:00:00" to "08:00:00" gives validate2.
     */
    private void validateDateTime(AccessTimeDTL accessDTL) {
        if (!validate(accessDTL.getStartTime())
                || !validate(accessDTL.getEndTime())) {
            ClientMessage.logPErr("validate1");
        }
        else {
            // Compared as times, not as text, so "9:00:00" comes before "10:00:00".
            DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("H:mm:ss");
            if (LocalTime.parse(accessDTL.getStartTime(), timeFormat)
                    .compareTo(LocalTime.parse(accessDTL.getEndTime(), timeFormat)) >= 0) {
                ClientMessage.logPErr("validate2");
            }
        }
    }

    /**
     * Adds references, not copies, so later edits reach mtmpAccessTime as well.
     */
    private void getListAccessTimeDTLByDayID(long id) {
        mlistAccessTimeDTL.clear();
        for (AccessTimeDTL accessDTL : mtmpAccessTime.getListAccessTimeDTL()) {
            if (accessDTL.getDayId() == id) {
                mlistAccessTimeDTL.add(accessDTL);
            }
        }
    }

    /**
     * Replaces the selected day's spans with one whole-day span, then refreshes the day table. It
     * needs a loaded mtmpAccessTime.
     */
    public void handle24On24() {
        cleanDay();
        mtmpAccessTime.getListAccessTimeDTL().add(createAccesTimeDTL("00:00:00", "23:59:59"));

        getListAccessTimeDTLByDayID(getIdByDayName(mselectedDay));
    }

    public void handleWork() {
        cleanDay();
        mtmpAccessTime.getListAccessTimeDTL().add(createAccesTimeDTL("08:00:00", "17:30:00"));

        getListAccessTimeDTLByDayID(getIdByDayName(mselectedDay));
    }

    /**
     * Unlike the preset handlers, this one returns early in view mode and appends a span without
     * removing the day's existing ones.
     */
    public void handleAddTime() {

        if (isVIEW) {
            return;
        }
        mtmpAccessTime.getListAccessTimeDTL().add(createAccesTimeDTL("00:00:00", "23:59:59"));

        getListAccessTimeDTLByDayID(getIdByDayName(mselectedDay));
    }

    /**
     * Replaces the day's spans with three: 00:00:00 to 07:00:00, 12:00:00 to 13:30:00, and
     * 17:30:00 to 23:59:59.
     */
    public void handleFree() {
        cleanDay();
        mtmpAccessTime.getListAccessTimeDTL().add(createAccesTimeDTL("00:00:00", "07:00:00"));
        mtmpAccessTime.getListAccessTimeDTL().add(createAccesTimeDTL("12:00:00", "13:30:00"));
        mtmpAccessTime.getListAccessTimeDTL().add(createAccesTimeDTL("17:30:00", "23:59:59"));

        getListAccessTimeDTLByDayID(getIdByDayName(mselectedDay));
    }

    /**
     * Each new span is stamped with the selected day's id and the parent record's access-time id.
     */
    private AccessTimeDTL createAccesTimeDTL(String startTime, String endTime) {
        AccessTimeDTL returnValue = new AccessTimeDTL();
        returnValue.setDayId(getIdByDayName(mselectedDay));
        returnValue.setAccessTimeId(mtmpAccessTime.getAccessTime().getAccessTimeId());
        returnValue.setStartTime(startTime);
        returnValue.setEndTime(endTime);
        return returnValue;
    }

    /**
     * After a removal, i-- makes the element that shifted into index i get checked. With spans
     * [Mon, Mon, Tue] and Monday selected, index 0 is removed, i returns to 0, and the second Mon
     * is removed as well.
     */
    private void cleanDay() {
        for (int i = 0; i < mtmpAccessTime.getListAccessTimeDTL().size(); i++) {
            if (mtmpAccessTime.getListAccessTimeDTL().get(i).
                    getDayId() == getIdByDayName(mselectedDay)) {
                mtmpAccessTime.getListAccessTimeDTL().remove(mtmpAccessTime.getListAccessTimeDTL().get(i--));
            }
        }
    }

    /**
     * Uses the same removal loop as cleanDay, then refreshes the day table.
     */
    public void handleDeleteAtDay() {
        for (int i = 0; i < mtmpAccessTime.getListAccessTimeDTL().size(); i++) {
            if (mtmpAccessTime.getListAccessTimeDTL().get(i).getDayId() == getIdByDayName(mselectedDay)) {
                mtmpAccessTime.getListAccessTimeDTL().remove(mtmpAccessTime.getListAccessTimeDTL().get(i--));
            }
        }

        getListAccessTimeDTLByDayID(getIdByDayName(mselectedDay));
    }

    /**
     * Clearing the master list leaves mlistAccessTimeDTL intact because it is a separate list, so
     * its spans can still be copied. Each of days 1 to 7 gets fresh copies: two Monday spans
     * become 14 spans.
     */
    public void handleApplyAll() {
        mtmpAccessTime.getListAccessTimeDTL().clear();
        for (int i = 1; i < 8; i++) {
            for (AccessTimeDTL aTimeDTL : mlistAccessTimeDTL) {
                AccessTimeDTL timeDTL = new AccessTimeDTL();
                timeDTL.setAccessTimeId(mtmpAccessTime.getAccessTime().getAccessTimeId());
                timeDTL.setDayId(i);
                timeDTL.setStartTime(aTimeDTL.getStartTime());
                timeDTL.setEndTime(aTimeDTL.getEndTime());
                mtmpAccessTime.getListAccessTimeDTL().add(timeDTL);
            }
        }

        // The day table then shows the new copies for the current day.
        getListAccessTimeDTLByDayID(getIdByDayName(mselectedDay));
    }

    /*
     * load nhóm và người dùng
     */
    public void loadSelectedGroupUser() {
        // Type 0 entries are users and type 1 entries are groups; any other type is skipped.
        mlistSelectedUser = new ArrayList<>();
        mlistSelectedGroup = new ArrayList<>();
        for (UserGroupObject addressGroupUser : mtmpAccessTime.getListUserGroupObject()) {
            if (addressGroupUser.getType() == 0) {
                mlistSelectedUser.add(addressGroupUser.getName());
            }
            if (addressGroupUser.getType() == 1) {
                mlistSelectedGroup.add(addressGroupUser.getName());
            }
        }
    }

    @Override
    public void changeStateAdd() throws Exception {
        super.changeStateAdd();
        // A fresh record with no selections, so the user and group lists start as null.
        mtmpAccessTime = new AccessTimeGUI();
        mlistSelectedUser = null;
        mlistSelectedGroup = null;
    }

    /**
     * Loads the record exactly as edit does, then switches the base class into view mode.
     */
    public void changeStateView(AccessTimeGUI att) throws Exception {
        changeStateEdit(att);
        super.changeStateView();
    }

    public void changeStateEdit(AccessTimeGUI att) throws Exception {
        super.changeStateEdit();
        // Remembers the table position so handleOK can replace that row after an edit.
        selectedIndex = mlistAccessTime.indexOf(att);
        // Works on a deep copy, so changes reach the table only through handleOK, and a cancel
        // leaves the table row as it was.
        mtmpAccessTime = (AccessTimeGUI) SerializationUtils.clone(att);
        loadSelectedGroupUser();

        // Refills the day table for whichever day is already selected.
        onDayRowSelect();
    }

    /**
     * Returns 0 when no group has that name.
     */
    private long getGroupIdByName(String name) {

        for (GroupDTL group : mlistGroup) {
            if (group.getName().equals(name)) {
                return group.getGroupId();
            }
        }
        return 0;
    }

    /**
     * Returns 0 when no user has that name.
     */
    private long getUserIdByName(String name) {
        for (UserDTL user : mlistUser) {
            if (user.getUserName().equals(name)) {
                return user.getUserId();
            }
        }
        return 0;
    }

    @Override
    public void handleOK() throws Exception {
        // Names longer than 500 characters are refused before anything is saved.
        if (mtmpAccessTime.getAccessTime().getName().length() > 500) {
            ClientMessage.logPErr("PP_ADDRESS", "namelong");
            return;
        }

        // The user and group links are rebuilt from the chosen names each time, with ids looked up
        // by name.
        mtmpAccessTime.getListUserGroupObject().clear();
        if (mlistSelectedUser != null) {
            for (String s : mlistSelectedUser) {
                mtmpAccessTime.getListUserGroupObject().add(new UserGroupObject(0, s, getUserIdByName(s)));
            }
        }
        if (mlistSelectedGroup != null) {
            for (String s : mlistSelectedGroup) {
                mtmpAccessTime.getListUserGroupObject().add(new UserGroupObject(1, s, getGroupIdByName(s)));
            }
        }

        // The record is saved first and the table is updated only if that save did not throw.
        if (isADD) {
            maccessTimeModel.add(mtmpAccessTime);
            mlistAccessTime.add(mtmpAccessTime);
            ClientMessage.logAdd();
        }
        else if (isEDIT) {
            maccessTimeModel.edit(mtmpAccessTime);
            mlistAccessTime.set(selectedIndex, mtmpAccessTime);
            ClientMessage.logUpdate();
        }
    }

    @Override
    public void handleDelete() throws Exception {
        // The selected rows are deleted through the model, removed from the table, and then the
        // selection is reset.
        maccessTimeModel.delete(mselectedAccessTime);
        mlistAccessTime.removeAll(mselectedAccessTime);
        mselectedAccessTime = null;
        ClientMessage.logDelete();
    }

    @Override
    public void handleCancel() throws Exception {
        super.handleCancel();
    }

    /**
     * Deletes a single row through the same model call, wrapped as a one-element list.
     */
    public void handleDelete(AccessTimeGUI att) throws Exception {
        maccessTimeModel.delete(Collections.singletonList(att));
        mlistAccessTime.remove(att);
        ClientMessage.logDelete();
    }

    /**
     * Removes the span from both the working copy and the day table, since both hold the same
     * object.
     */
    public void handleDeleteDetailAccessTime(AccessTimeDTL accessTime) {
        mtmpAccessTime.getListAccessTimeDTL().remove(accessTime);
        mlistAccessTimeDTL.remove(accessTime);
    }

    /**
     * Compiles the pattern on each call and requires the whole string to match, not just part of
     * it.
     */
    public boolean validate(final String time) {

        Pattern pattern = Pattern.compile(TIME24HOURS_PATTERN);
        Matcher matcher = pattern.matcher(time);
        return matcher.matches();

    }

    public List<AccessTimeGUI> getMlistAccessTime() {
        return mlistAccessTime;
    }

    public List<AccessTimeDTL> getMlistAccessTimeDTL() {
        return mlistAccessTimeDTL;
    }

    public List<String> getMlistDay() {
        return mlistDay;
    }

    public List<AccessTimeGUI> getMselectedAccessTime() {
        return mselectedAccessTime;
    }

    public void setMselectedAccessTime(List<AccessTimeGUI> mselectedAccessTime) {
        this.mselectedAccessTime = mselectedAccessTime;
    }

    public String getMselectedDay() {
        return mselectedDay;
    }

    public void setMselectedDay(String mselectedDay) {
        this.mselectedDay = mselectedDay;
    }

    public AccessTimeGUI getMtmpAccessTime() {
        return mtmpAccessTime;
    }

    public List<String> getMlistSelectedGroup() {
        return mlistSelectedGroup;
    }

    public void setMlistSelectedGroup(List<String> mlistSelectedGroup) {
        this.mlistSelectedGroup = mlistSelectedGroup;
    }

    public List<String> getMlistSelectedUser() {
        return mlistSelectedUser;
    }

    public void setMlistSelectedUser(List<String> mlistSelectedUser) {
        this.mlistSelectedUser = mlistSelectedUser;
    }

}
