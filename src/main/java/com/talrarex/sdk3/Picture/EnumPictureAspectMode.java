/*
 * The declaration order sets the integers PictureHelper exchanges with UNFPicture: ASPECT_AUTO is
 * 0, ASPECT_16_9 is 1, ASPECT_4_3 is 2.
 */
package com.talrarex.sdk3.Picture;

public enum EnumPictureAspectMode {

    /***
     * 自动
     */
    ASPECT_AUTO,

    /***
     * 16 比 9
     */
    ASPECT_16_9,

    /***
     * 4 比 3
     */
    ASPECT_4_3,
}
