/*
 * Drives the groups-and-users screen through the same calls its page makes, then checks the
 * database and the rebuilt screen. Each test starts from a reset database with the admin signed
 * in. The helpers select a tree node with a faked NodeSelectEvent, add groups or users by
 * switching the screen's state and then calling handleOK, and read generated IDs back through SQL.
 * A new group or user lands under the group selected last, so selectGroup must come before
 * addGroup or addUser whenever nesting is wanted. Calling openAs again builds a fresh screen, so
 * later assertions read what was saved rather than what is held in memory.
 */
package com.norbeno.lib.admin.gui;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.norbeno.admin.security.User;
import com.norbeno.lib.SessionListener;
import com.norbeno.lib.admin.gui.entity.ETT_AccessRight;
import com.norbeno.lib.admin.gui.entity.ETT_GroupDTL;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleRightGUI;
import com.norbeno.lib.admin.gui.entity.ETT_UserDTL;
import com.norbeno.lib.admin.gui.entity.ETT_UserGUI;
import com.norbeno.lib.admin.security.Authorizator;
import com.norbeno.lib.util.ResourceBundleUtil;
import com.norbeno.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.event.NodeSelectEvent;
import org.primefaces.model.TreeNode;

/**
 * The groups and users screen (func_systemgroup) as its page drives it, signed in as the admin.
 */
class SystemGroupTest {

    /**
     * The screen under test; tests replace it through openAs whenever they need state reloaded
     * from the database.
     */
    private FUNC_SystemGroup screen;

    @BeforeEach
    void openScreen() throws Exception {
        // The reset gives every test the same start, which the fixed IDs checked later (root group
        // 1, first new user 101) depend on.
        resetDatabase();
        new SessionListener();
        screen = openAs("admin", "admin");
    }

    /**
     * Signs in through the real User.validateUser, which must return "app-main" or the test stops
     * here, then opens the page; the screen is constructed only after the sign-in and the page are
     * in place.
     */
    private static FUNC_SystemGroup openAs(String strUserName, String strPassword) {
        newFacesContext("127.0.0.1");
        User user = new User();
        user.setUsername(strUserName);
        user.setPassword(strPassword);
        assertEquals("app-main", user.validateUser());
        openPage("/module/systemgroup");
        return new FUNC_SystemGroup();
    }

