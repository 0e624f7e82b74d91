package com.android.toofifi.httpapi.inter;

import java.io.Serializable;

/**
 * Common interface of all device beans.
 */
public interface IBean extends Serializable {

    /**
     * getId is what the selection code uses to pair a stored device with a listed one.
     */
    String getId();

    String getName();
}
