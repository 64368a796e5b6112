/*
 * Screen that lists online albums. Each time the activity starts, loadData requests the album list
 * through the request manager and shows the error layout while it waits. When data arrives,
 * results that were requested without the cache are saved to the local database, and then fillUI
 * fills the adapter or shows the empty state. A failure switches the error layout to another type,
 * and tapping the layout asks again. The static join-point descriptors are handed to the
 * visit-path tracer at the start of onCreate and onResume.
 */
package com.calbedor.main.radio.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.adapters.RadioAlbumsAdapter;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.dataService.AlbumEntity;
import com.calbedor.main.radio.dataService.RadioRequestManager;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RadioAlbumsActivity extends RadioBasicActivity {
    /**
     * The two descriptors are built once in the static initializer and used only to build join
     * points for the tracer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private RadioAlbumsAdapter mAdapter;
    private AHErrorLayout mInfoLayout;
    private RadioDatabsesHelper mRadioDb;
    private TextView mBack;
    private ListView mListView;
    /**
     * Filled only by the response callback; fillUI reads it, so it stays null until the first
     * response arrives.
     */
    private List<AlbumEntity> mAlbumEntities;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RadioAlbumsActivity.java", RadioAlbumsActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.main.radio.activities.RadioAlbumsActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 38);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.main.radio.activities.RadioAlbumsActivity", "", "",
                "", "void"), 80);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        // Reports the create to the tracer before the base class runs its own onCreate.
        VisitPathTracer.aspectOf().onActivityCreateBefore(point);
        super.onCreate(savedInstanceState);
        // The adapter created below is given the helper obtained here; the later reassignment only
        // changes the field.
        mRadioDb = RadioDatabsesHelper.getInstance(this.getApplicationContext());
        mListView = (ListView) findViewById(R.id.listview_album);
        mBack = (TextView) findViewById(R.id.tv_back);
        mInfoLayout = (AHErrorLayout) findViewById(R.id.errorLayout);
        mInfoLayout.setDayNight(false);
        // Tapping the error layout repeats the same network request that onStart makes.
        mInfoLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    loadData(false, true);
                } catch (ApiException e) {
                    e.printStackTrace();
                }

            }
        });
        View footView = LayoutInflater.from(this).inflate(R.layout.radio_item_foot, null);
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.addFooterView(footView);
        mBack.setOnClickListener(this);
        // The adapter gets the database helper so it can look up album state itself.
        mAdapter = new RadioAlbumsAdapter(this, mRadioDb, false, "2");
        mListView.setAdapter(mAdapter);
        mRadioDb = RadioDatabsesHelper.getInstance(getApplication());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only the first, so coming back to this screen reloads the
        // list.
        try {
            loadData(false, true);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
        VisitPathTracer.aspectOf().onActivityResumeBefore(point);
        super.onResume();
    }


    @Override
    public void onSkinChangedActivity() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void fillUI() {
        // A null or empty list both count as "no data".
        if (mAlbumEntities != null && mAlbumEntities.size() != 0) {
            mAdapter.setData(mAlbumEntities);
            // Marks new albums using what the database holds after any insert made in the
            // callback.
            mAdapter.setNewAlbums(mRadioDb.getNewAlbums(false));
            mInfoLayout.setVisibility(View.GONE);
        } else {
            // The error layout stays visible here and only its type changes.
            mInfoLayout.setErrorType(3);
        }
    }


    @Override
    public int getContentView() {
        return R.layout.radio_albums_layout;
    }

    /**
     * The public overload asks for cached data; the screen's own calls pass false.
     */
    public void loadData() throws ApiException {
        loadData(true, true);
    }


    public void LoadDataBegin() {

    }

    public void LoadDataError() {

    }

    private void loadData(boolean isFromCache, boolean isFromCacheComplete) throws ApiException {
        RadioRequestManager mRadioRequestManager = RadioRequestManager.getInstance();
        Context context = getApplicationContext();
        // The error layout is set to type 4 and made visible before each request; it is hidden
        // only when fillUI finds data.
        mInfoLayout.setErrorType(4);
        mInfoLayout.setIsCanNightMode(false);
        mInfoLayout.setVisibility(View.VISIBLE);
        // String.valueOf(0) gives the first argument as the string "0".
        mRadioRequestManager.getAlbumList(context, String.valueOf(0), isFromCache, isFromCacheComplete, new ResponseListener<List<AlbumEntity>>() {
            @Override
            public void onReceiveData(List<AlbumEntity> returnvalue, EDataFrom dataFrom, Object outputParams) {
                mAlbumEntities = returnvalue;
                // isFromCache is the method parameter captured by the callback. Only lists from
                // requests made without the cache are written to the database, and a null list is
                // skipped. The cast throws if the returned list is not an ArrayList.
                if (!isFromCache && mAlbumEntities != null) {
                    mRadioDb.insertOrReplaceAlbums((ArrayList<AlbumEntity>) mAlbumEntities);
                }
                fillUI();
            }

            @Override
            public void onFailure(AHError error, Object outputParams) {
                // Calls the listener's default failure handling first, then sets the error layout
                // to type 1.
                super.onFailure(error, outputParams);
                mInfoLayout.setErrorType(1);
            }
        });
    }

    @Override
    protected void onPlayItemChanged(boolean isAlive, RadioPlayList.RadioItem radioItem) {
        super.onPlayItemChanged(isAlive, radioItem);
    }

    @Override
    protected String getPvLabel() {
        return "radio_online_albums_page";
    }

}
