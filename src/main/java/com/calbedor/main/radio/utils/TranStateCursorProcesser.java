/*
 * Reads a download query cursor in the background and turns each row's id, status, byte counts and
 * extras into a RadioItemTranStatus snapshot. The cursor is first wrapped in
 * AHDownloadManager.CursorTranslator. That same translator is then wrapped in an ExtraCursor,
 * whose extras Bundle carries the snapshot list, in row order, under EXTRA_TRANS_STATE.
 * RadioItemTranStatus is Parcelable so that the list can travel inside that Bundle.
 */
package com.calbedor.main.radio.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.main.radio.dataService.RadioTransportHelper;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import java.util.ArrayList;

public class TranStateCursorProcesser implements IBackgroudProcesser {
    /**
     * Bundle key under which the RadioItemTranStatus list is stored on the returned cursor.
     */
    public static final String EXTRA_TRANS_STATE = "transState";
     @Override
    public Cursor processInBackground(Cursor cursor) {
    	Cursor newCursor = null;
        //变换cursor
    	Cursor cursorTranslator = new AHDownloadManager.CursorTranslator(cursor);
    	// Column indexes are looked up once before the loop; a missing column makes getColumnIndex
    	// return -1.
    	int idcolumnindex = cursorTranslator.getColumnIndex("_id");
    	int statuscolumnindex = cursorTranslator.getColumnIndex("status");
    	int extracolumnindex = cursorTranslator.getColumnIndex("extras");
    	int totalsizecolumnindex = cursorTranslator.getColumnIndex("total_size");
    	int bytessofarcolumnindex = cursorTranslator.getColumnIndex("bytes_so_far");
        ArrayList<RadioItemTranStatus> tranStatus = new ArrayList<RadioItemTranStatus>() ;

		// The loop visits each row once and leaves the translator past its last row; if the body
		// never runs, an empty list is still stored.
		cursorTranslator.moveToFirst();
        while(!cursorTranslator.isAfterLast()){
        	RadioItemTranStatus radioItemTran = new RadioItemTranStatus();
        	 int id = cursorTranslator.getInt(idcolumnindex);
        	 int status = cursorTranslator.getInt(statuscolumnindex);
        	 String extra = cursorTranslator.getString(extracolumnindex);
        	 long totalsize =  cursorTranslator.getLong(totalsizecolumnindex);
        	 long bytessofar = cursorTranslator.getLong(bytessofarcolumnindex);
        	 radioItemTran.tranId = id ;
        	 radioItemTran.totalSize = totalsize ;
        	 radioItemTran.currentSize = bytessofar ;
        	 radioItemTran.tranStatus = status ;
        	 // Album and program ids are not columns of their own; RadioTransportHelper pulls them
        	 // out of the row's extras text.
        	 radioItemTran.albumId = RadioTransportHelper.getAlbumId(extra);
        	 radioItemTran.programId = RadioTransportHelper.getProgramId(extra);

        	 tranStatus.add(radioItemTran) ;
        	cursorTranslator.moveToNext();
        }
        newCursor = new ExtraCursor(cursorTranslator) ;
        // The list goes into the Bundle that the ExtraCursor returns from getExtras, so readers
        // fetch it from the returned cursor's extras.
        Bundle newExtras = newCursor.getExtras() ;
        newExtras.putParcelableArrayList(EXTRA_TRANS_STATE, tranStatus);
        return newCursor ;
    }
     public static class RadioItemTranStatus implements Parcelable {
    	 public int tranId;
    	 public String programId;
    	 public String albumId;
    	 public int tranStatus;
    	 public long totalSize;
    	 public long currentSize;
    	 
    	 /**
    	  * Reads fields in exactly the order that writeToParcel writes them; changing one side
    	  * without the other scrambles the values.
    	  */
    	 public RadioItemTranStatus(Parcel in) {
    		 tranId = in.readInt() ;
    		 programId = in.readString() ;
    		 albumId = in.readString() ;
    		 tranStatus = in.readInt() ;
    		 totalSize = in.readLong() ;
    		 currentSize = in.readLong() ;
    	 }
    	 
    	 public RadioItemTranStatus() {
    	 }

		@Override
		public int describeContents() {
			// No file descriptors are written, so no content flags are reported.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(tranId) ;
			dest.writeString(programId) ;
			dest.writeString(albumId) ;
			dest.writeInt(tranStatus) ;
			dest.writeLong(totalSize) ;
			dest.writeLong(currentSize) ;
		}
		/**
		 * Android's Parcelable contract needs this static CREATOR to rebuild single items and
		 * arrays when the list is unparcelled from the Bundle.
		 */
		public static final  Parcelable.Creator<RadioItemTranStatus> CREATOR
   	     = new Parcelable.Creator<TranStateCursorProcesser.RadioItemTranStatus>() {

	       @Override
	       public RadioItemTranStatus[] newArray(int size) {
	    	   return new RadioItemTranStatus[size] ;
	       }

	       @Override
	       public RadioItemTranStatus createFromParcel(Parcel source) {
	           return new RadioItemTranStatus(source) ;
	       }
		};  
     }
}
