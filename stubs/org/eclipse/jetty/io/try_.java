// Stand-in for the obfuscated org.eclipse.jetty.io.try_ (in no library): the buffer interface that b.case_ implements, written from that user.
package org.eclipse.jetty.io;

public interface try_ {
    byte U(int index);

    int W(int offset, byte[] dst, int dstOff, int length);

    int capacity();

    void clear();

    void g0(int pos, byte b);

    byte h0();

    int συχνά(int pos, byte[] src, int offset, int length);

    byte[] τουρισμού();
}
