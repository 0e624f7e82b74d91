/*
 * Request for a camera preview: a fixed input id plus optional video encode parameters, serialised
 * to and from JSON.
 */
package lamy.support.entity;

import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

public class EntityCameraPreviewParams {

    /**
     * Final and set only through the constructor, so the input id cannot change after creation.
     */
    private final String inputId;
    private EntityVideoEncodeParams encodeParams;

    public EntityCameraPreviewParams(String inputId) {
        this.inputId = inputId;
    }

    /**
     * Returns null when the string cannot be turned into a JSONObject; encodeParams is set only
     * when the key is present, otherwise it stays null.
     */
    public static EntityCameraPreviewParams fromJsonStr(String jsonStr) {
        final JSONObject root = JsonUtils.newJsonObject(jsonStr);
        if (root == null) {
            return null;
        }

        final EntityCameraPreviewParams result = new EntityCameraPreviewParams(
                root.optString("inputId")
        );
        if (root.has("encodeParams")) {
            result.setEncodeParams(EntityVideoEncodeParams.objFromJson(
                    root.optJSONObject("encodeParams")
            ));
        }
        return result;
    }

    public EntityVideoEncodeParams getEncodeParams() {
        return encodeParams;
    }

    public String getInputId() {
        return inputId;
    }

    public void setEncodeParams(EntityVideoEncodeParams encodeParams) {
        this.encodeParams = encodeParams;
    }

    /**
     * Leaves out encodeParams when it is null, so fromJsonStr on the output restores the same
     * null.
     */
    public String toJsonStr() {
        final JSONObject root = new JSONObject();
        JsonUtils.addParamToJsonObj(root, "inputId", inputId);
        if (encodeParams != null) {
            JsonUtils.addParamToJsonObj(root, "encodeParams", encodeParams.toJsonObj());
        }
        return root.toString();
    }
}
