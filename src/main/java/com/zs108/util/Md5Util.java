/*
 * Hashes the string's bytes, in the platform default charset, with MD5 and returns 32 lowercase
 * hex digits, or null on any exception, such as a null input.
 */
package com.zs108.util;

import java.security.MessageDigest;

public final class Md5Util {
   public static String md5(String text) {
      char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

      String result;
      try {
         MessageDigest digest = MessageDigest.getInstance("MD5");
         digest.update(text.getBytes());
         byte[] hash = digest.digest();
         char[] hexChars = new char[32];
         int position = 0;
         int index = 0;

         while(true) {
            if(index >= 16) {
               result = new String(hexChars);
               break;
            }

            byte value = hash[index];
            // Each byte gives two digits, high nibble first, so byte 0xA7 becomes "a7"; the mask
            // undoes the sign extension.
            hexChars[position++] = hexDigits[value >>> 4 & 15];
            hexChars[position++] = hexDigits[value & 15];
            index += 1;
         }
      } catch (Exception e) {
         result = null;
      }

      return result;
   }
}
