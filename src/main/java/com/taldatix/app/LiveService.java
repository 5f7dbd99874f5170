/*
 * Keeps playback of the current live session and its status-bar notification in step with commands
 * sent by start intents. onStartCommand reads an integer code and either drives the
 * LiveDataManager singleton or builds, refreshes or cancels the notification with id 1. The
 * notification's play and close buttons broadcast this app's own actions, which receivers
 * registered in onCreate handle; onDestroy unregisters them. Clients that bind get the service
 * object itself through the binder. A refresh only changes anything after a build has created the
 * views, manager and notification it reuses.
 */
package com.taldatix.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.taldatix.app.Item.LSSItem;
import com.taldatix.app.tools.LiveDataManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveService extends Service {

	/**
	 * Returned from onBind so a client in the same process can reach this service instance and
	 * call its methods directly.
	 */
	public class LiveServiceBinder extends Binder {
		// 获取Service本身对象
		public LiveService getService() {
			return LiveService.this;
		}
	}

	private EarPhoneReceiver earPhoneReceiver;
	private PlayNoticeReceiver playNoticeReceiver;
	private CloseNotificationReceiver closeNotificationReceiver;
	private LiveServiceBinder binder = new LiveServiceBinder();

	private NotificationManager notificationManager;
	/**
	 * Shared by showNotification and refreshNotification: a refresh edits these same views and
	 * re-posts the notification that holds them; null means no notification is shown.
	 */
	RemoteViews notificationViews;
	private Notification notification;	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerEarPhoneReceiver();
		registerPlayNoticeReceiver();
		registerCloseNotificationReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(earPhoneReceiver);
		unregisterReceiver(playNoticeReceiver);
		unregisterReceiver(closeNotificationReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no command and goes straight to the default handling.
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);

		// "MSG" codes: 1 play a newly chosen session, 2 resume, 3 pause, 4 play, 5 stop and remove
		// the notification, 6 build and show it, 7 refresh it. Any other value, including the
		// default 0, does nothing.
		int msgType = intent.getIntExtra("MSG", 0);

		if (msgType == 1) {
			LiveDataManager.getInstance().play();
		} else if (msgType == 2) {
			LiveDataManager.getInstance().play();
		} else if (msgType == 3) {
			LiveDataManager.getInstance().pause();
		} else if (msgType == 4) {
			LiveDataManager.getInstance().play();
		} else if (msgType == 5) {
			// Pause is called only while playing, so stopping a paused session leaves playback as
			// it is.
			if (LiveDataManager.getInstance().isPlaying())
				LiveDataManager.getInstance().pause();
			// The manager is fetched here, as code 6 may not have run in this instance (a
			// recreated service). Clearing the views turns code 7 into a no-op until code 6
			// rebuilds them.
			notificationViews = null;
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
		} else if (msgType == 6) {
			showNotification();
		} else if (msgType == 7) {
			refreshNotification();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	// 注册拔出耳机广播接收器
	private void registerEarPhoneReceiver() {
		earPhoneReceiver = new EarPhoneReceiver();
		// ACTION_AUDIO_BECOMING_NOISY is the system broadcast sent when audio is about to move to
		// the loudspeaker, as when headphones are unplugged.
		IntentFilter intentFilter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(earPhoneReceiver, intentFilter);
	}

	// 注册Notification控件点击广播
	private void registerPlayNoticeReceiver() {
		playNoticeReceiver = new PlayNoticeReceiver();
		IntentFilter intentFilter = new IntentFilter("com.taldatix.app.PlayNoticeReceiver");
		// Android 14 registers a receiver of the app's own broadcasts only when told it is not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(playNoticeReceiver, intentFilter, RECEIVER_NOT_EXPORTED); else
		registerReceiver(playNoticeReceiver, intentFilter);
	}

	// 注册Notification点击广播
	private void registerCloseNotificationReceiver() {
		closeNotificationReceiver = new CloseNotificationReceiver();
		IntentFilter intentFilter = new IntentFilter("com.taldatix.app.CloseNotificationReceiver");
		// Same rule as for the play receiver; both actions are sent by the pending intents built
		// in showNotification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(closeNotificationReceiver, intentFilter, RECEIVER_NOT_EXPORTED); else
		registerReceiver(closeNotificationReceiver, intentFilter);
	}

	private void showNotification() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Requires a current item; the title, school, address and logo all come from it.
		LSSItem item = LiveDataManager.getInstance().getCurrentItem();
		
		// Each call builds fresh views, replacing the ones a refresh would edit.
		notificationViews = new RemoteViews(getPackageName(),
				R.layout.notification_lss_layout);
		
		if(displayOptions == null){
			displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_logo)
			.showImageOnFail(R.drawable.default_logo)
			.showImageForEmptyUri(R.drawable.default_logo)
			.cacheInMemory(true)
	    	.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
		}
		
		imageLoader = ImageLoader.getInstance();
		// The logo is loaded synchronously, so the call returns only once the image comes from
		// cache or network; on failure or an empty URL the options supply the default logo.
		Bitmap bitmap = imageLoader.loadImageSync(item.getLogoUrl(), displayOptions);		
		notificationViews.setImageViewBitmap(R.id.company_icon_image_id, bitmap);
		notificationViews.setTextViewText(R.id.title_view_id, item.getTitle());
		notificationViews.setTextViewText(R.id.address_view_id, "[" + item.getSchoolName() + "]" + item.getAddress());
		
		// The play button shows a pause icon while playing and a play icon otherwise, the same
		// rule refreshNotification repeats.
		if(LiveDataManager.getInstance().isPlaying())
		notificationViews.setImageViewResource(R.id.notifi_play_icon,
				R.drawable.notification_pause_btn);
		else 
		notificationViews.setImageViewResource(R.id.notifi_play_icon,
				R.drawable.notification_play_btn);
		 
		notificationViews.setImageViewResource(R.id.notifi_close_icon,
		        R.drawable.notification_close_btn);

		Intent itemIntent = new Intent();
		itemIntent.setAction("com.taldatix.app.PlayNoticeReceiver");
		itemIntent
				.putExtra("NOTIFI_MSG", PlayNoticeReceiver.TYPE_PLAY_NOTICE);
		// Both broadcast intents use request code 0 but differ in action, so they stay separate
		// pending intents; FLAG_UPDATE_CURRENT replaces their extras on each rebuild, and
		// FLAG_IMMUTABLE is required for pending intents on Android 12 and later.
		PendingIntent btItemIntent = PendingIntent.getBroadcast(this, 0,
				itemIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notificationViews.setOnClickPendingIntent(R.id.notifi_play_icon,
				btItemIntent);
		
		Intent closeIntent = new Intent();
		closeIntent.setAction("com.taldatix.app.CloseNotificationReceiver");
		closeIntent.putExtra("NOTIFI_MSG", CloseNotificationReceiver.TYPE_CLOSE_NOTICE);
		PendingIntent closeItemIntent = PendingIntent.getBroadcast(this, 0,
				closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notificationViews.setOnClickPendingIntent(R.id.notifi_close_icon, closeItemIntent);
		
        Intent intent = new Intent(this,LssPlayerActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);   
        Resources res = getResources();
        Bitmap btm = ((BitmapDrawable)res.getDrawable(R.drawable.ic_launcher)).getBitmap();
		// Android 8 shows a notification only in a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists changes nothing, so repeating this on each
			// build only re-registers the same channel; low importance posts without sound.
			notificationManager.createNotificationChannel(new NotificationChannel("live", "直播", NotificationManager.IMPORTANCE_LOW));
			notification = new Notification.Builder(this, "live").setSmallIcon(R.drawable.ic_launcher)
					.setTicker("海投宣讲直播间").setWhen(System.currentTimeMillis()).build();
		} else
		notification = new Notification(R.drawable.ic_launcher,
				"海投宣讲直播间", System.currentTimeMillis());
		notification.contentView = notificationViews;
		notification.contentIntent = pendingIntent;
		notification.icon = R.drawable.ic_launcher;
		// Assigning replaces every flag the builder set; FLAG_NO_CLEAR keeps the notification from
		// being removed by clearing all, so code 5 with cancel(1) removes it.
		notification.flags = Notification.FLAG_NO_CLEAR;
		// Id 1 is the same id that a refresh re-posts and code 5 cancels.
		notificationManager.notify(1, notification);
	}
	
	private void refreshNotification(){
		LSSItem item = LiveDataManager.getInstance().getCurrentItem();	
		// A refresh does not reload the logo; only the title, address and play icon change.
		if(notificationViews != null){
		notificationViews.setTextViewText(R.id.title_view_id, item.getTitle());
		notificationViews.setTextViewText(R.id.address_view_id, "[" + item.getSchoolName() + "]" + item.getAddress());		
		if(LiveDataManager.getInstance().isPlaying())
			notificationViews.setImageViewResource(R.id.notifi_play_icon,
					R.drawable.notification_pause_btn);
			else 
			notificationViews.setImageViewResource(R.id.notifi_play_icon,
					R.drawable.notification_play_btn);
		// Re-posting the same notification under id 1 pushes the edited views, which its
		// contentView still references, to the status bar.
		notificationManager.notify(1, notification);
		}
	}
}
