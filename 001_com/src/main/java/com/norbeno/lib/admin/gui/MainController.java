package com.norbeno.lib.admin.gui;

import com.norbeno.lib.Session;
import com.norbeno.lib.config.Constant;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.inject.Named;

/**
 * The version of the program and the page language of a session. Each session's instance is also
 * in the session under Constant.K_MAINCONTROLLER.
 */
@Named
@SessionScoped
public class MainController implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so one value is shared by every session.
     */
    public static String adminVersion = "Admin 1.0";

    @PostConstruct
    public void init() {
        // Puts this instance in the session map so it can be read by key through
        // Session.getSessionValue.
        Session.setSessionValue(Constant.K_MAINCONTROLLER, this);
    }

    /**
     * True for a language of faces-config's supported or default locales.
     */
    public boolean isSupportedLanguage(String strLanguage) {
        Application application = FacesContext.getCurrentInstance().getApplication();
        // The default locale may be unset, hence the null check. Only the language is compared, so
        // "en" matches en_US.
        if (application.getDefaultLocale() != null && application.getDefaultLocale().getLanguage().equals(strLanguage)) {
            return true;
        }
        for (Iterator<Locale> it = application.getSupportedLocales(); it.hasNext();) {
            if (it.next().getLanguage().equals(strLanguage)) {
                return true;
            }
        }
        return false;
    }

    public void changeLanguage(String strLanguage) {
        // Builds a language-only locale, such as "en", with no country.
        changeLanguage(new Locale(strLanguage));
    }

    public void changeLanguage(Locale locale) {
        // Changes the locale of the current view root only. Nothing here stores it in the session.
        FacesContext.getCurrentInstance().getViewRoot().setLocale(locale);
    }
}
