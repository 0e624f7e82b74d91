/*
 * Parameters for the recognition-and-tracking call: the groups to pre-process, whether to track, a
 * snap policy and the detection duration for the optimal policy. toJsonStr and fromJsonStr convert
 * through the keys "disposeGroups", "needTrack", "snapPolicy" and "optimalTime". The group list
 * goes through the JsonUtils array helpers.
 */
package lamy.support.entity;

import java.util.List;

import lamy.support.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @desc: 识别追踪方法 调用该api的参数
 **/
public class EntityPersonDetectParams {
    /**
     * The two snapPolicy values. setSnapPolicy does not check its argument against them.
     */
    public static final String POLICY_RECOGNITION = "Recognition";
    public static final String POLICY_OPTIMAL = "Optimal";

    /**
     * Leaves disposeGroups null and needTrack false. snapPolicy and optimalTime keep their field
     * defaults, Recognition and 3.
     */
    public EntityPersonDetectParams() {
    }

    public EntityPersonDetectParams(List<EntityPersonDisposeGroup> disposeGroups) {
        this.disposeGroups = disposeGroups;
    }

    public EntityPersonDetectParams(List<EntityPersonDisposeGroup> disposeGroups, boolean needTrack) {
        this.disposeGroups = disposeGroups;
        this.needTrack = needTrack;
    }

    /**
     * 预处理的人员分组 如果为空，则代表预处理支持全部人员
     */
    private List<EntityPersonDisposeGroup> disposeGroups;

    private boolean needTrack;
    /**
     * 抓拍策略 两个值：Recognition 和 Optimal
     * Recognition ： 找到一张人员具有高相似度的人脸快速返回
     * Optimal ：即场景中除非有人脸比当前人脸具有更高的相似度
     *            否则会返回该人脸（该参数自动返回与后台算法最优化的人脸）由于该策略会评价后续所有人脸以返回最优秀的一张人脸因此该策略有固定的检测时长，默认为3s
     */
    private String snapPolicy = POLICY_RECOGNITION;

    /**
     * 最优策略 的检测时长
     */
    private int optimalTime = 3;

    /**
     * Returns null for input that cannot be parsed. The field defaults do not carry over:
     * optString and optInt are called without fallbacks, so a missing "snapPolicy" becomes "" and
     * a missing "optimalTime" becomes 0. A missing "needTrack" reads as false. For example,
     * {"needTrack":true} yields snapPolicy "" and optimalTime 0, not Recognition and 3.
     */
    public static EntityPersonDetectParams fromJsonStr(String jsonStr) {
        JSONObject jsonObject = JsonUtils.newJsonObject(jsonStr);
        if (null == jsonObject) return null;

        // The blank EntityPersonDisposeGroup is the element factory passed to JsonUtils.
        List<EntityPersonDisposeGroup> groupList = JsonUtils.listFromJsonArray(
                jsonObject.optJSONArray("disposeGroups"), new EntityPersonDisposeGroup());
        EntityPersonDetectParams params = new EntityPersonDetectParams(groupList, jsonObject.optBoolean("needTrack"));
        params.setSnapPolicy(jsonObject.optString("snapPolicy"));
        params.setOptimalTime(jsonObject.optInt("optimalTime"));
        return params;
    }

    public List<EntityPersonDisposeGroup> getDisposeGroups() {
        return disposeGroups;
    }

    public int getOptimalTime() {
        return optimalTime;
    }

    public String getSnapPolicy() {
        return snapPolicy;
    }

    public boolean isNeedTrack() {
        return needTrack;
    }

    public void setDisposeGroups(List<EntityPersonDisposeGroup> disposeGroups) {
        this.disposeGroups = disposeGroups;
    }

    public void setNeedTrack(boolean needTrack) {
        this.needTrack = needTrack;
    }

    public void setOptimalTime(int optimalTime) {
        this.optimalTime = optimalTime;
    }

    public void setSnapPolicy(String snapPolicy) {
        this.snapPolicy = snapPolicy;
    }

    public String toJsonStr() {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put declares JSONException. If it is thrown, the stack trace is printed and
        // the keys already added are still returned.
        try {
            jsonObject.put("disposeGroups", JsonUtils.toJsonArray(disposeGroups));
            jsonObject.put("needTrack", needTrack);
            jsonObject.put("snapPolicy", snapPolicy);
            jsonObject.put("optimalTime", optimalTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
