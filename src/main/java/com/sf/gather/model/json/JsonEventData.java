/*
 * Carries one event as plain public fields plus a string map of properties, with no logic of its
 * own. putProperties stores the given map itself, so later changes to that map show up in this
 * object.
 */
package com.sf.gather.model.json;

import java.util.Map;

/**
 * One event in the JSON format; fastjson writes the public fields under their names.
 */
public class JsonEventData {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public long h;
    public String i;
    public String j;
    public String k;
    public String l;
    public String m;
    public String n;
    public String o;
    public String p;
    public String q;
    public String r;
    public String s;
    public String t;
    public int u;
    public int v;
    public String w;
    public String x;
    public double y;
    public double z;
    public String A;
    public String B;
    public Map<String, String> properties;

    public void putProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
