/*
 * Camera input record with id, name, group and status that implements IJsonListCap, so one
 * instance can build others from JSON. forkFromJsonObj reads the same four keys that toJsonObj
 * writes, letting an object survive a round trip.
 */
package lamy.support.entity;

import lamy.support.utils.IJsonListCap;
import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

public class EntityCameraInput implements IJsonListCap<EntityCameraInput> {

    private String inputId;
    private String name;
    private String group;
    private int status;

    public EntityCameraInput() {
    }

    public EntityCameraInput(String inputId, String name, String group, int status) {
        this.inputId = inputId;
        this.name = name;
        this.group = group;
        this.status = status;
    }

    @Override
    public EntityCameraInput forkFromJsonObj(JSONObject root) {
        return new EntityCameraInput(
                root.optString("inputId"),
                root.optString("name"),
                root.optString("group"),
                root.optInt("status")
        );
    }

    public String getGroup() {
        return group;
    }

    public String getInputId() {
        return inputId;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setInputId(String inputId) {
        this.inputId = inputId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public JSONObject toJsonObj() {
        JSONObject root = new JSONObject();
        JsonUtils.addParamToJsonObj(root, "inputId", inputId);
        JsonUtils.addParamToJsonObj(root, "name", name);
        JsonUtils.addParamToJsonObj(root, "group", group);
        JsonUtils.addParamToJsonObj(root, "status", status);
        return root;
    }
}
