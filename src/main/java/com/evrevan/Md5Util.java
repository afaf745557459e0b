/*
 * Computes MD5 digests and renders them as 32-character hex. md5Hex hashes a string's bytes in the
 * platform default charset and returns lowercase digits. md5File streams a file through the digest
 * in 2048-byte chunks and returns uppercase digits. Both return null on any exception instead of
 * throwing.
 */
package com.evrevan;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public final class Md5Util {
	
	/** 
	 * 用于获取字符串的md5值 
	 */  
	public static String md5Hex(String str) {  
		MessageDigest digest;  
		try {  
			digest = MessageDigest.getInstance("MD5");  
			digest.update(str.getBytes());  
			byte messageDigest[] = digest.digest();  
			// Create Hex String  
			char[] hexChars = {'0','1','2','3','4','5','6','7','8','9',
					'a','b','c','d','e','f'};
			char[] str1 = new char[16 * 2];  
			int k = 0;  
			// An MD5 digest is always 16 bytes, so the fixed bound matches the array.
			for (int i = 0; i < 16; i++) {  
				byte byte0 = messageDigest[i];  
				// Each byte gives two digits, high nibble first; the mask after the shift discards
				// sign-extended bits, e.g. byte -1 (0xFF) gives 'f','f' and byte 0x0A gives
				// '0','a'.
				str1[k++] = hexChars[byte0 >>> 4 & 0xf];  
				str1[k++] = hexChars[byte0 & 0xf];  
			}  
			return new String(str1);  
		} catch (Exception e) {  
		}  
		return null;  
	}
	
	/**   
     * 获取文件的md5值（大写十六进制）   
     * @param path   
     * @return   
     */   
    public static String md5File(String path) {   

        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',   
                'A', 'B', 'C', 'D', 'E', 'F' };   

        FileInputStream fi = null;   
        try {   
            MessageDigest md5Init = MessageDigest.getInstance("MD5");  
            //读取文件  
            fi = new FileInputStream(path);   
            int len = -1;   
            byte[] tempBytes = new byte[2048];   
            while((len = fi.read(tempBytes)) != -1) {   
                md5Init.update(tempBytes, 0, len);   
            }   
            byte[] md = md5Init.digest();   //结果返回的byte 数组 md;   
            char[] str = new char[2 * md.length];   //计算每个字节的16进制数并转为16进制形式，那返回的就是2*长度的数组   
            int k = 0;   
            for (int i = 0; i < md.length; i++) {   
                byte byte0 = md[i];    //取每一个字节的16进制数   
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];   //>>>逻辑右移，将符号位一起右移   
                str[k++] = hexDigits[byte0 & 0xf];   
            }       
            return new String(str);   
        } catch(Exception e) {   
            return null;   
        } finally {   
            try {   
                if (fi != null) {   
                    fi.close();   
                }   
            } catch(IOException e) {   
                e.printStackTrace();   
            }   
        }   
    }   
}
