/*
 * Single-method contract letting callers ask an implementation whether it counts as null.
 */
package com.quatetor.api.base;

public interface NullableApi {

    boolean isNull();

}
