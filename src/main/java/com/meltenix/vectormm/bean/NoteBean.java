package com.meltenix.vectormm.bean;

import org.litepal.LitePalSupport;

import java.io.Serializable;

/**
 * 私密笔记, 存在 LitePal 的 NoteBean 表中 (列: user, content, time).
 * checked 只是列表多选时的界面状态, 不入库.
 */
public class NoteBean extends LitePalSupport implements Serializable {

    /**
     * Fixed so that a serialized note stays readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String user;     // 所属用户的 uid
    private String content;  // 笔记内容
    private long time;       // 创建时间 (毫秒)
    /**
     * transient also keeps it out of Java serialization, so a note passed between screens always
     * arrives unchecked.
     */
    private transient boolean checked;

    public NoteBean() {
    }

    public NoteBean(String user, String content, long time) {
        this.user = user;
        this.content = content;
        this.time = time;
    }

    public String getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
