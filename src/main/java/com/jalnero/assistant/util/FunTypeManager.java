/*
 * Keeps the app-wide selections of fun-type entries and start users in maps held by App.instance,
 * with existence checks, adds, removals, clears and list snapshots over them. Every method reaches
 * the maps through App.instance, so it must be set before any call, and all callers share the same
 * state.
 */
package com.jalnero.assistant.util;

import com.jalnero.assistant.App;
import com.jalnero.assistant.model.bean.Copy;
import com.jalnero.assistant.model.bean.FunTYpeData;
import com.jalnero.assistant.model.bean.StartUserData;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class FunTypeManager {
    public static boolean checkFuntypeExistType(String customID) {
        // True only when the fun-type map holds a non-null value for customID; a key mapped to
        // null also reads as absent.
        return App.instance.getSelectFunMap().get(customID) != null ? true : false;
    }

    public static boolean checkFunExistUser(String trainerID) {
        return App.instance.getSelectStartUserMap().get(trainerID) != null ? true : false;
    }

    public static ArrayList<FunTYpeData> getAllSelectFuntypeList() {
        // Builds a new list by looking up each key in turn, so its order follows the map's key
        // iteration order, and later changes to the list leave the map untouched.
        ArrayList<FunTYpeData> result = new ArrayList<>();
        Iterator iterator1 = App.instance.getSelectFunMap().keySet().iterator();
        while (iterator1.hasNext()) {
            result.add(App.instance.getSelectFunMap().get(iterator1.next()));
        }
        return result;
    }

    public static ArrayList<String> getAllSelectCopyCustomIdList() {
        ArrayList<String> result = new ArrayList<>();
        for (String customId : App.instance.getSelectCopyMap().keySet()) {
            result.add(customId);
        }
        return result;
    }

    public static ArrayList<Copy> getAllSelectCopyList() {
        ArrayList<Copy> result = new ArrayList<>();
        Iterator iterator1 = App.instance.getSelectCopyMap().keySet().iterator();
        while (iterator1.hasNext()) {
            result.add(App.instance.getSelectCopyMap().get(iterator1.next()));
        }
        return result;
    }

    public static void removeThisCopy(@NotNull String customID) {
        App.instance.getSelectFunMap().remove(customID);
    }

    public static void removeThisStartUser(@NotNull String trainerID) {
        App.instance.getSelectStartUserMap().remove(trainerID);
    }

    public static void addThisCopy(String customID, String copyName, int copyType) {
        FunTYpeData thisCopy = new FunTYpeData(customID, copyName, copyType);
        // The entry is keyed by copyName, so a second add with the same name replaces the first.
        App.instance.getSelectFunMap().put(copyName, thisCopy);
    }

    public static void addThisStartUser(Long storyId, String trainerID, String userID) {
        StartUserData startUser = new StartUserData(storyId, trainerID, userID);
        // Keyed by trainerID, the key that checkFunExistUser and removeThisStartUser use; a second
        // add for the same trainer replaces the earlier entry.
        App.instance.getSelectStartUserMap().put(trainerID, startUser);
    }

    public static boolean clearAllFunType() {
        App.instance.getSelectFunMap().clear();
        // Returns true in every case, so the result carries no failure information.
        return true;
    }

    public static boolean clearAllStartUser() {
        App.instance.getSelectStartUserMap().clear();
        return true;
    }
}
