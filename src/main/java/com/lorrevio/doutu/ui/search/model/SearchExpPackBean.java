package com.lorrevio.doutu.ui.search.model;

import com.lorrevio.doutu.ui.packages.model.EmojiPackageBean;

/**
 * 搜索到的表情包（fastjson 解析）: the same fields as the package lists.
 */
public class SearchExpPackBean extends EmojiPackageBean {
}
