package lamy.support.utils;

import org.json.JSONObject;

/**
 * An entity that can be written to a JSON object and built again from one, so that lists of it
 * travel as JSON arrays (see {@link JsonUtils#toJsonArray} and {@link JsonUtils#listFromJsonArray}).
 */
public interface IJsonListCap<T> {

    /** Builds a new instance from one JSON object. */
    T forkFromJsonObj(JSONObject jsonObj);

    JSONObject toJsonObj();
}
