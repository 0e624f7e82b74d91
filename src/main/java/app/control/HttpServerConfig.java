/*
 * Keeps the HTTP server base URL in a public static field. The first getInstance call replaces it
 * with the stored preference, so reads before that call see the default.
 */
package app.control;

import com.android.toofifi.utils.DeviceUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class HttpServerConfig {
    private static volatile HttpServerConfig instance;
    public static String baseUrl = " http://10.60.129.15";
    /**
     * Holds at most one Integer at a time.
     */
    private BlockingQueue<Integer> signalQueue = new ArrayBlockingQueue<>(1);

    public static HttpServerConfig getInstance() {
        if (instance == null){
            synchronized (HttpServerConfig.class){
                if (instance == null){
                    HttpServerConfig.baseUrl = DeviceUtils.getPreference("http_server_base_url", baseUrl);
                    instance = new HttpServerConfig();
                }
            }
        }
        return instance;
    }
}
