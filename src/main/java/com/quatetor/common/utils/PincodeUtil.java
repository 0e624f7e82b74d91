/*
 * Encodes an IPv4 address into a short pin and decodes it back, keeping only the segments that
 * subnetMask selects: 0 keeps the last two, 1 the last three and 2 all four. ipToLong packs the
 * kept segments into one number. getRandomPinCodeByIp writes that number as decimal (mask 0) or
 * base 36 (other masks) and maps each character through a table chosen by a random leading
 * character. getIpByPinCode reverses the mapping, using _36To10 and base-255 splitting, so both
 * sides must use the same subnetMask.
 */
package com.quatetor.common.utils;

import app.text.LogMessages;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.concurrent.ThreadLocalRandom;

public class PincodeUtil {
   /**
    * Entry 0 is never drawn for mask 0 because the random index starts at 1. Each later entry is a
    * permutation of the ten digits, and the pin stores a digit's position within it.
    */
   private static final String[] digitShuffles = new String[]{"0", "5831697402", "6978310245", "4185637092", "9632587410", "3579160842", "2306951478", "8520369741", "1763852094", "7025916483"};
   /**
    * Shared by every call: the previous selector index, so a new draw equal to it is rerolled.
    */
   private static int lastIndex = -1;

   public PincodeUtil() {
   }

   // The first pin character selects a shuffle table, the rest encodes the address through it.
   public static String getRandomPinCodeByIp(String ipAddr, int subnetMask) {
      StringBuffer sb = new StringBuffer();
      int fixCount = 0;
      // Mask 0 draws an index from 1 to 9 into digitShuffles, and other masks draw from 0 to 35
      // into the base-36 alphabet.
      int fixShuffle = subnetMask == 0 ? 1 : 0;
      int maxShuffle = subnetMask == 0 ? digitShuffles.length : "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();

      int randIndex;
      do {
         randIndex = ThreadLocalRandom.current().nextInt(fixShuffle, maxShuffle);
      } while(lastIndex == randIndex);

      lastIndex = randIndex;
      String shuffleStr;
      String originalStr;
      if (subnetMask == 0) {
         sb.append(randIndex);
         shuffleStr = digitShuffles[randIndex];
         String ten = LogMessages.newBuilderFrom("00000").append(ipToLong(ipAddr, subnetMask)).toString();
         int maxLen = 5;
         originalStr = ten.substring(ten.length() - maxLen);
         LogMessages.logErrorStrings("originalStr=", originalStr, "PincodeUtil");
      } else {
         sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(randIndex));
         // The alphabet below is rotated left by randIndex, so the leading character alone is
         // enough to rebuild the table.
         shuffleStr = "VWX9YZAPQR7STU8B0CD1EF2GL5MN6OH3IJ4K".substring(randIndex) + "VWX9YZAPQR7STU8B0CD1EF2GL5MN6OH3IJ4K".substring(0, randIndex);
         long ten = ipToLong(ipAddr, subnetMask);
         StringBuffer tmpSb = new StringBuffer();
         if (ten == 0L) {
            tmpSb.append("0");
         }

         while(ten > 0L) {
            long index = ten % 36L;
            tmpSb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt((int)index));
            ten /= 36L;
         }

