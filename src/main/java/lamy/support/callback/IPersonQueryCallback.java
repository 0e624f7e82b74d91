package lamy.support.callback;

import lamy.support.entity.EntityPersonQueryPage;

/**
 * A query ends either with a result page or with an error message.
 */
public interface IPersonQueryCallback {
    /**
     * Callback function for person query.
     * 人员数据库查询结果回调
     *
     * @param entityPersonQueryPage 查询结果
     */
    void onPersonQueryPage(EntityPersonQueryPage entityPersonQueryPage);

    /**
     * 人员数据库查询错误回调
     *
     * @param errmsg 错误信息
     */
    void onError(String errmsg);
}
