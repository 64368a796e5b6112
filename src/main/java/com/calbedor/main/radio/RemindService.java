/*
 * Background service that turns stored live-broadcast reminders into system notifications.
 * scheduleReminds reads every reminder from the database. Each one still in the future becomes a
 * delayed message on handler, and each one already past is deleted. When a message fires, its
 * database row is removed and a notification is posted. The schedule is rebuilt on create, on each
 * start command, and when a bound client sends MSG_SUM through the Messenger.
 */
package com.calbedor.main.radio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.radio.beans.RadioLiveRemindBean;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.mainlib.common.util.ResUtil;

import java.util.List;

public class RemindService extends Service {
	/**
	 * Used for the delayed reminder messages; MSG_SUM is the code clients send to trigger a
	 * reschedule.
	 */
	private final int MSG_REMIND = 1;
	private Messenger mMessenger;
	private static final int MSG_SUM = 0x110;
	private NotificationCompat.Builder mBuilder;
	private List<RadioLiveRemindBean> list;

	public RemindService() {
		super();
		// The Handler is created in the constructor, so it runs on the thread that builds the
		// service, which is normally the main thread.
		mMessenger = new Messenger(new Handler() {
			public void handleMessage(Message msgfromClient) {
				switch (msgfromClient.what) {
				case MSG_SUM:
					scheduleReminds();
					break;
				}
				super.handleMessage(msgfromClient);
			};
		});
	}

	@Override
	public void onCreate() {
		super.onCreate();
		scheduleReminds();
	}
	
	/**
	 * Holds the pending reminder messages; scheduleReminds clears and refills it, so it is the
	 * only record of what is scheduled.
	 */
	final Handler handler =new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REMIND:
				long time=msg.getData().getLong("remind_time");
				RadioDatabsesHelper.getInstance(RemindService.this).deleteOverdueRemind(time);
				// The remind time is narrowed to int and used as both the notification id and the
				// PendingIntent request code, so two reminders with the same narrowed value share
				// one notification slot.
				sendRemindNotification((int)time, (String)msg.obj);
				break;
			}
		}
	}; 
	
	/*
	 * 读取所有提醒：未到期的按剩余时间延迟发送通知，已过期的从数据库删除
	 */
	public final void scheduleReminds(){
		list = RadioDatabsesHelper.getInstance(this).selectRemind();
		// Drops any reminders scheduled earlier, so calling this again never queues the same
		// reminder twice.
		handler.removeMessages(MSG_REMIND);
		if(list!=null&&list.size()!=0){
			
			int size=list.size();
			for(int i=0;i<size;i++){
				long time=list.get(i).getRemind_time();
				// The calibration offset is in seconds and moves "now" forward. For example, with
				// the remind time 60000 ms away and a 30 s calibration, waitTime is 60000 - 30000
				// = 30000 ms.
				long calibration_time=System.currentTimeMillis()+list.get(i).getCalibration_time()*1000L;
				long waitTime=time-calibration_time;
				// A reminder that is due exactly now (waitTime 0) still fires; a negative wait
				// means it is overdue, so it is deleted without any notification.
				if(waitTime>=0){
					Message mes=new Message();
					mes.what=MSG_REMIND;
					mes.obj=list.get(i).getNotification_text();
					Bundle bun=new Bundle();
					bun.putLong("remind_time", time);
					mes.setData(bun);
					handler.sendMessageDelayed(mes, waitTime);
				} else {
					RadioDatabsesHelper.getInstance(this).deleteOverdueRemind(time);
				} 
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command re-reads the database, so reminders added since the last read are
		// picked up.
		scheduleReminds();
		return super.onStartCommand(intent, Service.START_REDELIVER_INTENT,
				startId);
	}

	private void sendRemindNotification(int id,String title) {
		Context context = getApplicationContext();
		// The deep link opens the radio screen with autostartfm set to false; SINGLE_TOP reuses
		// the screen if it is already on top.
		Uri uri = Uri.parse("autohomeinside://radio?autostartfm=false");
		Intent notifyIntent = new Intent();
		notifyIntent.setAction(Intent.ACTION_VIEW);
		notifyIntent.setData(uri);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT means a second reminder with the same id replaces the extras of the
		// earlier PendingIntent instead of creating a new one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setAutoCancel(true).setOngoing(false).setContentIntent(pendingIntent).setContentTitle("汽车之家音频").setContentText(title).setSmallIcon(ResUtil.getLibDrawableResource(PluginContext.getInstance().getContext(), "ahlib_notification_icon"));
		Notification notification = mBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients that bind get the Messenger's binder and talk to the service only by sending
		// messages.
		return mMessenger.getBinder();
	}

	/**
	 * Wraps an empty Intent with fixed request code 1, so every call returns a PendingIntent for
	 * the same slot.
	 */
	public PendingIntent getDefaultIntent(int flags) {
		return PendingIntent.getActivity(this, 1,
				new Intent(), flags);
	}
	
	@Override
	public void onDestroy() {
		// Starts itself again right after destruction, so reminders are rebuilt from the database;
		// this instance's pending ones are dropped.
		super.onDestroy();
		handler.removeMessages(MSG_REMIND);
		Intent localIntent=new Intent();
		localIntent.setClass(this, RemindService.class);
		startService(localIntent);
	}
}
