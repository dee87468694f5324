/*
 * Represents one store module: a Room row keyed by moduleId, plus an in-memory list of Contents
 * cells that is not stored. parseResultJson unwraps a server response and hands the module object
 * to parseJson2Self, which parses the cells through Contents.parseJson2SelfArray. It then copies
 * moduleId, mapid and pageid down into each cell. toStoreRootModuleBean converts the module and
 * each cell to store beans for display.
 */
package com.prilelin.manlyphotoeditor.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.store.module.StoreContentBean;
import com.prilelin.manlyphotoeditor.store.module.StoreRootModuleBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class Module {
    private static final String TAG = "Module";

    @PrimaryKey
    private int moduleId;
    private int dataType;
    private int pagesize;
    private String updateversion;
    private int pages;
    private int layout;
    private String moduleName;
    private int showTitle;
    private int ptype;
    private int pageid;

    /**
     * Not persisted; it is set only by parsing or setContents, so a module loaded by Room has null
     * contents until filled.
     */
    @Ignore
    private List<Contents> contents;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPageid() {
        return pageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public String getUpdateversion() {
        return updateversion;
    }

    public void setUpdateversion(String updateversion) {
        this.updateversion = updateversion;
    }

    public int getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(int showTitle) {
        this.showTitle = showTitle;
    }

    public List<Contents> getContents() {
        return contents;
    }

    public void setContents(List<Contents> contents) {
        this.contents = contents;
    }

    @Override
    public String toString() {
        return "Module{" +
                "moduleId=" + moduleId +
                ", pageid=" + pageid +
                ", ptype=" + ptype +
                ", contents=" + (contents == null ? "contents==null" : contents.toString()) +
                '}';
    }

    /**
     * Reads every field with opt readers, so missing keys give 0 or an empty string; contents ends
     * up null when the array is absent or empty.
     */
    public static final Module parseJson2Self(String key, JSONObject json) throws JSONException {
        if (json == null) return null;
        Module module = new Module();

        int pageSize = json.optInt("pagesize");
        int dataType = json.optInt("dataType");
        int moduleId = json.optInt("moduleId");
        JSONArray contentsArray = json.optJSONArray("contents");
        String updateVersion = json.optString("updateversion");
        int pages = json.optInt("pages");
        int layout = json.optInt("layout");
        String moduleName = json.optString("moduleName");
        int showTitle = json.optInt("showTitle");
        int ptype = json.optInt("ptype");
        int pageId = json.optInt("pageid");

        module.setPagesize(pageSize);
        module.setDataType(dataType);
        module.setModuleId(moduleId);
        module.setUpdateversion(updateVersion);
        module.setPages(pages);
        module.setLayout(layout);
        module.setModuleName(moduleName);
        module.setShowTitle(showTitle);
        module.setPtype(ptype);
        module.setPageid(pageId);
        List<Contents> contentsList = Contents.parseJson2SelfArray(contentsArray);
        module.setContents(contentsList);
        return module;
    }

    public StoreRootModuleBean toStoreRootModuleBean() {
        StoreRootModuleBean bean = new StoreRootModuleBean();
        bean.setPageSize(pagesize);
        bean.setDataType(dataType);
        bean.setModuleId(moduleId);
        bean.setUpdateVersion(updateversion);
        bean.setPages(pages);
        bean.setLayout(layout);
        bean.setModuleName(moduleName);
        bean.setShowTitle(showTitle);
        bean.setPType(ptype);
        bean.setPageId(pageid);
        // The root module id is the module's own id.
        bean.setRootMid(moduleId);
        // Null contents leave the bean's list unset rather than empty.
        if (contents != null){
            ArrayList<StoreContentBean> contentBeans = new ArrayList<>();
            for (Contents contentInfo : contents){
                contentBeans.add(contentInfo.toStoreContentBean());
            }
            bean.setContents(contentBeans);
        }
        return bean;
    }
    
    /**
     * Expects a body with result.status and a datas object keyed by the module id as text; for
     * example, mid 12 reads datas["12"].
     */
    public static Module parseResultJson(String json, int mid){
        if (TextUtils.isEmpty(json)){
            return null;
        }
        Module module = null;
        try {
            JSONObject jb = new JSONObject(json);
            // getJSONObject throws when result or datas is missing, and the catch below then
            // returns null because module is still unassigned.
            int status = jb.getJSONObject("result").optInt("status");
            // Any status other than 1 skips parsing and returns null.
            if (status == 1){
                JSONObject datas = jb.getJSONObject("datas");
                JSONObject moduleJsonObject = datas.optJSONObject(mid + "");

                if (moduleJsonObject == null) {
                    return null;
                }
                module = Module.parseJson2Self(mid+"", moduleJsonObject);
                Logger.debug(TAG, "parseJson: moduleJsonObject  =" + moduleJsonObject.toString());
                Logger.debug(TAG, "parseJson: ");
                if (module != null){
                    Logger.debug(TAG,"parseJson: module ="+module.toString());
                    List<Contents> data = module.getContents();
                    if (data != null){
                        for (Contents contents:data){
                            // Each cell gets the module id here because the cell JSON carries
                            // none.
                            contents.setModuleId(module.getModuleId());
                            ContentInfo contentInfo = contents.getContentInfo();
                            if (contentInfo != null){
                                // The cell's primary key comes from its item, so cells without a
                                // ContentInfo (non-type-9 cells) keep mapid 0.
                                contents.setMapid(contentInfo.getMapid());

                                // Stamps the module's page id onto the embedded item so it is
                                // stored with the cell.
                                contents.getContentInfo().setPageid(module.getPageid());
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null for empty input, malformed JSON, a status other than 1 or a missing module key;
        // otherwise the parsed module with its cells linked.
        return module;
    }
}
