/*
 * Drives the FUNC_Address bean through its page's calls, signed in as admin on the address module
 * page, reusing AccessTimeTest's signIn and node. A rule gets a name, grant type, status, order
 * and address rows, each an address with a mask or a prefix, is linked to a group or user node and
 * saved with handleOK. Tests check messages, a fresh bean's read-back, the link tables and
 * AM_DATA_HISTORY, and that refused input stores nothing. The seed matches AccessTimeTest's: group
 * Staff with user BOB.
 */
package com.norbeno.lib.admin.gui;

import static com.norbeno.TestSupport.*;
import static com.norbeno.lib.admin.gui.AccessTimeTest.node;
import static com.norbeno.lib.admin.gui.AccessTimeTest.signIn;
import static org.junit.jupiter.api.Assertions.*;

import com.norbeno.lib.SessionListener;
import com.norbeno.lib.admin.gui.entity.ETT_AddressDTL;
import com.norbeno.lib.admin.gui.entity.ETT_AddressGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AddressTreeNode;
import com.norbeno.lib.util.ResourceBundleUtil;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.model.TreeNode;

/**
 * The allowed-address screen (address) driven as its page drives it.
 */
class AddressTest {

    @BeforeEach
    void seed() throws Exception {
        resetDatabase();
        new SessionListener();
        execute("INSERT INTO AM_GROUP (GROUP_ID, NAME, STATUS, PARENT_ID) VALUES (2, 'Staff', 1, 0)");
        execute("INSERT INTO AM_USER (USER_ID, USER_NAME, PASSWORD, STATUS, EXPIRE_STATUS, MODIFIED_PASSWORD, CONFIG) VALUES (2, 'BOB', SHA1('bob'), 1, 1, NOW(), '')");
        execute("INSERT INTO AM_GROUP_USER (GROUP_ID, USER_ID) VALUES (2, 2)");
    }

    private static FUNC_Address openScreen() throws Exception {
        assertEquals("app-main", signIn("127.0.0.1", "admin", "admin"));
        openPage("/module/address");
        return new FUNC_Address();
    }

    /** Starts adding an allowing rule with these address rows, each "address" or "address mask". */
    private static void startRule(FUNC_Address screen, String... addresses) throws Exception {
        // changeStateAdd starts each rule afresh, so invalidIpOrSubnetIsRefused can reuse one
        // screen.
        screen.changeStateAdd();
        assertEquals(0, screen.getSelectedNodes().length);
        screen.getTMPAddress().getAddress().setNAME(" Office LAN ");
        screen.getTMPAddress().getAddress().setGRANT_TYPE("1");
        screen.getTMPAddress().getAddress().setSTATUS("1");
        screen.getTMPAddress().getAddress().setORD("1");
        for (String strAddress : addresses) {
            screen.handAddAddrDTL();
            ETT_AddressDTL row = screen.getListAddressDTL().get(screen.getListAddressDTL().size() - 1);
            row.setADDRESS(strAddress.split(" ")[0]);
            row.setSUBNET(strAddress.contains(" ") ? strAddress.split(" ")[1] : "");
        }
    }

    private static void addRule(FUNC_Address screen, String strFor, String... addresses) throws Exception {
        startRule(screen, addresses);
        screen.setSelectedNodes(new TreeNode[]{node(screen.getRoot(), strFor)});
        screen.handleOK();
    }

    @Test
    void addressRuleWithIpEntriesIsSavedAndReadBack() throws Exception {
        FUNC_Address screen = openScreen();
        startRule(screen, "10.0.0.0 255.0.0.0", "172.16.0.1 255.255.255.255", "192.168.5.0/24");
        screen.getTMPAddress().getAddress().setORD("");
        screen.handDeleteAddressDTL(screen.getListAddressDTL().get(1));
        screen.setSelectedNodes(new TreeNode[]{node(screen.getRoot(), "BOB")});
        screen.handleOK();
        assertEquals(List.of(ResourceBundleUtil.getAdminMessage("TS-10015")), messages);

        List<ETT_AddressGUI> rules = new FUNC_Address().getListData();
        assertEquals(1, rules.size());
        assertEquals("Office LAN", rules.get(0).getAddress().getNAME());
        assertEquals("1", rules.get(0).getAddress().getGRANT_TYPE());
        assertEquals("0", rules.get(0).getAddress().getORD());
        List<ETT_AddressDTL> rows = rules.get(0).getListAddressDTL();
        assertEquals(2, rows.size());
        // The two rows keep their order, and the mask form keeps address and mask in separate
        // fields.
        assertEquals("10.0.0.0 255.0.0.0", rows.get(0).getADDRESS() + " " + rows.get(0).getSUBNET());
        assertEquals("192.168.5.0/24", rows.get(1).getADDRESS());
        assertEquals("BOB", rules.get(0).getListTreeNode().get(0).getName());
        // The rule's grant type is copied onto the user link row.
        assertEquals("1", queryString("SELECT GRANT_TYPE FROM AM_ADDR_USER WHERE USER_ID = 2"));
        // Only the two kept rows are logged as inserted; the deleted one was never stored.
        assertEquals("2", queryString("SELECT COUNT(DISTINCT ROW_ID) FROM AM_DATA_HISTORY WHERE NAME = 'AM_ADDR_DTL' AND ACTION_TYPE = 'Insert'"));
    }

