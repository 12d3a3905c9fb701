/*
 * Runs one brick game session. onCreate builds the full-screen layout, banner ad, pause menu,
 * sound and vibration toggles, and a screen-off receiver. init then creates the GameView and its
 * Controller the first time the window gets focus, when gameLayout has a measured size. GameView
 * reports back through two Handlers: game over shows the score list with the new row highlighted,
 * and a clear finishes with result 2. The back button, the menu and errors end with result 0.
 * Sound and vibration settings are read from DB and copied into static flags on GameView, so those
 * flags must match the stored values.
 */
package com.zalnetix.SmashBrick;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

/**
 * Extends ListActivity so score() can fill the activity's own list with setListAdapter; pauseList
 * is a separate ListView that gets its own adapter.
 */
public class GameActivity extends ListActivity {
	/**
	 * PowerManager
	 */
	private PowerManager.WakeLock wl;
	private BroadcastReceiver receiver;
	/**
	 * GameView
	 */
	private GameView gameView;
	/**
	 * Database
	 */
	private DB db;
	/**
	 * adMob
	 */
	private AdView adView = null;
	private LinearLayout admob = null;
	/**
	 * ListView
	 */
	private ListView pauseList;
	/**
	 * LayoutView
	 */
	private LinearLayout gameLayout;
	private LinearLayout controller;
	private LinearLayout pauseView;
	private ViewFlipper flipper;
	/**
	 * ImageView
	 */
	private ImageView sound;
	private ImageView vibe;
	/**
	 * Stage
	 */
	private int topStage;
	/**
	 * Stage numbers come from the launching intent, defaulting to 1 each, and restage overwrites
	 * them with the numbers GameView reports.
	 */
	private int subStage;
	/**
	 * ETC
	 */
	private int selectedIndex=0;
	/**
	 * Becomes true once init has added a game view, so later focus changes do not build a second
	 * one.
	 */
	private boolean isView=false;
	
