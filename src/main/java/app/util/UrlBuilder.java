/*
 * Composes a URL from a base and an insertion-ordered multimap of query parameters. The addParam
 * overloads append the string form of each value under its key, keeping repeats. build URL-encodes
 * every key and value in UTF-8 and joins the pairs with '&'. It attaches them to the base with '?'
 * or '&', depending on whether the base already has a query.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * a url builder
 * helper to compose url
 */

public class UrlBuilder {
  public String baseUrl;
  /**
   * Keeps keys in first-insertion order, so the output order is predictable; each key holds its
   * values in the order they were added.
   */
  public final Map<String, List<String>> params = new LinkedHashMap<String,
      List<String>>();
  
  public UrlBuilder(String url) {
    this.baseUrl = url;
  }
  
  public void addParam(String key, int value) {
    List<String> list = params.get(key);
    if (list == null) list = new LinkedList<String>();
    list.add(String.valueOf(value));
    // Needed only when the list is new; re-putting an existing list changes nothing.
    params.put(key, list);
  }
  
  public void addParam(String key, double value) {
    List<String> list = params.get(key);
    if (list == null) list = new LinkedList<String>();
    list.add(String.valueOf(value));
    params.put(key, list);
  }
  
  public void addParam(String key, String value) {
    List<String> list = params.get(key);
    if (list == null) list = new LinkedList<String>();
    // String.valueOf turns a null value into the text null, so it is encoded rather than omitted.
    list.add(String.valueOf(value));
    params.put(key, list);
  }
  
  @Override
  public String toString() {
    return build();
  }
  
  public String build() {
    if (params.isEmpty()) {
      // With no parameters the base is returned as is, even when null.
      return baseUrl;
    }
    
    String paramsString = encodeParams(params, "UTF-8");
    String url;
    if (baseUrl == null || baseUrl.length() == 0) {
      // Without a base the result is only the query string, with no leading '?'.
      url = paramsString;
    } else {
      String prefix = baseUrl;
      // Base /a with b=2 gives /a?b=2; base /a?x=1 gives /a?x=1&b=2.
      if (prefix.indexOf('?') < 0) {
        prefix += "?";
      } else {
        prefix += "&";
      }
      url = prefix + paramsString;
    }
    
    return url;
  }
  
  public final String encode(String value, String enc) {
    try {
      // A null enc falls back to ISO-8859-1; an unknown charset name is rethrown as an unchecked
      // exception.
      return URLEncoder.encode(value, (enc != null ? enc : "ISO-8859-1"));
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }
  
  public String encodeParams(Map<String, List<String>> map, String enc) {
    StringBuilder builder = new StringBuilder();
    
    Iterator<Map.Entry<String, List<String>>> iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, List<String>> entry = iterator.next();
      String enKey = encode(entry.getKey(), enc);
      
      List<String> listStr = entry.getValue();
      // A key with no values is left out entirely.
      if (listStr == null || listStr.size() <= 0) {
        continue;
      }
      Iterator<String> i = listStr.iterator();
      while (i.hasNext()) {
        String thisValue = i.next();
        String enValue;
        if (thisValue != null) {
          enValue = encode(thisValue, enc);
        } else {
          enValue = "";
        }
        if (builder.length() > 0) {
          builder.append('&');
        }
        builder.append(enKey);
        // A null value, or one that encodes to empty, is written as the bare key with no '='. For
        // example, key a with values 1 and empty gives a=1&a.
        if (!enValue.isEmpty()) {
          builder.append('=').append(enValue);
        }
      }
    }
    return builder.toString();
  }
}
