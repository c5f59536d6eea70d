/*
 * Writes and reads entries in maps held by the App.instance singleton. Function types are keyed by
 * their type string, start users by their start user, and copy entries by customer id. A cache
 * write replaces any earlier entry under the same key.
 */
package com.jalnero.assistant.util;

import com.jalnero.assistant.App;
import com.jalnero.assistant.model.bean.Copy;
import com.jalnero.assistant.model.bean.FunTYpeData;
import com.jalnero.assistant.model.bean.StartUserData;

import annotations.NonNull2;

import java.util.ArrayList;
import java.util.Map;

/**
 * 缓存数据操作
 */
public class FunTypeCacheUtil {

    /**
     * 缓存功能类型数据
     */
    public static void cacheFunType(String func_name, String func_type, int wf_func_id) {
        FunTYpeData item = new FunTYpeData(func_name, func_type, wf_func_id);
        // Keyed by func_type, so hasFunType and removeFunType must be given that same type string.
        App.instance.getFunTypeMap().put(func_type, item);
    }

    /**
     * 缓存
     */
    public static void cacheStartUser(Long create_time, String start_user, String userName) {
        StartUserData item = new StartUserData(create_time, start_user, userName);
        App.instance.getStartUserMap().put(start_user, item);
    }

    public static boolean hasStartUser(String type) {
        return App.instance.getStartUserMap().get(type) != null;
    }

    public static boolean hasFunType(String type) {
        return App.instance.getFunTypeMap().get(type) != null;
    }

    /**
     * Always returns true, whatever the map held.
     */
    public static boolean clearFunTypes() {
        App.instance.getFunTypeMap().clear();
        return true;
    }

    public static boolean clearStartUsers() {
        App.instance.getStartUserMap().clear();
        return true;
    }

    /**
     * Lists the keys of the copy map that VisitorCacheUtil fills, in that map's iteration order.
     */
    public static ArrayList<String> getCustomerIdList() {
        ArrayList<String> list = new ArrayList<>();
        for (String key : App.instance.getCopyMap().keySet()) {
            list.add(key);
        }
        return list;
    }

    public static ArrayList<Copy> getCopyValues() {
        ArrayList<Copy> list = new ArrayList<>();
        Map<String, Copy> map = App.instance.getCopyMap();
        for (String key : map.keySet()) {
            list.add(map.get(key));
        }
        return list;
    }

    public static ArrayList<FunTYpeData> getFunTypes() {
        ArrayList<FunTYpeData> list = new ArrayList<>();
        for (String key : App.instance.getFunTypeMap().keySet()) {
            list.add(App.instance.getFunTypeMap().get(key));
        }
        return list;
    }

    /**
     * Despite the parameter name, the key removed is the func_type used in cacheFunType.
     */
    public static void removeFunType(@NonNull2 String customerId) {
        App.instance.getFunTypeMap().remove(customerId);
    }

    public static void removeStartUser(@NonNull2 String customerId) {
        App.instance.getStartUserMap().remove(customerId);
    }
}
