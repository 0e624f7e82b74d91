// Stand-in for the TV platform's LamyLogInfo (vendor framework android.lamy, not on this host): one log record.
package android.lamy.logmanager;

public class LamyLogInfo {
    static final int LEVEL_COMMON = 0;
    static final int LEVEL_DEVICE_STATUS = 1;

    private String user;
    private String type;
    private int level;
    private String detail;
    private String time;
    private int id;
    private boolean backup;

    public LamyLogInfo() {
    }

    public static LamyLogInfo createCommonLog(String type, String user, String detail) {
        return create(LEVEL_COMMON, type, user, detail);
    }

    public static LamyLogInfo createDeviceStatusLog(String type, String detail, String user) {
        return create(LEVEL_DEVICE_STATUS, type, user, detail);
    }

    private static LamyLogInfo create(int level, String type, String user, String detail) {
        LamyLogInfo info = new LamyLogInfo();
        info.level = level;
        info.type = type;
        info.user = user;
        info.detail = detail;
        info.time = String.valueOf(System.currentTimeMillis());
        return info;
    }

    public String getUser() {
        return user;
    }

    public String getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getDetail() {
        return detail;
    }

    public String getTime() {
        return time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getBackup() {
        return backup;
    }

    void setBackup(boolean backup) {
        this.backup = backup;
    }
}
