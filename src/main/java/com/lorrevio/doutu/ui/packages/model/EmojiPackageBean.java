/*
 * Carries one list answer from the server: an ok flag and the package entries under result, each
 * with id, name, desc and cover_url. HttpRequest.getNewPackage fills it in the tests, and
 * SearchExpPackBean reuses it unchanged for search hits.
 */
package com.lorrevio.doutu.ui.packages.model;

import java.util.List;

/**
 * 表情包列表（最新、热门）
 */
public class EmojiPackageBean {
    private boolean ok;
    /**
     * Stays null until a setter or parser fills it; no default list is created here.
     */
    private List<ResultBean> result;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private int id;
        private String name;
        private String desc;
        /**
         * The underscore is kept so the getter and setter pair form the property cover_url, the
         * same key the package JSON carries in the tests.
         */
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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }
    }
}
