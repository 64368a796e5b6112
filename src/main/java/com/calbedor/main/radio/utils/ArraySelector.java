/*
 * Tracks selection over a List by position: each position is turned into a key through getKey on
 * its item, and selection is kept by key. swapData has to be called whenever the list changes; in
 * edit mode it drops selected keys that no longer appear. getSelected returns the keys at once, or
 * in select-all mode in batches of 100 positions posted to the UI thread, using mActionCount to
 * detect changes between batches.
 */
package com.calbedor.main.radio.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * {@link java.util.List}数据源的选择器，范型中传入数据类型，提供{@link #swapData(List, boolean)}</br>
 * 
 * 将{@link java.util.List}中的每一项数据，转换成类型{@link Serializable}的唯一键值{@link #getKey(Object)}，
 * 注意在对应的{@link java.util.List}数据发生更新时，需要调用
 * {@link #swapData(List, boolean)}，以此来同步选择器内部的数据
 * 
 * @param <D> {@link #swapData(List, boolean)}参数的数据类型
 * @param <T> 数据的key值对应的类型
 */
public abstract class ArraySelector<D, T extends Serializable> extends AdaptSelector<Integer, T> {
    private static final String LOG_TAG = "ArraySelector";
    private static final int PADDING_STEP = 100;

    protected List<D> mData;
    /**
     * Bumped on every notifySelectChanged; SelectGetData compares it with the value it last saw to
     * know whether its partial result is stale.
     */
    private int mActionCount = 0;

    public ArraySelector(boolean defCheck, List<D> data) {
        super(defCheck);

        // With a null list this call does nothing, because mData is also null, so the total count
        // stays at the base class's value.
        swapData(data, false);
    }
    public ArraySelector(List<D> data) {
        this(false, data);
    }

    @Override
    public boolean enterEditMode() {

        return super.enterEditMode();
    }

    /**
     * 一个checked状态发生变化就次数加1，该次数用于判断缓存数据是否是最新的
     */
    @Override
    protected void notifySelectChanged() {
        mActionCount++;
        super.notifySelectChanged();
    }

    @Override
    protected T dataToKey(Integer position) {

        T ret = null;
        // A null list or a position outside 0..size-1 gives a null key rather than an exception.
        if (mData != null && position >= 0 && position < mData.size()) {
            final D item = mData.get(position);
            ret = getKey(item);
        }

        return ret;
    }

    /**
     * 获取选中的数据的键值 {@link #getKey(Object)} 集合
     *
     * 根据{@link #isSelectAll()}执行，效率高低因子变化而变化
     *
     * @return  数据的键值 {@link #getKey(Object)} 集合
     */
    @SuppressWarnings("unchecked")
    public ArrayList<T> getSelected() {
        final ArrayList<T> ret;

        if (mIsSelectAll) {
            ret = new ArrayList<T>();
            final List<D> a = mData;
            final int N = a.size();
            for (int ii = 0; ii < N; ii++) {
                if (isDataSelected(ii)) {
                    final D item = a.get(ii);
                    final T id = getKey(item);
                    ret.add(id);
                }
            }
        } else {
            ret = new ArrayList<T>(copyChecks());
        }

        return ret;
    }

    /**
     * 异步获取选中的数据的键值 {@link #getKey(Object)} 集合
     *
     * 根据{@link #isSelectAll()}执行，效率高低因子变化而变化。
     * 若调用的频率非常高，注意该方法开启异步处理后，在获取结果前，数据可能已经变化，
     * 所以该处理异步回调执行方法时需要注意数据一致性。
     *
     * @param callback  数据的键值 {@link #getKey(Object)} 集合
     * @return  计算完成后回调{@link SeletorCallback#onSelectedGot(ArrayList) callback.onSelectedGot(...)}
     */
    public void getSelected(SeletorCallback<T> callback) {

        if (callback != null) {
            if (!mIsSelectAll) {
                callback.onSelectedGot(new ArrayList<T>(copyChecks()));
            } else {
                SelectGetData data = new SelectGetData(callback);
                // The first batch runs now on the caller's thread; any remaining batches run later
                // on the UI thread.
                data.compute();
            }
        }
    }

    public void swapData(List<D> data, boolean force) {

        // Passing the same list without force does nothing, so force is needed when the list was
        // changed in place.
        if (mData != data || force) {
            final int old = getCount();
            try {
                setTotalCount(data == null ? 0 : data.size());
                mData = data;
                if (isEditMode()) {
                    if (data == null || getTotalCount() <= 0) {
                        clearChecks();
                    } else {
                        // Pruning starts from a copy of the selected keys, removes every key still
                        // present in the new list, and unselects what is left. For example,
                        // selected {a,b,c} with new items a and c leaves {b}, which is unselected.
                        final HashSet<T> temp = copyChecks();
                        if (!temp.isEmpty()) {
                            try {
                                for (int ii = 0, count = data.size(); ii < count; ii++) {
                                    final D item = data.get(ii);
                                    final T Key = getKey(item);
                                    temp.remove(Key);
                                }
                                for (T Key : temp) {
                                    remove(Key);
                                }
                            } catch (Exception e) {
                                // If getKey or remove throws, the error is logged and any keys not
                                // yet handled stay selected.
                                LogUtil.w(LOG_TAG, "Failed update selector.", e);
                            }
                        }
                    }
                }
            } finally {
                // Listeners are told only when the number of selected items changed; a swap that
                // keeps every selected key sends no notification.
                if (getCount() != old) {
                    notifySelectChanged();
                }
            }
        }
    }

    protected abstract T getKey(D data);

    /**
     * <p>异步获取结果结果回调接口</p>
     *
     * @param <T> 回调时携带的数据
     */
    public interface SeletorCallback<T> {

        /**
         * <p>对应的数据被获取到时被回调</p>
         *
         * @param selected  {@link ArraySelector#getSelected(SeletorCallback)}的返回结果
         */
        void onSelectedGot(ArrayList<T> selected);
    }

    /**
     * <p>异步获取结果结果类</p>
     */
    private class SelectGetData implements Runnable {

        private final SeletorCallback<T> callback;
        private final ArrayList<T> selected;
        int pos;
        private List<D> data;
        private int actionCount;

        public SelectGetData(SeletorCallback<T> callback) {
            this.callback = callback;
            selected = new ArrayList<T>();
            pos = 0;
        }

        private void update(List<D> data, int actionCount) {
            // A different list or a changed action count means the keys gathered so far may be
            // wrong, so the scan restarts from position 0.
            if (this.data != data || this.actionCount != actionCount) {
                this.data = data;
                this.actionCount = actionCount;
                selected.clear();
                pos = 0;
            }
        }

        public void compute() {
            update(mData, mActionCount);
            int start = pos;
            int count = data.size();
            // Stops after PADDING_STEP positions: with start 0, pos reaches 100 after index 99,
            // and 0 + 100 > 100 fails. A 250-item list takes three passes: 0 to 99, 100 to 199,
            // 200 to 249.
            for (int ii = start; ii < count && start + PADDING_STEP > pos; ii++) {
                if (isDataSelected(ii)) {
                    final D item = data.get(ii);
                    final T id = getKey(item);
                    selected.add(id);
                }
                pos = ii + 1;
            }
            // An empty list finishes in the first pass with an empty result.
            if (pos >= count) {
                // 数据遍历完毕
                callback.onSelectedGot(selected);
            } else {
                // 数据未遍历完毕
                // 分批处理，下一批投递到UI线程继续计算
                UIThreadHelper.post(this);
            }
        }

        @Override
        public void run() {
            compute();
        }
    }
}
