/*
 * Drives the FUNC_AccessTime bean through the calls its page makes, signed in as admin on the
 * accesstime module page. A rule is built in the bean's temporary copy (name, status, order, a day
 * and its time ranges), given group or user nodes picked from the bean's tree, and saved with
 * handleOK. Each test then checks the page messages, what a newly constructed bean reads back, and
 * the stored rows, including AM_DATA_HISTORY. The seed adds a group, Staff, with one member, BOB,
 * as tree nodes to link rules to.
 */
package com.norbeno.lib.admin.gui;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.norbeno.admin.security.User;
import com.norbeno.lib.SessionListener;
import com.norbeno.lib.admin.gui.entity.ETT_AccessTimeDTL;
import com.norbeno.lib.admin.gui.entity.ETT_AccessTimeGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AccessTimeTreeNode;
import com.norbeno.lib.util.ResourceBundleUtil;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.event.RowEditEvent;
import org.primefaces.model.TreeNode;

/**
 * The access-time screen (accesstime) driven as its page drives it.
 */
class AccessTimeTest {

    @BeforeEach
    void seed() throws Exception {
        resetDatabase();
        new SessionListener();
        // Parent 0, unlike the parent 99 used later for a group the tests expect to be left out of
        // the tree.
        execute("INSERT INTO AM_GROUP (GROUP_ID, NAME, STATUS, PARENT_ID) VALUES (2, 'Staff', 1, 0)");
        // Password stored as SHA1 and changed now, the same form SignInTest checks for the seed's
        // admin.
        execute("INSERT INTO AM_USER (USER_ID, USER_NAME, PASSWORD, STATUS, EXPIRE_STATUS, MODIFIED_PASSWORD, CONFIG) VALUES (2, 'BOB', SHA1('bob'), 1, 1, NOW(), '')");
        execute("INSERT INTO AM_GROUP_USER (GROUP_ID, USER_ID) VALUES (2, 2)");
    }

    /**
     * Opens a new session from the given address on each call; AddressTest reuses it.
     */
    static String signIn(String strClientAddress, String strUserName, String strPassword) {
        newFacesContext(strClientAddress);
        User user = new User();
        user.setUsername(strUserName);
        user.setPassword(strPassword);
        return user.validateUser();
    }

    /**
     * openPage runs before the constructor, so the bean is built inside a request that already
     * carries the accesstime mapping.
     */
    private static FUNC_AccessTime openScreen() throws Exception {
        assertEquals("app-main", signIn("127.0.0.1", "admin", "admin"));
        openPage("/module/accesstime");
        return new FUNC_AccessTime();
    }

