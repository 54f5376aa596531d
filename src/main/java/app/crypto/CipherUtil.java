/*
 * Supplies AES-CBC encryption, HMAC-SHA256, random 16-byte values, hex and Base64 encoding, and a
 * signature check. verifySignature chains randomIv, hmacSha256 and toHex. In aesCbc and
 * hmacSha256, errors are printed and become a null result.
 */
package app.crypto;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密工具
 */
public class CipherUtil {
    private static final String TAG = "CipherUtil";

    /**
     * 数据AES加解密
     *
     * @param mode 加解密模式
     * @param data 数据
     * @param key  秘钥
     * @param iv   偏移量
     */
    public static byte[] aesCbc(int mode, byte[] data, byte[] key, byte[] iv) {
        try {
            // The key must be 16, 24 or 32 bytes and the iv 16 bytes; otherwise init throws and
            // null is returned. PKCS5 padding grows the ciphertext to the next multiple of 16
            // bytes.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(mode, new SecretKeySpec(key, cipher.getAlgorithm()), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * base64 编码
     */
    public static String base64Encode(byte[] b) {
        // NO_WRAP keeps the output on one line with no trailing newline, unlike the DEFAULT flag
        // used by AesUtil.
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * HmacSHA256算法加签
     */
    public static byte[] hmacSha256(byte[] b, byte[] key) {
        // Stays null when the algorithm or key is rejected, so callers get null rather than a
        // checked exception.
        byte[] hash = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
            hash = mac.doFinal(b);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return hash;
    }


    /**
     * 生成16字节的随机数据
     */
    public static byte[] randomIv() {
        SecureRandom rand = new SecureRandom();
        byte[] buf = new byte[16];
        rand.nextBytes(buf);
        return buf;
    }


    /**
     * byte数组 转 hex字符串
     */
    public static String toHex(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte elem : b) {
            // Masking maps negative bytes into 0..255, and values below 16 get a leading zero so
            // that every byte is two digits. For example, -1 becomes ff and 10 becomes 0a.
            int v = elem & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }


    /**
     * 验签
     * @param msg       原文
     * @param secretKey 秘钥
     * @param sign     签名
     */
    public static boolean verifySignature(byte[] msg, byte[] secretKey, byte[] sign) {
        // Both sides are HMACed again under a fresh random key, and the digests are compared with
        // MessageDigest.isEqual. So sign must be the lowercase hex text of HMAC-SHA256(msg,
        // secretKey). If hmacSha256 returns null, the d1 side hashes the empty string.
        final byte[] iv = randomIv();
        byte[] d1 = hmacSha256(msg, secretKey);
        d1 = hmacSha256(toHex(d1).getBytes(), iv);
        byte[] d2 = hmacSha256(sign, iv);
        return MessageDigest.isEqual(d1, d2);
    }
}
