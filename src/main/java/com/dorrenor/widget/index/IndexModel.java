package com.dorrenor.widget.index;

/**
 * An item of the index list: the field it is indexed by (its pinyin gives the index letter) and a
 * setter for that field's pinyin, filled in when the list is sorted.
 */
public interface IndexModel {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /**
     * Receives the upper-case pinyin on every refresh of the list.
     */
    void setFieldPinyinIndexBy(String pinyin);
}
