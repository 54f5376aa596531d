package app.picker.core.crypto;

import app.crypto.CipherUtil;

import com.meltenix.imagepicker.base.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 隐藏文件的加解密 (AES/CBC/PKCS5Padding, 流式, 大视频也不整块读入内存)。
 * 密文文件 = 16 字节随机 IV + 密文; 密钥由应用包名经 SHA-256 取前 16 字节得到。
 */
public class FileCrypto {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    /**
     * Derived once and cached; only touched inside the synchronized key().
     */
    private static byte[] key;

    private static synchronized byte[] key() throws GeneralSecurityException {
        if (key == null) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((App.appContext.getPackageName() + "/Smxc").getBytes(StandardCharsets.UTF_8));
            // First 16 of the 32 SHA-256 bytes, giving an AES-128 key.
            key = Arrays.copyOf(hash, 16);
        }
        return key;
    }

    /**
     * 把 src 加密写入 dest (覆盖)。失败时不留下 dest。
     */
    public static boolean encrypt(File src, File dest) {
        try {
            byte[] iv = CipherUtil.randomIv();
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
            try (InputStream in = new FileInputStream(src);
                 OutputStream fileOut = new FileOutputStream(dest)) {
                // The IV is written unencrypted before the ciphertext; decrypt reads it back from
                // the first 16 bytes.
                fileOut.write(iv);
                // Closing the cipher stream writes the final padded block and also closes fileOut.
                try (OutputStream out = new CipherOutputStream(fileOut, cipher)) {
                    pipe(in, out);
                }
            }
            return true;
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
            // Also reached after a partial write; delete removes the fragment.
            dest.delete();
            return false;
        }
    }

    /**
     * 把 encrypt 写出的 src 解密写入 dest (覆盖)。失败时不留下 dest。
     */
    public static boolean decrypt(File src, File dest) {
        try (InputStream fileIn = new FileInputStream(src)) {
            byte[] iv = new byte[IV_LENGTH];
            int read = 0;
            // read may return fewer bytes than asked, so it loops until 16. A shorter file is
            // rejected.
            while (read < IV_LENGTH) {
                int n = fileIn.read(iv, read, IV_LENGTH - read);
                if (n < 0) {
                    throw new IOException("file too short: " + src);
                }
                read += n;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
            try (InputStream in = new CipherInputStream(fileIn, cipher);
                 OutputStream out = new FileOutputStream(dest)) {
                pipe(in, out);
            }
            return true;
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
            dest.delete();
            return false;
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        // Fixed 64 KB buffer, so memory use does not grow with file size.
        byte[] buffer = new byte[64 * 1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
