/*
 * Holds one page of an emoji list response: an ok flag and a list of entries. Each entry has an
 * id, a full url and a thumb_url, a desc, a pixel width and height, and a format string. These are
 * plain fields with getters and setters and no checks. The snake_case names are kept, so renaming
 * a field changes the key a name-based JSON mapper looks for.
 */
package com.lorrevio.doutu.ui.emoji.model;

import java.util.List;

/**
 * 表情列表（随机、最新、热门）
 */
public class EmojiBean {
    private boolean ok;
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

    /**
     * width, height and id are ints, so a missing value reads as 0, while the strings stay null.
     */
    public static class ResultBean {
        private int id;
        private String url;
        private String thumb_url;
        private String desc;
        private int width;
        private int height;
        private String format;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public void setThumb_url(String thumb_url) {
            this.thumb_url = thumb_url;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }
    }
}