	/**
	 * Make setting
	 */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		PowerManager pm=(PowerManager)getSystemService(Context.POWER_SERVICE);
		// The lock is acquired in onResume and released in onDestroy, to keep the screen on during
		// play. It is not reference counted, so the one release undoes the acquire of every resume.
		wl=pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "wakelock");
		wl.setReferenceCounted(false);
		
		/**
		 * adMob Start
		 */
		admob=(LinearLayout)findViewById(R.id.admob);
		adView=new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		admob.addView(adView);
		adView.loadAd(new AdRequest());
		
		db=new DB(this);
		
		Intent intent=getIntent();
		topStage=intent.getIntExtra("topStage", 1);
		subStage=intent.getIntExtra("subStage", 1);
		
		flipper=(ViewFlipper)findViewById(R.id.viewFlipper);
		gameLayout=(LinearLayout)findViewById(R.id.gameLayout);
		controller=(LinearLayout)findViewById(R.id.controller);
		pauseView=(LinearLayout)findViewById(R.id.pause_view);
		pauseList=(ListView)findViewById(R.id.pause_list);
		sound=(ImageView)findViewById(R.id.sound);
		vibe=(ImageView)findViewById(R.id.vibe);
		
		// The order of these items fixes the positions that pauseMenuListener switches on: 0
		// resume, 1 more apps, 2 back.
		ArrayList<String> menuItems=new ArrayList<String>();
		menuItems.add(getString(R.string.resume));
		menuItems.add(getString(R.string.more_apps));
		menuItems.add(getString(R.string.back));
		ListAdapter adapter=new ListAdapter(this, R.layout.menus_list_custom, menuItems);
		pauseList.setAdapter(adapter);
		pauseList.setOnItemClickListener(pauseMenuListener);
		
		sound.setOnClickListener(soundButtonListener);
		vibe.setOnClickListener(vibeButtonListener);
		
		Button restage = (Button)findViewById(R.id.restage); 
		restage.setOnClickListener(restageListener);
		Button back = (Button)findViewById(R.id.back); 
		back.setOnClickListener(backListener);
		
		// Turning the screen off pauses the game and shows the pause view. The receiver is
		// registered just below and unregistered in onDestroy, so the two calls stay paired.
		receiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					if(gameView!=null) {
					gameView.pauseGame();
					}
					pauseView.setVisibility(View.VISIBLE);
					
				}
			}
		};
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
    
    /**
     * Shows the score list after game over. rowId picks the row that ScoreAdapter paints red, and
     * the handlers pass -1 when reading the row id throws. If db.score() returns null, the list
     * keeps its old adapter, but the flipper still moves to child 1.
     */
    private void score(int rowId) {
    	ArrayList<ScoreList> additems;
		additems=db.score();
		if(additems!=null) {
	    	ScoreAdapter adapter=new ScoreAdapter(this, R.layout.score_list_custom, additems, rowId);
			setListAdapter(adapter);
		}	
		setViewFlipper(1);
		pauseView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Set view
     * @param index
     */
    private void setViewFlipper(int index) {
		// Moving to a higher index slides left, as in 0 to 1. Moving back, or to the same index,
		// slides right, as in 1 to 0.
		if(index>selectedIndex) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		    flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		}else {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		    flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		}
		flipper.setDisplayedChild(index);
		selectedIndex=index;
    }
    
    /**
     * Makes the click sounds of the on-screen controls follow the sound setting, so muting also
     * silences button taps.
     */
    private void buttonSound(boolean isSound) {
		findViewById(R.id.restage).setSoundEffectsEnabled(isSound);
		findViewById(R.id.back).setSoundEffectsEnabled(isSound);
		pauseList.setSoundEffectsEnabled(isSound);
		sound.setSoundEffectsEnabled(isSound);
		vibe.setSoundEffectsEnabled(isSound);
    }
    
    /**
     * Rebuilds the game at the stage GameView reports now, repeating init's setup. Any exception
     * shows a toast and leaves with result 0.
     */
    OnClickListener restageListener = new OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		try {
    			if(gameView!=null) {
    				topStage = gameView.topStageNumber;
    				subStage = gameView.subStageNumber;
    				// The old view and controller are removed first, so each layout holds only the
    				// new pair.
    				controller.removeAllViews();
    				gameLayout.removeAllViews();
    				// gameLayout already has its measured size here, because restage can only be
    				// pressed after init has run.
    				gameView = new GameView(GameActivity.this, gameLayout.getWidth(), gameLayout.getHeight(), topStage, subStage);
    				// The Handler is built on the UI thread, so handleMessage runs there and may
    				// change views.
    				gameView.gameOverHandler = new Handler() {
    					public void handleMessage(Message msg) {
    						try{
    							score(gameView.rowId);
    						}catch(Exception e) {
    							score(-1);
    						}
    					}
    				};
    				gameView.clearHandler = new Handler() {
    					public void handleMessage(Message msg) {
    						Intent intent=new Intent();
    						// Result 2 marks a cleared stage; every other exit in this class sends
    						// 0.
    						intent.putExtra("result", 2);
    						setResult(RESULT_OK, intent);
    						finish();
    					}
    				};
    				if(db.isSound()) {
    					GameView.isSound=true;
    					buttonSound(true);
    					sound.setImageResource(R.drawable.sound_on);
    				} else {
    					GameView.isSound=false;
    					buttonSound(false);
    					sound.setImageResource(R.drawable.sound_off);
    				}
    				if(db.isVibe()) {
    					GameView.isVibe=true;
    					vibe.setImageResource(R.drawable.vibe_on);
    				} else {
    					GameView.isVibe=false;
    					vibe.setImageResource(R.drawable.vibe_off);
    				}
    				gameLayout.addView(gameView);
    				controller.addView(new Controller(GameActivity.this, gameView));
        			// Hides the pause view so the new game is visible and playable at once.
        			pauseView.setVisibility(View.GONE);
    			}
    		} catch(Exception e) {
    			Toast.makeText(GameActivity.this, R.string.error_restage, Toast.LENGTH_SHORT).show();
    			Intent intent=new Intent();
    			intent.putExtra("result", 0);
    			setResult(RESULT_OK, intent);
    			finish();
    		}
    	}
    };
    OnClickListener backListener = new OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		Intent intent=new Intent();
			intent.putExtra("result", 0);
			setResult(RESULT_OK, intent);
			finish();
    	}
    };
    /**
     * Positions follow the menuItems order built in onCreate.
     */
    OnItemClickListener pauseMenuListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	switch(position) {
        	case 0:
        		// A null gameView means init never ran, so there is nothing to resume and the
        		// activity leaves with result 0.
        		if(gameView!=null){
        			pauseView.setVisibility(View.GONE);
        			gameView.resumeGame();
        		} else {
        			Toast.makeText(GameActivity.this, R.string.error_restage, Toast.LENGTH_SHORT).show();
        			Intent intent=new Intent();
	    			intent.putExtra("result", 0);
	    			setResult(RESULT_OK, intent);
	    			finish();
        		}
        		break;
        	case 1:
        		Uri uri = Uri.parse("market://search?q=pub:EXAMPLE_DEV");
				// If no app can open the store link, the exception is swallowed and the pause menu
				// simply stays open.
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				} catch (ActivityNotFoundException e) {
				}
        		break;
        	case 2:
        		Intent intent=new Intent();
    			intent.putExtra("result", 0);
    			setResult(RESULT_OK, intent);
    			finish();
        		break;
        	}
        }
    };
    OnClickListener mainButton = new OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		Intent intent=new Intent();
			intent.putExtra("result", 0);
			setResult(RESULT_OK, intent);
			finish();
    	}
    };
    /**
     * Hides the pause view and resumes play; gameView must already exist.
     */
    OnClickListener continuedButton = new OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		pauseView.setVisibility(View.GONE);
			gameView.resumeGame();
    	}
    };
    OnClickListener restartButton = new OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		pauseView.setVisibility(View.GONE);
			gameView.reStage();
    	}
    };
    OnClickListener soundButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each toggle reads the stored value, writes its opposite, and updates the static
			// flag, the click sounds and the icon together, so the four stay in step.
			if(db.isSound()) {
				db.setSound(false);
				buttonSound(false);
				GameView.isSound=false;
				sound.setImageResource(R.drawable.sound_off);
			} else {
				db.setSound(true);
				buttonSound(true);
				GameView.isSound=true;
				sound.setImageResource(R.drawable.sound_on);
			}
		}
	};
	OnClickListener vibeButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(db.isVibe()) {
				db.setVibe(false);
				GameView.isVibe=false;
				vibe.setImageResource(R.drawable.vibe_off);
			} else {
				db.setVibe(true);
				GameView.isVibe=true;
				vibe.setImageResource(R.drawable.vibe_on);
			}
		}
	};
	
	/**
	 * Builds the game view once, sized from gameLayout. It must run after layout, because before
	 * layout getWidth and getHeight return 0. Its steps match restageListener, apart from the
	 * removals and the isView flag.
	 */
	private void init() {
		if(!isView) {
			gameView = new GameView(this, gameLayout.getWidth(), gameLayout.getHeight(), topStage, subStage);
			gameView.gameOverHandler = new Handler() {
				public void handleMessage(Message msg) {
					try{
						score(gameView.rowId);
					}catch(Exception e){
						score(-1);
					}
				}
			};
			gameView.clearHandler = new Handler() {
				public void handleMessage(Message msg) {
					Intent intent=new Intent();
					intent.putExtra("result", 2);
					setResult(RESULT_OK, intent);
					finish();
				}
			};
			if(db.isSound()) {
				GameView.isSound=true;
				buttonSound(true);
				sound.setImageResource(R.drawable.sound_on);
			} else {
				GameView.isSound=false;
				buttonSound(false);
				sound.setImageResource(R.drawable.sound_off);
			}
			if(db.isVibe()) {
				GameView.isVibe=true;
				vibe.setImageResource(R.drawable.vibe_on);
			} else {
				GameView.isVibe=false;
				vibe.setImageResource(R.drawable.vibe_off);
			}
			gameLayout.addView(gameView);
			controller.addView(new Controller(GameActivity.this, gameView));
			// Set only after both views are added; if anything above throws, a later focus change
			// tries again.
			isView=true;
		}
	}
	
	/**
     * Create the game view once the layout has its size
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// Focus changes arrive many times, for example after dialogs or on resume, and isView
    	// makes only the first one build the game.
    	init();
    }
    /**
     * Back key event
     */
    @Override
	public void onBackPressed() {
    	// Back acts only while the game is visible; when the pause view is already showing, it
    	// does nothing. super is not called, so the key never closes the activity.
    	if(pauseView.getVisibility()==View.GONE) {
	    	if(gameView!=null) {
	    		gameView.pauseGame();
	    	}
	    	// Returns the flipper from the score child 1 to child 0 before the pause view appears.
	    	setViewFlipper(0);
			pauseView.setVisibility(View.VISIBLE);
    	}
	}
    /**
     * Pause Game
     */
    @Override
    protected void onPause() {
    	// Any pause of the activity also pauses the game and shows the pause view, so a returning
    	// player must choose resume.
    	super.onPause();
    	if(gameView!=null) {
    		gameView.pauseGame();
    	}
    	setViewFlipper(0);
		pauseView.setVisibility(View.VISIBLE);
    }
    /**
     * Keep the screen on
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	// wl is set in onCreate, and this null check guards against it being unset.
    	if(wl!=null)wl.acquire();
    }
    /**
     * release memory
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(wl!=null)wl.release();
    	adView.destroy();
    	gameView=null;
    	// Pairs with registerReceiver in onCreate; unregistering a receiver that was never
    	// registered throws.
    	unregisterReceiver(receiver);
    	System.gc();
    }
    /**
     * ListAdapter
     */
    class ListAdapter extends ArrayAdapter<String>
	{
    	/**
    	 * Keeps its own reference to the list and the row layout id so getView can inflate rows
    	 * and read items.
    	 */
    	private Context context;
    	private int layout;
    	private ArrayList<String> items;
		public ListAdapter(Context context, int tvResId, ArrayList<String> items) {
			super(context, tvResId, items);
			this.context=context;
			this.layout=tvResId;
			this.items=items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses a recycled row when one is given and inflates a new one only when convertView
			// is null.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(layout, null);
			}
			String item=items.get(position);
			if (item != null) {
				TextView text = (TextView)view.findViewById(R.id.text);
				if(text != null) {
					// Errors while styling the text are ignored, so the row shows as it was
					// inflated.
					try{
						text.setBackgroundResource(R.drawable.button_background0);
						text.setText(item);
					}catch(Exception e){}
				}
			}
			return view;
		}
	}
    /**
     * Score Adapter
     */
	class ScoreAdapter extends ArrayAdapter<ScoreList> 
	{
		private Context context;
		private int layout;
		private ArrayList<ScoreList> items;
		/**
		 * Row id of the game that just ended. Rows whose rowId matches get red text with a white
		 * shadow; the rest get white text with a red shadow.
		 */
		private int rowId;
		public ScoreAdapter(Context context, int tvResId, ArrayList<ScoreList> items, int rowId) {
			super(context, tvResId, items);
			this.context=context;
			this.layout=tvResId;
			this.items=items;
			this.rowId=rowId;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(layout, null);
			}
			ScoreList item=items.get(position);
			if (item != null) {
				TextView sc = (TextView)view.findViewById(R.id.score);
				TextView br = (TextView)view.findViewById(R.id.brick);
				try{
					if (sc != null) {
						// For example, with rowId 7 only the entry whose rowId is 7 turns red;
						// with -1 all rows stay white unless some entry also has -1.
						if(item.rowId==rowId) {
							sc.setTextColor(Color.RED);
							sc.setShadowLayer(1, 1, 1, Color.WHITE);
						} else{
							sc.setTextColor(Color.WHITE);
							sc.setShadowLayer(1, 1, 1, Color.RED);
						}
						sc.setText(Integer.toString(item.score));
					}
					// The brick count follows the same colour rule as the score, so a highlighted
					// row is red in both columns.
					if (br != null) {
						if(item.rowId==rowId) {
							br.setTextColor(Color.RED);
							br.setShadowLayer(1, 1, 1, Color.WHITE);
						} else{
							br.setTextColor(Color.WHITE);
							br.setShadowLayer(1, 1, 1, Color.RED);
						}
						br.setText(Integer.toString(item.brick));
					}
				}catch(Exception e){}
			}
			return view;
		}
	}
}
