/*
 * Runs the statistics report off the main thread: doInBackground passes the application context
 * and the stored play state to RadioRequestManager, and does nothing when constructed with a null
 * context.
 */
package com.calbedor.main.radio.dataService;

import android.content.Context;
import android.os.AsyncTask;

public class StatisticsTask extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private int playstate = 0;

    public StatisticsTask(Context context  , int  playstate) {
        this.mContext = context;
        this.playstate = playstate;
    }

    @Override
    protected Void doInBackground(Void... params) {
            if (mContext != null) {
                RadioRequestManager.getInstance().statisticsData(mContext.getApplicationContext() , playstate);
            }
        return null;
    }
}
