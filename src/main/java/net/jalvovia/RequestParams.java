/*
 * Collects request parameters in sorted concurrent maps and turns them into key/value pairs.
 * toPairs emits plain strings first in key order, then flattens objectParams recursively into
 * bracketed keys such as a[b] and a[0]. toEncodedString passes those pairs to UrlEncoder with the
 * charset. toString is a readable, unencoded dump that also lists stream, file and multi-file
 * entries by placeholder instead of by content.
 */
package net.jalvovia;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

public class RequestParams implements Serializable {
    /**
     * Skip-list maps keep their keys sorted, so output follows key order. They reject null keys
     * and null values, which is why the setters ignore nulls.
     */
    public final ConcurrentSkipListMap<String, String> stringParams = new ConcurrentSkipListMap();
    public final ConcurrentSkipListMap<String, Object> streamParams = new ConcurrentSkipListMap();
    public final ConcurrentSkipListMap<String, Object> fileParams = new ConcurrentSkipListMap();
    public final ConcurrentSkipListMap<String, List<Object>> filesParams = new ConcurrentSkipListMap();
    public final ConcurrentSkipListMap<String, Object> objectParams = new ConcurrentSkipListMap();
    /**
     * Charset passed to UrlEncoder by toEncodedString.
     */
    public String charset = "UTF-8";

    public RequestParams() {
        this(null);
    }

    /**
     * A null source gives empty params. Entries with a null key or value are skipped by putString.
     */
    public RequestParams(Map<String, String> source) {
        if (source != null) {
            Iterator iterator = source.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<String, String> entry = (Entry)iterator.next();
                this.putString(entry.getKey(), entry.getValue());
            }
        }

    }

    // Adds a value to the collection stored under the key, creating a set if none exists yet
    public void addValue(String key, String value) {
        // A new collection is a HashSet, so repeated values collapse into one and their order is
        // not fixed. An existing List keeps duplicates. Any other existing value is left unchanged
        // and the new value is ignored. Example: addValue("tag","a") called twice yields a single
        // tag=a pair.
        if (key != null && value != null) {
            Object values = this.objectParams.get(key);
            if (values == null) {
                values = new HashSet();
                this.putObject(key, values);
            }

            if (values instanceof List) {
                ((List)values).add(value);
            } else if (values instanceof Set) {
                ((Set)values).add(value);
            }
        }

    }

    public void putString(String key, String value) {
        if (key != null && value != null) {
            this.stringParams.put(key, value);
        }

    }

    public void putObject(String key, Object value) {
        if (key != null && value != null) {
            this.objectParams.put(key, value);
        }

    }

    /**
     * String params come first, in key order, followed by the flattened object params.
     */
    public List<Pair<String, String>> toPairs() {
        List<Pair<String, String>> result = new LinkedList();
        Iterator iterator = this.stringParams.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry<String, String> entry = (Entry)iterator.next();
            result.add(new Pair(entry.getKey(), entry.getValue()));
        }

        result.addAll(this.flatten(null, this.objectParams));
        return result;
    }

    /**
     * Flattens recursively. Map entries with non-String keys or null values are skipped, and
     * nested keys become parent[key]. List and array elements get parent[i]. Set elements all
     * reuse the parent key. Any other value becomes a leaf through toString. Example:
     * user={name=a, ids=[1,2]} gives user[ids][0]=1, user[ids][1]=2, user[name]=a.
     */
    public final List<Pair<String, String>> flatten(String parentKey, Object value) {
        List<Pair<String, String>> result = new LinkedList();
        int n;
        if (value instanceof Map) {
            Map<?, ?> map = (Map)value;
            List keys = new ArrayList(map.keySet());
            // Keys are sorted only when the first key is Comparable. Otherwise the map's own
            // iteration order is kept.
            if (keys.size() > 0 && keys.get(0) instanceof Comparable) {
                Collections.sort(keys);
            }

            Iterator iterator = keys.iterator();

            while(iterator.hasNext()) {
                Object k = iterator.next();
                if (k instanceof String) {
                    Object v = map.get(k);
                    if (v != null) {
                        // At the top level, parentKey is null, so the key is used bare instead of
                        // being bracketed.
                        String appendKey = parentKey == null ? (String)k : String.format(Locale.US, "%s[%s]", parentKey, k);
                        result.addAll(this.flatten(appendKey, v));
                    }
                }
            }
        } else if (value instanceof List) {
            List<?> list = (List)value;
            n = list.size();

            for(int i = 0; i < n; ++i) {
                result.addAll(this.flatten(String.format(Locale.US, "%s[%d]", parentKey, i), list.get(i)));
            }
        } else if (value instanceof Object[]) {
            Object[] array = (Object[])value;
            n = array.length;

            for(int i = 0; i < n; ++i) {
                result.addAll(this.flatten(String.format(Locale.US, "%s[%d]", parentKey, i), array[i]));
            }
        } else if (value instanceof Set) {
            Set<?> set = (Set)value;

            for (Object elem : set) {
                // Every element of the set shares the parent key. Example: tag={a,b} gives tag=a
                // and tag=b, in the set's iteration order.
                result.addAll(this.flatten(parentKey, elem));
            }
        } else {
            result.add(new Pair(parentKey, value.toString()));
        }

        return result;
    }

    @Override
    public String toString() {
        // Keys and values are appended raw without encoding, so this output is only for display.
        StringBuilder result = new StringBuilder();
        Iterator iterator = this.stringParams.entrySet().iterator();

        Entry entry;
        while(iterator.hasNext()) {
            entry = (Entry)iterator.next();
            if (result.length() > 0) {
                result.append("&");
            }

            result.append((String)entry.getKey());
            result.append("=");
            result.append((String)entry.getValue());
        }

        // Stream and file entries show a placeholder, never their content.
        iterator = this.streamParams.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Entry)iterator.next();
            if (result.length() > 0) {
                result.append("&");
            }

            result.append((String)entry.getKey());
            result.append("=");
            result.append("STREAM");
        }

        iterator = this.fileParams.entrySet().iterator();

        Entry entry1;
        while(iterator.hasNext()) {
            entry1 = (Entry)iterator.next();
            if (result.length() > 0) {
                result.append("&");
            }

            result.append((String)entry1.getKey());
            result.append("=");
            result.append("FILE");
        }

        iterator = this.filesParams.entrySet().iterator();

        while(iterator.hasNext()) {
            entry1 = (Entry)iterator.next();
            if (result.length() > 0) {
                result.append("&");
            }

            result.append((String)entry1.getKey());
            result.append("=");
            result.append("FILES(SIZE=");
            // Only the number of files is shown for each multi-file key.
            result.append(((List)entry1.getValue()).size());
            result.append(")");
        }

        // Object params are flattened exactly as toPairs does, so they match the pairs that are
        // actually sent.
        List<Pair<String, String>> params = this.flatten(null, this.objectParams);
        Iterator it = params.iterator();

        while(it.hasNext()) {
            Pair<String, String> pair = (Pair)it.next();
            if (result.length() > 0) {
                result.append("&");
            }

            result.append(pair.first);
            result.append("=");
            result.append(pair.second);
        }

        return result.toString();
    }

    /**
     * The same pairs as toPairs, encoded with the configured charset.
     */
    public String toEncodedString() {
        return UrlEncoder.encode(this.toPairs(), this.charset);
    }

}
