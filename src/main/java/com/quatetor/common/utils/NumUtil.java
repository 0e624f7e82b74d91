/*
 * Converts between longs and hexadecimal text, with a main that converts one sample value in each
 * direction.
 */
package com.quatetor.common.utils;

import java.math.BigInteger;

public class NumUtil {
   public NumUtil() {
   }

   public static String hex10To16(long lngTen) {
      // Pads to at least eight lowercase digits after "0x", so 3321942096 gives "0xc600d050". A
      // negative value prints its 64-bit two's complement, so -1 gives sixteen f digits.
      String strHex = String.format("0x%08x", lngTen);
      return strHex;
   }

   public static String hex10To16(Long lngTen) {
      if (lngTen == null) {
         return null;
      } else {
         String strHex = String.format("0x%08x", lngTen);
         return strHex;
      }
   }

   public static long hex16To10(String strHex) {
      // Accepts bare hex digits only: a "0x" prefix like the one hex10To16 adds makes BigInteger
      // throw NumberFormatException. longValue keeps the low 64 bits.
      BigInteger bigInteger = new BigInteger(strHex, 16);
      long lngTen = bigInteger.longValue();
      return lngTen;
   }

   public static void main(String[] args) {
      String strHex2 = "c600d050";
      long lngTen2 = hex16To10(strHex2);
      long lngTen3 = 3321942096L;
      String strHex3 = hex10To16(lngTen3);
      System.out.println("NumUtil.main() lngTen2=" + lngTen2);
      System.out.println("NumUtil.main() strHex2=" + strHex3);
   }
}
