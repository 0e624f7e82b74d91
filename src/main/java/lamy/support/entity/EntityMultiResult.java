/*
 * Holder for the outcome of adding a batch of features to the feature store: an all-failed flag,
 * an all-succeeded flag and the indexes of the failed features. Each field is set on its own.
 * Nothing ties the flags to the contents of failIndexes, which stays null until set.
 */
package lamy.support.entity;

/**
 * 
 * 批量增加特征到特征库中的结果集合
 *
 */
public class EntityMultiResult {

	/**
	 * 有没有全部失败
	 */
	private boolean allFailed;
	/**
	 * 是不是全部成功
	 */
	private boolean allSucceed;
	/**
	 * 失败的特征序号集合
	 */
	private int[] failIndexes;

	public int[] getFailIndexes() {
		return failIndexes;
	}

	public boolean isAllFailed() {
		return allFailed;
	}

	public boolean isAllSucceed() {
		return allSucceed;
	}

	public void setAllFailed(boolean allFailed) {
		this.allFailed = allFailed;
	}

	public void setAllSucceed(boolean allSucceed) {
		this.allSucceed = allSucceed;
	}

	public void setFailIndexes(int[] failIndexes) {
		this.failIndexes = failIndexes;
	}
}
