/*
 * Adds a data-facing layer over Selector. Callers pass items of type IN, dataToKey turns each item
 * into a Serializable key, and the base class stores and queries selection by that key. Calling
 * setSelected directly with a key still works but logs a warning.
 */
package com.calbedor.main.radio.utils;

import java.io.Serializable;

/**
 * 适配选择器的基类</br>
 *
 * 增加数据查询接口{@link #isDataSelected(Object)}、{@link #setDataSelected(Object, boolean)}</br>
 * 覆写{@link #dataToKey(Object)}方法并返回对应数据{@link #isDataSelected(Object)}的键
 *
 * @param <IN> {@link #setDataSelected(Object, boolean) setDataSelected(data,...)}、
 *            {@link #isDataSelected(Object) isDataSelected(data)}调用时传入的数据类型
 * @param <OUT> {@link #setSelected(Object, boolean) sertSelected(key,...)}、
 *             {@link #isSelected(Object) isSelected(key)}调用时传入的数据类型，同时{@link #dataToKey(Object)}的返回类型
 */
public abstract class AdaptSelector<IN, OUT extends Serializable> extends Selector<OUT> {
    private static final String LOG_TAG = "AdaptSelector";

    public AdaptSelector() {
        super();
    }
    public AdaptSelector(boolean singleSelect) {
        super(singleSelect);
    }

    /**
     * {@link #setSelected(Object, boolean)}的重载方法，第一个参数为对应的数据</br>
     * 
     * @param data {@link #isDataSelected(Object)}对应的数据，数据具体数据生成对应的key{@link #dataToKey(Object)}
     * @param selected  是否选中
     * @return  是否操作成功
     */
    public boolean setDataSelected(IN data, boolean selected) {
        // Calls super.setSelected directly so this path skips the warning logged by the overriding
        // setSelected.
        return super.setSelected(dataToKey(data), selected);
    }

    /**
     * 判断每个项是否选中，第一个参数为对应的数据</br>
     *
     * @param data  对应的数据
     * @return  是否选中
     */
    public boolean isDataSelected(IN data) {
        // Two items that map to the same key share one selection state, so dataToKey has to give
        // each item a distinct key.
        return isSelected(dataToKey(data));
    }

    /**
     * 直接按键设置选中状态，会输出警告，建议使用{@link #setDataSelected(Object, boolean)}
     */
    @Override
    public boolean setSelected(OUT data, boolean selected) {
        LogUtil.w(LOG_TAG, "Please use setDataSelected() instead setSelected().");
        return super.setSelected(data, selected);
    }

    /**
     * May return null; the array and cursor selectors below do so for positions out of range.
     */
    protected abstract OUT dataToKey(IN data);
}
