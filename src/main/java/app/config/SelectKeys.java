package app.config;

/**
 * 选择文件或文件夹的key
 */
public class SelectKeys {

    // 选择单个视频
    public static final String videoKey = "select_video";

    //选择文件夹
    public static final String folderKey = "select_folder";

    //选择名称
    public static final String nameKey = "select_name";

}
