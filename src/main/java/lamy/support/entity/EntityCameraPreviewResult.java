/*
 * Result of a camera preview request: a DVR channel id and stream number, the chosen encode
 * parameters and the list of supported encodes. fromJsonStr and toJsonStr mirror each other,
 * treating the two ints as always present and both encode fields as optional.
 */
package lamy.support.entity;

import java.util.List;

import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

public class EntityCameraPreviewResult {

    private int dvrChId;
    private int dvrStream;
    private EntityVideoEncodeParams encodeParams;
    /**
     * Holds whatever list the caller or parser supplied; setSupportEncodes stores the reference
     * without copying.
     */
    private List<EntityVideoEncodeParams> supportEncodes;

    public EntityCameraPreviewResult(int dvrChId, int dvrStream) {
        this.dvrChId = dvrChId;
        this.dvrStream = dvrStream;
    }

    public static EntityCameraPreviewResult fromJsonStr(String jsonStr) {
        // Returns null when parsing yields no JSONObject, unlike EntityDeviceUpdateProgress, which
        // builds an error object.
        final JSONObject root = JsonUtils.newJsonObject(jsonStr);
        if (root == null) {
            return null;
        }

        // A missing channel id or stream number defaults to 0.
        final EntityCameraPreviewResult result = new EntityCameraPreviewResult(
                root.optInt("dvrChId", 0),
                root.optInt("dvrStream", 0)
        );
        if (root.has("encodeParams")) {
            result.setEncodeParams(EntityVideoEncodeParams.objFromJson(
                    root.optJSONObject("encodeParams")
            ));
        }
        if (root.has("supportEncodes")) {
            // A blank EntityVideoEncodeParams is passed along with the array to
            // JsonUtils.listFromJsonArray, and the list it returns is stored here.
            result.setSupportEncodes(JsonUtils.listFromJsonArray(
                    root.optJSONArray("supportEncodes"),
                    new EntityVideoEncodeParams()
            ));
        }
        return result;
    }

    public int getDvrChId() {
        return dvrChId;
    }

    public int getDvrStream() {
        return dvrStream;
    }

    public EntityVideoEncodeParams getEncodeParams() {
        return encodeParams;
    }

    public List<EntityVideoEncodeParams> getSupportEncodes() {
        return supportEncodes;
    }

    public void setDvrChId(int dvrChId) {
        this.dvrChId = dvrChId;
    }

    public void setDvrStream(int dvrStream) {
        this.dvrStream = dvrStream;
    }

    public void setEncodeParams(EntityVideoEncodeParams encodeParams) {
        this.encodeParams = encodeParams;
    }

    public void setSupportEncodes(List<EntityVideoEncodeParams> supportEncodes) {
        this.supportEncodes = supportEncodes;
    }

    public String toJsonStr() {
        final JSONObject root = new JSONObject();
        JsonUtils.addParamToJsonObj(root, "dvrChId", dvrChId);
        JsonUtils.addParamToJsonObj(root, "dvrStream", dvrStream);
        if (encodeParams != null) {
            JsonUtils.addParamToJsonObj(root, "encodeParams", encodeParams.toJsonObj());
        }
        // A null list is left out entirely; any non-null list, empty included, is written through
        // JsonUtils.toJsonArray.
        if (supportEncodes != null) {
            JsonUtils.addParamToJsonObj(root, "supportEncodes", JsonUtils.toJsonArray(supportEncodes));
        }
        return root.toString();
    }
}
