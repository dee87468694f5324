/*
 * Turns each module's JSON into a StoreRootModuleBean through Module, tags it with the requested
 * id as its root, and copies each entry of its childmodules array into a child bean holding an id,
 * a name and an optional button action.
 */
package com.prilelin.manlyphotoeditor.store.module;

import com.prilelin.manlyphotoeditor.database.entities.Module;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Parses the "datas" object of a funid=1 answer: {"<moduleId>": {module}, ...}. The asked module
 * comes first, then any other module the answer holds (with the asked one as root).
 */
public class ModuleParser {

    /** Null for null datas; empty when the asked module is absent. */
    public static ArrayList<StoreRootModuleBean> parse(JSONObject datas, int moduleId) throws JSONException {
        if (datas == null) {
            return null;
        }
        ArrayList<StoreRootModuleBean> list = new ArrayList<>();
        String rootKey = String.valueOf(moduleId);
        // For example, moduleId 12 needs the key "12"; when that key is missing, nothing else is
        // parsed, even if other modules are present.
        if (!datas.has(rootKey)) {
            return list;
        }
        list.add(parseModule(rootKey, datas.getJSONObject(rootKey), moduleId));
        // Keys come in JSONObject's own iteration order, so the other modules are not sorted.
        Iterator<String> keys = datas.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!rootKey.equals(key)) {
                // getJSONObject throws JSONException when a value is not an object, and that ends
                // the whole parse.
                list.add(parseModule(key, datas.getJSONObject(key), moduleId));
            }
        }
        return list;
    }

    private static StoreRootModuleBean parseModule(String key, JSONObject json, int rootMid) throws JSONException {
        StoreRootModuleBean bean = Module.parseJson2Self(key, json).toStoreRootModuleBean();
        bean.setRootMid(rootMid);
        JSONArray children = json.optJSONArray("childmodules");
        // A missing or non-array childmodules leaves the children list as the bean started it.
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject c = children.getJSONObject(i);
            StoreChildModuleBean child = new StoreChildModuleBean();
            // optInt and optString give 0 and "" for absent fields instead of throwing.
            child.moduleId = c.optInt("moduleId");
            child.moduleName = c.optString("moduleName");
            JSONObject btn = c.optJSONObject("btnInfo");
            if (btn != null) {
                child.btnInfo = new StoreModuleBtnInfo();
                // Only actValue is read from the button info; when btnInfo is missing, the child's
                // btnInfo stays null.
                child.btnInfo.actValue = btn.optString("actValue");
            }
            bean.getChildModules().add(child);
        }
        return bean;
    }
}
