/*
 * Encodes key/value pairs as form text, joined with '&' in the order given.
 */
package net.jalvovia;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Encodes key/value pairs as application/x-www-form-urlencoded text, in the order given.
 */
public final class UrlEncoder {

    /**
     * Static use only; no instances are made.
     */
    private UrlEncoder() {
    }

    public static String encode(List<Pair<String, String>> pairs, String charset) {
        StringBuilder result = new StringBuilder();
        try {
            for (Pair<String, String> pair : pairs) {
                // The separator goes before every pair except the first, so an empty list gives an
                // empty string.
                if (result.length() > 0) {
                    result.append('&');
                }
                // Spaces become '+' and reserved characters are escaped, e.g. key "a b" with value
                // "x&y" gives a+b=x%26y.
                result.append(URLEncoder.encode(pair.first, charset));
                result.append('=');
                result.append(URLEncoder.encode(pair.second, charset));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is thrown as an unchecked exception that wraps the original
            // one.
            throw new IllegalArgumentException(e);
        }
        return result.toString();
    }
}
