/*
 * Passes account and device-lock operations to a LamyUserManager created in the constructor:
 * creating, deleting, modifying and listing users, login and logout, device initialisation, and
 * security questions and answers. Each method checks that manager first. When it is null, the
 * method logs an error and returns a fallback: 0 for most int results, -1 for getDevInitStatus,
 * null for strings, arrays and entities, and false for booleans. Most results pass through
 * unchanged. getCurrentUser and getUserList instead parse the manager's JSON text, read its
 * "result" field and turn each user object into an EntityUserInfoResult.
 */
package lamy.support.userManager;

import android.content.Context;
import android.lamy.usermanager.LamyUserInfo;
import android.lamy.usermanager.LamyUserManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import lamy.support.entity.EntityUserInfoResult;
import lamy.support.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    private static final String TAG = "UserManager";

    /**
     * Created with new in the constructor and never reassigned by the methods shown, so every call
     * goes to this single instance.
     */
    private LamyUserManager mLamyUserManager;
    private Context mContext;

    public UserManager(Context ctx) {
        this.mContext = ctx;
        mLamyUserManager = new LamyUserManager();
    }

    /**
     * 清除安全问题和答案
     *
     * @param userName 管理员账号
     * @param password 管理员密码
     */
    public int clearQuestionAnswer(String userName, String password) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return 0;
        }
        return mLamyUserManager.clearQuestionAnswer(userName,password);
    }

    /**
     * 创建新用户
     *
     * @return 0:失败
     */
    public int createNewUser(String userName, String password) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return 0;
        }
        // The user record is built from the name and password only. addUser's return value is
        // handed back unchanged, and 0 also means the manager was missing.
        LamyUserInfo lamyUserInfo = new LamyUserInfo(userName);
        lamyUserInfo.setPassword(password);
        return mLamyUserManager.addUser(lamyUserInfo);
    }

    /**
     * 删除用户
     */
    public int deleteUser(String userName) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return 0;
        }
        return mLamyUserManager.deleteUserByName(userName);
    }


    /**
     * 获取当前用户
     */
    public EntityUserInfoResult getCurrentUser() {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return null;
        }
        // The expected shape is an object whose "result" field holds the user; an empty or null
        // string skips parsing and yields null.
        String result = mLamyUserManager.getCurrentUserJson();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optJSONObject gives null when "result" is absent or not an object. So {"code":0}
                // returns null, while {"result":{...}} builds the entity from the inner object's
                // text.
                JSONObject re = jsonObject.optJSONObject("result");
                if (re != null) {
                    EntityUserInfoResult ins = EntityUserInfoResult.genLamyUserInfo(re.toString());
                    return ins;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 获取设备锁状态
     *
     * @return -1失败
     */
    public int getDevInitStatus() {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            // The fallback is -1 rather than the 0 used by the other int methods, so a missing
            // manager reads as -1 to callers.
            return -1;
        }
        return mLamyUserManager.getDevInitStatus();
    }

    /**
     * 获取问题
     */
    public String[] getSavedQuestions(String packageName) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return null;
        }
        return mLamyUserManager.getSavedQuestions(packageName);
    }

    /**
     * 获取用户列表
     */
    public List<EntityUserInfoResult> getUserList() {

        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return null;
        }
        String resultJson = mLamyUserManager.getUserListJson();
        if (!TextUtils.isEmpty(resultJson)) {
            try {
                JSONObject jsonObject = new JSONObject(resultJson);
                // getJSONArray throws when "result" is missing or not an array; that exception
                // lands in the catch below and the method returns null.
                JSONArray result = jsonObject.getJSONArray("result");
                // An empty array also falls through to null, so callers never receive an empty
                // list. {"result":[]} gives null, while {"result":[{...},{...}]} gives a list of
                // two entities.
                if (result != null && result.length() > 0) {
                    List<EntityUserInfoResult> resultList = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        // getJSONObject throws if any element is not an object, which discards the
                        // entries already parsed and returns null for the whole list.
                        JSONObject re = result.getJSONObject(i);
                        EntityUserInfoResult ins = EntityUserInfoResult.genLamyUserInfo(re.toString());
                        resultList.add(ins);
                    }
                    return resultList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for a null or empty string, an empty array, or any parse failure above.
        return null;
    }

    /**
     * 初始化出厂设置账号(未登录时)
     *
     * @return 0:失败
     */
    public int initDevAccount(String password) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return 0;
        }
        return mLamyUserManager.initDevAccount(password);
    }

    /**
     * 设置安全锁(未登录时)
     *
     * @return 0 失败
     */
    public int initDevAccountByQuestions(String password,
                                         String lockPwdQuestion, String lockPwdAnswer) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return 0;
        }
        return mLamyUserManager.initDevAccountByQuestions(password,
                lockPwdQuestion, lockPwdAnswer);
    }

    /**
     * 判断设备是否已登录
     */
    public boolean isDeviceLogin() {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return false;
        }
        return mLamyUserManager.isDeviceLogin();
    }

    /**
     * 判断问题答案是否正确
     *
     * @param question 问题
     * @param answer   答案
     */
    public boolean isQuestionAnswerCorrect(String question, String answer) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return false;
        }
        return mLamyUserManager.isQuestionAnswerCorrect(question,answer);
    }

    /**
     * 是否支持问题重置密码
     *
     * @return true 支持 false 不支持
     */
    public boolean isSupportQuestionResetPwd(String packageName) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return false;
        }
        // The package name goes to the manager unchanged and its answer is returned as is; false
        // also covers a missing manager.
        return mLamyUserManager.isSupportQuestionResetPwd(packageName);
    }


    /**
     * 登录
     */
    public String login(String userName, String password) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return null;
        }
        // Returns the manager's string as is. A null result can also come from the missing-manager
        // branch above, so null alone does not identify the cause.
        return mLamyUserManager.login(userName,password);
    }

    /**
     * 退出登录
     */
    public int logout() {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return 0;
        }
        return mLamyUserManager.logout();
    }

    /**
     * 修改用户信息
     */
    public int modifyUser(String userName, JSONObject jsone) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return 0;
        }
        return mLamyUserManager.modifyUser(userName,jsone);
    }


    /**
     * 修改用户密码
     */
    public int modifyUserPassword(String userName, String password,
                                  String newPassword) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return 0;
        }
        return mLamyUserManager.modifyUserPassword(userName,password,newPassword);
    }

    /**
     * 安全问题重置密码
     * @return 0:失败
     */
    public int resetPwdByQuestion(String question,String answser,String newPwd) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return 0;
        }
        // Question, answer and new password go to the manager in that order. The answer is checked
        // there, not through isQuestionAnswerCorrect in this class.
        return mLamyUserManager.resetPwdByQuestion(question,answser,newPwd);
    }

    /**
     * 设置安全问题及答案
     *
     * @return 0:失败
     */
    public int setQuestionAnswer(String question, String answer) {
        if (null == mLamyUserManager) {
            LogUtils.e("mLamyUserManager is null");
            return 0;
        }
        return mLamyUserManager.setQuestionAnswer(question,answer);
    }
}
