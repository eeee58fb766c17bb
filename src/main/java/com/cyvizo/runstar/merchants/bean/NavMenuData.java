/*
 * Serializable menu entry that pairs a string value with a string key, an int key, or both. Each
 * constructor leaves any key it is not given as null or 0.
 */
package com.cyvizo.runstar.merchants.bean;

import java.io.Serializable;

public class NavMenuData implements Serializable {
    /**
     * A fixed version id keeps the serialization stream version from being computed from the class
     * layout.
     */
    private static final long serialVersionUID = 1L;
    private String key;
    private String value;
    private int intkey;
    public NavMenuData() {
    }

    public NavMenuData(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    public NavMenuData(String key, String value, int intkey) {
        super();
        this.key = key;
        this.intkey = intkey;
        this.value = value;
    }

    /**
     * Leaves the string key null, so only the int key identifies this entry.
     */
    public NavMenuData(String value, int intkey) {
        super();
        this.intkey = intkey;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIntkey() {
        return intkey;
    }

    public void setIntkey(int intkey) {
        this.intkey = intkey;
    }
}
