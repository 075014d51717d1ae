package com.norbeno.lib.admin.gui;

import static com.norbeno.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.norbeno.lib.admin.gui.data.DATA_MobileModule;
import com.norbeno.lib.admin.gui.entity.ETT_ModuleGUI;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The mobile module screen (func_mobile_module): the saved list, in its order, is the main page's.
 */
class MobileModuleTest {

    private static ETT_ModuleGUI find(List<ETT_ModuleGUI> modules, String strPath) {
        return modules.stream().filter(module -> strPath.equals(module.getPath())).findFirst().orElse(null);
    }

    private static List<String> paths(List<ETT_ModuleGUI> modules) {
        List<String> paths = new ArrayList<>();
        modules.forEach(module -> paths.add(module.getPath() + (module.isIsOnlyMobile() ? "*" : "")));
        return paths;
    }

    @Test
    void aSavedMobileListIsReadBackInOrder() throws Exception {
        resetDatabase();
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
        assertEquals(8, screen.getMlistModule().size());
        assertEquals(List.of("/module/policy", "/module/systemgroup*"),
                paths(new DATA_MobileModule().getListMobileModuleByAppCode("ADMIN")));
    }
}
