// Stand-in for the Base64 encoder that the code names Decoder.for_ (a BASE64Encoder), on java.util.Base64.
package Decoder;

import java.util.Base64;

public class for_ {
    /** Base64 text of the bytes, in lines of 76 characters. */
    public String στοv(byte[] bytes) {
        return Base64.getMimeEncoder().encodeToString(bytes);
    }
}
