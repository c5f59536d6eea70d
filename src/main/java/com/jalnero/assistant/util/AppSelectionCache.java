/*
 * Static helpers over two ConcurrentHashMaps owned by the App singleton: selected tag names mapped
 * to booleans, and PostDialogData entries under string keys. Every method reads or changes those
 * shared maps directly, so any other holder of App.instance's maps sees the changes.
 */
package com.jalnero.assistant.util;

import com.jalnero.assistant.App;
import com.jalnero.assistant.model.bean.PostDialogData;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import androidx.annotation.NonNull;

/**
 * 标签缓存类
 * 该类用于保存用户选择的标签以及弹窗数据
 */
public class AppSelectionCache {

    public static boolean clearSelectTags() {
        App.instance.getSelectTagMap().clear();
        return true;
    }
    public static boolean clearDialogData() {
        App.instance.getDialogDataMap().clear();
        return true;
    }

    @NonNull
    public static ConcurrentHashMap<String, Boolean> getSelectTagMap() {
        return App.instance.getSelectTagMap();
    }

    /**
     * Copies the tag keys into a new list that callers may change freely; the order follows the
     * map's iteration order, not insertion order.
     */
    public static ArrayList<String> getAllSelectCityname() {
        ArrayList<String> keys = new ArrayList<>();
        for (String key : App.instance.getSelectTagMap().keySet()) {
            keys.add(key);
        }
        return keys;
    }

    @NonNull
    public static ConcurrentHashMap<String, PostDialogData> getDialogDataMap() {
        return App.instance.getDialogDataMap();
    }

    /**
     * 返回每条弹窗数据的postType
     */
    public static ArrayList<String> getAllSelectPostname() {
        // Adds one entry per map entry, so two dialogs that share a postType give that type twice.
        ArrayList<String> keys = new ArrayList<>();
        for (String key : App.instance.getDialogDataMap().keySet()) {
            keys.add(App.instance.getDialogDataMap().get(key).getPostType());
        }
        return keys;
    }

    public static ArrayList<String> getDialogDataKeys() {
        ArrayList<String> keys = new ArrayList<>();
        for (String key : App.instance.getDialogDataMap().keySet()) {
            keys.add(key);
        }
        return keys;
    }

    /**
     * Replaces rather than merges, so keys absent from the argument are dropped. ConcurrentHashMap
     * rejects null keys and values, so a source map holding null throws NullPointerException after
     * the clear has already run.
     */
    public static void setSelectTagMap(@NonNull Map<String, Boolean> selectTagMap) {
        App.instance.getSelectTagMap().clear();
        App.instance.getSelectTagMap().putAll(selectTagMap);
    }

    public static void setDialogDataMap(@NonNull Map<String, PostDialogData> selectTagMap) {
        App.instance.getDialogDataMap().clear();
        App.instance.getDialogDataMap().putAll(selectTagMap);
    }

}
