/*
 * Runs a simulated fingerprint scan. Holding the scanner view plays a sound, starts a scan-line
 * animation and steps a thermometer image through frames, while releasing early turns the box red
 * and cancels the scan. When the animation ends with the finger still down, the phone vibrates and
 * CalculateTask shows a short progress dialog, then opens SecondActivity and finishes this
 * activity. The touch listener, the animation listener and the animate() loop share the flags
 * check, checkStatus and thermometerRunning and the counters count, ms and thermometerLevel, all
 * on the UI thread.
 */
package com.jalrolio.apps.finger.blood.pressure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
	ImageView ScanLine, PrintIcon, scanner, thermometer, info;
	/**
	 * check is set on release and checkStatus when the animation ends; onAnimationEnd reads both
	 * to tell a completed press from an early release.
	 */
	Boolean checkStatus = true, check= false;
	SeekBar seek;
	double counter,checker;
	/**
	 * count and ms form a two-level countdown driven by animate(); thermometerLevel picks the
	 * thermometer frame and is reset only on release.
	 */
	int  count =0, ms=0, thermometerLevel=0;
	/**
	 * thermometerRunning gates the thermometer frame updates in animate(). touch_check is false
	 * while the info popup is open, so scanner touches are ignored.
	 */
	private Boolean thermometerRunning = true,touch_check=true;

	private AdView adview;
	private LinearLayout adLayout;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window rejects feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		
		
		/*
		 * banner ad 
		 */
		 adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		
		// The banner is created in code and placed into the adLayout container from activity_main.
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adLayout.addView(adview);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
	
		ScanLine = (ImageView) findViewById(R.id.scan_line);
		PrintIcon = (ImageView) findViewById(R.id.print_icon);
		scanner = (ImageView) findViewById(R.id.scanner);
		thermometer = (ImageView) findViewById(R.id.seekbarImg1);
		info = (ImageView)findViewById(R.id.info);
		info.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Blocking scanner touches and info clicks keeps a scan from starting under the
				// popup and stops a second popup from stacking; the dismiss button undoes both.
				touch_check = false;
				info.setClickable(false);
			LayoutInflater layoutInflater  
		     = (LayoutInflater)getBaseContext()  
		      .getSystemService(LAYOUT_INFLATER_SERVICE);  
		    View popupView = layoutInflater.inflate(R.layout.popup, null);  
		     final PopupWindow popupWindow = new PopupWindow(  
		       popupView, LayoutParams.WRAP_CONTENT,  
		             LayoutParams.WRAP_CONTENT);  
		     TextView pop_up_gun=(TextView) popupView.findViewById(R.id.pop_up_gun);
		     
		     TextView scroll_text=(TextView)popupView.findViewById(R.id.scroll_text);
		     scroll_text.setTextSize(10);
		     scroll_text.setTextColor(Color.WHITE);
		  pop_up_gun.setText("How to Use");
		  scroll_text.setText(new Read_File(getBaseContext()).LoadData("info.txt"));
		     
		     Button btnDismiss = (Button)popupView.findViewById(R.id.dismiss);  
		     btnDismiss.setOnClickListener(new Button.OnClickListener(){  
		   
		      @Override  
		      public void onClick(View v) {  
		    	  touch_check = true;
		    	  info.setClickable(true);
		       popupWindow.dismiss();  
		      }});  
		       
		    popupWindow.showAtLocation(info, Gravity.CENTER, 0, 0);  



				
			}
			
		});
		
		 
		 
		// Starts the 100 ms tick loop once for the activity; it keeps running across presses and
		// stops only when the activity finishes.
		animate();

		// Animation
		final Animation scanAnimation = AnimationUtils.loadAnimation(this,
				R.drawable.move_anim);
		scanAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
				// Each press reloads the countdown; with ms at 0, the first tick at once reloads
				// ms to 20 and lowers count to 3.
				count = 4;
				ms = 0;
				thermometerRunning = true;
				thermometer.setVisibility(View.VISIBLE);

			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				Toast.makeText(getApplicationContext(), "Repeat Method",
						Toast.LENGTH_SHORT).show();
				Log.e("Repeat Method", "Repeat Method");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("Animation End", "Animation End");
				mediaPlayer.stop();
				
				// check is still false only if no ACTION_UP followed the ACTION_DOWN, so the scan
				// counts as completed; after a release checkStatus stays false and no result is
				// calculated.
				if (!check) {
					checkStatus = true;
				}
				if (checkStatus) {
					scanner.setImageResource(R.drawable.box_green);
					Vibrator vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrate.vibrate(100);
					// Runs only for a completed press. CalculateTask finishes this activity after
					// opening the result screen.
					new CalculateTask().execute();
				}
				
				counter = 0;
				

			}

		});

		scanner.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// While the info popup is open, the listener returns false and leaves the event to
				// the view's own handling.
				if (touch_check){
				scanner.setImageResource(R.drawable.box_green);
				PrintIcon.setVisibility(View.VISIBLE);
				ScanLine.bringToFront();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					PrintIcon.setImageResource(R.drawable.green_thumb);
					playSound(R.raw.scanning);
					ScanLine.startAnimation(scanAnimation);
					// Both flags are cleared, so onAnimationEnd treats this press as completed
					// unless a release sets check first.
					check = false;
					checkStatus = false;
					
					break;

				case MotionEvent.ACTION_UP:
					
					Log.e("Action up", "Action up");
					checkStatus = false;
					mediaPlayer.stop();
					// Stops thermometer updates and resets thermometerLevel, so the next press
					// starts again from ray_1.
					thermometerRunning = false;
					thermometerLevel =0;
					thermometer.setVisibility(View.INVISIBLE);

					scanner.setImageResource(R.drawable.box_red);
					PrintIcon.setImageResource(R.drawable.red_thumb);

					// checkStatus was just set to false, so check is always set here, marking the
					// press as released early.
					if (!checkStatus) {
						check = true;
					}
					scanner.setImageResource(R.drawable.box_red);
					PrintIcon.setImageResource(R.drawable.red_thumb);
					ScanLine.clearAnimation();

					break;
				}
				return true;
			}
		return false;
			}

		});
	}

	/**
	 * Reschedules itself every 100 ms until the activity finishes; thermometerRunning only
	 * decides whether a tick changes anything.
	 */
	private void animate() {
		// Each call makes a new Handler on the UI thread; posting from run() chains the callbacks,
		// so only one tick is pending at a time.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (thermometerRunning){
				// Trace after a press: count drops on ticks 1, 22, 43, 64 and 85 as ms reloads to
				// 20 each time, reaching -1 on tick 85. Tick 86 then clears thermometerRunning,
				// and thermometerLevel has grown by 8 on each of the 85 ticks.
				ms--;

				// At launch count starts at 0, so the first tick lowers it to -1 and sets ray_1,
				// and the second tick stops updates until a press.
				if (count < 0) {
					thermometerRunning =false;
				} else {
					
				if (ms < 0) {
					ms = 20;
					count--;
				}

				// thermometerLevel grows by 8 per tick, so the frames change every 100 ms: 8
				// selects ray_1, 16 selects ray_2, and so on.
				thermometerLevel = thermometerLevel +8;

				// A level with no matching branch leaves the current frame unchanged, so once the
				// level passes 128 the last matched frame stays.
				if(thermometerLevel == 8){
					thermometer.setImageResource(R.drawable.ray_1);
				}
				else if(thermometerLevel == 16){
					thermometer.setImageResource(R.drawable.ray_2);
				}
				else if(thermometerLevel == 24){
					thermometer.setImageResource(R.drawable.ray_3);
				}
				else if(thermometerLevel == 32){
					thermometer.setImageResource(R.drawable.ray_4);
				}
				else if(thermometerLevel == 40){
					thermometer.setImageResource(R.drawable.ray_5);
				}
				else if(thermometerLevel == 48){
					thermometer.setImageResource(R.drawable.ray_6);
				}
				else if(thermometerLevel == 56){
					thermometer.setImageResource(R.drawable.ray_7);
				}
				else if(thermometerLevel == 64){
					thermometer.setImageResource(R.drawable.ray_8);
				}
				else if(thermometerLevel == 72){
					thermometer.setImageResource(R.drawable.ray_9);
				}
				else if(thermometerLevel == 80){
					thermometer.setImageResource(R.drawable.ray_10);
				}
				else if(thermometerLevel == 88){
					thermometer.setImageResource(R.drawable.ray_11);
				}
				else if(thermometerLevel == 96){
					thermometer.setImageResource(R.drawable.ray_12);
				}
				else if(thermometerLevel == 104){
					thermometer.setImageResource(R.drawable.ray_13);
				}
				else if(thermometerLevel == 112){
					thermometer.setImageResource(R.drawable.ray_14);
				}
				else if(thermometerLevel == 116){
					thermometer.setImageResource(R.drawable.ray_15);
				}
				else if(thermometerLevel == 120){
					thermometer.setImageResource(R.drawable.ray_16);
				}
				else if(thermometerLevel == 124){
					thermometer.setImageResource(R.drawable.ray_17);
				}
				else if(thermometerLevel == 128){
					thermometer.setImageResource(R.drawable.ray_18);
				}
				else if(thermometerLevel == 132){
					thermometer.setImageResource(R.drawable.ray_19);
				}
				}
				}
				
				// The finish() in CalculateTask makes isFinishing() true and ends the loop;
				// otherwise the next tick is posted 100 ms later.
				if (!isFinishing()) animate();
				

			}
		}, 100);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so returning to it shows the idle red box
		// and thumb.
		scanner.setImageResource(R.drawable.box_red);
		PrintIcon.setImageResource(R.drawable.red_thumb);
	}
	
	
	/**
	 * Shared by playSound, its completion callback and the stop() calls in the touch and animation
	 * listeners; it is null after a sound completes.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Each call releases the previous player and replaces mediaPlayer with a new one. On
	 * completion the player is released and the field cleared. Any exception during setup is
	 * swallowed.
	 */
	public void playSound(int sound) {
		try {

			if (mediaPlayer != null) mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			mediaPlayer = MediaPlayer.create(this, sound);
			mediaPlayer.seekTo(0);
			mediaPlayer.start();

			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
					// Clearing the field lets the next playSound skip release on a player that is
					// already released.
					mediaPlayer = null;

				}
			});
		} catch (Exception e) {
			// playback errors are ignored
		}
	}
	
	private ProgressDialog dialog;

	/**
	 * A new task is created for each completed press; AsyncTask runs onPreExecute and
	 * onPostExecute on the UI thread and doInBackground on a worker thread.
	 */
	private class CalculateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(MainActivity.this, "",
				"Calculating ...", true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The one-second pause on the worker thread keeps the progress dialog on screen
				// without blocking the UI.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			dialog.dismiss();
			
			Intent intent = new Intent(getApplicationContext(),
					SecondActivity.class);
			startActivity(intent);
			// Finishing this activity also ends the animate() loop through isFinishing().
			finish();

		}
	}
	

}
