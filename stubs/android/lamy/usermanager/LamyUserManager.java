// Stand-in for the TV platform's LamyUserManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.usermanager;

import android.lamy.DeviceState;

public class LamyUserManager {
    public LamyUserManager() {
    }

    public int clearQuestionAnswer(String p0, String p1) {
        return 0;
    }

    public int addUser(android.lamy.usermanager.LamyUserInfo p0) {
        DeviceState.add(DeviceState.key("LamyUserManager", "User"), p0);
        return 0;
    }

    public int deleteUserByName(String p0) {
        return 0;
    }

    public String getCurrentUserJson() {
        return DeviceState.get(DeviceState.key("LamyUserManager", "CurrentUserJson"), "");
    }

    public int getDevInitStatus() {
        return DeviceState.get(DeviceState.key("LamyUserManager", "DevInitStatus"), 0);
    }

    public String[] getSavedQuestions(String p0) {
        return DeviceState.get(DeviceState.key("LamyUserManager", "SavedQuestions", p0), (String[]) null);
    }

    public String getUserListJson() {
        return DeviceState.get(DeviceState.key("LamyUserManager", "UserListJson"), "");
    }

    public int initDevAccount(String p0) {
        return 0;
    }

    public int initDevAccountByQuestions(String p0, String p1, String p2) {
        return 0;
    }

    public boolean isDeviceLogin() {
        return DeviceState.get(DeviceState.key("LamyUserManager", "DeviceLogin"), false);
    }

    public boolean isQuestionAnswerCorrect(String p0, String p1) {
        return DeviceState.get(DeviceState.key("LamyUserManager", "QuestionAnswerCorrect", p0, p1), false);
    }

    public boolean isSupportQuestionResetPwd(String p0) {
        return DeviceState.get(DeviceState.key("LamyUserManager", "SupportQuestionResetPwd", p0), false);
    }

    public String login(String p0, String p1) {
        return "";
    }

    public int logout() {
        return 0;
    }

    public int modifyUser(String p0, org.json.JSONObject p1) {
        return 0;
    }

    public int modifyUserPassword(String p0, String p1, String p2) {
        return 0;
    }

    public int resetPwdByQuestion(String p0, String p1, String p2) {
        return 0;
    }

    public int setQuestionAnswer(String p0, String p1) {
        DeviceState.put(DeviceState.key("LamyUserManager", "QuestionAnswer", p0), p1);
        return 0;
    }
}