    @Test
    void deleteRemovesTheRuleAndItsRows() throws Exception {
        FUNC_Address screen = openScreen();
        addRule(screen, "Staff", "10.0.0.0/8");
        addRule(screen, "BOB", "10.0.0.1 255.255.255.255");
        // Index 0 is the Staff rule: afterwards no group link remains but BOB's user link does.
        screen.setSelectedAddress(screen.getListData().get(0));
        screen.onADDRGUIRowSelect();
        String strId = screen.getSelectedAddress().getAddress().getADDR_ID();
        screen.handleDelete();
        assertEquals(ResourceBundleUtil.getAdminMessage("TS-10017"), messages.get(messages.size() - 1));
        assertEquals(1, screen.getListData().size());
        for (String strTable : List.of("AM_CLIENT_ADDR", "AM_ADDR_DTL", "AM_ADDR_GROUP")) {
            assertEquals("0", queryString("SELECT COUNT(*) FROM " + strTable + " WHERE ADDR_ID = ?", strId));
        }
        assertEquals("1", queryString("SELECT COUNT(*) FROM AM_ADDR_USER"));
        assertEquals("1", queryString("SELECT COUNT(*) FROM AM_DATA_HISTORY WHERE NAME = 'AM_CLIENT_ADDR' AND ACTION_TYPE = 'Delete' AND ROW_ID = ?", strId));
    }

    @Test
    void refusedGrantRowLeavesTheStoredRuleAsItWas() throws Exception {
        FUNC_Address screen = openScreen();
        addRule(screen, "BOB", "10.0.0.0/8");
        // Every insert into the user grant table fails, so saving the edit must leave the stored
        // name and the one existing link as they were.
        execute("CREATE TRIGGER refuse_grant BEFORE INSERT ON AM_ADDR_USER FOR EACH ROW SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'refused'");
        try {
            screen.changeStateEdit();
            screen.getTMPAddress().getAddress().setNAME("Changed");
            screen.handleOK();
        } finally {
            // Dropped in finally because resetDatabase deletes rows only and would keep the
            // trigger for later tests.
            execute("DROP TRIGGER refuse_grant");
        }
        assertEquals("Office LAN", queryString("SELECT NAME FROM AM_CLIENT_ADDR"));
        assertEquals("1", queryString("SELECT COUNT(*) FROM AM_ADDR_USER"));
    }

    @Test
    void ruleOfAGroupOutsideTheTreeCanBeSelected() throws Exception {
        FUNC_Address screen = openScreen();
        addRule(screen, "BOB", "10.0.0.0/8");
        execute("INSERT INTO AM_GROUP (GROUP_ID, NAME, STATUS, PARENT_ID) VALUES (3, 'Night shift', 1, 99)");
        // Links the rule to group 3 by SQL; its parent 99 keeps it out of the tree, so only BOB
        // can be selected.
        execute("INSERT INTO AM_ADDR_GROUP (ADDR_ID, GROUP_ID, GRANT_TYPE) SELECT ADDR_ID, 3, 1 FROM AM_CLIENT_ADDR");
        screen = new FUNC_Address();
        // Here the rule is selected and onADDRGUIRowSelect called before its links and selected
        // nodes are read.
        screen.setSelectedAddress(screen.getListData().get(0));
        screen.onADDRGUIRowSelect();
        assertEquals(2, screen.getSelectedAddress().getListTreeNode().size());
        assertEquals(1, screen.getSelectedNodes().length);
        assertEquals("BOB", ((ETT_AddressTreeNode) screen.getSelectedNodes()[0].getData()).getName());
    }

    @Test
    void invalidIpOrSubnetIsRefused() throws Exception {
        FUNC_Address screen = openScreen();
        String[][] cases = {{"300.1.1.1 255.255.255.0", "validate"}, {"10.0.0.0 255.0.255.0", "validate"}, {"10.0.0.0", "validate"},
                {"10.0.0.0/33", "validate"}, {"10.0.0.0 0.0.0.0", "sbwrong"}, {"10.0.0.0/0", "ipwrong"}};
        for (String[] invalid : cases) {
            // All cases run in one request, so the list is emptied before each.
            messages.clear();
            startRule(screen, invalid[0]);
            screen.handleOK();
            String strMessage = ResourceBundleUtil.getAMObjectAsString("PP_ADDRESS", invalid[1]);
            // Only the end of the first message is compared, so text before the expected one is
            // allowed.
            assertTrue(messages.get(0).endsWith(strMessage), invalid[0] + ": " + messages);
        }
        messages.clear();
        // Two equal rows in one rule are refused as ipexist; the final count shows that no refused
        // rule, here or above, was stored.
        startRule(screen, "10.0.0.0/8", "10.0.0.0/8");
        screen.handleOK();
        assertTrue(messages.get(0).endsWith(ResourceBundleUtil.getAMObjectAsString("PP_ADDRESS", "ipexist")));
        assertEquals("0", queryString("SELECT COUNT(*) FROM AM_CLIENT_ADDR"));
    }
}
