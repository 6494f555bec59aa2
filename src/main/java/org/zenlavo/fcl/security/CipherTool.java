/*
 * Converts a byte array to hexadecimal text, with two digits per byte, in upper or lower case.
 */
package org.zenlavo.fcl.security;

/**
 * 加密相关的辅助工具
 */
public class CipherTool {
  private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();
  private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

  /**
   * 功能:字节数组转换为十六进制字符串
   * @param bytes byte[]
   * @param upperCase boolean 是否使用大写字母
   * @return String
   */
  public static String byteToString(byte[] bytes, boolean upperCase) {
    char[] hex = upperCase ? HEX_UPPER : HEX_LOWER;
    StringBuffer sb = new StringBuffer(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++) {
      // The shift brings the high nibble down and the mask drops the sign extension. For example,
      // byte 0xAF (-81) gives 0xA here and then 0xF below, so the output is "AF" or "af".
      sb.append(hex[(bytes[i] >> 4) & 0x0F]);
      sb.append(hex[bytes[i] & 0x0F]);
    }
    return sb.toString();
  }
}
