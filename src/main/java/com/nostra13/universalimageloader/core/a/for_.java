/*
 * Declares an empty public interface in this package with no methods.
 */
package com.nostra13.universalimageloader.core.a;

public interface for_ {

}
