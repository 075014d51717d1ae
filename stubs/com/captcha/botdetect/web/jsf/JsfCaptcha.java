package com.captcha.botdetect.web.jsf;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * Stand-in for the BotDetect JSF captcha (com.captcha.botdetect.web.jsf.JsfCaptcha), which no
 * Maven registry serves: it makes a random code and checks the code a user typed against it.
 * Only the member the sign-in (AdminUser) calls is here.
 */
public class JsfCaptcha implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private String code = newCode();

    private static String newCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * True when the typed code is the current one (case ignored). Each code is checked once: a new
     * code is made whatever the result.
     */
    public boolean validate(String strTypedCode) {
        boolean isValid = code.equalsIgnoreCase(strTypedCode);
        code = newCode();
        return isValid;
    }
}
