/*
 * Pulls the text of one capture group from the first regex match in a string, or an empty string
 * when nothing matches.
 */
package vn.com.meldevel.util;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil implements Serializable {

    public static String getTextBetween(String textInput, String regex) throws Exception {
        // Uses group 1, so the regex must have at least one capturing group.
        return getTextBetween(textInput, regex, 1);
    }

    public static String getTextBetween(String textInput, String regex, int group) throws Exception {
        Pattern pattern;
        pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(textInput);
        if (matcher.find()) {
            return matcher.group(group);
        } else {
            return "";
        }
    }

}
