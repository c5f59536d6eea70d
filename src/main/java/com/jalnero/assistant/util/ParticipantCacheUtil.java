/*
 * Caches meeting participants in App.instance's participant map, keyed by phone number. The map is
 * filled from participant records, from staff records, or from a whole list at once. A later write
 * with the same phone replaces the earlier entry.
 */
package com.jalnero.assistant.util;

import android.text.TextUtils;

import com.jalnero.assistant.App;
import com.jalnero.assistant.model.bean.ParticipantData;
import com.jalnero.assistant.model.bean.ParticipantInfo;
import com.jalnero.assistant.model.bean.StaffRecord;

import annotations.NonNull2;

import java.util.ArrayList;

/**
 * 缓存数据操作
 */
public class ParticipantCacheUtil {

    /**
     * 缓存
     */
    public static void cacheParticipant(@NonNull2 String phone, ParticipantData listBean) {
        // The two branches differ only in the position: an empty or null position is stored as "".
        if (!TextUtils.isEmpty(listBean.getPosition())) {
            ParticipantInfo item = new ParticipantInfo(0, "", listBean.getParticipantId(), listBean.getParticipantName(), phone, listBean.getPosition());
            App.instance.getParticipantMap().put(phone, item);
        } else {
            ParticipantInfo item = new ParticipantInfo(0, "", listBean.getParticipantId(), listBean.getParticipantName(), phone, "");
            App.instance.getParticipantMap().put(phone, item);
        }
    }

    /**
     * 将员工缓存为参与人
     */
    public static void cacheStaff(@NonNull2 String phone, StaffRecord item) {
        // Unlike cacheParticipant, the customer id goes in the second argument and 0 takes the
        // participant id's place.
        ParticipantInfo info = new ParticipantInfo(0, item.getCustomerId(), 0, item.getName(), phone, item.getPosition());
        App.instance.getParticipantMap().put(phone, info);
    }

    public static boolean hasParticipant(String phone) {
        return App.instance.getParticipantMap().get(phone) != null;
    }

    public static boolean clearParticipants() {
        App.instance.getParticipantMap().clear();
        return true;
    }

    public static ArrayList<ParticipantInfo> getAllParticipants() {
        ArrayList<ParticipantInfo> list = new ArrayList<>();
        for (String key : App.instance.getParticipantMap().keySet()) {
            list.add(App.instance.getParticipantMap().get(key));
        }
        return list;
    }

    public static int getParticipantCount() {
        return App.instance.getParticipantMap().size();
    }

    public static void removeParticipant(@NonNull2 String phone) {
        App.instance.getParticipantMap().remove(phone);
    }

    public static void replaceParticipants(ArrayList<ParticipantInfo> participantInfoArr) {
        // A null or empty list leaves the current cache untouched instead of clearing it.
        if (participantInfoArr == null || participantInfoArr.isEmpty()) return;
        App.instance.getParticipantMap().clear();
        for (ParticipantInfo info : participantInfoArr) {
            // When the list holds duplicate phones, the last entry wins.
            App.instance.getParticipantMap().put(info.getParticipantPhone(), info);
        }
    }
}
