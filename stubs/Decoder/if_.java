// Stand-in for the Base64 decoder that the code names Decoder.if_ (a BASE64Decoder), on java.util.Base64.
package Decoder;

import java.util.Base64;

public class if_ {
    /** Decodes Base64 text; line breaks and other whitespace are skipped. */
    public byte[] τομέα(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
