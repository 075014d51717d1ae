/*
 * Session-scoped JSF bean named "main" that builds and caches the navigation menus for the
 * logged-in user, sets the view locale from the user's language setting and records page visits.
 * On creation, init sets the locale and then FUNC_Menu loads the user's authorized modules, the
 * application list and the mobile module list, and builds either the PrimeFaces phone menu or the
 * desktop menu bar, storing each list and menu in the HTTP session. Both builders first pass every
 * app's module list through filterMenuList, which drops unauthorized and mobile-only entries.
 * changeLocale switches the language, clears the cached menus, rebuilds them from freshly fetched
 * data and asks the client to redraw the menu form.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.admin.security.User;
import com.norbeno.lib.Session;
import com.norbeno.lib.SystemConfig;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.admin.gui.data.DATA_AppGUI;
import com.norbeno.lib.admin.gui.data.DATA_LogAccessGUI;
import com.norbeno.lib.admin.gui.data.DATA_MobileModule;
import com.norbeno.lib.admin.gui.entity.ETT_AppGUI;
import com.norbeno.lib.admin.gui.entity.ETT_LogAccess;
import com.norbeno.lib.admin.gui.entity.ETT_MenuGUIAuthorizator;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;
import com.norbeno.lib.admin.gui.entity.ETT_UserDTL;
import com.norbeno.lib.admin.security.Authorizator;
import com.norbeno.lib.config.Config;
import com.norbeno.lib.util.DataUtil;
import com.norbeno.lib.util.ResourceBundleUtil;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import org.primefaces.context.RequestContext;
import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultMenuModel;
import org.primefaces.model.menu.DefaultSubMenu;
import org.primefaces.model.menu.MenuItem;
import org.primefaces.model.menu.MenuModel;

@ManagedBean(name = "main")
@SessionScoped
public class FUNC_Main implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Read from the current view root when the bean is created, so creating it needs an active
     * FacesContext; init then overwrites it from the user's language setting.
     */
    private Locale mLocale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
    private String mstrTheme;
    /**
     * Maps display name to theme id, kept sorted by name by the TreeMap; init offers only Aristo.
     */
    private Map<String, String> mmapThemes;
    private List<Theme> advancedThemes;
    private List<ETT_AppGUI> mlistApp;

    @PostConstruct
    public void init() {
        try {
            advancedThemes = new ArrayList<>();
            advancedThemes.add(new Theme("aristo", "aristo.png"));
            mmapThemes = new TreeMap<>();
            mmapThemes.put("Aristo", "aristo");
            mstrTheme = "aristo";
            // User config "language": "1" is Vietnamese, "2" is English, and anything else falls
            // back to Vietnamese. The view root locale is set before FUNC_Menu below, so the menu
            // cached for the session is built in the user's language.
            if (User.getUserConfig("language").equals("1")) {
                mLocale = new Locale("vi");
                FacesContext.getCurrentInstance().getViewRoot().setLocale(mLocale);
            } else if (User.getUserConfig("language").equals("2")) {
                mLocale = new Locale("en");
                FacesContext.getCurrentInstance().getViewRoot().setLocale(mLocale);
            } else {
                mLocale = new Locale("vi");
                FacesContext.getCurrentInstance().getViewRoot().setLocale(mLocale);
            }
            // Must come after the locale step, because both builders choose the language item's
            // label and target from the view root locale set just above.
            FUNC_Menu();
        } catch (Exception ex) {
            // Any failure is only logged, so the bean still comes up, possibly without a built
            // menu.
            SystemLogger.getLogger().error(ex);
        }
    }

    public String getModuleName() {
        return Config.getModuleName();
    }

    /**
     * Records the visit (AM_LOG_ACCESS) when a module page is opened: the template calls it before
     * each of its pages is shown; postbacks and pages without a module path are left out.
     */
    public void logAccess() {
        try {
            // isPostback is false only on the initial request for a view, so Ajax calls and form
            // submits on the same page add no rows; an empty current path also adds none.
            if (!FacesContext.getCurrentInstance().isPostback() && !Config.getCurrentPath().isEmpty()) {
                ETT_LogAccess logAccess = new ETT_LogAccess();
                logAccess.setUser_id(User.getUserLogged().getUserId());
                logAccess.setObject_path(Config.getCurrentPath());
                logAccess.setClient_addr(Session.getIPClient());
                logAccess.setAccess_date(new Date());
                // DataUtil dispatches by data class and method name; a failure here is logged and
                // never stops the page from rendering.
                DataUtil.performAction(DATA_LogAccessGUI.class, "add", logAccess);
            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    public List<Theme> getAdvancedThemes() {
        return advancedThemes;
    }

    public Map<String, String> getThemes() {
        return mmapThemes;
    }

    public ETT_UserDTL getUser() {
        return User.getUserLogged();
    }

    public Locale getLocale() {
        return mLocale;
    }

    public String getTheme() {
        return mstrTheme;
    }

    public void saveTheme() {
    }

    /**
     * Accepts "vn" as the Vietnamese code and turns it into Locale "vi"; other codes are used as
     * given. Only "vn" and "en" are saved to the user's language setting, as "1" and "2", the same
     * values init reads.
     */
    private void setLocale(String locale) {
        mLocale = new Locale(locale.equals("vn") ? "vi" : locale);
        try {
            FacesContext.getCurrentInstance().getViewRoot().setLocale(mLocale);
            if (locale.equals("vn")) {
                User.setUserConfig("language", "1");
                Session.setSessionValue("menuBar", null);
            } else if (locale.equals("en")) {
                User.setUserConfig("language", "2");
                Session.setSessionValue("menuBar", null);
            }

            // Both cached menus are cleared on every call, including for codes other than vn and
            // en, so no later build can reuse a menu labelled in the previous language.
            Session.setSessionValue("mobileMenu", null);
            Session.setSessionValue("menuBar", null);
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    public void setTheme(String theme) {
        mstrTheme = theme;
    }

    /**
     * The desktop language item's command calls this with 'vn' or 'en'; the locale is set first
     * and the no-argument overload then rebuilds the menus.
     */
    public void changeLocale(String strLocale) {
        setLocale(strLocale);
        changeLocale();
    }

    /**
     * Rebuilds the menus after any locale change; the phone language item passes its locale as the
     * "code" request parameter, which is read here.
     */
    public void changeLocale() {
        try {

            // Called through the no-argument overload (the phone menu), the request's "code"
            // parameter picks the locale. Without it, the locale set by changeLocale(String) stays.
            Map map = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
            if (map != null && map.get("code") != null) {
                setLocale(map.get("code").toString());

            }
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(FUNC_Main.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            // Unlike FUNC_Menu, this path skips the cache checks: authorizations, the app list and
            // the mobile module list are fetched again and overwrite the session entries, so a
            // language switch also picks up changed data.
            menuAuthorizatedList = Authorizator.getListModuleAuthorization(Long.parseLong(User.getUserLogged().getUserId()));
            Session.setSessionValue("getListAppObj", DataUtil.getData(DATA_AppGUI.class, "getListAppObj", SystemConfig.getConfig("APPCode")));
            mlistApp = (List<ETT_AppGUI>) Session.getSessionValue("getListAppObj");

            Session.setSessionValue("getListMobileObj", DataUtil.getData(DATA_MobileModule.class, "getListMobileModuleByAppCode", SystemConfig.getConfig("APPCode")));
            mlistMobileModule = (List<ETT_ModuleGUI>) Session.getSessionValue("getListMobileObj");
            // Only the menu for the current device type is rebuilt; the other one stays cleared in
            // the session.
            if (Config.isMobileDevice()) {
                mobileMenu = new DefaultMenuModel();
                buildMobileMenu();
                Session.setSessionValue("mobileMenu", mobileMenu);

            } else {
                menuBar = new DefaultMenuModel();
                buildMenuBar();
                Session.setSessionValue("menuBar", menuBar);

            }
            // Ajax update of the menu component by client id, so the new labels appear without a
            // full page load.
            RequestContext.getCurrentInstance().update("form_menu:mainMenu");
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(FUNC_Main.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * These three style strings are only stored and returned through their getters and setters;
     * nothing else in this bean reads them.
     */
    private String mstrSidebarStyle = "";
    private String mstrDashboardStyle = "";
    private String mstrHideBtnStyle = "";

    /**
     * Returns at once when menuAuthorizatedList is already set, so per bean instance the menus are
     * built at most once and changeLocale is the way to rebuild them. Otherwise each list and menu
     * is taken from the session when present and fetched or built only when missing.
     */
    public void FUNC_Menu() {
        try {
            if (menuAuthorizatedList != null) {
                return;
            }

            menuAuthorizatedList = Authorizator.getListModuleAuthorization(Long.parseLong(User.getUserLogged().getUserId()));
            if (Session.getSessionValue("getListAppObj") == null) {
                Session.setSessionValue("getListAppObj", DataUtil.getData(DATA_AppGUI.class, "getListAppObj", SystemConfig.getConfig("APPCode")));
            }
            mlistApp = (List<ETT_AppGUI>) Session.getSessionValue("getListAppObj");

            if (Session.getSessionValue("getListMobileObj") == null) {
                Session.setSessionValue("getListMobileObj", DataUtil.getData(DATA_MobileModule.class, "getListMobileModuleByAppCode", SystemConfig.getConfig("APPCode")));
            }
            mlistMobileModule = (List<ETT_ModuleGUI>) Session.getSessionValue("getListMobileObj");
            // Config.isMobileDevice decides which of the two menus is prepared; the getter for the
            // other one keeps returning null.
            if (Config.isMobileDevice()) {
                if (Session.getSessionValue("mobileMenu") == null) {
                    mobileMenu = new DefaultMenuModel();
                    buildMobileMenu();
                    Session.setSessionValue("mobileMenu", mobileMenu);
                } else {
                    mobileMenu = (MenuModel) Session.getSessionValue("mobileMenu");
                }
            } else {
                if (Session.getSessionValue("menuBar") == null) {
                    menuBar = new DefaultMenuModel();
                    buildMenuBar();
                    Session.setSessionValue("menuBar", menuBar);
                } else {
                    menuBar = (MenuModel) Session.getSessionValue("menuBar");
                }

            }
        } catch (Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }

    /**
     * Builds a flat phone menu: Home, then the mobile modules in the order of mlistMobileModule
     * rather than app order, then the language, desktop-version and exit items.
     */
    private void buildMobileMenu() throws Exception {
        // Keyed in the mobile list's saved order, which the menu follows.
        Map<String, ETT_ModuleGUI> mapMobileModule = new LinkedHashMap<>();
        for (ETT_ModuleGUI tmpModule : mlistMobileModule) {

            // Null marks a mobile module not yet matched; the app loop below fills in only modules
            // that survive filterMenuList, so a mobile module the user is not authorized for stays
            // null and is skipped.
            mapMobileModule.put(tmpModule.getObjectId(), null);
        }
        DefaultMenuItem menuHome = new DefaultMenuItem();
        menuHome.setValue(ResourceBundleUtil.getAMObjectAsString("PP_MENU", "home"));
        menuHome.setIcon("ui-icon-home");
        menuHome.setUrl("/");
        mobileMenu.addElement(menuHome);
        for (ETT_AppGUI app : mlistApp) {
            filterMenuList(app.getMlistModule());
            for (ETT_ModuleGUI module : app.getMlistModule()) {
                if (mapMobileModule.containsKey(module.getObjectId())) {
                    mapMobileModule.put(module.getObjectId(), module);
                }
            }
        }
        for (ETT_ModuleGUI module : mapMobileModule.values()) {
            if (module == null) {
                continue;
            }
            // Only type "M" (a page) and type "H" (an external link opened in a new tab) appear on
            // the phone; any other type, such as a "G" group, is left out.
            if (module.getObjType().equals("M")) {
                MenuItem menu = buildMenuItemByETT(module);
                mobileMenu.addElement(menu);
            } else if (module.getObjType().equals("H")) {
                DefaultMenuItem tmpMenu = new DefaultMenuItem();
                tmpMenu.setValue(module.getName());
                tmpMenu.setUrl(module.getPath());
                tmpMenu.setTarget("_blank");
                mobileMenu.addElement(tmpMenu);
            }
        }

        DefaultMenuItem menuLanguage = new DefaultMenuItem();
        // The item offers the other language: a locale of exactly "en" shows a switch to
        // Vietnamese with code vn, and any other locale shows a switch to English with code en.
        String strLocale = FacesContext.getCurrentInstance().getViewRoot().getLocale().toString();
        if (strLocale.equals("en")) {
            menuLanguage.setValue("Chuyển sang Tiếng việt");
            menuLanguage.setIcon("ui-icon-gear");
            menuLanguage.setAjax(true);
            menuLanguage.setProcess("@this");
            // The code value given here, vn or en, is the request parameter named "code" that the
            // no-argument changeLocale reads and passes to setLocale.
            menuLanguage.setOncomplete("changeLocale([{'name':'code', 'value':'vn'}]);");
        } else {
            menuLanguage.setValue("Change to English");
            menuLanguage.setIcon("ui-icon-gear");
            menuLanguage.setAjax(true);
            menuLanguage.setProcess("@this");
            menuLanguage.setOncomplete("changeLocale([{'name':'code', 'value':'en'}]);");
        }
        menuLanguage.setStyleClass("menu-language");
        mobileMenu.addElement(menuLanguage);

        DefaultMenuItem menuChangeVersion = new DefaultMenuItem();
        menuChangeVersion.setValue(ResourceBundleUtil.getAMObjectAsString("PP_MENU", "desktop_version"));
        menuChangeVersion.setIcon("ui-icon-eye");
        menuChangeVersion.setOnclick("viewDesktopVersion();");
        mobileMenu.addElement(menuChangeVersion);

        DefaultMenuItem menuLogout = new DefaultMenuItem();
        menuLogout.setValue(ResourceBundleUtil.getAMObjectAsString("PP_MENU", "exit"));
        menuLogout.setIcon("ui-icon-power");
        menuLogout.setOnclick("confirmLogout('" + ResourceBundleUtil.getAMObjectAsString("PP_SHARED", "confirm_logout") + "');");
        mobileMenu.addElement(menuLogout);

    }

    /**
     * Authorized module entries from Authorizator, whose paths decide what filterMenuList keeps;
     * null means the menus have not been built yet, which is FUNC_Menu's signal to do the work.
     */
    private List<ETT_MenuGUIAuthorizator> menuAuthorizatedList = null;

    /**
     * Builds the desktop bar: a Home submenu (optional user guide, change password, exit), then
     * each app's top-level modules in list order, and last a language item.
     */
    private void buildMenuBar() throws Exception {
        DefaultSubMenu subMenuHome = new DefaultSubMenu();
        DefaultMenuItem menuUserGuide = new DefaultMenuItem();
        DefaultMenuItem menuChangePwd = new DefaultMenuItem();
        DefaultMenuItem menuLogout = new DefaultMenuItem();
        DefaultMenuItem menuLanguage = new DefaultMenuItem();

        String strUserGuidePath = SystemConfig.getConfig("UserGuidePath");
        // An empty UserGuidePath config hides the guide item; the same check is repeated below
        // before it is added to the Home submenu.
        if (!strUserGuidePath.isEmpty()) {
            menuUserGuide.setValue(ResourceBundleUtil.getAMObjectAsString("PP_MENU", "user_guide"));
            menuUserGuide.setUrl(strUserGuidePath);
            menuUserGuide.setTarget("_blank");
            menuUserGuide.setIcon("ui-icon-note");
        }
        menuChangePwd.setValue(ResourceBundleUtil.getAMObjectAsString("PP_MENU", "change_pwd"));
        menuChangePwd.setUrl("/module/changepwd");
        menuChangePwd.setIcon("ui-icon-key");

        menuLogout.setValue(ResourceBundleUtil.getAMObjectAsString("PP_MENU", "exit"));
        menuLogout.setStyleClass("menu-lout");
        menuLogout.setIcon("ui-icon-power");

        subMenuHome.setLabel(ResourceBundleUtil.getAMObjectAsString("PP_MENU", "home"));
        subMenuHome.setStyleClass("menu-home");
        subMenuHome.setIcon("ui-icon-home");

        if (!strUserGuidePath.isEmpty()) {
            subMenuHome.addElement(menuUserGuide);
        }

        subMenuHome.addElement(menuChangePwd);
        subMenuHome.addElement(menuLogout);
        menuBar.addElement(subMenuHome);

        for (ETT_AppGUI app : mlistApp) {
            filterMenuList(app.getMlistModule());
            List<ETT_ModuleGUI> listParent = new ArrayList<>();
            for (ETT_ModuleGUI module : app.getMlistModule()) {
                // Modules whose parent id is "0" are top level; deeper ones are reached only
                // through buildSubmenuById.
                if (module.getParentId().equals("0")) {
                    listParent.add(module);
                }
            }

            for (ETT_ModuleGUI parent : listParent) {
                // Type "M" becomes a plain link, "H" an external link in a new tab, and any other
                // type a submenu filled from its children.
                if (parent.getObjType().equals("M")) {
                    MenuItem menu = buildMenuItemByETT(parent);
                    menuBar.addElement(menu);
                } else if (parent.getObjType().equals("H")) {
                    DefaultMenuItem tmpMenu = new DefaultMenuItem();
                    tmpMenu.setValue(parent.getName());
                    tmpMenu.setUrl(parent.getPath());
                    tmpMenu.setTarget("_blank");
                    menuBar.addElement(tmpMenu);
                } else {
                    // buildSubmenuById returns null only when the id is missing, but this parent
                    // was taken from the same list, so a submenu comes back here.
                    DefaultSubMenu subMenu = buildSubmenuById(app.getMlistModule(), parent.getObjectId());
                    subMenu.setLabel(parent.getName());
                    menuBar.addElement(subMenu);
                }
            }
        }

        String strLocale = FacesContext.getCurrentInstance().getViewRoot().getLocale().toString();
        if (strLocale.equals("en")) {
            menuLanguage.setValue("Tiếng việt");
            menuLanguage.setIcon("vietnam");
            menuLanguage.setCommand("#{main.changeLocale('vn')}");
            menuLanguage.setAjax(true);
            menuLanguage.setProcess("@this");
        } else {
            menuLanguage.setValue("English");
            menuLanguage.setIcon("english");
            menuLanguage.setCommand("#{main.changeLocale('en')}");
            menuLanguage.setAjax(true);
            menuLanguage.setProcess("@this");
        }
        menuLanguage.setStyleClass("menu-language");
        // The page reloads after the Ajax call, so the whole view, not only the menu, is drawn
        // again in the new locale.
        menuLanguage.setOncomplete("location.reload();");
        menuBar.addElement(menuLanguage);
    }

    /**
     * Recursive: finds the module with id strId, makes it a submenu, then adds its direct children
     * in list order, with "G" children built as nested submenus the same way and all others as
     * plain items. For G1 with children P1 and G2, and G2 with child P2, the result is G1 > [P1,
     * G2 > [P2]]. Returns null if strId is not in the list.
     */
    private DefaultSubMenu buildSubmenuById(List<ETT_ModuleGUI> listModule, String strId) {
        ETT_ModuleGUI ettSubmenu = null;
        for (ETT_ModuleGUI moduleGui : listModule) {
            if (moduleGui.getObjectId().equals(strId)) {
                ettSubmenu = moduleGui;
                break;
            }
        }
        if (ettSubmenu == null) {
            return null;
        }
        DefaultSubMenu returnValue = buildSubmenuByETT(ettSubmenu);

        List<ETT_ModuleGUI> tmpList = new ArrayList<>();
        for (ETT_ModuleGUI moduleGui : listModule) {
            if (moduleGui.getParentId().equals(strId)) {
                tmpList.add(moduleGui);
            }
        }

        for (ETT_ModuleGUI moduleGui : tmpList) {
            if (moduleGui.getObjType().equals("G")) {
                returnValue.addElement(buildSubmenuById(listModule, moduleGui.getObjectId()));
            } else {
                returnValue.addElement(buildMenuItemByETT(moduleGui));
            }
        }

        return returnValue;
    }

    private MenuItem buildMenuItemByETT(ETT_ModuleGUI moduleGUI) {
        DefaultMenuItem returnValue = new DefaultMenuItem();
        // Visibility comes from the description field: the item is rendered when the value, or "1"
        // supplied by evl as the fallback, equals "1"; any other value keeps it in the model but
        // hidden.
        returnValue.setRendered(StringUtil.evl(moduleGUI.getDescription(), "1").equals("1"));
        returnValue.setTitle(moduleGUI.getName());
        returnValue.setValue(moduleGUI.getName());
        returnValue.setUrl(moduleGUI.getPath());
        return returnValue;
    }

    private DefaultSubMenu buildSubmenuByETT(ETT_ModuleGUI moduleGUI) {
        DefaultSubMenu returnValue = new DefaultSubMenu();
        // Same visibility rule as buildMenuItemByETT, applied to the whole submenu and so to all
        // of its children.
        returnValue.setRendered(StringUtil.evl(moduleGUI.getDescription(), "1").equals("1"));
        returnValue.setLabel(moduleGUI.getName());
        return returnValue;
    }

    // Removes mobile-only modules (from the desktop menu) and modules whose path the user is not authorized for
    private void filterMenuList(List<ETT_ModuleGUI> listModule) throws Exception {
        // Works in place on the app's own module list. Mobile-only modules enter this lookup only
        // on desktop requests, so on a phone they are kept.
        Map mapMobileMudule = new HashMap();
        for (ETT_ModuleGUI tmpMmodule : mlistMobileModule) {
            if (tmpMmodule.isIsOnlyMobile() && !Config.isMobileDevice()) {
                mapMobileMudule.put(tmpMmodule.getObjectId(), null);
            }
        }
        // A module stays only if it is not in the mobile-only lookup and its path equals the path
        // of some authorized entry; with an empty authorization list every module is removed.
        for (int i = 0; i < listModule.size(); i++) {

            if (!mapMobileMudule.containsKey(listModule.get(i).getObjectId())) {
                boolean tmpFlag = true;
                for (ETT_MenuGUIAuthorizator menuAuthorizatedItem : menuAuthorizatedList) {
                    if (listModule.get(i).getPath().equals(menuAuthorizatedItem.getPath())) {
                        tmpFlag = false;
                        break;
                    } else {
                        tmpFlag = true;
                    }
                }
                if (tmpFlag) {
                    // Decrementing i after the removal keeps the loop on the element that slid
                    // into this slot: with [A, B, C] and B rejected, i goes from 1 to 0 and then
                    // back to 1, which now holds C.
                    listModule.remove(i--);
                }
            } else {
                listModule.remove(i--);
            }
        }
    }

    public String getMstrSidebarStyle() {
        return mstrSidebarStyle;
    }

    public void setMstrSidebarStyle(String mstrSidebarStyle) {
        this.mstrSidebarStyle = mstrSidebarStyle;
    }

    public String getMstrDashboardStyle() {
        return mstrDashboardStyle;
    }

    public void setMstrDashboardStyle(String mstrDashboardStyle) {
        this.mstrDashboardStyle = mstrDashboardStyle;
    }

    public String getMstrHideBtnStyle() {
        return mstrHideBtnStyle;
    }

    public void setMstrHideBtnStyle(String mstrHideBtnStyle) {
        this.mstrHideBtnStyle = mstrHideBtnStyle;
    }
    /**
     * Desktop menu model, null until it is built or taken from the session on a non-mobile
     * request.
     */
    private MenuModel menuBar;

    public MenuModel getMenuBar() {
        return menuBar;
    }

    public boolean isMbStickModuleStatus() {
        return mbStickModuleStatus;
    }

    public void setMbStickModuleStatus(boolean mbStickModuleStatus) {
        this.mbStickModuleStatus = mbStickModuleStatus;
    }
    private boolean mbStickModuleStatus;

    /**
     * Phone menu model, null until it is built or taken from the session on a mobile request.
     */
    private MenuModel mobileMenu;

    public MenuModel getMobileMenu() {
        return mobileMenu;
    }

    /**
     * Modules configured for the phone menu; they set its order in buildMobileMenu and supply the
     * mobile-only flags that filterMenuList checks.
     */
    private List<ETT_ModuleGUI> mlistMobileModule;
}
