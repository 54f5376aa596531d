/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS5 padding, using a 16-character
 * key, and carries the ciphertext as Base64. Both methods report any failure by printing a message
 * and returning null.
 */
package app.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * Java实现AES加密
     */
    public static String encrypt(String content, String key) {
        if (key == null) {
            System.out.print("Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (key.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }
        try {
            // 生成AES加密密钥
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            // The key's UTF-8 bytes become the AES key. Sixteen ASCII characters give 16 bytes
            // (AES-128). A non-ASCII character makes the byte count differ from length(), so init
            // throws and the catch returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // 创建加密器并初始化
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The output uses Base64.DEFAULT, which breaks long output into lines and adds a
            // trailing newline; decrypt decodes with the same flag, which accepts these.
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            // 将加密后的字节数组转换为Base64编码的字符串并返回
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 解密
    public static String decrypt(String str, String key) {
        try {
            // 判断Key是否为空
            if (key == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (key.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            // Base64解码
            byte[] encrypted = Base64.decode(str, Base64.DEFAULT);

            try {
                // A wrong key or altered ciphertext typically fails the padding check here, which
                // yields null instead of an exception.
                byte[] original = cipher.doFinal(encrypted);
                return new String(original, StandardCharsets.UTF_8);
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            // Catches failures that occur before doFinal, such as malformed Base64 input.
            System.out.println(ex.toString());
            return null;
        }
    }
}
