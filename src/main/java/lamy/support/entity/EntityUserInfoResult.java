/*
 * Turns a JSON login record into a user-info object and back again. genLamyUserInfo reads the user
 * name, gesture flag, password, password valid period, and the optional fingerprint, face and
 * authority arrays. getJSONObject writes the same keys, and toJsonString turns that object into
 * text. A record without a non-empty userName is rejected on the way in and yields no JSON on the
 * way out. Each list stays null when its array is absent and is then left out of the output, so an
 * absent array and an empty one stay distinct after a round trip.
 */
package lamy.support.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityUserInfoResult {
    private static final String TAG = "EntityUserInfoResult";

    private String mUserName;
    private boolean mHasGesture;
    private String mPassword;
    private int mPwdValidPeriod;
    private List<String> mFaceList;
    private List<String> mFingerprintList;
    private List<UserAuthority> mUserAuthorities;


    /**
     * Sets only the user name. The gesture flag stays false, the period stays 0, and the password
     * and all three lists stay null until a setter or the parser fills them.
     */
    public EntityUserInfoResult(String userName) {
        mUserName = userName;
    }

    /**
     * Returns null for a null or empty string, for text that does not parse as a JSON object, or
     * for a missing or empty userName. Otherwise it returns a new instance.
     */
    public static EntityUserInfoResult genLamyUserInfo(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        JSONObject jsonLoginInfo = null;
        try {
            jsonLoginInfo = new JSONObject(jsonString);
        } catch (JSONException e) {
            // A parse failure is only printed; jsonLoginInfo stays null and the check below turns
            // that into a null result.
            e.printStackTrace();
        }
        if (jsonLoginInfo == null) {
            return null;
        }

        String platformUserName = jsonLoginInfo.optString("userName");
        if (TextUtils.isEmpty(platformUserName)) {
            return null;
        }

        EntityUserInfoResult lamyUserInfo
                = new EntityUserInfoResult(platformUserName);
        // The opt getters do not throw on a missing key: hasGesture reads as false, password as an
        // empty string, and PwdValidPeriod as 0.
        lamyUserInfo.mHasGesture = jsonLoginInfo.optBoolean("hasGesture");
        lamyUserInfo.mPassword = jsonLoginInfo.optString("password");
        // The key is spelled with a capital P here and in getJSONObject; both must change together
        // or the value is lost on a round trip.
        lamyUserInfo.mPwdValidPeriod = jsonLoginInfo.optInt("PwdValidPeriod");

        JSONArray array = jsonLoginInfo.optJSONArray("fingerprintList");
        // A list is created only when the array exists, so {"fingerprintList": []} gives an empty
        // list while a missing key leaves the field null.
        if (array != null) {
            lamyUserInfo.mFingerprintList = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                lamyUserInfo.mFingerprintList.add(array.optString(i));
            }
        }

        array = jsonLoginInfo.optJSONArray("faceList");
        if (array != null) {
            lamyUserInfo.mFaceList = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                lamyUserInfo.mFaceList.add(array.optString(i));
            }
        }

        array = jsonLoginInfo.optJSONArray("userAuthorities");
        if (array != null) {
            // Each element becomes a UserAuthority holding the authority name and its isSupport
            // flag, which defaults to false when absent.
            lamyUserInfo.mUserAuthorities = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.optJSONObject(i);
                UserAuthority userAuthority = new UserAuthority();
                userAuthority.mAuthority = object.optString("authority");
                userAuthority.mIsSupport = object.optBoolean("isSupport");
                lamyUserInfo.mUserAuthorities.add(userAuthority);
            }
        }

        return lamyUserInfo;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object and in
     * later JSON output.
     */
    public List<String> getFaceList() {
        return mFaceList;
    }

    public List<String> getFingerprintList() {
        return mFingerprintList;
    }

    /**
     * Returns null when the user name is empty, matching the parser's rule. Each put is caught
     * separately, so one failing key does not stop the rest from being written.
     */
    public JSONObject getJSONObject() {
        if (TextUtils.isEmpty(mUserName)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", mUserName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("password", mPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("hasGesture", mHasGesture);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("PwdValidPeriod", mPwdValidPeriod);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mFingerprintList != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (String item : mFingerprintList) {
                    jsonArray.put(item);
                }
                jsonObject.put("fingerprintList", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mFaceList != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (String item : mFaceList) {
                    jsonArray.put(item);
                }
                jsonObject.put("faceList", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mUserAuthorities != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (UserAuthority item : mUserAuthorities) {
                    JSONObject object = new JSONObject();
                    object.put("authority", item.mAuthority);
                    object.put("isSupport", item.mIsSupport);
                    jsonArray.put(object);
                }
                jsonObject.put("userAuthorities", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getPwdValidPeriod() {
        return mPwdValidPeriod;
    }

    public List<UserAuthority> getUserAuthorities() {
        return mUserAuthorities;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * Returns true as soon as any entry has an authority equal to the argument and isSupport set.
     * A null list, no match, or a match marked unsupported gives false. TextUtils.equals also
     * treats two nulls as equal.
     */
    public boolean hasAuthority(String authorityString) {
        if (mUserAuthorities != null) {
            for (UserAuthority item : mUserAuthorities) {
                if (TextUtils.equals(authorityString, item.mAuthority) && item.mIsSupport) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isHasGesture() {
        return mHasGesture;
    }

    public void setFaceList(List<String> faceList) {
        mFaceList = faceList;
    }

    public void setFingerprintList(List<String> fingerprintList) {
        mFingerprintList = fingerprintList;
    }

    public void setIsHasGesture(boolean hasGesture) {
        mHasGesture = hasGesture;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setPwdValidPeriod(int pwdValidPeriod) {
        mPwdValidPeriod = pwdValidPeriod;
    }

    public void setUserAuthorities(List<UserAuthority> userAuthorities) {
        mUserAuthorities = userAuthorities;
    }

    /**
     * Gives an empty string instead of null when getJSONObject refuses an empty user name.
     */
    public String toJsonString() {
        JSONObject jsonObject = getJSONObject();
        if (jsonObject == null) {
            return "";
        } else {
            return jsonObject.toString();
        }
    }

    /**
     * Pairs an authority name with whether it is supported; hasAuthority needs both before it
     * counts an entry.
     */
    public static class UserAuthority {
        public String mAuthority;
        public boolean mIsSupport;
    }
}
