/*
 * Wraps the platform person-database service as a singleton and turns every remote failure into a
 * fallback value: null, false, an empty list or an error response. Single-image and batch
 * additions first pass each picture through SmartFileUtils.surePicUnderLimit. That call may
 * produce a temporary copy or a compressed file, which is deleted once the server call ends. The
 * multi-item methods loop over the single-item methods and report failures by list index in an
 * EntityMultiResult.
 */
package lamy.support.smart;

import android.lamy.smartserver.ISmartResponse;
import android.lamy.smartserver.LamyPersonDbManager;
import android.lamy.smartserver.SmartStrTool;
import android.lamy.utils.LamyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lamy.support.callback.IBatchAppendCallback;
import lamy.support.callback.IPersonQueryCallback;
import lamy.support.entity.EntityMultiAddResult;
import lamy.support.entity.EntityMultiResult;
import lamy.support.entity.EntityPersonGroupInfo;
import lamy.support.entity.EntityPersonImageAdd;
import lamy.support.entity.EntityPersonModifyParam;
import lamy.support.entity.EntityPersonQueryParams;
import lamy.support.entity.EntityPersonQueryResult;

/**
 * @desc 人员数据库管理.
 */
@SuppressWarnings("unused")
public class PersonDbManager {
    private static final String TAG = "PersonDbManager";
    /**
     * Service handle fetched once in the constructor and shared by every instance method.
     */
    private final LamyPersonDbManager mLamyPersonDbManager;

    private PersonDbManager() {
        mLamyPersonDbManager = LamyPersonDbManager.getService();
    }

    /**
     * The holder class Single is initialized by the JVM on first access, so the instance is built
     * lazily and only once, even with concurrent callers.
     */
    public static PersonDbManager getInstance() {
        return Single.instance;
    }

    /**
     * Unboxes in order, so [0, 2] becomes {0, 2}; a null or empty list gives a zero-length array
     * rather than null.
     */
    private static int[] intListToArray(List<Integer> integers) {
        if (integers == null || integers.isEmpty()) {
            return new int[0];
        }
        int[] ret = new int[integers.size()];
        for (int i = 0; i < integers.size(); i++) {
            ret[i] = integers.get(i);
        }
        return ret;
    }

    /**
     * Returns the same object when the picture path needs no change, a new entity pointing at the
     * temporary file when it does, and null on any failed check. batchAddPersonImage relies on
     * this identity to know which paths to delete.
     */
    private static EntityPersonImageAdd sureAddImageEntity(EntityPersonImageAdd add) {
        if (SmartStrTool.isAnyEmpty(add.getGroupId(), add.getId(), add.getName(), add.getPicPath())) {
            LamyLog.e(TAG, "batchAdd failed: some param is null! ");
            return null;
        }
        String filePath = add.getPicPath();
        if (!new File(filePath).exists()) {
            LamyLog.e(TAG, "batchAdd failed: file not exist > " + filePath);
            return null;
        }
        String validPath = SmartFileUtils.surePicUnderLimit(filePath);
        if (validPath == null) {
            LamyLog.e(TAG, "batchAdd failed: file invalid " + filePath);
            return null;
        }
        // Returning the original instance, not a copy, is what signals that no temporary file was
        // made.
        if (validPath.equals(filePath)) {
            return add;
        }
        return new EntityPersonImageAdd(
                add.getGroupId(),
                add.getId(),
                add.getName(),
                validPath
        );
    }

    /**
     * Result codes: -11 when the path is null, missing or cannot be made valid; -1 with the
     * exception message when anything throws; otherwise the server's code, message and error info.
     */
    public EntitySmartResp addPersonImage(EntityPersonImageAdd image) {
        try {
            String filePath = image.getPicPath();
            // no such file
            if (filePath == null || !new File(filePath).exists()) {
                LamyLog.e(TAG, "addPersonImage failed: file not exist > " + filePath);
                return new EntitySmartResp(-11, "", "file not exist");
            }
            String validPath = SmartFileUtils.surePicUnderLimit(filePath);
            if (validPath == null) {
                LamyLog.e(TAG, "addPersonImage failed: file invalid " + filePath);
                return new EntitySmartResp(-11, "", "file invalid");
            }
            // A differing path means a temp copy was made. It is deleted once the server call
            // ends.
            boolean needDelete = !validPath.equals(filePath);
            EntityPersonImageAdd send = needDelete ? new EntityPersonImageAdd(
                    image.getGroupId(),
                    image.getId(),
                    image.getName(),
                    validPath
            ) : image;
            ISmartResponse ret;
            try {
                ret = mLamyPersonDbManager.addPersonImage(send);
            } finally {
                if (needDelete) {
                    SmartFileUtils.deleteFile(validPath);
                }
            }
            return new EntitySmartResp(ret.getRetCode(), ret.getMessage(), ret.getErrInfo());
        } catch (Throwable e) {
            e.printStackTrace();
            return new EntitySmartResp(-1, "", new StringBuilder("error:\u3000").append(e.getMessage()).toString());
        }
    }

    /**
     * Results come back through the callback that is handed to the service; only a failure to
     * dispatch the request is reported here, through onError.
     */
    public void asyncQueryPersonAll(String dbName, IPersonQueryCallback callback) {
        try {
            mLamyPersonDbManager.asyncQueryPersonAll(new EntityPersonQueryParams(dbName), callback);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onError("invoke asyncQueryPersonAll failed");
        }
    }

