/*
 * Shows a randomly chosen result image and lets the user save or share it. onCreate picks img_no,
 * loads a banner and an interstitial ad, and wires the share button. A tap shows the interstitial
 * when one has loaded, then opens a popup whose buttons call saveToGallery or btnShareOnClick, or
 * just dismiss it. The popup handlers share only img_no with onCreate, and use it to index
 * Utils.Images for display, saving and the shared URI. A new interstitial is requested at start
 * and again after each one is closed.
 */
package com.jalrolio.apps.finger.blood.pressure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;

public class SecondActivity extends Activity{
	ImageView img;
	Button share_btn;
	/**
	 * Index into Utils.Images, chosen once in onCreate; every later display, save and share uses
	 * this same image.
	 */
	public  int img_no;
	InterstitialAd mInterstitialAd;
	private AdView adview;
	private LinearLayout adLayout;
	private Typeface tf;
	public static String sign;
	/**
	 * The leading and trailing slashes let it be joined straight after the storage path and before
	 * the file name.
	 */
	private String newFolder = "/Finger Blood Pressure/";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.second_activity);
		
		/* interstitial ad*/
		 mInterstitialAd = new InterstitialAd(this);
		 mInterstitialAd.setAdUnitId(getString(R.string.adMobInterstitialId));

		 requestNewInterstitial();
		
		 // Reloading on close keeps an ad ready for the next share tap, since each loaded
		 // interstitial can be shown once.
		 mInterstitialAd.setAdListener(new AdListener() {
		          public void onAdClosed() {
		        	  requestNewInterstitial();
		        	  super.onAdClosed();
		          }

		        });
		
	/*end of the interstitial ad*/
		
		tf=Typeface.createFromAsset(getAssets(), "DigitalDismay.otf");
		
		
		/*
		 * banner ad 
		 */
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));
		
		adLayout = (LinearLayout)findViewById(R.id.adLayout);
		adLayout.addView(adview);

		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
			
		img = (ImageView) findViewById(R.id.img);
		share_btn = (Button) findViewById(R.id.share_btn);
		
		Random randomGenerator = new Random();

		int Low=0;
		int High=20;
		// nextInt(20) yields 0 to 19, and adding Low (0) keeps that, so the index falls within the
		// 20 entries of Utils.Images.
		img_no = randomGenerator.nextInt(High-Low) + Low;

		try {
			// If setting the indexed image throws, p1 is shown instead, while img_no keeps its
			// value.
			img.setImageResource(Utils.Images[img_no]);
		} catch (Exception e) {
			img.setImageResource(R.drawable.p1);
		}
		
		share_btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
		    // Show the interstitial if it has loaded
		    if (mInterstitialAd.isLoaded()) {
		      mInterstitialAd.show();
		    } 
				
				
			LayoutInflater layoutInflater  
		     = (LayoutInflater)getBaseContext()  
		      .getSystemService(LAYOUT_INFLATER_SERVICE);  
		    View popupView = layoutInflater.inflate(R.layout.share_dialog, null);  
		     final PopupWindow popupWindow = new PopupWindow(  
		       popupView, LayoutParams.WRAP_CONTENT,  
		             LayoutParams.WRAP_CONTENT);  
		     
		     ImageView res_img=(ImageView) popupView.findViewById(R.id.res_img);
		     final Button btnSave = (Button)popupView.findViewById(R.id.dialog_save_btn);  
		     Button btnShare = (Button)popupView.findViewById(R.id.dialog_share_btn);  
		     Button btnDismiss = (Button)popupView.findViewById(R.id.dialog_cancel_btn);  
		     
		     res_img.setImageResource(Utils.Images[img_no]);
		     
		     btnSave.setOnClickListener(new Button.OnClickListener() {  
		   	   
		      @Override  
		      public void onClick(View v) {  
		    	  // Save closes the popup after writing, while Share leaves it open so the user
		    	  // can still save or cancel.
		    	  saveToGallery();
		    	  popupWindow.dismiss();  
		      }});  
		     
		     btnShare.setOnClickListener(new Button.OnClickListener() {  
		   	   
		      @Override  
		      public void onClick(View v) {  
		    	  btnShareOnClick();
		      }});  
		     
		     btnDismiss.setOnClickListener(new Button.OnClickListener() {  
		   	   
		      @Override  
		      public void onClick(View v) {  
		    	  popupWindow.dismiss();  
		      }});  
		       
		    // Each tap builds a new popup, centred in the window that holds share_btn.
		    popupWindow.showAtLocation(share_btn, Gravity.CENTER, 0, 0);  

				
			}
			
		});
		

	}
	
	private void btnShareOnClick() {
			String url="https://play.google.com/store/apps/details?id=com.jalrolio.apps.finger.blood.pressure";
			// The URI places the numeric resource id from Utils.Images after /drawable/.
			Uri imageUri = Uri.parse("android.resource://"+getPackageName()+"/drawable/"+Utils.Images[img_no]);
			Intent shareIntent = new Intent();
		    shareIntent.setAction(Intent.ACTION_SEND);
		    shareIntent.putExtra(Intent.EXTRA_TEXT, "Finger Blood Pressure");
		    shareIntent.putExtra(Intent.EXTRA_TEXT, "Finger Blood Pressure Available here..Play Link \n"+url);
		    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		    shareIntent.setType("image/*");
		    // Read permission on the stream URI goes to the app the user picks in the chooser.
		    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		    startActivity(Intent.createChooser(shareIntent, "Share This Image Via"));
	}
	
	/**
	 * Decodes the shown image and writes it as PNG under newFolder on external storage. The toast
	 * shows only once the file is written; errors are only printed.
	 */
	public void saveToGallery() {
		
		// The decoded bitmap is reused for the PNG written below.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),Utils.Images[img_no]);
		 ByteArrayOutputStream stream = new ByteArrayOutputStream();  
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);  
	        stream.toByteArray();
	        //saving to file
	        try {
	            String extStorageDirectory = Environment
	                    .getExternalStorageDirectory().toString();
	            File myNewFolder = new File(Environment.getExternalStorageDirectory()
	                    + newFolder);
	            // Creates the folder and any missing parents, and leaves an existing folder as it
	            // is.
	            myNewFolder.mkdirs();
	            Calendar c = Calendar.getInstance();
	            int seconds = c.get(Calendar.SECOND);
	            // At 3:07:09 pm the name is "15-7-9.png"; a save at the same time on another day
	            // overwrites it.
	            int hour = c.get(Calendar.HOUR_OF_DAY);
	            int min = c.get(Calendar.MINUTE);
	            String id = hour + "-" + min +"-" + seconds;
	            File file = new File(extStorageDirectory, newFolder + id + ".png");
	            OutputStream fout = new FileOutputStream(file);
	            // PNG is lossless, so the quality value of 100 has no effect on the output.
	            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
	            fout.flush();
	            fout.close();
	            Toast.makeText(this, "saved at: " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	} 
	
	private void requestNewInterstitial() {
	    // The static sign is added as a test device before the request is built and loaded.
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice(sign).build();
	    mInterstitialAd.loadAd(adRequest);
	  }

}
