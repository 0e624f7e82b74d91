// Stand-in for the TV platform's LamyLogQueryCondition (vendor framework android.lamy, not on this host): a log query.
package android.lamy.logmanager;

import java.util.List;

public class LamyLogQueryCondition {
    Boolean backup;
    boolean ascent = true;
    List<String> users;
    List<String> types;
    String level;

    public LamyLogQueryCondition() {
    }

    public LamyLogQueryCondition setBackup(boolean backup) {
        this.backup = backup;
        return this;
    }

    public LamyLogQueryCondition setAscent(boolean ascent) {
        this.ascent = ascent;
        return this;
    }

    public LamyLogQueryCondition setUsers(List<String> users) {
        this.users = users;
        return this;
    }

    public LamyLogQueryCondition setTypes(List<String> types) {
        this.types = types;
        return this;
    }

    public LamyLogQueryCondition setLevel(String level) {
        this.level = level;
        return this;
    }

    boolean matches(LamyLogInfo info) {
        return (backup == null || backup == info.getBackup())
                && (users == null || users.isEmpty() || users.contains(info.getUser()))
                && (types == null || types.isEmpty() || types.contains(info.getType()))
                && (level == null || level.isEmpty() || level.equals(String.valueOf(info.getLevel())));
    }
}