    /**
     * Validation is all-or-nothing: the first bad item ends the call with onFinish(-11) before any
     * server call. After the server call, onFinish is sent here only when the return code is not
     * 0.
     */
    public void batchAddPersonImage(List<EntityPersonImageAdd> list, IBatchAppendCallback callback) {
        LamyLog.d(TAG, "batchAdd: check params");
        ArrayList<EntityPersonImageAdd> validList = new ArrayList<>(list.size());
        // Collects temporary paths made during validation; they are deleted after the server call
        // returns or throws.
        ArrayList<String> removeList = new ArrayList<>(4);
        for (EntityPersonImageAdd it : list) {
            EntityPersonImageAdd ret = sureAddImageEntity(it);
            if (ret == null) {
                callback.onFinish(EntityMultiAddResult.error(
                        -11,
                        new StringBuilder("invalid param: ")
                                .append(it.toString())
                                .toString()
                ));
                return;
            }
            validList.add(ret);
            // A different instance means sureAddImageEntity replaced the path with a temporary
            // local file.
            if (ret != it) {
                removeList.add(ret.getPicPath());
            }
        }
        // Starts at -1 so that a null response or a thrown exception both count as failure below.
        int retCode = -1;
        String errInfo = "";
        LamyLog.d(TAG, "batchAdd: call server");
        try {
            ISmartResponse ret = mLamyPersonDbManager.batchAddPersonImage(validList, callback);
            if (ret != null) {
                retCode = ret.getRetCode();
                errInfo = ret.getErrInfo();
            } else {
                errInfo = "null response";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            errInfo = e.getClass().getName() + ": " + e.getMessage();
        }
        // Cleanup runs before the error callback, whatever the outcome of the server call.
        for (String it : removeList) {
            SmartFileUtils.deleteFile(it);
        }
        if (retCode != 0) {
            LamyLog.e(TAG, "batchAdd failed: " + errInfo);
            callback.onFinish(EntityMultiAddResult.error(retCode, errInfo));
        }
    }

    /**
     * Returns the service's string result, or null if the call throws.
     */
    public String createPersonDb(String dbName) {
        try {
            return mLamyPersonDbManager.createPersonDb(dbName);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean deletePersonDb(String dbName) {
        try {
            return mLamyPersonDbManager.deletePersonDb(dbName);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deletePersonImage(String dbName, String id) {
        try {
            return mLamyPersonDbManager.deletePersonImage(dbName, id);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * download picture by url
     *
     * @param url image url
     */
    public String downloadPicture(String url) {
        try {
            return mLamyPersonDbManager.downloadPicture(url);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean editPersonImage(EntityPersonModifyParam param) {
        try {
            return mLamyPersonDbManager.editPersonImage(param);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A failed call and a database with no groups both give an empty list.
     */
    public List<EntityPersonGroupInfo> findAllGroup() {
        try {
            return mLamyPersonDbManager.findAllGroup();
        } catch (Throwable e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 添加多个用户图片
     */
    public EntityMultiResult multiAddPersonImage(List<EntityPersonImageAdd> imageList) {
        // Example: three images where index 1 fails give failIndexes {1}, allSucceed false and
        // allFailed false. An empty list sets both flags true, because 0 == 0.
        EntityMultiResult res = new EntityMultiResult();
        List<Integer> failIds = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            if (addPersonImage(imageList.get(i)).getRetCode() != 0) {
                failIds.add(i);
            }
        }
        res.setAllSucceed(failIds.isEmpty());
        res.setAllFailed(failIds.size() == imageList.size());
        res.setFailIndexes(intListToArray(failIds));
        return res;
    }

    /**
     * Same index bookkeeping as multiAddPersonImage; a delete that throws counts as a failure at
     * its index.
     */
    public EntityMultiResult multiDeletePersonImage(String dbName, List<String> idList) {
        EntityMultiResult res = new EntityMultiResult();
        List<Integer> failIds = new ArrayList<>();
        for (int i = 0; i < idList.size(); i++) {
            if (!deletePersonImage(dbName, idList.get(i))) {
                failIds.add(i);
            }
        }
        res.setAllSucceed(failIds.isEmpty());
        res.setAllFailed(failIds.size() == idList.size());
        res.setFailIndexes(intListToArray(failIds));
        return res;
    }

    /**
     * Keeps only the first match per id and skips ids with no match or a failed query. Result
     * positions therefore need not line up with idList.
     */
    public List<EntityPersonQueryResult> multiQueryPersonById(String dbName, List<String> idList) {
        ArrayList<EntityPersonQueryResult> res = new ArrayList<>();
        for (String id : idList) {
            List<EntityPersonQueryResult> list = queryPersonById(dbName, id);
            if (list.size() > 0) {
                res.add(list.get(0));
            }
        }
        return res;
    }

    /**
     * Query parameters carry only the database name, so no id or name filter is applied.
     */
    public List<EntityPersonQueryResult> queryPersonAll(String dbName) {
        try {
            return mLamyPersonDbManager.queryPerson(new EntityPersonQueryParams(dbName));
        } catch (Throwable e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<EntityPersonQueryResult> queryPersonById(String dbName, String id) {
        try {
            return mLamyPersonDbManager.queryPerson(
                    new EntityPersonQueryParams(dbName).setId(id)
            );
        } catch (Throwable e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The name is sent through setName on the query parameters; any failure yields an empty list.
     */
    public List<EntityPersonQueryResult> queryPersonByNameFuzzy(String dbName, String fuzzyName) {
        try {
            return mLamyPersonDbManager.queryPerson(
                    new EntityPersonQueryParams(dbName).setName(fuzzyName)
            );
        } catch (Throwable e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Lazy-initialization holder for the singleton.
     */
    private static class Single {
        private static final PersonDbManager instance;

        static {
            instance = new PersonDbManager();
        }
    }

}
