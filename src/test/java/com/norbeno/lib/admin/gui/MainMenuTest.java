/*
 * Checks the main page's menu for the signed-in user. menuModules signs in on a new request and
 * collects the URL of each top-level menu item. It reads the session's main bean, which main
 * creates and stores under the key main only when missing, as JSF would. Because that bean lives
 * in the session, a second sign-in or a locale switch in the same session reuses it.
 */
package com.norbeno.lib.admin.gui;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.norbeno.admin.security.User;
import com.norbeno.lib.SessionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.context.FacesContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultSubMenu;
import org.primefaces.model.menu.MenuElement;

/**
 * The main page's menu (main) holds the modules granted to the signed-in user.
 */
class MainMenuTest {

    @BeforeEach
    void seed() throws Exception {
        resetDatabase();
        new SessionListener();
    }

    /** The session's main bean, made the way JSF makes it when a page first names it. */
    private static FUNC_Main main() {
        // Created once per session; later calls return the stored bean, so a menu read after
        // another sign-in comes from the bean made earlier.
        if (!session.containsKey("main")) {
            FUNC_Main main = new FUNC_Main();
            main.init();
            session.put("main", main);
        }
        return (FUNC_Main) session.get("main");
    }

    /** Signs in on a new request of the current session and reads the menu of the next page. */
    private static List<String> menuModules(String strUserName, String strPassword) {
        newRequest("127.0.0.1");
        User user = new User();
        user.setUsername(strUserName);
        user.setPassword(strPassword);
        assertEquals("app-main", user.validateUser());
        FUNC_Main main = main();
        List<String> paths = new ArrayList<>();
        for (MenuElement element : main.getMenuBar().getElements()) {
            // Only top-level items with a URL count; submenus and items without a URL are skipped.
            if (element instanceof DefaultMenuItem && ((DefaultMenuItem) element).getUrl() != null) {
                paths.add(((DefaultMenuItem) element).getUrl());
            }
        }
        return paths;
    }

    /**
     * Every module the seeded admin sees, in menu order.
     */
    private static final List<String> ALL_MODULES = List.of("/module/accesstime", "/module/address", "/module/filepp",
            "/module/systemlog", "/module/logaccess", "/module/logchange", "/module/systemmodule", "/module/systemgroup",
            "/module/policy", "/module/mobilemodule");

    @Test
    void menuHoldsExactlyTheGrantedModules() throws Exception {
        newFacesContext("127.0.0.1");
        assertEquals(ALL_MODULES, menuModules("admin", "admin"));

        // A clerk in a new group granted only object 19, the Policy module, so the clerk's menu
        // holds that module alone.
        execute("INSERT INTO AM_USER (USER_ID, USER_NAME, PASSWORD, STATUS, EXPIRE_STATUS, MODIFIED_PASSWORD, CONFIG) VALUES (2, 'CLERK', SHA1('secret'), 1, 1, NOW(), '')");
        execute("INSERT INTO AM_GROUP (GROUP_ID, NAME, STATUS, PARENT_ID) VALUES (2, 'Clerks', 1, 0)");
        execute("INSERT INTO AM_GROUP_USER (GROUP_ID, USER_ID) VALUES (2, 2)");
        execute("INSERT INTO AM_GROUP_OBJECT (GROUP_ID, OBJECT_ID, RIGHT_CODE, ACCESS_TYPE) VALUES (2, 19, 'S', 1)");
        // A fresh context before the second sign-in, so the clerk's menu is not read from the
        // admin's session bean.
        newFacesContext("127.0.0.1");
        assertEquals(List.of("/module/policy"), menuModules("clerk", "secret"));
    }

    @Test
    void signingInAgainAfterSignOutGivesTheFullMenu() throws Exception {
        newFacesContext("127.0.0.1");
        menuModules("admin", "admin");
        new User().logout();
        // The reply to the sign out still renders the template, whose hook names main again.
        main();
        // The bean made for the sign-out reply serves the next sign-in, which must still show
        // every module.
        assertEquals(ALL_MODULES, menuModules("admin", "admin"));
    }

    @Test
    void switchingBackToEnglishKeepsEnglish() throws Exception {
        newFacesContext("127.0.0.1");
        menuModules("admin", "admin");
        // Going to vn and back to en stores language code 2 in the user's CONFIG as language=2;.
        main().changeLocale("vn");
        main().changeLocale("en");
        assertEquals("en", main().getLocale().getLanguage());
        assertEquals("2", User.getUserConfig("language"));
        assertEquals("language=2;", queryString("SELECT CONFIG FROM AM_USER WHERE USER_NAME = 'admin'"));
    }

    @Test
    void aNewSessionBuildsTheMenuInTheStoredLanguage() throws Exception {
        // Stores language 2, which the previous test ties to English, before any session exists.
        execute("UPDATE AM_USER SET CONFIG='language=2;' WHERE USER_NAME = 'admin'");
        newFacesContext("127.0.0.1");
        User user = new User();
        user.setUsername("admin");
        user.setPassword("admin");
        assertEquals("app-main", user.validateUser());
        // The next page comes in Vietnamese, the browser's language; the user chose English before.
        FacesContext.getCurrentInstance().getViewRoot().setLocale(new Locale("vi"));
        // The stored choice wins over the view's locale, so the first submenu reads Home.
        assertEquals("en", main().getLocale().getLanguage());
        assertEquals("Home", ((DefaultSubMenu) main().getMenuBar().getElements().get(0)).getLabel());
    }
}
