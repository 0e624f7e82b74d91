// Stand-in part of the TV platform's smart server (vendor framework android.lamy, not on this host): its refusal.
package android.lamy.smartserver;

/** The answer of the stand-in smart server: the face engine is not on this host. */
final class Unavailable implements ISmartResponse {
    static final Unavailable INSTANCE = new Unavailable();

    @Override
    public int getRetCode() {
        return -1;
    }

    @Override
    public String getMessage() {
        return "";
    }

    @Override
    public String getErrInfo() {
        return "smart server not available";
    }
}
