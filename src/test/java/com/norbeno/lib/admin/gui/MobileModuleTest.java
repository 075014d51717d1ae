/*
 * Checks the mobile module screen from edit to use. Policy, access time and system group are
 * added, access time is removed again, and system group is marked mobile-only before saving. A new
 * screen, the data class and the main bean's two menus must then all show that list. paths marks
 * mobile-only modules with * and urls keeps only menu items under /module/.
 */
package com.norbeno.lib.admin.gui;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.when;

import com.norbeno.admin.security.User;
import com.norbeno.lib.SessionListener;

import com.norbeno.lib.admin.gui.data.DATA_MobileModule;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.context.FacesContext;

import org.junit.jupiter.api.Test;
import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.MenuModel;

/**
 * The mobile module screen (func_mobile_module): the saved list, in its order, is the main page's.
 */
class MobileModuleTest {

    /**
     * Null when the path is not in the list, which the test uses to show a module has left the
     * available list.
     */
    private static ETT_ModuleGUI find(List<ETT_ModuleGUI> modules, String strPath) {
        return modules.stream().filter(module -> strPath.equals(module.getPath())).findFirst().orElse(null);
    }

    private static List<String> paths(List<ETT_ModuleGUI> modules) {
        List<String> paths = new ArrayList<>();
        // Appends * for a mobile-only module, so order and flag are checked in one comparison.
        modules.forEach(module -> paths.add(module.getPath() + (module.isIsOnlyMobile() ? "*" : "")));
        return paths;
    }

    @Test
    void aSavedMobileListIsReadBackInOrder() throws Exception {
        resetDatabase();
        new SessionListener();
        newFacesContext("127.0.0.1");
        FUNC_MobileModule screen = new FUNC_MobileModule();
        screen.onAddMobileModule(find(screen.getMlistModule(), "/module/policy"));
        screen.onAddMobileModule(find(screen.getMlistModule(), "/module/accesstime"));
        screen.onAddMobileModule(find(screen.getMlistModule(), "/module/systemgroup"));
        screen.onRemoveMobileModule(find(screen.getMlistMobileModule(), "/module/accesstime"));
        find(screen.getMlistMobileModule(), "/module/systemgroup").setIsOnlyMobile(true);
        screen.handUpdateMobileModule();

        screen = new FUNC_MobileModule();
        assertEquals(List.of("/module/policy", "/module/systemgroup*"), paths(screen.getMlistMobileModule()));
        assertNull(find(screen.getMlistModule(), "/module/policy"));
        // The two saved modules left the available list: 8 remain of the ten the admin's menu
        // holds.
        assertEquals(8, screen.getMlistModule().size());
        assertEquals(List.of("/module/policy", "/module/systemgroup*"),
                paths(new DATA_MobileModule().getListMobileModuleByAppCode("ADMIN")));

        // On a phone both saved modules appear in order; the mobile-only one is absent from the
        // desktop bar.
        assertEquals(List.of("/module/policy", "/module/systemgroup"), urls(mainMenu("iPhone", true)));
        assertFalse(urls(mainMenu("Firefox", false)).contains("/module/systemgroup"));
    }

    /** The menu of the main page, after the admin signs in on a phone or a desktop browser. */
    private static MenuModel mainMenu(String strUserAgent, boolean bMobile) {
        // Each call starts its own context, so the stubbed headers apply only to that sign-in.
        newFacesContext("127.0.0.1");
        when(request.getHeader("user-agent")).thenReturn(strUserAgent);
        when(request.getHeader("Accept")).thenReturn("text/html");
        // An empty cookie map, so any cookie lookup during sign-in finds none.
        when(FacesContext.getCurrentInstance().getExternalContext().getRequestCookieMap()).thenReturn(new HashMap<>());
        User user = new User();
        user.setUsername("admin");
        user.setPassword("admin");
        assertEquals("app-main", user.validateUser());
        FUNC_Main main = new FUNC_Main();
        main.init();
        // getMobileMenu for a phone, getMenuBar for a desktop browser.
        return bMobile ? main.getMobileMenu() : main.getMenuBar();
    }

    private static List<String> urls(MenuModel menu) {
        return menu.getElements().stream().filter(e -> e instanceof DefaultMenuItem)
                .map(e -> ((DefaultMenuItem) e).getUrl()).filter(url -> url != null && url.startsWith("/module/"))
                .collect(Collectors.toList());
    }
}
