/*
 * Drives the file-properties bean from edit to reload. Each test signs in as admin and opens the
 * filepp page. It then edits entries in one of two lists and saves. It checks the message queued,
 * the file on disk, the three joined log tables and what the loaders return afterwards. Set-up
 * copies the English admin bundle into the test-classes tree and snapshots the settings file.
 * Tear-down deletes that copy, writes the snapshot back and clears the ResourceBundle cache, so no
 * edit carries into the next test. Tests use select to build a tree-selection event and setValue
 * to change one entry before the save.
 */
package com.norbeno.lib.admin.gui;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;

import com.norbeno.admin.security.User;
import com.norbeno.lib.SessionListener;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ETT_PropertiesEntry;
import com.norbeno.lib.util.ResourceBundleUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.faces.component.UIComponent;
import javax.faces.component.behavior.Behavior;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.event.NodeSelectEvent;
import org.primefaces.model.TreeNode;

/**
 * File properties (filepp): a module's bundle and the settings are edited, saved to the file the
 * program loads, logged and reloaded. The tests work on copies in target/test-classes, ahead of
 * target/classes on the tests' classpath.
 */
class FilePPTest {

    /**
     * Seeded fresh at each set-up and deleted at tear-down, so a save in one test never shows in
     * another.
     */
    private static final Path BUNDLE = Paths.get("target/test-classes/com/norbeno/resources/bundle/admin/PP_FILEPP_en.properties");
    private static final Path SETTINGS = Paths.get("target/test-classes/SERVERCONFIG.properties");
    /**
     * Bytes of the settings file taken before each test and written back in restore, since the
     * settings are edited in place rather than on a copy.
     */
    private byte[] mbSettings;

    @BeforeEach
    void seed() throws Exception {
        resetDatabase();
        new SessionListener();
        newFacesContext("127.0.0.1");
        User user = new User();
        user.setUsername("admin");
        user.setPassword("admin");
        assertEquals("app-main", user.validateUser());
        newRequest("127.0.0.1");
        openPage("/module/filepp");
        Files.createDirectories(BUNDLE.getParent());
        // Files.copy with no options throws if the target already exists, so this depends on
        // restore having deleted the previous test's copy.
        Files.copy(Paths.get("target/classes/com/norbeno/resources/bundle/admin/PP_FILEPP_en.properties"), BUNDLE);
        mbSettings = Files.readAllBytes(SETTINGS);
    }

    @AfterEach
    void restore() throws Exception {
        Files.deleteIfExists(BUNDLE);
        Files.write(SETTINGS, mbSettings);
        // Drops cached bundles so the next test's loader reads the restored files again instead of
        // the edited text.
        ResourceBundle.clearCache();
    }

    /**
     * Looks only at the root's direct children: a module node matches on its path, and any other
     * node matches when its data equals the label, e.g. "Log4j". No match fails the test with the
     * label as the message.
     */
    private static NodeSelectEvent select(TreeNode root, String strLabel) {
        for (TreeNode node : root.getChildren()) {
            Object data = node.getData();
            if (strLabel.equals(data instanceof ETT_ModuleGUI ? ((ETT_ModuleGUI) data).getPath() : data)) {
                return new NodeSelectEvent(mock(UIComponent.class), mock(Behavior.class), node);
            }
        }
        throw new AssertionError(strLabel);
    }

    private static void setValue(List<ETT_PropertiesEntry> listEntry, String strKey, String strValue) {
        // findFirst().get() throws when no entry has the key, so a misspelt key fails the test
        // instead of silently skipping the edit.
        listEntry.stream().filter(entry -> entry.getStrKey().equals(strKey)).findFirst().get().setStrValue(strValue);
    }

    /**
     * Keys in file order: lines starting with # are skipped and every other line is cut at its
     * first '='; a line without '=' gives indexOf -1 and substring throws.
     */
    private static List<String> keys(Path file) throws Exception {
        return Files.readAllLines(file, StandardCharsets.UTF_8).stream().filter(line -> !line.startsWith("#"))
                .map(line -> line.substring(0, line.indexOf('='))).collect(Collectors.toList());
    }

