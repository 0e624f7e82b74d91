// Stand-in for the TV platform's ISmartResponse (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.smartserver;

public interface ISmartResponse {

    int getRetCode();

    String getMessage();

    String getErrInfo();
}
