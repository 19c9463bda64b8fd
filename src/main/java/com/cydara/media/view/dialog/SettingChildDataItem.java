/*
 * Plain mutable holder of two strings, the label shown for a choice and its value; both start null
 * until set, and neither is validated.
 */
package com.cydara.media.view.dialog;

/**
 * One choice of a settings section: the name shown and its language (or value).
 */
public class SettingChildDataItem {
    private String childName;
    private String language;

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
