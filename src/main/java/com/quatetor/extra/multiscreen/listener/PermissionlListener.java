package com.quatetor.extra.multiscreen.listener;

import com.quatetor.extra.multiscreen.server.bean.PermissionSession;

public interface PermissionlListener {

    /**
     * The single callback carrying a PermissionSession. Implementers must override onPermisson
     * exactly as spelled.
     */
    void onPermisson(PermissionSession session);
}
