package com.cyvizo.runstar.merchants.bean;

import java.io.Serializable;

/**
 * Title bar text, back button text and title type; travels under the "TB" extra and is applied by
 * BaseContextHelper.bindTitleBar. A type the constructor doesn't set stays 0.
 */
public class TitleBarEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String back;
    private int type;

    public TitleBarEntity(String title) {
        this.title = title;
    }

    public TitleBarEntity(String title, String back) {
        this.title = title;
        this.back = back;
    }

    public TitleBarEntity(String title, String back, int type) {
        this.title = title;
        this.back = back;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getBack() {
        return back;
    }

    public int getType() {
        return type;
    }
}