    @Test
    void changedMessageIsSavedInOrderLoggedAndReloaded() throws Exception {
        // Key order before the edit, compared after the save to show the file is rewritten in its
        // original order.
        List<String> listKey = keys(BUNDLE);
        assertEquals("Save", ResourceBundleUtil.getAMObjectAsString("PP_FILEPP", "save"));
        FUNC_FilePP filepp = new FUNC_FilePP();
        filepp.onNodeSelect(select(filepp.getDtnRoot(), "/module/filepp"));
        // Selecting the filepp module's own node turns both the save and the edit flags on.
        assertTrue(filepp.isMblSave() && filepp.getBlIsEdit());
        setValue(filepp.getListEntry(), "save", "Store");
        filepp.handSave();

        assertEquals(List.of("Updated."), messages);
        assertTrue(Files.readAllLines(BUNDLE).contains("save=Store"));
        assertEquals(listKey, keys(BUNDLE));
        // One joined row across object, data and sub-data log tables: action U on
        // PP_FILEPP_en.properties, an Update of key save from Save to Store.
        assertEquals("13 1 U PP_FILEPP_en.properties Update save Save Store", queryString(
                "SELECT CONCAT_WS(' ', o.OBJECT_NAME, o.USER_ID, o.ACTION_TYPE, h.NAME, h.ACTION_TYPE, s.NAME, s.OLD_VALUE, s.NEW_VALUE)"
                + " FROM AM_LOG_OBJECT o JOIN AM_DATA_HISTORY h ON h.LOG_ID = o.LOG_ID JOIN AM_SUB_DATA_HISTORY s ON s.CHANGE_ID = h.CHANGE_ID"));
        // Read again through the loader, so the saved value is what the program now serves.
        assertEquals("Store", ResourceBundleUtil.getAMObjectAsString("PP_FILEPP", "save"));
    }

    @Test
    void savingWithNoChangeSaysSoAndWritesNothing() throws Exception {
        byte[] bContent = Files.readAllBytes(BUNDLE);
        FUNC_FilePP filepp = new FUNC_FilePP();
        filepp.onNodeSelect(select(filepp.getDtnRoot(), "/module/filepp"));
        filepp.handSave();

        assertEquals(List.of("Nothing has changed."), messages);
        assertArrayEquals(bContent, Files.readAllBytes(BUNDLE));
        // No log object is written either, so an unchanged save leaves the log tables empty as
        // well as the file byte for byte the same.
        assertEquals("0", queryString("SELECT COUNT(*) FROM AM_LOG_OBJECT"));
    }

    @Test
    void changedSettingIsSavedLoggedAndReloadedAndTheLoggingFileIsLog4j2() throws Exception {
        // Empty in the seeded settings; the last assert shows the save reloaded it.
        assertEquals("", SystemConfig.getConfig("UserGuidePath"));
        FUNC_FilePP filepp = new FUNC_FilePP();
        // The Log4j node lists appender.file.fileName, which is how the test tells the logging
        // file shown is a Log4j 2 properties file.
        filepp.onTab2NodeSelect(select(filepp.getDtnRootRight(), "Log4j"));
        assertTrue(filepp.getListTab2Entry().stream().anyMatch(entry -> entry.getStrKey().equals("appender.file.fileName")));
        filepp.onTab2NodeSelect(select(filepp.getDtnRootRight(), "System config"));
        setValue(filepp.getListTab2Entry(), "UserGuidePath", "/guide.pdf");
        filepp.handSaveTab2();

        assertEquals(List.of("Updated."), messages);
        assertTrue(Files.readAllLines(SETTINGS).contains("UserGuidePath=/guide.pdf"));
        // The double space comes from CONCAT_WS keeping an empty-string old value: "UserGuidePath"
        // + " " + "" + " " + "/guide.pdf"; a NULL old value would be skipped and leave one space.
        assertEquals("UserGuidePath  /guide.pdf", queryString("SELECT CONCAT_WS(' ', NAME, OLD_VALUE, NEW_VALUE) FROM AM_SUB_DATA_HISTORY"));
        assertEquals("/guide.pdf", SystemConfig.getConfig("UserGuidePath"));
    }
}
