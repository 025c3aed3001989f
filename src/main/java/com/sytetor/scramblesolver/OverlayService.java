package com.sytetor.scramblesolver;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sytetor.scramblesolver.bonus.BonusType;
import com.sytetor.scramblesolver.ui.BoggleTraceOverlay;
import com.sytetor.scramblesolver.ui.OverlayView;
import com.sytetor.scramblesolver.ui.RuzzleTraceOverlay;
import com.sytetor.scramblesolver.ui.ScrambleTraceOverlay;
import com.sytetor.scramblesolver.ui.TraceOverlay;

import java.util.ArrayList;

public class OverlayService extends Service {
	
	private final IBinder mBinder = new LocalBinder();
	private static int NOTIFICATION_ID=1;
	private OverlayView mOverlayView;
	private TraceOverlay mTraceOverlay;
	private FrameLayout mContainer;
	
	
	@Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

	/**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
       
    }
	
    
	@Override
	public void onCreate() {
		super.onCreate();
		
		WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);

		
		if(mOverlayView==null){
			
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
		            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,PixelFormat.TRANSLUCENT);
			
			mContainer=new FrameLayout(this);
			windowManager.addView(mContainer, params);
			
			GameType type=GameType.values()[SolverPrefs.getGamePlaying(this)];
			
			switch(type){
			default:
				mTraceOverlay=new BoggleTraceOverlay(this);
				break;
			case RUZZLE_FREE:
			case RUZZLE:
				mTraceOverlay=new RuzzleTraceOverlay(this);
				break;
			case SCRAMBLE_WITH_FRIENDS:
			case SCRAMBLE_WITH_FRIENDS_FREE:
				mTraceOverlay=new ScrambleTraceOverlay(this);
				break;		
			}
			
			FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			containerParams.gravity=Gravity.CENTER;
			
			mContainer.addView(mTraceOverlay, containerParams);

			WindowManager.LayoutParams dismissParams = new WindowManager.LayoutParams(
		            WindowManager.LayoutParams.MATCH_PARENT, 
		            WindowManager.LayoutParams.WRAP_CONTENT,
		            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
		            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
		            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
		            PixelFormat.TRANSLUCENT);
			
			dismissParams.gravity=Gravity.TOP|Gravity.FILL_HORIZONTAL;
			dismissParams.setTitle("Ruzzle & Scramble Cheat Overlay");
			
			mOverlayView= new OverlayView(this,mTraceOverlay);
			windowManager.addView(mOverlayView, dismissParams);
			
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		
		
		if(intent!=null){
			Bundle extras=intent.getExtras();
			int[] bonuses = extras.getIntArray("Bonuses");
	
			
			
			BonusType[] bonusTypes = new BonusType[16];
			for(int x=0;x<bonuses.length;x++){
				bonusTypes[x]=BonusType.values()[bonuses[x]];
			}
			
			mOverlayView.setBonusValues(bonusTypes);
			mOverlayView.setLetters(extras.getStringArray("Letters"));
			if(extras.getBoolean("Results_Showing", false)){
				ArrayList<ScrambleWord> results = extras.getParcelableArrayList("Results");
				mOverlayView.setResults(results);
				
				int proCounter=SolverPrefs.getProCounter(this);
				if(proCounter>0) {
					proCounter--;
					SolverPrefs.setProCounter(this, proCounter);
				}
			}
			
		} 
		
        startForeground(NOTIFICATION_ID, buildNotification(this));

		
		
		return START_STICKY;
	}
	
	@Override
	public void onDestroy(){
		stopForeground(true);
		
		WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		
		windowManager.removeView(mContainer);
		windowManager.removeView(mOverlayView);
	}
	
	/**
	 * Construct and return a Notification to start this service with.
	 */
	static Notification buildNotification(Context context){
		//The ticker is used to present the notification to the user
		String ticker = context.getResources().getString(R.string.status_ticker);
		
		//The intent to launch when the user clicks the expanded notification
        Intent intent = new Intent(context, ScrambleSolverActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
		
        return new NotificationCompat.Builder(
        		context.getApplicationContext())
                .setContentTitle(context.getResources().getString(R.string.status_title))
                .setTicker(ticker)
                .setContentText(context.getResources().getString(R.string.status_text))
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setContentIntent(pIntent)
                .setWhen(System.currentTimeMillis())
                .build();
	}
}
