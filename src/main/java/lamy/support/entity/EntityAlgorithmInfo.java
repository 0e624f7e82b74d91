/*
 * Holds an algorithm version string and a match flag and converts them to and from JSON under the
 * keys "version" and "match".
 */
package lamy.support.entity;

import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

public class EntityAlgorithmInfo {

    private String version = "";
    private boolean match;

    public EntityAlgorithmInfo() {
    }

    public EntityAlgorithmInfo(String version, boolean match) {
        this.version = version;
        this.match = match;
    }

    /**
     * Never returns null: when JsonUtils.newJsonObject gives null the result is a default
     * instance, and a missing key falls back to an empty version or false.
     */
    public static EntityAlgorithmInfo fromJsonStr(String jsonStr) {
        final JSONObject root = JsonUtils.newJsonObject(jsonStr);
        if (root == null) {
            return new EntityAlgorithmInfo();
        }

        return new EntityAlgorithmInfo(
                root.optString("version", ""),
                root.optBoolean("match", false)
        );
    }

    public String getVersion() {
        return version;
    }

    public boolean isMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Writes both keys every time through JsonUtils.addParamToJsonObj, mirroring what fromJsonStr
     * reads.
     */
    public String toJsonStr() {
        JSONObject root = new JSONObject();
        JsonUtils.addParamToJsonObj(root, "version", version);
        JsonUtils.addParamToJsonObj(root, "match", match);
        return root.toString();
    }

    @Override
    public String toString() {
        return "Algorithm{" + "version='" + version + '\'' + ", match=" + match + '}';
    }
}
