/*
 * Holds one shopping entry: its id, display title and owning section title, with both flags
 * starting false.
 */
package com.bellavik.minutriologa.models;

public class SuperItem {

    public String id,title,groupName;
    public boolean isChecked, isSelected;

    public SuperItem(String id, String title, String groupName){
        this.id = id;
        this.title = title;
        this.groupName = groupName;
        isChecked = false;
        isSelected = false;
    }

}
