package app.config;

/**
 * API地址配置
 */
public class ApiConfig {
    public static final String baseUrl = "http://backend.example";

}
