/*
 * Caches visitor data in App.instance: visitors keyed by phone, copy recipients keyed by customer
 * id, and the last visit detail. Entries are added one at a time or loaded in bulk from a detail
 * by cacheVisitorDetail. clearVisitorCache resets all three together.
 */
package com.jalnero.assistant.util;

import com.jalnero.assistant.App;
import com.jalnero.assistant.model.bean.Copy;
import com.jalnero.assistant.model.bean.Staff;
import com.jalnero.assistant.model.bean.VisidetailData;
import com.jalnero.assistant.model.bean.Visitor;

import annotations.NonNull2;
import annotations.Nullable2;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存数据操作
 */
public class VisitorCacheUtil {

    /**
     * 抄送员工
     */
    public static void cacheCopy(String customerId, String name, String phone) {
        // The area code is fixed at "+86", and an entry with the same customer id is replaced.
        Copy item = new Copy("+86", customerId, name, phone);
        App.instance.getCopyMap().put(customerId, item);
    }

    public static void cacheVisitor(String username, @NonNull2 String phone, Boolean isstaff) {
        // The area code is also fixed at "+86"; entries are keyed by phone, so a second visitor
        // with the same phone replaces the first.
        Visitor item = new Visitor("+86", username, phone, isstaff);
        App.instance.getVisitorMap().put(phone, item);
    }

    public static boolean hasCopy(String customerId) {
        return App.instance.getCopyMap().get(customerId) != null;
    }

    public static boolean hasVisitor(String phone) {
        return App.instance.getVisitorMap().get(phone) != null;
    }

    /**
     * Clears the visitors, the stored detail and the copy map in one step, and always returns
     * true.
     */
    public static boolean clearVisitorCache() {
        App.instance.getVisitorMap().clear();
        App.instance.setVisitorDetail(null);
        App.instance.getCopyMap().clear();
        return true;
    }

    /**
     * Returns the same keys as FunTypeCacheUtil.getCustomerIdList.
     */
    public static ArrayList<String> getCopyCustomerIds() {
        ArrayList<String> list = new ArrayList<>();
        for (String key : App.instance.getCopyMap().keySet()) {
            list.add(key);
        }
        return list;
    }

    public static ArrayList<Copy> getCopies() {
        ArrayList<Copy> list = new ArrayList<>();
        for (String key : App.instance.getCopyMap().keySet()) {
            list.add(App.instance.getCopyMap().get(key));
        }
        return list;
    }

    public static ArrayList<Visitor> getVisitors() {
        ArrayList<Visitor> list = new ArrayList<>();
        for (String key : App.instance.getVisitorMap().keySet()) {
            list.add(App.instance.getVisitorMap().get(key));
        }
        return list;
    }

    public static int getCopyCount() {
        return App.instance.getCopyMap().size();
    }

    public static int getVisitorCount() {
        return App.instance.getVisitorMap().size();
    }

    public static VisidetailData getVisitorDetail() {
        return App.instance.getVisitorDetail();
    }

    /**
     * An unknown phone counts as non-staff.
     */
    public static boolean isStaffVisitor(String phone) {
        Visitor item = App.instance.getVisitorMap().get(phone);
        if (item == null) return false;
        return item.isStaff();
    }

    public static void removeVisitor(@NonNull2 String phone) {
        App.instance.getVisitorMap().remove(phone);
    }

    public static void removeCopy(@NonNull2 String customerId) {
        App.instance.getCopyMap().remove(customerId);
    }

    /**
     * A null detail changes nothing. Otherwise the detail is stored and its staff become visitors
     * flagged as staff that replace the visitor map, while its copy list replaces the copy map.
     * Each map is replaced only when its list is non-empty, so an empty list keeps the entries
     * already cached.
     */
    public static void cacheVisitorDetail(@Nullable2 VisidetailData detailData) {
        if (detailData != null) {
            App.instance.setVisitorDetail(detailData);
            List<Staff> staffList = detailData.getStaffs();
            if (staffList != null && !staffList.isEmpty()) {
                ArrayList<Visitor> visitorList = new ArrayList<>();
                for (Staff staff : staffList) {
                    // Keeps each staff member's own area code instead of the fixed one that
                    // cacheVisitor uses.
                    visitorList.add(new Visitor(staff.getAreaCode(), staff.getVisitorName(), staff.getVisitorPhone(), true));
                }
                replaceVisitors(visitorList);
            }
            List<Copy> copies = detailData.getCopyList();
            if (copies != null && !copies.isEmpty()) {
                App.instance.getCopyMap().clear();
                for (Copy item : copies) {
                    App.instance.getCopyMap().put(item.getCustomerId(), item);
                }
            }
        }
    }

    public static void replaceVisitors(ArrayList<Visitor> visitorInfoArr) {
        // Null or empty input keeps the current visitors, and duplicate phones keep the last
        // entry.
        if (visitorInfoArr == null || visitorInfoArr.isEmpty()) return;
        App.instance.getVisitorMap().clear();
        for (Visitor info : visitorInfoArr) {
            App.instance.getVisitorMap().put(info.getVisitorPhone(), info);
        }
    }
}
