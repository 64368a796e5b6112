/*
 * Turns a download query cursor into playlist data in the background. For each row it builds a
 * RadioPlayList.RadioItem from the row's extras, local file path and size, and it records the
 * row's download id and status. The cursor is wrapped in AHDownloadManager.CursorTranslator, then
 * in an ExtraCursor whose extras Bundle carries the items, ids and statuses under the three keys
 * below. Index i in each of the three refers to the same row.
 */
package com.calbedor.main.radio.utils;

import android.database.Cursor;
import android.os.Bundle;

import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.dataService.RadioTransportHelper;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import java.util.ArrayList;

public class TransportCursorProcesser implements IBackgroudProcesser {
	 public static final String EXTRA_RADIOITEMS = "radioItems";
     public static final String EXTRA_DOWNLOAD_IDS = "downloadIds";
     public static final String EXTRA_DOWNLOAD_STATUS = "status";
    @Override
    public Cursor processInBackground(Cursor cursor) {
    	Cursor newCursor = null;
        //变换cursor
        if(cursor == null) return newCursor ;
    	Cursor cursorTranslator = new AHDownloadManager.CursorTranslator(cursor);
    	int idcolumnindex = cursorTranslator.getColumnIndex("_id");
    	int statuscolumnindex = cursorTranslator.getColumnIndex("status");
    	int extracolumnindex = cursorTranslator.getColumnIndex("extras");
    	int filepathcolumnindex = cursorTranslator.getColumnIndex("local_filename");
    	int filesizecolumnindex = cursorTranslator.getColumnIndex("total_size");
    	
        ArrayList<RadioPlayList.RadioItem> radioItems = new ArrayList<RadioPlayList.RadioItem>() ;
        // Both arrays are sized from the row count, so slot i, filled through the counter i, lines
        // up with the i-th entry in radioItems.
        long[] downloadids = new long[cursorTranslator.getCount()] ;
        int[] downloadstatus = new int[cursorTranslator.getCount()];
        int i=0 ;

		cursorTranslator.moveToFirst();
        while(!cursorTranslator.isAfterLast()){
        	 long id = cursorTranslator.getLong(idcolumnindex);
        	 int status = cursorTranslator.getInt(statuscolumnindex);
        	 String extra = cursorTranslator.getString(extracolumnindex);
        	 String path = cursorTranslator.getString(filepathcolumnindex);
        	 long fileSize = cursorTranslator.getLong(filesizecolumnindex);
        	 RadioPlayList.RadioItem radioItem = new RadioPlayList.RadioItem() ;
        	 RadioTransportHelper.fillRadioItemData(radioItem, extra);
        	 // Path and size are assigned after fillRadioItemData, so the item keeps the cursor's
        	 // values. The size is stored as text: for example, 5242880 bytes becomes 5.0 M.
        	 radioItem.path = path;
        	 radioItem.fileSize = UnitUtil.convertStorage(fileSize);
        	 radioItems.add(radioItem) ;
        	 downloadids[i] = id ;
        	 downloadstatus[i] = status ;
        	 i++ ;
        	cursorTranslator.moveToNext() ;
        }
        newCursor = new ExtraCursor(cursorTranslator) ;
        Bundle newExtras = newCursor.getExtras() ;
        newExtras.putParcelableArrayList(EXTRA_RADIOITEMS, radioItems);
        newExtras.putLongArray(EXTRA_DOWNLOAD_IDS, downloadids);//需要获得cursor中增值信息
        newExtras.putIntArray(EXTRA_DOWNLOAD_STATUS, downloadstatus);//需要获得cursor中增值信息

        return newCursor ;
    }

   
}
