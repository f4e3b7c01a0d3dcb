package com.lorrevio.doutu.base.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 收藏的表情；ids 为服务器上的表情 id，type 为 ".gif" 或 ".jpg"
 */
@Entity
public class CollectionExp {
    @Id(autoincrement = true)
    private Long id;
    private int ids;
    private String url;
    private String names;
    private int width;
    private int height;
    private String type;

    @Generated
    public CollectionExp(Long id, int ids, String url, String names, int width, int height,
            String type) {
        this.id = id;
        this.ids = ids;
        this.url = url;
        this.names = names;
        this.width = width;
        this.height = height;
        this.type = type;
    }

    @Generated
    public CollectionExp() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIds() {
        return this.ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNames() {
        return this.names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
