// Stand-in for the TV platform's LamyUserInfo (vendor framework android.lamy, not on this host): a user name and password.
package android.lamy.usermanager;

public class LamyUserInfo {
    private final String mUserName;
    private String mPassword;

    public LamyUserInfo(String userName) {
        mUserName = userName;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
