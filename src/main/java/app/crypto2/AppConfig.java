package app.crypto2;

/**
 * 加密配置
 */
public class AppConfig {
    /** SecurePrefs 中保存日活上报 AES 密钥的键名 */
    public static final String AES_KEY = "aes_key";
}
