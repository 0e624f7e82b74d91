/*
 * One result of the recognition-and-tracking call, tagged by resultType. TYPE_MATCH carries a
 * single EntityPersonDetectMatch, TYPE_TRACK carries a list of EntityPersonDetectTrack, and 0
 * carries neither. The typed constructors set the tag together with its payload. toJsonStr and
 * fromJsonStr write and read only the payload that the tag selects.
 */
package lamy.support.entity;

import java.util.List;

import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @desc: 识别追踪方法 调用该api得到的结果
 **/
public class EntityPersonDetectResult {
    public static final int TYPE_MATCH = 1;
    public static final int TYPE_TRACK = 2;

    private int resultType;

    /**
     * resultType stays 0, which matches neither constant. fromJsonStr returns this form for bad
     * input or an unknown type.
     */
    public EntityPersonDetectResult() { }

    public EntityPersonDetectResult(EntityPersonDetectMatch match) {
        resultType = TYPE_MATCH;
        person = match;
    }

    public EntityPersonDetectResult(List<EntityPersonDetectTrack> tracks) {
        resultType = TYPE_TRACK;
        this.tracks = tracks;
    }

    /**
     * Never returns null. For {"resultType":1} without "person", the result keeps TYPE_MATCH with
     * a null match.
     */
    public static EntityPersonDetectResult fromJsonStr(String jsonStr) {
        JSONObject jsonObject = JsonUtils.newJsonObject(jsonStr);
        if (null == jsonObject) {
            return new EntityPersonDetectResult();
        }

        int type = jsonObject.optInt("resultType", 0);
        if (TYPE_MATCH == type) {
            // toJsonStr omits "person" when it is null
            JSONObject personObject = jsonObject.optJSONObject("person");
            return new EntityPersonDetectResult(
                    personObject == null ? null : EntityPersonDetectMatch
                            .fromJsonObj(personObject));
        }
        // The blank EntityPersonDetectTrack is the element factory passed to JsonUtils.
        if (TYPE_TRACK == type) {
            List<EntityPersonDetectTrack> trackList = JsonUtils.listFromJsonArray(
                    jsonObject.optJSONArray("tracks"), new EntityPersonDetectTrack());
            return new EntityPersonDetectResult(trackList);
        }

        return new EntityPersonDetectResult();
    }

    private EntityPersonDetectMatch person;
    private List<EntityPersonDetectTrack> tracks;

    public EntityPersonDetectMatch getPerson() {
        return person;
    }

    public int getResultType() {
        return resultType;
    }

    public List<EntityPersonDetectTrack> getTracks() {
        return tracks;
    }

    public void setPerson(EntityPersonDetectMatch person) {
        this.person = person;
    }

    /**
     * Changes only the tag and leaves person and tracks untouched, so toJsonStr then writes
     * whichever payload the new tag selects.
     */
    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setTracks(List<EntityPersonDetectTrack> tracks) {
        this.tracks = tracks;
    }

    public String toJsonStr (){
        JSONObject jsonObject = new JSONObject();
        JsonUtils.addParamToJsonObj(jsonObject, "resultType", resultType);
        // A TYPE_MATCH result with a null person writes only resultType. For TYPE_TRACK, tracks is
        // written even when null, which leaves that case to JsonUtils.toJsonArray. Any other type
        // writes resultType alone.
        if (TYPE_MATCH == resultType && person != null) {
            JsonUtils.addParamToJsonObj(jsonObject, "person", person.toJsonObj());
        } else if (TYPE_TRACK == resultType) {
            JsonUtils.addParamToJsonObj(jsonObject, "tracks", JsonUtils.toJsonArray(tracks));
        }

        return jsonObject.toString();
    }
}
