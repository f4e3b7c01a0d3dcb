/*
 * Carries the hot search words: an ok flag and a list of entries with one word each.
 * HttpRequest.getHotWord returns them most-searched first, as HttpRequestTest checks by searching
 * one word three times.
 */
package com.lorrevio.doutu.ui.search.model;

import java.util.List;

/**
 * 热搜词（fastjson 解析）
 */
public class HotWordsBean {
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

    public static class ResultBean {
        private String word;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
