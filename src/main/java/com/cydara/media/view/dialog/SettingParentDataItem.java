/*
 * One section of the settings list: a heading, a Type telling which setting its options change,
 * and the option entries listed under it. SettingDialog builds one for each setting that has
 * options.
 */
package com.cydara.media.view.dialog;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingParentDataItem implements Serializable {

    private String parentName;
    private Type type;

    /**
     * The four kinds follow the order in which SettingDialog adds the sections.
     */
    public enum Type{
        QUALITY, AUDIO, SUBTITLE,SPEED
    }
    private ArrayList<SettingChildDataItem> childDataItems;

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public ArrayList<SettingChildDataItem> getChildDataItems() {
        return childDataItems;
    }

    public void setChildDataItems(ArrayList<SettingChildDataItem> childDataItems) {
        this.childDataItems = childDataItems;
    }

    public void setType(Type type){
        this.type = type;
    }

    public Type getType(){
        return type;
    }
}
