/*
 * Callback that hands back the result entity of person detection processing.
 */
package lamy.support.callback;

import lamy.support.entity.EntityPersonDetectResult;

public interface IPersonDetectCallback {
    /**
     * 人员检测处理结果回调
     *
     * @param personDtaDteResult 实体类信息
     */
    void onPersonDetectResult(EntityPersonDetectResult personDtaDteResult);
}
