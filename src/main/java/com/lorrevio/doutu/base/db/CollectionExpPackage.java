package com.lorrevio.doutu.base.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 收藏的表情包；ids 为服务器上的表情包 id，url 为封面
 */
@Entity
public class CollectionExpPackage {
    @Id(autoincrement = true)
    private Long id;
    private int ids;
    private String url;
    private String names;

    @Generated
    public CollectionExpPackage(Long id, int ids, String url, String names) {
        this.id = id;
        this.ids = ids;
        this.url = url;
        this.names = names;
    }

    @Generated
    public CollectionExpPackage() {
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
}
