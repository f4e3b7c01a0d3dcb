/*
 * Holds the home header response: the ok flag, the ad switches havead, adType and kaiping, and a
 * list of albums, each with an id, a name and a cover_url. These are plain getters and setters
 * with no checks. An unset boolean reads false, an unset adType reads 0, and albums stays null
 * until it is set.
 */
package com.lorrevio.doutu.ui.main.model;

import java.util.List;

/**
 * 首页头部：广告开关与前四个表情包
 */
public class IndexHeadBean {
    private boolean ok;
    private boolean havead;
    private int adType;
    private boolean kaiping;
    private List<AlbumsBean> albums;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public boolean isHavead() {
        return havead;
    }

    public void setHavead(boolean havead) {
        this.havead = havead;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public boolean isKaiping() {
        return kaiping;
    }

    public void setKaiping(boolean kaiping) {
        this.kaiping = kaiping;
    }

    public List<AlbumsBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumsBean> albums) {
        this.albums = albums;
    }

    /**
     * id is an int, so a missing value reads 0; name and cover_url stay null until set.
     */
    public static class AlbumsBean {
        private int id;
        private String name;
        private String cover_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }
    }
}
