/*
 * Shows a full-screen loading screen while a background thread checks that the database opens with
 * version 3 or higher. Each MyThread runs one check, posts a Boolean to threadHandler on the UI
 * thread and then ends. A false result starts a new thread, and a true result opens MainActivity
 * and finishes this screen. After ten retries a non-cancelable dialog offers only to quit. onPause
 * and onResume tell the current thread whether to block after posting, while MyLoading redraws its
 * dots every 500 ms.
 */
package com.zalnetix.SmashBrick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

//Loading Activity
public class LoadingActivity extends Activity {
	private MyThread myThread;
	/**
	 * Results handled so far. Counts 0 to 9 may retry, so the eleventh result shows the quit
	 * dialog.
	 */
	private int loadingCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(new MyLinearLayout(this));
		
		myThread = new MyThread();
		myThread.start();
	}
	
	class MyLinearLayout extends LinearLayout {
        public MyLinearLayout(Context context) {
            super(context);
            
            setBackgroundResource(R.drawable.game_background);
            
            LinearLayout shade = new LinearLayout(context);
            shade.setBackgroundColor(0xBB000000);
            
            MyLoading loading = new MyLoading(context);
            shade.addView(loading);
            addView(shade);
        }
    }

	class MyLoading extends View {
        Paint paint = new Paint();
        String message = "Loading, Please Wait";
        int pointCount = 1;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int textWidthCenter;
        int textHeightCenter;
        int screenWidthCenter = screenWidth / 2;
        int screenHeightCenter = screenHeight / 2;
        
        /**
         * Field initializers, including mHandler declared below, run before this body, so the
         * first post finds a handler bound to the UI thread.
         */
        public MyLoading(Context context) {
            super(context);
            
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setShadowLayer(4, 1, 1, Color.BLACK);
            
            paint.setTextSize(DipToInt(16));
            textWidthCenter = (int)(paint.measureText(message) / 2);
            // ascent() is negative, so for example ascent -15 and descent 4 give -15, which halves
            // to -7. Subtracting that in onDraw lowers the baseline 7 px so the text sits centred.
            int textHeight = (int)paint.ascent() + (int)paint.descent() - 4;
            textHeightCenter = textHeight / 2;
            
            // Starts the redraw loop. Each message schedules the next one until the view is detached.
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
        
        // Redraws the animated dots every 500 ms
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                invalidate();
                
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        };
        
        // The loop ends when the activity is destroyed and takes this view off its window.
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            mHandler.removeMessages(0);
        }
        
        @Override
        public void onDraw(Canvas canvas) {
        	StringBuffer point = new StringBuffer();
        	
        	// The count advances before drawing, so the dots cycle 2, 3, 4, 5, 1. Any extra redraw
        	// also advances them.
        	pointCount++;
        	
        	if(pointCount > 5) pointCount = 1;
            
        	for(int a = 0; a < pointCount; a++) {
        		point.append(".");
        	}
            
            canvas.drawText(message + point.toString(), screenWidthCenter - textWidthCenter, screenHeightCenter - textHeightCenter , paint);
        }
    }
	
	class MyThread extends Thread {
		boolean isWait;
		/**
		 * stopThread clears this inside the finally block, so each thread runs its loop once.
		 */
		boolean canRun = true;
		
		public MyThread() {
			isWait = false;
		}
		
		public void run(){
			while(canRun) {
				android.os.Message msg = new android.os.Message();
				
				try {
					DB db = null;
					
					try {
						// If this throws, db stays null and the version call below throws too, and
						// that catch reports false.
						db = new DB(LoadingActivity.this);
					} catch(Exception e) {
						msg.obj = false;
					}
					
					try {
						if(db.getDatabaseVersion() >= 3) {
							msg.obj = true;
						} else {
							msg.obj = false;
						}
					} catch(Exception e) {
						msg.obj = false;
					}
				} finally {
					threadHandler.sendMessage(msg);
					
					stopThread();
				}
				
				// While the activity is paused the thread waits here until onResume calls
				// pauseNResume(false). The notify from stopThread came earlier, so it does not
				// release the thread.
				synchronized(this) {
					if(isWait) {
						try{
							wait();
						}catch(Exception e) {
							// Do Nothing
						}
					}
				}
				
			}
		}
		
		public void stopThread(){
			canRun = false;
			
			synchronized(this) {
				notify();
			}
		}
		public void pauseNResume(boolean wait) {  
			isWait = wait;
			synchronized(this) {
				notify();
			}
		}
	}
	
	Handler threadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if(loadingCount < 10) {
				if(msg != null) {
					if((Boolean)msg.obj) {
						Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						myThread = null;
						myThread = new MyThread();
						myThread.start();
					}
				} else {
					myThread = null;
					myThread = new MyThread();
					myThread.start();
				}
	        	
	        	loadingCount++;
			} else {
				// The dialog is non-cancelable, so Quit is the only way out: it backgrounds the
				// task and kills the process.
				new AlertDialog.Builder(LoadingActivity.this).setTitle(R.string.title_notify).setMessage(R.string.alert_message_loading_error).setCancelable(false).setPositiveButton(R.string.alert_button_quit, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int whichButton) {
						moveTaskToBack(true);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).show();
			}
		}
	};
	
	/**
	 * Back is ignored, so the user cannot leave during the check.
	 */
	public void onBackPressed() {
		// Do nothing.
	}
	
	private int DipToInt(float number) {
		// Converts dp to pixels by screen density and truncates, so 16 dp at density 2.0 gives 32.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		myThread.pauseNResume(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		myThread.pauseNResume(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		myThread = null;
	}
}
