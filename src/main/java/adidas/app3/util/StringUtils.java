/*
 * Gathers static text helpers: blank checks that also treat the text "null" as empty, URL fragment
 * removal, an MD5 hex digest, and a pass that turns plain web addresses into HTML links through
 * LINK_PATTERN. None of them keeps any state beyond the compiled pattern.
 */
package adidas.app3.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Plain web addresses: "http://…", "https://…" or "www.…", up to the next white space or "<",
     * without a closing punctuation mark ("see www.a.com." links "www.a.com").
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("(https?://|www\\.)[^\\s<]*[^\\s<.,;:!?)\"']");

    /**
     * The private constructor means the class has only static methods and no instances.
     */
    private StringUtils() {
    }

    /**
     * True for null, an empty or white-space-only text, and the text "null", which is what the
     * API mapping stores for a JSON null.
     */
    public static boolean isBlank(String value) {
        // The "null" test is exact: " null " and "NULL" are not blank.
        return value == null || value.trim().length() == 0 || "null".equals(value);
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    /**
     * Drops a "#fragment" from a URL: "http://a/b.jpg#123" gives "http://a/b.jpg". Null stays null.
     */
    public static String removeHashFromUrl(String url) {
        if (url == null) {
            return null;
        }
        // The cut is at the first "#", so "a#b#c" gives "a".
        int hash = url.indexOf('#');
        return hash < 0 ? url : url.substring(0, hash);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, 32 characters. Null stays null.
     */
    public static String genereteMD5(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned and %02x pads it to two digits, so byte 10
                // becomes "0a" and -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Wraps each plain web address of the text in an HTML link, for Html.fromHtml; an address
     * starting with "www." gets "http://" in its href. Null gives "".
     */
    public static String addATagsToLinks(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = LINK_PATTERN.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String link = matcher.group();
            String href = link.startsWith("www.") ? "http://" + link : link;
            // quoteReplacement stops appendReplacement from reading a "$" or "\" inside a URL as a
            // group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement("<a href=\"" + href + "\">" + link + "</a>"));
        }
        // appendTail copies the text after the last match, so text without links comes back
        // unchanged.
        matcher.appendTail(result);
        return result.toString();
    }
}
