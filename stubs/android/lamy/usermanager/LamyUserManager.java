// Stand-in for the TV platform's LamyUserManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.usermanager;

import android.lamy.DeviceState;

public class LamyUserManager {
    public LamyUserManager() {
    }

    public int clearQuestionAnswer(String value1, String value2) {
        return 0;
    }

    public int addUser(android.lamy.usermanager.LamyUserInfo lamyUserInfo) {
        DeviceState.add(DeviceState.key("LamyUserManager", "User"), lamyUserInfo);
        return 0;
    }

    public int deleteUserByName(String userName) {
        return 0;
    }

    public String getCurrentUserJson() {
        return DeviceState.get(DeviceState.key("LamyUserManager", "CurrentUserJson"), "");
    }

    public int getDevInitStatus() {
        return DeviceState.get(DeviceState.key("LamyUserManager", "DevInitStatus"), 0);
    }

    public String[] getSavedQuestions(String value) {
        return DeviceState.get(DeviceState.key("LamyUserManager", "SavedQuestions", value), (String[]) null);
    }

    public String getUserListJson() {
        return DeviceState.get(DeviceState.key("LamyUserManager", "UserListJson"), "");
    }

    public int initDevAccount(String value) {
        return 0;
    }

    public int initDevAccountByQuestions(String value1, String value2, String value3) {
        return 0;
    }

    public boolean isDeviceLogin() {
        return DeviceState.get(DeviceState.key("LamyUserManager", "DeviceLogin"), false);
    }

    public boolean isQuestionAnswerCorrect(String value1, String value2) {
        return DeviceState.get(DeviceState.key("LamyUserManager", "QuestionAnswerCorrect", value1, value2), false);
    }

    public boolean isSupportQuestionResetPwd(String value) {
        return DeviceState.get(DeviceState.key("LamyUserManager", "SupportQuestionResetPwd", value), false);
    }

    public String login(String value1, String value2) {
        return "";
    }

    public int logout() {
        return 0;
    }

    public int modifyUser(String value1, org.json.JSONObject value2) {
        return 0;
    }

    public int modifyUserPassword(String value1, String value2, String value3) {
        return 0;
    }

    public int resetPwdByQuestion(String value1, String value2, String value3) {
        return 0;
    }

    public int setQuestionAnswer(String value1, String value2) {
        DeviceState.put(DeviceState.key("LamyUserManager", "QuestionAnswer", value1), value2);
        return 0;
    }
}