         tmpSb = tmpSb.reverse();
         originalStr = tmpSb.toString();
         String preCode = "0000000";
         int countNeed2Add = preCode.length() - originalStr.length();
         // Pads to seven base-36 characters. Mask 2's largest value, about 4.25e9, is below 36^7,
         // so countNeed2Add stays non-negative for masks 1 and 2.
         originalStr = preCode.substring(0, countNeed2Add) + originalStr;
      }

      for(int i = fixCount; i < originalStr.length(); ++i) {
         if (subnetMask == 0) {
            // Appends the position of each decimal digit within the chosen permutation, so a
            // mask-0 pin has 1 + 5 = 6 digits.
            int dstIndex = shuffleStr.indexOf("" + originalStr.charAt(i));
            sb.append(dstIndex);
         } else {
            // Mask 1 values stay at or below 255^3 + 255^2 + 255 = 16646655, under 36^5. So the
            // first two of the seven characters are always padding zeros and are dropped, giving a
            // 1 + 5 character pin, while mask 2 keeps all seven.
            if (subnetMask == 1 && (i == 0 || i == 1)) {
               continue;
            }

            int dstIndex = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(originalStr.charAt(i));
            sb.append(shuffleStr.charAt(dstIndex));
         }
      }

      return sb.toString();
   }

   /**
    * Parses base 36, ignoring case. A character outside 0-9 and A-Z maps to null, and new
    * BigInteger then throws NumberFormatException. longValue keeps the low 64 bits.
    */
   public static long _36To10(String strHex36) {
      HashMap hashMap = new HashMap();

      for(int index = 0; index < "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".length(); ++index) {
         char ch = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(index);
         hashMap.put(ch, index);
      }

      BigInteger hex36big = new BigInteger("36");
      int lenStr = strHex36.length();
      BigInteger bigInteger = new BigInteger("0");

      for(int i = 0; i < lenStr; ++i) {
         String charStr = String.valueOf(strHex36.charAt(i));
         charStr = charStr.toUpperCase();
         BigInteger bigNext = hex36big.pow(lenStr - i - 1);
         bigNext = bigNext.multiply(new BigInteger("" + hashMap.get(charStr.charAt(0))));
         bigInteger = bigInteger.add(bigNext);
      }

      return bigInteger.longValue();
   }

   public static String getIpByPinCode(String pinCode, int subnetMask) {
      int[] ipSegments = new int[4];
      // The first character selects the table: as a digit it indexes digitShuffles for mask 0, and
      // otherwise its position in the base-36 alphabet is the rotation.
      char subnetMaskChar = pinCode.charAt(0);
      int subnetMaskIndex = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(subnetMaskChar);
      StringBuilder sb = new StringBuilder();
      String shuffle;
      String dstHexStr;
      long dstLong10;
      int i;
      if (subnetMask == 0) {
         shuffle = digitShuffles[subnetMaskIndex];
         dstHexStr = "";

         for(i = 1; i < pinCode.length(); ++i) {
            char c = pinCode.charAt(i);
            // Each pin digit is a position in the permutation, and reading the digit stored there
            // restores the decimal value.
            int shuffleIndex = Integer.parseInt("" + c);
            char shufffleChar = shuffle.charAt(shuffleIndex);
            dstHexStr = LogMessages.newBuilderFrom(dstHexStr).append(shufffleChar).toString();
         }

         dstLong10 = Long.parseLong(dstHexStr);
         // Undoes (C + 1) * 255 + D: 29184 % 255 = 114 and 29184 / 255 - 1 = 113, giving
         // "113.114". Only the last two segments are returned.
         ipSegments[3] = (int)(dstLong10 % 255L);
         ipSegments[2] = (int)(dstLong10 / 255L - 1L);
         sb.append(ipSegments[2]).append(".").append(ipSegments[3]);
         return sb.toString();
      } else {
         shuffle = "VWX9YZAPQR7STU8B0CD1EF2GL5MN6OH3IJ4K".substring(subnetMaskIndex) + "VWX9YZAPQR7STU8B0CD1EF2GL5MN6OH3IJ4K".substring(0, subnetMaskIndex);
         dstHexStr = "";

         for(i = 1; i < pinCode.length(); ++i) {
            char c = pinCode.charAt(i);
            int shuffleIndex = shuffle.indexOf(c);
            char shufffleChar = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(shuffleIndex);
            dstHexStr = LogMessages.newBuilderFrom(dstHexStr).append(shufffleChar).toString();
         }

         dstLong10 = _36To10(dstHexStr);

         // Splits the value into base-255 digits, lowest first. For mask 1 the top segment comes
         // out 0 and is left out of the result.
         for(i = ipSegments.length - 1; i >= 0; --i) {
            ipSegments[i] = (int)(dstLong10 % 255L);
            dstLong10 /= 255L;
         }

         if (subnetMask == 1) {
            sb.append(ipSegments[1]).append(".").append(ipSegments[2]).append(".").append(ipSegments[3]);
            return sb.toString();
         } else {
            sb.append(ipSegments[0]).append(".").append(ipSegments[1]).append(".").append(ipSegments[2]).append(".").append(ipSegments[3]);
            return sb.toString();
         }
      }
   }

   public static void main(String[] args) {
      String code = getRandomPinCodeByIp("203.0.113.114", 0);
      String ip2 = getIpByPinCode(code, 0);
      System.out.println("code=" + code);
      System.out.println("ip2=" + ip2);
   }

   // Packs the address segments kept by the mask into a base-255 number.
   private static long ipToLong(String ipAddress, int subnetMask) {
      // Mask 0 adds 1 to the third segment before scaling, mask 1 uses B, C and D, and mask 2 uses
      // all four. An address that fails isIpv4Address gives 0, and any other mask returns 0 before
      // D is added.
      long result = 0L;
      if (!NetworkUtil.isIpv4Address(ipAddress)) {
         return 0L;
      } else {
         String[] ipAddressInArray = ipAddress.split("\\.");
         long ipA = Long.parseLong(ipAddressInArray[0]);
         long ipB = Long.parseLong(ipAddressInArray[1]);
         long ipC = Long.parseLong(ipAddressInArray[2]);
         long ipD = Long.parseLong(ipAddressInArray[3]);
         if (subnetMask == 0) {
            result += (ipC + 1L) * 255L;
         } else if (subnetMask == 1) {
            result += ipB * 255L * 255L;
            result += ipC * 255L;
         } else {
            if (subnetMask != 2) {
               return result;
            }

            result += ipA * 255L * 255L * 255L;
            result += ipB * 255L * 255L;
            result += ipC * 255L;
         }

         result += ipD;
         return result;
      }
   }
}
