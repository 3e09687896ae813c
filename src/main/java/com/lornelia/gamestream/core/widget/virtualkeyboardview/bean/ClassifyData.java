/*
 * A keyboard category record with an id, a name and a keyboard count. All three are kept as the
 * strings given, and none can be changed after construction.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 * 键盘分类（cateList 接口），也缓存在 GSCache 中。
 * 内置的两项由 ConfigListFragment 补上："-2" 文字键盘、"-1" 官方键盘。
 */
public class ClassifyData {

    private String cate_id;   // 分类ID
    private String cate_name; // 分类名
    /**
     * The count is a string as well, so callers must parse it before doing any arithmetic.
     */
    private String key_num;   // 该分类下的键盘数

    public ClassifyData() {
    }

    public ClassifyData(String cate_id, String cate_name, String key_num) {
        this.cate_id = cate_id;
        this.cate_name = cate_name;
        this.key_num = key_num;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getKey_num() {
        return key_num;
    }
}
