package com.talrarex.sdk3.Source;

/**
 * Signal state of the current source. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum EnumSourceStatus {
    STABLE,
    UNSTABLE,
    NO_SIGNAL,
    NOT_SUPPORT
}
