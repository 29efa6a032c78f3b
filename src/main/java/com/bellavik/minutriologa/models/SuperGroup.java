/*
 * Builds and holds a shopping catalog of titled sections loaded from string array resources, plus
 * a derived list holding only the checked items. prepare fills the shared static shopList.
 * prepareMyList then copies checked entries into myShopList and saves it, and getIndexOfItem finds
 * an item by id. All three use the same static lists, so prepare must run before the others find
 * anything.
 */
package com.bellavik.minutriologa.models;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;

import com.bellavik.TinyDB;
import com.bellavik.minutriologa.APIURL;
import com.bellavik.minutriologa.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SuperGroup {

    public String title,image;
    public ArrayList<SuperItem> items;

    /**
     * Static, so every caller shares it; prepare refills it only when it is empty or when asked to
     * clean.
     */
    public static ArrayList<SuperGroup> shopList = new ArrayList<>();
    public static ArrayList<SuperGroup> myShopList = new ArrayList<>();
    /**
     * Reset to 0 by each prepare call and not otherwise changed here.
     */
    public static int selected = 0;

    public SuperGroup(String title, String image){
        this.title = title;
        this.image = image;
        items = new ArrayList<>();
    }

    public static void prepare(boolean clean, Context context){

        // Dropping the list makes the size check below true, forcing a reload.
        if(clean) SuperGroup.shopList = new ArrayList<>();

        selected = 0;

        if(SuperGroup.shopList.size() == 0) {

            SuperGroup.shopList = new ArrayList<>();

            try {
                // Section n is read from the resource array_n and gets the image name
                // "ic_array_n".
                String key = "array";
                int totalSections = 12;
                Class<R.array> res = R.array.class;
                List<TypedArray> superArray = new ArrayList<>();
                // Look up the array resources "array_0" .. "array_11" by name
                for (int i = 0; i < totalSections; i++) {
                    // getField throws if a name is absent; the catch below then leaves shopList
                    // empty because no section was added yet, so a later call tries again.
                    Field field = res.getField(key + "_" + i);
                    int id = field.getInt(null);
                    superArray.add(context.getResources().obtainTypedArray(id));
                }
                // The first entry of each array is the section title, the rest are its items
                for (int i = 0; i < superArray.size(); i++) {
                    TypedArray section = superArray.get(i);
                    SuperGroup sect = new SuperGroup(section.getString(0), "ic_" + key + "_" + i);
                    // j starts at 1 to skip the title; the id joins section and entry index, so
                    // the second entry of array_3 gets id "3-1".
                    for (int j = 1, ln = section.length(); j < ln; j++) {
                        sect.items.add(new SuperItem(i + "-" + j, section.getString(j), sect.title));
                    }
                    SuperGroup.shopList.add(sect);
                    // Frees the TypedArray once its strings are copied.
                    section.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public static boolean prepareMyList(Context context){

        // Rebuilt on each call, so items unchecked since the last call drop out.
        SuperGroup.myShopList = new ArrayList<>();
        boolean ret = false;

        for (int i = 0, lnI = SuperGroup.shopList.size(); i < lnI; i++) {

            ArrayList<SuperItem> itemsToAdd = new ArrayList<>();
            for (int j = 0, lnJ = SuperGroup.shopList.get(i).items.size(); j < lnJ; j++) {
                if (SuperGroup.shopList.get(i).items.get(j).isChecked) {
                    // The copies are new SuperItems, so isChecked and isSelected start false in
                    // myShopList.
                    itemsToAdd.add(
                        new SuperItem(
                            SuperGroup.shopList.get(i).items.get(j).id,
                            SuperGroup.shopList.get(i).items.get(j).title,
                            SuperGroup.shopList.get(i).title
                        )
                    );
                }
            }

            // Sections with no checked item are left out; ret becomes true once any section is
            // added.
            if (itemsToAdd.size() > 0) {
                SuperGroup section = new SuperGroup(SuperGroup.shopList.get(i).title, SuperGroup.shopList.get(i).image);
                section.items.addAll(itemsToAdd);
                SuperGroup.myShopList.add(section);
                ret = true;
            }
        }

        // Saves even when nothing is checked, storing an empty list.
        saveMyShopList(context);

        return ret;

    }

    public static void saveMyShopList(Context context){
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putObject(APIURL.MYSUPERLIST, SuperGroup.myShopList);
    }


    /**
     * Returns {sectionIndex, itemIndex} for the first item whose id matches, or null when none
     * does; "3-1" gives {3, 0} when sections load in order.
     */
    @Nullable
    public static int[] getIndexOfItem(String id){
        for (int j = 0, lnJ = SuperGroup.shopList.size(); j < lnJ ; j++) {
            SuperGroup e = SuperGroup.shopList.get(j);
            for (int i = 0, ln = e.items.size(); i < ln; i++) {
                if(id.compareTo(e.items.get(i).id) == 0) return new int[]{j,i};
            }
        }
        return null;
    }

}
