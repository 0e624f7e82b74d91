/*
 * Adds nothing; it exposes RequestBase's static request helpers under this name.
 */
package com.quatetor.extra.multiscreen.common;

public class RequestHelper extends RequestBase {

}
