package com.welrovan.myapplication.model;

import java.util.List;

/**
 * The apps shown on one page of the home screen's grid.
 */
public class PagerObject {
    private final List<AppObject> appList;

    public PagerObject(List<AppObject> appList) {
        this.appList = appList;
    }

    public List<AppObject> getAppList() {
        return appList;
    }
}
