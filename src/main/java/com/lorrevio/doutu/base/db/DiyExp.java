package com.lorrevio.doutu.base.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 制作（DIY）的表情：本地图片路径
 */
@Entity
public class DiyExp {
    @Id(autoincrement = true)
    private Long id;
    private String path;

    public DiyExp(String path) {
        this.path = path;
    }

    @Generated
    public DiyExp(Long id, String path) {
        this.id = id;
        this.path = path;
    }

    @Generated
    public DiyExp() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