    /**
     * Depth-first search by group name that returns the first match in child order, or null when
     * no node has that name; it expects every node's data to be an ETT_GroupDTL.
     */
    private static TreeNode findNode(TreeNode parent, String strName) {
        for (TreeNode node : parent.getChildren()) {
            TreeNode found = strName.equals(((ETT_GroupDTL) node.getData()).getName()) ? node : findNode(node, strName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A click on the group in the tree. */
    private void selectGroup(String strName) throws Exception {
        // Sets the selected node and also fires onGroupNodeSelect with an event that returns the
        // same node, covering both places the page would set it; an unknown name passes null to
        // both.
        TreeNode node = findNode(screen.getMtreeGroup(), strName);
        NodeSelectEvent event = mock(NodeSelectEvent.class);
        when(event.getTreeNode()).thenReturn(node);
        screen.setMselectedGroupNode(node);
        screen.onGroupNodeSelect(event);
    }

    private String addGroup(String strName) throws Exception {
        // Add-group state has to come first, because it is what makes getMtmpGroup hold a new
        // group to name.
        screen.changeStateAddGroup();
        screen.getMtmpGroup().setName(strName);
        return addGroupWithRights();
    }

    /**
     * Saves the temporary group exactly as the caller filled it, including any rights, then looks
     * its ID up by name; a refused save leaves no row, so null comes back.
     */
    private String addGroupWithRights() throws Exception {
        String strName = screen.getMtmpGroup().getName();
        screen.handleOK();
        return queryString("SELECT GROUP_ID FROM AM_GROUP WHERE NAME=?", strName);
    }

    /** The user editor of the selected group, filled and saved. */
    private void addUser(String strUserName, String strPassword, String strEmail) throws Exception {
        // Both password fields get the same value so the new-password and re-typed checks agree;
        // status and expire status are set to "1".
        screen.changeStateAddUser();
        ETT_UserDTL user = screen.getMtmpUserGUI().getUser();
        user.setUserName(strUserName);
        user.setFullName(strUserName + " full");
        user.setEmail(strEmail);
        user.setStatus("1");
        user.setExpireStatus("1");
        screen.setMstrUserNewPassword(strPassword);
        screen.setMstrUserReNewPassword(strPassword);
        screen.handleOK();
    }

    /**
     * Exact-match linear search; the screen lists names in upper case, so callers look up "ALICE"
     * for a user typed as "alice". Returns null when absent.
     */
    private static ETT_UserGUI find(List<ETT_UserGUI> users, String strUserName) {
        for (ETT_UserGUI user : users) {
            if (user.getUser().getUserName().equals(strUserName)) {
                return user;
            }
        }
        return null;
    }

    @Test
    void groupWithChildAndUserIsSavedAndReadBack() throws Exception {
        // No group is selected yet, so Sales goes under the root group, which has ID 1 according
        // to the assertion below.
        String strSales = addGroup("Sales");
        selectGroup("Sales");
        String strTeam = addGroup("Team");
        selectGroup("Team");
        addUser("alice", "secret1", "alice@example.com");

        assertEquals("1", queryString("SELECT PARENT_ID FROM AM_GROUP WHERE GROUP_ID=?", strSales));
        assertEquals(strSales, queryString("SELECT PARENT_ID FROM AM_GROUP WHERE GROUP_ID=?", strTeam));
        // The first user created after the reset is expected to get USER_ID 101, and its insert
        // must leave an 'I' entry in the change history for that row.
        assertEquals("101", queryString("SELECT USER_ID FROM AM_USER WHERE USER_NAME='ALICE'"));
        assertNotNull(queryString("SELECT 1 FROM AM_LOG_OBJECT o, AM_DATA_HISTORY h WHERE h.LOG_ID=o.LOG_ID AND h.NAME='AM_USER' AND h.ROW_ID='101' AND o.ACTION_TYPE='I'"));

        // Signing in again rebuilds the tree from the database, so the parent and child checks
        // below test what was stored.
        screen = openAs("admin", "admin");
        TreeNode sales = findNode(screen.getMtreeGroup(), "Sales");
        assertEquals("Administrators", ((ETT_GroupDTL) sales.getParent().getData()).getName());
        assertEquals("Team", ((ETT_GroupDTL) sales.getChildren().get(0).getData()).getName());
        selectGroup("Team");
        ETT_UserGUI alice = find(screen.getMtmpListUser(), "ALICE");
        assertEquals("alice@example.com", alice.getUser().getEmail());
        // onRowExpand loads the user's group list, which getListUserGroup then turns into names.
        screen.onRowExpand(alice);
        assertEquals(List.of("Team"), screen.getListUserGroup(alice.getListGroup()));
    }

    @Test
    void movingAUserChangesItsGroup() throws Exception {
        addGroup("A");
        String strB = addGroup("B");
        selectGroup("A");
        addUser("carol", "secret1", "");

        // Reopening clears the selection and any pending edit before the move.
        screen = openAs("admin", "admin");
        selectGroup("B");
        screen.changeStateEdit();
        // Carol is taken from B's list of users who are not yet members and moved in with
        // handMoveUser; the second half then drops her from A's member list with
        // handMoveUserSelected.
        screen.setMselectedUserLazy(new ETT_UserGUI[]{find(screen.getMlistUserGroup(), "CAROL")});
        screen.handMoveUser();
        screen.handleOK();

        selectGroup("A");
        screen.changeStateEdit();
        screen.setMselectedUserLazySelected(new ETT_UserGUI[]{find(screen.getMlistUserGroupSelected(), "CAROL")});
        screen.handMoveUserSelected();
        assertNull(find(screen.getMlistUserGroupSelected(), "CAROL"));
        screen.handleOK();

        // GROUP_CONCAT over all of user 101's rows equals B only if exactly one membership is
        // left, so the removal from A was also saved.
        assertEquals(strB, queryString("SELECT GROUP_CONCAT(GROUP_ID) FROM AM_GROUP_USER WHERE USER_ID=101"));
    }

    @Test
    void rightSavedForGroupIsGrantedToItsUserAtSignIn() throws Exception {
        // Add-group state fills the module-rights grid; the loop grants only the S right of
        // /module/policy and leaves every other right at its default.
        screen.changeStateAddGroup();
        screen.getMtmpGroup().setName("Clerks");
        for (ETT_ModuleRightGUI module : screen.getMlistModuleRight()) {
            for (ETT_AccessRight right : module.getListAccess()) {
                if (module.getModulePath().equals("/module/policy") && right.getRightCode().equals("S")) {
                    right.setAccess(1);
                }
            }
        }
        addGroupWithRights();
        selectGroup("Clerks");
        addUser("dave", "secret1", "");

        // A fresh context and sign-in as dave, so Authorizator answers with dave's rights: an
        // empty string for the groups page and "S" for the policy page, the rights inherited from
        // Clerks.
        newFacesContext("127.0.0.1");
        User user = new User();
        user.setUsername("dave");
        user.setPassword("secret1");
        assertEquals("app-main", user.validateUser());
        assertEquals("", Authorizator.checkAuthorizator("/module/systemgroup"));
        assertEquals("S", Authorizator.checkAuthorizator("/module/policy"));
    }

    @Test
    void aDuplicateEmailIsRefused() throws Exception {
        addUser("erin", "secret1", "same@example.com");
        // The email differs only in letter case and is still refused; the check below proves frank
        // was not saved at all.
        addUser("frank", "secret1", "SAME@example.com");
        assertTrue(messages.contains(ResourceBundleUtil.getAMObjectAsString("PP_MNGGROUP", "email_is_exist")));
        assertNull(queryString("SELECT USER_ID FROM AM_USER WHERE USER_NAME='FRANK'"));
    }

    @Test
    void aWeakPasswordIsRefusedUnderTheStrongPasswordPolicy() throws Exception {
        // Strong passwords switched on with a minimum of 8, so "short" (5 characters) is refused
        // and "longenough" (10) is accepted and stored as its SHA digest.
        execute("UPDATE AM_GLOBAL_PROPERTY SET VALUE='1' WHERE NAME='REQUIRE_STRONG_PASSWORD'");
        execute("UPDATE AM_GLOBAL_PROPERTY SET VALUE='8' WHERE NAME='MINIMUM_PASSWORD_LENGTH'");
        addUser("gina", "short", "");
        assertNull(queryString("SELECT USER_ID FROM AM_USER WHERE USER_NAME='GINA'"));
        addUser("gina", "longenough", "");
        assertEquals(StringUtil.encrypt("longenough", "SHA"),
                queryString("SELECT PASSWORD FROM AM_USER WHERE USER_NAME='GINA'"));
    }

    @Test
    void aGroupIsSavedWhileTheRightsGridShowsAnAppWithoutModules() throws Exception {
        // App OTHER has no modules; switching the rights grid to it with onAppChange before the
        // save must not stop the rename.
        execute("INSERT INTO AM_APP (APP_ID, CODE, NAME, STATUS, ORD) VALUES (2, 'OTHER', 'Other', 1, 2)");
        String strTemp = addGroup("Temp");
        selectGroup("Temp");
        screen.changeStateEdit();
        screen.setMstrAppCode("OTHER");
        screen.onAppChange();
        screen.getMtmpGroup().setName("Temporary");
        screen.handleOK();
        assertEquals("Temporary", queryString("SELECT NAME FROM AM_GROUP WHERE GROUP_ID=?", strTemp));
    }

    @Test
    void aUserOfTwoSiblingGroupsSeesBothOfThem() throws Exception {
        // Builds the tree directly in SQL: Three and Thirteen are siblings under the root, and
        // CLERK is a member of both; the SHA1 password matches what validateUser checks.
        execute("INSERT INTO AM_GROUP (GROUP_ID, NAME, STATUS, PARENT_ID) VALUES (3, 'Three', 1, 1), (13, 'Thirteen', 1, 1)");
        execute("INSERT INTO AM_USER (USER_ID, USER_NAME, PASSWORD, STATUS, EXPIRE_STATUS, MODIFIED_PASSWORD, CONFIG) VALUES (2, 'CLERK', SHA1('secret'), 1, 1, NOW(), '')");
        execute("INSERT INTO AM_GROUP_USER (GROUP_ID, USER_ID) VALUES (3, 2), (13, 2)");
        screen = openAs("clerk", "secret");
        // The clerk's tree has one top node, Administrators, even though CLERK is not a member of
        // it, and under it both groups in insert order.
        assertEquals(1, screen.getMtreeGroup().getChildCount());
        List<String> children = new ArrayList<>();
        for (TreeNode node : findNode(screen.getMtreeGroup(), "Administrators").getChildren()) {
            children.add(((ETT_GroupDTL) node.getData()).getName());
        }
        assertEquals(List.of("Three", "Thirteen"), children);
    }

    @Test
    void aGroupCannotBeMovedUnderItsOwnGrandchild() throws Exception {
        // Builds the chain A, B, C; A is then given C as its parent, which must be refused with a
        // message while A keeps the root (1) as parent.
        String strA = addGroup("A");
        selectGroup("A");
        addGroup("B");
        selectGroup("B");
        String strC = addGroup("C");

        selectGroup("A");
        screen.changeStateEdit();
        screen.getMtmpGroup().setParentId(strC);
        screen.handleOK();
        assertTrue(messages.contains(ResourceBundleUtil.getAMObjectAsString("PP_MNGGROUP", "cannot_assign_parent_group_to_child")));
        assertEquals("1", queryString("SELECT PARENT_ID FROM AM_GROUP WHERE GROUP_ID=?", strA));
    }

    @Test
    void aDeleteOfSeveralUsersIsRefusedWhenTheSuperAdminIsAmongThem() throws Exception {
        // With no group selected, bob lands in Administrators, which is where the lookup below
        // finds him.
        addUser("bob", "secret1", "");
        selectGroup("Administrators");
        screen.onUserSelect();
        screen.setMselectedUser(new ETT_UserGUI[]{find(screen.getMtmpListUser(), "ADMIN"), find(screen.getMtmpListUser(), "BOB")});
        screen.handleDelete();
        assertTrue(messages.contains(ResourceBundleUtil.getAMObjectAsString("PP_MNGGROUP", "cant_delete_user")));
        // The whole delete is refused, so bob survives alongside the admin.
        assertEquals("2", queryString("SELECT COUNT(*) FROM AM_USER WHERE USER_NAME IN ('ADMIN', 'BOB')"));
    }

    @Test
    void theRootGroupCannotBeDeleted() throws Exception {
        // An ordinary group deletes normally; the root, flagged by isIsRootTree, stays after the
        // same call.
        addGroup("Temp");
        selectGroup("Temp");
        screen.handleDelete();
        assertNull(queryString("SELECT GROUP_ID FROM AM_GROUP WHERE NAME='Temp'"));

        selectGroup("Administrators");
        assertTrue(screen.isIsRootTree());
        screen.handleDelete();
        assertEquals("Administrators", queryString("SELECT NAME FROM AM_GROUP WHERE GROUP_ID=1"));
    }
}
