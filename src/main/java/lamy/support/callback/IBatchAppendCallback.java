/*
 * Receives one result object when a batch add operation finishes.
 */
package lamy.support.callback;

import lamy.support.entity.EntityMultiAddResult;

public interface IBatchAppendCallback {
    /**
     * 批量添加完成
     *
     * @param result 实体类信息
     */
    void onFinish(EntityMultiAddResult result);
}
