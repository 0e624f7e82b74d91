// Stand-in for the XBH middleware's EnumIntegerProvider (vendor, not on this host): its constants are the provider keys, none of which the app names.
package com.talrarex.middleware.sdkprovider.contentprovider;

public enum EnumIntegerProvider {
}
