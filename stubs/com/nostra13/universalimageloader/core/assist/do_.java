// Stand-in for the obfuscated com.nostra13.universalimageloader.core.assist.do_ (not in universal-image-loader 1.9.5): the image target that core.a.do_ holds, written from that user.
package com.nostra13.universalimageloader.core.assist;

public interface do_ {
}
