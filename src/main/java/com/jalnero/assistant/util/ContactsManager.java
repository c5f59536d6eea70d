/*
 * Static helpers that manage the app-wide selected-contact map on App.instance, keyed by phone
 * number. Every add puts under the phone key, so selecting the same phone again overwrites the
 * earlier entry and each phone appears at most once. The two addThisContact overloads turn a
 * StaffRecord or a ParticipantData into a ParticipantInfo before storing it.
 * getAllSelectContactList copies the values into a new list. wrapperListToMap replaces the whole
 * selection with the entries of a list.
 */
package com.jalnero.assistant.util;

import android.text.TextUtils;

import com.jalnero.assistant.App;
import com.jalnero.assistant.model.bean.ParticipantData;
import com.jalnero.assistant.model.bean.ParticipantInfo;
import com.jalnero.assistant.model.bean.StaffRecord;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class ContactsManager {

    public static boolean checkContactsExistPhone(String phone) {
        // Checks the stored value rather than the key, so a phone mapped to null counts as not
        // selected.
        return App.instance.getSelectContactMap().get(phone) != null;
    }

    public static boolean clearAllContacts() {
        App.instance.getSelectContactMap().clear();
        // Always returns true, so callers never receive a failure signal.
        return true;
    }

    public static ArrayList<ParticipantInfo> getAllSelectContactList() {
        ArrayList<ParticipantInfo> contactList = new ArrayList<>();
        // Walks the keys and looks each one up again, so the list follows the map's key order.
        for (Iterator it = App.instance.getSelectContactMap().keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            ParticipantInfo obj = App.instance.getSelectContactMap().get(key);
            contactList.add(obj);
        }
        return contactList;
    }

    public static void removeThisContact(@NotNull String phone) {
        App.instance.getSelectContactMap().remove(phone);
    }

    public static int getTotalSelectContactsTotal() {
        return App.instance.getSelectContactMap().size();
    }

    public static void addThisContact(@NotNull String phone, StaffRecord contactData) {
        // Takes the customer id from the staff record, fixes the participant id at 0 and copies
        // the position as given.
        ParticipantInfo tempInfo = new ParticipantInfo(0,
                contactData.getCustomerId(),
                0,
                contactData.getName(),
                phone,
                contactData.getPosition());
        App.instance.getSelectContactMap().put(phone, tempInfo);
    }

    public static void addThisContact(@NotNull String phone, ParticipantData contactData) {
        // A null or empty position is stored as an empty string; apart from that, both branches
        // build the same record.
        if (!TextUtils.isEmpty(contactData.getPosition())) {
            ParticipantInfo tempInfo2 = new ParticipantInfo(0,
                    "",
                    contactData.getParticipantId(),
                    contactData.getParticipantName(),
                    phone,
                    contactData.getPosition());
            App.instance.getSelectContactMap().put(phone, tempInfo2);
        } else {
            ParticipantInfo tempInfo = new ParticipantInfo(0,
                    "",
                    contactData.getParticipantId(),
                    contactData.getParticipantName(),
                    phone,
                    "");
            App.instance.getSelectContactMap().put(phone, tempInfo);
        }
    }

    public static void wrapperListToMap(ArrayList<ParticipantInfo> contactList) {
        // A null or empty list leaves the current selection untouched instead of clearing it.
        if (contactList != null && !contactList.isEmpty()) {
            App.instance.getSelectContactMap().clear();
            for (ParticipantInfo obj : contactList) {
                // If the list holds the same phone twice, the later entry replaces the earlier
                // one.
                App.instance.getSelectContactMap().put(obj.getParticipantPhone(), obj);
            }
        }
    }
}
