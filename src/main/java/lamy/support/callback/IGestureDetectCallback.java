/*
 * Callback through which gesture detection hands back its result entity once processing is done.
 */
package lamy.support.callback;

import lamy.support.entity.EntityGestureDetectResult;

public interface IGestureDetectCallback {
    /**
     * 手势检测处理结果回调
     *
     * @param entityGestureDteResult 实体类信息
     */
    void onGestureDetectResult(EntityGestureDetectResult entityGestureDteResult);
}
