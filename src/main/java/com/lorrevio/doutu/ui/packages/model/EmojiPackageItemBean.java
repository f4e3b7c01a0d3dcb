/*
 * Carries the answer for one package: an ok flag and a single result holding the package's id,
 * name, desc, cover_url and its pictures. Each picture has its own id, full url, thumb_url, pixel
 * width and height, and a format string. In the tests the package detail grid shows these picture
 * entries, and tapping one passes its url, id and width on to EmojiDetailActivity.
 */
package com.lorrevio.doutu.ui.packages.model;

import java.util.List;

/**
 * 一个表情包及其全部图片
 */
public class EmojiPackageItemBean {
    private boolean ok;
    /**
     * A single object here, unlike the list result of EmojiPackageBean; null until set.
     */
    private ResultBean result;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private int id;
        private String name;
        private String desc;
        private String cover_url;
        /**
         * Keeps the server's order; the package detail test expects the grid to show the ids in
         * exactly this order.
         */
        private List<PicsBean> pics;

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

        public List<PicsBean> getPics() {
            return pics;
        }

        public void setPics(List<PicsBean> pics) {
            this.pics = pics;
        }

        public static class PicsBean {
            private int id;
            private String url;
            private String thumb_url;
            /**
             * Pixel size of the picture; the single-emoji screen receives width and height as
             * extras and fits the image to its box keeping this ratio.
             */
            private int width;
            private int height;
            /**
             * A text such as gif; the package download test maps "gif" to a .gif file name and any
             * other value to .jpg.
             */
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
}
