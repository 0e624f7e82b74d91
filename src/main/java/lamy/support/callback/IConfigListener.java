/*
 * Notified with a key and its new value whenever a setting changes.
 */
package lamy.support.callback;

public interface IConfigListener {
    /**
     * EIS、人脸识别开关、
     * 防抖开关、鱼眼开关、
     * 人物追踪开关、全景追踪开关
     */
    void onConfigChanged(String key, String value);
}
