package core.web.support.task;

import android.app.Service;

import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.PermissionUtil;
import com.quatetor.web.server.AndServerService;

/**
 * Starts the web server's service. While the server runs, the service is kept in {@link #service}.
 */
public class WebServerTask {

    public static Service service;

    public void start() {
        PermissionUtil.startServiceCommand(CtxUtil.getContext(), AndServerService.class);
    }
}
