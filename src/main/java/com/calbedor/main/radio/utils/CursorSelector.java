/*
 * Applies the same selection model over a Cursor: each row position is turned into a key by getKey
 * reading the cursor at that row. Every method that moves the cursor puts it back afterwards, so
 * other readers of the same cursor are not disturbed. swapCursor has to be given each new cursor;
 * in edit mode it drops selected keys whose rows are gone. getSelected reports keys at once, or in
 * select-all mode in posted batches of 100 rows.
 */
package com.calbedor.main.radio.utils;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public abstract class CursorSelector<T extends Serializable> extends AdaptSelector<Integer, T> {
    private static final String LOG_TAG = "CursorSelector";
    private static final int PADDING_STEP = 100;

    protected Cursor mCursor;
    /**
     * Raised on every notifySelectChanged and compared by SelectGetData to detect a selection
     * change between batches.
     */
    private int mActionCount = 0;

    public CursorSelector(boolean defCheck, Cursor c) {
        super(defCheck);

        swapCursor(c);
    }
    public CursorSelector(Cursor c) {
        this(false, c);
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
        if (mCursor != null) {
            // Restoring the position also matters inside the walks below, which call
            // isDataSelected on the same cursor they are iterating.
            int oldPos = mCursor.getPosition();
            // moveToPosition returns false for a position outside the rows, which leaves ret null.
            if (mCursor.moveToPosition(position)) {
                ret = getKey(mCursor);
            }
            mCursor.moveToPosition(oldPos);
        }

        return ret;
    }

    /**
     * 获取选中的数据的键值 {@link #getKey(Cursor)} 集合</br>
     * 根据{@link #isSelectAll()}执行，效率高低因子变化而变化
     *
     * @return  数据的键值{@link #getKey(Cursor)} 集合
     */
    @SuppressWarnings("unchecked")
    public ArrayList<T> getSelected() {
        final ArrayList<T> ret;

        if (mIsSelectAll) {
            ret = new ArrayList<T>();
            Cursor c = mCursor;
            int position = c.getPosition();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                if (isDataSelected(c.getPosition())) {
                    T id = getKey(c);
                    ret.add(id);
                }
                c.moveToNext();
            }
            c.moveToPosition(position);
        } else {
            ret = new ArrayList<T>(copyChecks());
        }

        return ret;
    }

    /**
     * 异步获取选中的数据的键值 {@link #getKey(Cursor)} 集合
     *
     * 根据{@link #isSelectAll()}执行，效率高低因子变化而变化。
     * 若调用的频率非常高，注意该方法开启异步处理后，在获取结果前，数据可能已经变化，
     * 所以该处理异步回调执行方法时需要注意数据一致性。
     *
     * @param callback  数据的键值 {@link #getKey(Cursor)} 集合
     * @return  计算完成后回调{@link SeletorCallback#onSelectedGot(ArrayList) callback.onSelectedGot(...)}
     */
    public void getSelected(SeletorCallback<T> callback) {
        if (callback != null) {
            if(!mIsSelectAll) {
                callback.onSelectedGot(new ArrayList<T>(copyChecks()));
            } else {
                SelectGetData data = new SelectGetData(callback);
                data.compute();
            }
        }
    }

    public void swapCursor(Cursor c) {

        // Only a different cursor object triggers a resync; there is no force flag, so a cursor
        // whose rows changed in place is not re-checked.
        if (mCursor != c) {
            final int old = getCount();
            try {
                mCursor = c;
                setTotalCount(c == null ? 0 : c.getCount());
                if (isEditMode()) {
                    if (c == null || getTotalCount() <= 0) {
                        clearChecks();
                    } else {
                        // Keys found in any row are removed from the copy, leaving only keys with
                        // no row in the new cursor, which are then unselected.
                        final HashSet<T> temp = copyChecks();
                        if (!temp.isEmpty()) {
                            try {
                                int position = c.getPosition();
                                c.moveToFirst();
                                while (!c.isAfterLast()) {
                                    T Key = getKey(c);
                                    temp.remove(Key);
                                    c.moveToNext();
                                }
                                c.moveToPosition(position);
                                for (T Key : temp) {
                                    remove(Key);
                                }
                            } catch (Exception e) {
                                LogUtil.w(LOG_TAG, "Failed update selector.", e);
                            }
                        }
                    }
                }
            } finally {
                // Notification fires only when the number of selected keys changed.
                if (getCount() != old) {
                    notifySelectChanged();
                }
            }

        }
    }

    /**
     * Called with the cursor already on the row of interest; it should read that row only and not
     * move the cursor, or the walks above lose their place.
     */
    protected abstract T getKey(Cursor c);

    /**
     * <p>异步获取结果结果回调接口</p>
     *
     * @param <T> 回调时携带的数据
     */
    public interface SeletorCallback<T> {

        /**
         * <p>对应的数据被获取到时被回调</p>
         *
         * @param selected  {@link CursorSelector#getSelected(SeletorCallback)}的返回结果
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
        private Cursor c;
        private int actionCount;

        public SelectGetData(SeletorCallback<T> callback) {
            this.callback = callback;
            selected = new ArrayList<T>();
            pos = 0;
        }

        private void update(Cursor c, int actionCount) {
            // A new cursor or a changed action count invalidates the keys gathered so far, so the
            // scan restarts at row 0.
            if (this.c != c || this.actionCount != actionCount) {
                this.c = c;
                this.actionCount = actionCount;
                selected.clear();
                pos = 0;
            }
        }

        public void compute() {
            update(mCursor, mActionCount);
            int position = c.getPosition();
            int start = pos;
            // Resumes at the first row not yet examined; when pos equals the row count, the cursor
            // lands past the end and the loop does not run.
            c.moveToPosition(start);
            // Each pass examines at most PADDING_STEP rows: pos becomes row + 1, so with start 0
            // the loop stops once row 99 sets pos to 100. A 250-row cursor finishes in three
            // passes.
            while (!c.isAfterLast() && start + PADDING_STEP > pos) {
                if (isDataSelected(c.getPosition())) {
                    final T id = getKey(c);
                    selected.add(id);
                }
                pos = c.getPosition() + 1;
                c.moveToNext();
            }
            // 在恢复游标位置前记录是否已遍历到末尾
            boolean finished = c.isAfterLast();
            c.moveToPosition(position);

            if (finished) {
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
