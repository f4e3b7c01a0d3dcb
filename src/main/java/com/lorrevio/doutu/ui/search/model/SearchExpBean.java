package com.lorrevio.doutu.ui.search.model;

import com.lorrevio.doutu.ui.emoji.model.EmojiBean;

/**
 * 搜索到的表情（fastjson 解析）: the same fields as the emoji lists.
 */
public class SearchExpBean extends EmojiBean {
}
