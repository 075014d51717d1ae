/*
 * Drives the module screen, a tree of apps and modules, through add, edit and delete, then checks
 * the faces messages, the tree, the database and the main menu. openModuleScreen signs in the
 * admin, runs FUNC_Main.init, opens the page and builds the screen. selectNode fires the
 * node-select event the tree would. menu() builds a fresh main page and collects the URLs of its
 * top-level items, so a module counts as shown only when it sits directly on the bar.
 */
package com.norbeno.lib.admin.gui;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.norbeno.admin.security.User;
import com.norbeno.lib.SessionListener;
import com.norbeno.lib.admin.gui.entity.ETT_AccessRight;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.util.ResourceBundleUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.event.NodeSelectEvent;
import org.primefaces.model.TreeNode;
import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.MenuElement;

/**
 * The module screen (func_systemmodule): the app and module tree, add, edit and delete.
 */
class SystemModuleTest {

    private FUNC_SystemModule screen;

    @BeforeEach
    void openScreen() throws Exception {
        resetDatabase();
        new SessionListener();
        screen = openModuleScreen();
    }

    /** The admin signed in, on the module page, as the view opens it. */
    static FUNC_SystemModule openModuleScreen() {
        newFacesContext("127.0.0.1");
        User user = new User();
        user.setUsername("admin");
        user.setPassword("admin");
        assertEquals("app-main", user.validateUser());
        // The main page's init runs between sign-in and opening the module page.
        new FUNC_Main().init();
        openPage("/module/systemmodule");
        return new FUNC_SystemModule();
    }

    /** The tree node of the module of this name, clicked as on the page. */
    static TreeNode selectNode(FUNC_SystemModule screen, String strName) {
        // Returns the node it clicked so callers can read it; an unknown name passes null to the
        // screen.
        TreeNode node = findNode(screen.getMtreeModule(), strName);
        NodeSelectEvent event = mock(NodeSelectEvent.class);
        when(event.getTreeNode()).thenReturn(node);
        screen.onNodeSelect(event);
        return node;
    }

