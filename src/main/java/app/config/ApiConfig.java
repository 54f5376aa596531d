package app.config;

/**
 * API地址配置
 */
public class ApiConfig {
    /** 可用系统属性 vectormm.baseUrl 覆盖（测试和本地运行指向后端替身） */
    public static String baseUrl = System.getProperty("vectormm.baseUrl", "http://backend.example");

}