    /**
     * Depth-first: each child is compared by exact name, then its subtree, before the next
     * sibling; the first match wins, and null comes back when no node has the name.
     */
    static TreeNode node(TreeNode parent, String strName) {
        for (TreeNode child : parent.getChildren()) {
            TreeNode found = strName.equals(((ETT_AccessTimeTreeNode) child.getData()).getName()) ? child : node(child, strName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts adding a rule and shows the given day (1 = Sunday). */
    private static void startRule(FUNC_AccessTime screen, int iDay) throws Exception {
        // changeStateAdd must leave no node selected from an earlier rule. The name is given with
        // spaces that the read-back expects trimmed to "Office", and getListDay is 0-based, hence
        // iDay - 1.
        screen.changeStateAdd();
        assertEquals(0, screen.getSelectedNodes().length);
        screen.getTMPAccessTimeGUI().getAccessTime().setName(" Office ");
        screen.getTMPAccessTimeGUI().getAccessTime().setStatus("1");
        screen.getTMPAccessTimeGUI().getAccessTime().setORD("1");
        screen.setSelectedDay(screen.getListDay().get(iDay - 1));
        screen.onDayRowSelect();
    }

    /** Saves a rule for the named group or user: the given day, office hours. */
    private static void addRule(FUNC_AccessTime screen, String strFor, int iDay) throws Exception {
        startRule(screen, iDay);
        // The handWork preset; the cancel and refused-link tests rely on it giving one range,
        // starting at 08:00:00.
        screen.handWork();
        screen.setSelectedNodes(new TreeNode[]{node(screen.getRoot(), strFor)});
        screen.handleOK();
    }

    @Test
    void ruleWithTimeRangesForAGroupIsSavedAndReadBack() throws Exception {
        FUNC_AccessTime screen = openScreen();
        startRule(screen, 2);
        // The free preset applied to all 7 days yields 3 ranges per day, 21 in all; deleting the
        // first leaves the 20 read back and logged as 20 distinct inserted rows.
        screen.handFree();
        screen.handApplyAll();
        screen.handDeleteDetailAccessTime(screen.getListAccessTimeDTL().get(0));
        screen.setSelectedNodes(new TreeNode[]{node(screen.getRoot(), "Staff")});
        screen.handleOK();
        assertEquals(List.of(ResourceBundleUtil.getAdminMessage("TS-10015")), messages);
        // A successful save leaves the add state.
        assertFalse(screen.isIsADD());

        List<ETT_AccessTimeGUI> rules = new FUNC_AccessTime().getListData();
        assertEquals(1, rules.size());
        assertEquals("Office", rules.get(0).getAccessTime().getName());
        assertEquals("1", rules.get(0).getAccessTime().getStatus());
        assertEquals(20, rules.get(0).getListAccessTimeDTL().size());
        for (ETT_AccessTimeDTL range : rules.get(0).getListAccessTimeDTL()) {
            assertTrue(List.of("00:00:00-07:00:00", "12:00:00-13:30:00", "17:30:00-23:59:59").contains(range.getStart_Time() + "-" + range.getEnd_Time()));
        }
        assertEquals("Staff", rules.get(0).getListTreeNode().get(0).getName());
        // Type "1" marks the linked node as a group.
        assertEquals("1", rules.get(0).getListTreeNode().get(0).getType());
        assertEquals("20", queryString("SELECT COUNT(DISTINCT ROW_ID) FROM AM_DATA_HISTORY WHERE NAME = 'AM_ACCESS_TIME_DTL' AND ACTION_TYPE = 'Insert'"));
    }

    @Test
    void deleteRemovesTheRuleAndItsRows() throws Exception {
        FUNC_AccessTime screen = openScreen();
        addRule(screen, "Staff", 2);
        addRule(screen, "BOB", 3);
        // Index 0 is the Staff rule: after its deletion no group link remains, while BOB's single
        // user link does.
        screen.setSelectedATGUI(screen.getListData().get(0));
        screen.onATGUIRowSelect();
        String strId = screen.getSelectedATGUI().getAccessTime().getAT_ID();
        screen.handDeleteAccessTime();
        // The adds left their own messages earlier, so only the last one is checked.
        assertEquals(ResourceBundleUtil.getAdminMessage("TS-10017"), messages.get(messages.size() - 1));
        assertEquals(1, screen.getListData().size());
        for (String strTable : List.of("AM_ACCESS_TIME", "AM_ACCESS_TIME_DTL", "AM_GROUP_ACCESS_TIME")) {
            assertEquals("0", queryString("SELECT COUNT(*) FROM " + strTable + " WHERE AT_ID = ?", strId));
        }
        assertEquals("1", queryString("SELECT COUNT(*) FROM AM_USER_ACCESS_TIME"));
        assertEquals("1", queryString("SELECT COUNT(*) FROM AM_DATA_HISTORY WHERE NAME = 'AM_ACCESS_TIME' AND ACTION_TYPE = 'Delete' AND ROW_ID = ?", strId));
    }

    @Test
    void cancelDropsTheUnsavedEdit() throws Exception {
        FUNC_AccessTime screen = openScreen();
        addRule(screen, "Staff", 2);
        // Both the name and the ranges change (hand24On24) before cancel; both are expected back
        // as handWork saved them.
        screen.changeStateEdit();
        screen.getTMPAccessTimeGUI().getAccessTime().setName("Changed");
        screen.hand24On24();
        screen.handleCancel();
        assertEquals("Office", screen.getTMPAccessTimeGUI().getAccessTime().getName());
        assertEquals("08:00:00", screen.getListAccessTimeDTL().get(0).getStart_Time());
    }

    @Test
    void refusedLinkRowLeavesTheStoredRulesAsTheyWere() throws Exception {
        FUNC_AccessTime screen = openScreen();
        addRule(screen, "BOB", 2);
        // The trigger makes every insert into the user link table fail. The edit and the second
        // add both reach it, and the stored state must stay as the first rule left it: one rule
        // named Office, one link and one range.
        execute("CREATE TRIGGER refuse_link BEFORE INSERT ON AM_USER_ACCESS_TIME FOR EACH ROW SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'refused'");
        try {
            screen.changeStateEdit();
            screen.getTMPAccessTimeGUI().getAccessTime().setName("Changed");
            screen.handleOK();
            addRule(screen, "BOB", 3);
        } finally {
            execute("DROP TRIGGER refuse_link");
        }
        assertEquals("Office", queryString("SELECT GROUP_CONCAT(NAME) FROM AM_ACCESS_TIME"));
        assertEquals("1", queryString("SELECT COUNT(*) FROM AM_USER_ACCESS_TIME"));
        assertEquals("1", queryString("SELECT COUNT(*) FROM AM_ACCESS_TIME_DTL"));
    }

    @Test
    void ruleLinkedToAGroupOutsideTheTreeOpens() throws Exception {
        // The group is linked to the rule by SQL only; with parent 99 the test expects it outside
        // the tree, so of the two links only BOB is shown selected.
        addRule(openScreen(), "BOB", 2);
        execute("INSERT INTO AM_GROUP (GROUP_ID, NAME, STATUS, PARENT_ID) VALUES (3, 'Night shift', 1, 99)");
        execute("INSERT INTO AM_GROUP_ACCESS_TIME (AT_ID, GROUP_ID) SELECT AT_ID, 3 FROM AM_ACCESS_TIME");
        // No new openPage: the bean is built in the same request as before.
        FUNC_AccessTime screen = new FUNC_AccessTime();
        assertEquals(2, screen.getSelectedATGUI().getListTreeNode().size());
        assertEquals(1, screen.getSelectedNodes().length);
        assertEquals("BOB", ((ETT_AccessTimeTreeNode) screen.getSelectedNodes()[0].getData()).getName());
    }

    @Test
    void malformedOrReversedTimeIsReported() throws Exception {
        FUNC_AccessTime screen = openScreen();
        // The first three values are ones the HH:mm:ss 24-hour pattern of Time24HValidator rejects
        // (one-digit hour, no seconds, hour 24); the fourth ends before it starts; the last is
        // valid. So five edits give four messages, in that order.
        for (String[] range : new String[][]{{"9:00:00", "17:00:00"}, {"08:00", "17:00:00"}, {"08:00:00", "24:00:00"}, {"17:00:00", "08:00:00"}, {"08:00:00", "17:00:00"}}) {
            ETT_AccessTimeDTL dtl = new ETT_AccessTimeDTL("2");
            dtl.setStart_Time(range[0]);
            dtl.setEnd_Time(range[1]);
            RowEditEvent event = mock(RowEditEvent.class);
            when(event.getObject()).thenReturn(dtl);
            screen.onEdit(event);
        }
        String strMalformed = ResourceBundleUtil.getAMObjectAsString("PP_ACCESSTIME", "validate1");
        assertEquals(List.of(strMalformed, strMalformed, strMalformed, ResourceBundleUtil.getAMObjectAsString("PP_ACCESSTIME", "validate2")), messages);
    }

    @Test
    void flaggedTimeIsNotSaved() throws Exception {
        FUNC_AccessTime screen = openScreen();
        startRule(screen, 2);
        screen.handWork();
        // A malformed value typed into the first range; the save must report it and store no
        // range.
        screen.getListAccessTimeDTL().get(0).setStart_Time("8h00");
        screen.setSelectedNodes(new TreeNode[]{node(screen.getRoot(), "BOB")});
        screen.handleOK();
        assertEquals(List.of(ResourceBundleUtil.getAMObjectAsString("PP_ACCESSTIME", "validate1")), messages);
        assertEquals("0", queryString("SELECT COUNT(*) FROM AM_ACCESS_TIME_DTL"));
    }
}