    private static TreeNode findNode(TreeNode parent, String strName) {
        for (TreeNode node : parent.getChildren()) {
            TreeNode found = strName.equals(((ETT_ModuleGUI) node.getData()).getName()) ? node : findNode(node, strName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only DefaultMenuItem elements directly on the bar are collected, so items nested in submenus
     * are missed.
     */
    private static List<String> menu() {
        List<String> paths = new ArrayList<>();
        FUNC_Main main = new FUNC_Main();
        main.init();
        for (MenuElement element : main.getMenuBar().getElements()) {
            if (element instanceof DefaultMenuItem) {
                paths.add(((DefaultMenuItem) element).getUrl());
            }
        }
        return paths;
    }

    @Test
    void moduleAddedUnderTheAppIsInTheTreeAndTheMenuWithItsRights() throws Exception {
        // New modules go under the selected node; the PARENT_ID check below shows that a module
        // placed under this app node is stored with parent 0.
        selectNode(screen, "Administration");
        screen.changeStateAdd();
        ETT_ModuleGUI module = screen.getMtmpModule();
        module.setName("Reports");
        module.setPath("/module/reports");
        module.setObjType("M");
        module.setStatus("1");
        module.getListAccessRight().get(0).setActive(false); // D, the codes come in order D I S U
        screen.handleOK();

        assertEquals(List.of(ResourceBundleUtil.getAMObjectAsString("PP_SHARED", "add_success")), messages);
        TreeNode node = findNode(screen.getMtreeModule(), "Reports");
        assertEquals("Administration", ((ETT_ModuleGUI) node.getParent().getData()).getName());
        List<String> rights = new ArrayList<>();
        for (ETT_AccessRight right : ((ETT_ModuleGUI) node.getData()).getListAccessRight()) {
            rights.add(right.getRightCode() + right.isActive() + right.getAccess());
        }
        // Each right reads as code, active flag and access: D switched off with access 0, and I, S
        // and U active with access 1.
        assertEquals(List.of("Dfalse0", "Itrue1", "Strue1", "Utrue1"), rights);
        String strId = ((ETT_ModuleGUI) node.getData()).getObjectId();
        assertEquals("0", queryString("SELECT PARENT_ID FROM AM_OBJECT WHERE OBJECT_ID=?", strId));

        // The returned screen is not needed; signing in again refreshes the session so menu() sees
        // the new module.
        openModuleScreen();
        assertTrue(menu().contains("/module/reports"));
    }

    @Test
    void deletedModuleIsGone() throws Exception {
        // Policy is object 19 per the queries below; deleting it must also remove its rows in
        // object rights, user rights and app links.
        selectNode(screen, "Policy");
        screen.handleDelete();

        assertNull(findNode(screen.getMtreeModule(), "Policy"));
        assertEquals("0", queryString("SELECT COUNT(*) FROM AM_OBJECT WHERE OBJECT_ID=19"));
        assertEquals("0", queryString("SELECT (SELECT COUNT(*) FROM AM_OBJECT_RIGHT WHERE OBJECT_ID=19)"
                + " + (SELECT COUNT(*) FROM AM_USER_OBJECT WHERE OBJECT_ID=19) + (SELECT COUNT(*) FROM AM_APP_OBJ WHERE OBJ_ID=19)"));
    }

    @Test
    void moduleCannotBecomeTheChildOfItsOwnDescendant() throws Exception {
        // Makes the chain 101, 102, 103 of groups in app 1; asking for 103 to become the parent of
        // 101 is refused with cannot_change_2 and 101 keeps parent 0.
        execute("INSERT INTO AM_OBJECT (OBJECT_ID, PARENT_ID, OBJ_TYPE, NAME, STATUS, ORD, PATH) VALUES"
                + " (101, 0, 'G', 'Reports', 1, 11, ''), (102, 101, 'G', 'Sales', 1, 1, ''), (103, 102, 'G', 'Daily', 1, 1, '')");
        execute("INSERT INTO AM_APP_OBJ (APP_ID, OBJ_ID) VALUES (1, 101), (1, 102), (1, 103)");
        screen = openModuleScreen();
        selectNode(screen, "Reports");
        screen.changeStateEdit();
        screen.getMtmpModule().setParentId("103");
        screen.handleOK();

        assertEquals(List.of(ResourceBundleUtil.getAMObjectAsString("PP_MNGMODULE", "cannot_change_2")), messages);
        assertEquals("0", queryString("SELECT PARENT_ID FROM AM_OBJECT WHERE OBJECT_ID=101"));
    }

    @Test
    void refusedMoveLeavesTheOtherModuleAsItWas() throws Exception {
        // Reports is a group with the module Sales under it; picking Sales as Reports' own parent
        // leads to the type question, and the move is refused.
        execute("INSERT INTO AM_OBJECT (OBJECT_ID, PARENT_ID, OBJ_TYPE, NAME, STATUS, ORD, PATH) VALUES"
                + " (101, 0, 'G', 'Reports', 1, 11, ''), (102, 101, 'M', 'Sales', 1, 1, '/module/sales')");
        execute("INSERT INTO AM_APP_OBJ (APP_ID, OBJ_ID) VALUES (1, 101), (1, 102)");
        screen = openModuleScreen();
        selectNode(screen, "Reports");
        screen.changeStateEdit();
        screen.getMtmpModule().setParentId("102");
        screen.changeModuleType(); // Yes to turning Sales into a group; the move is refused
        // With the parent set back to 0 the save goes through, so two messages come in order: the
        // refusal, then update success.
        screen.getMtmpModule().setParentId("0");
        screen.handleOK();

        assertEquals(List.of(ResourceBundleUtil.getAMObjectAsString("PP_MNGMODULE", "cannot_change_2"),
                ResourceBundleUtil.getAMObjectAsString("PP_SHARED", "update_success")), messages);
        // Sales must still be a module, so the refused move left no type change behind.
        assertEquals("M", queryString("SELECT OBJ_TYPE FROM AM_OBJECT WHERE OBJECT_ID=102"));
    }
}
