/*
 * Plain mutable record of one log entry. LogManager fills it from platform records and later reads
 * back only mId to mark it backed up.
 */
package lamy.support.logmanager;

public class LogInfo {
    public String mUser;
    public String mType;
    public int mLevel;
    public String mDetail;
    public String mTime;
    public boolean mBackup;
    public int mId;

    @Override
    public String toString() {
        return "LogInfo [mUser=" + mUser + ", mType=" + mType + ", mLevel=" + mLevel + ", mDetail=" + mDetail + ", mTime=" + mTime + "mBackup:" + mBackup + "]";
    }
}
