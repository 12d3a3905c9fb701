/*
 * Hosts the game's menus as children of one ViewFlipper: 0 main menu, 1 top stages, 2 sub stages,
 * 3 scores, 4 items. Click listeners load stage and score lists from DB on demand, bind them
 * through the inner ArrayAdapters and flip to the matching child. setViewFlipper picks the slide
 * direction by comparing the target with selectedIndex. Choosing an open sub stage starts
 * GameActivity for a result, and onActivityResult routes back to the main menu or the scores.
 * Sound and vibration toggles are stored in DB and reapplied on every onResume.
 */
package com.zalnetix.SmashBrick;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

// Main Activity
public class MainActivity extends ListActivity {
	// Variable
	private DB db;
    private ViewFlipper flipper;
    private ListView mainList, topStageList, subStageList, itemList;
    private ImageView sound, vibe;
    /**
     * Index of the child now shown. setViewFlipper uses it to choose the slide direction, and
     * onBackPressed uses it to choose where back leads.
     */
    private int selectedIndex = 0;
    /**
     * Filled by the Game Start click. topStageListener then caches each chosen stage's sub stages
     * inside its entry.
     */
    private ArrayList<TopStage> TOPSTAGE = new ArrayList<TopStage>();
    /**
     * Position of the top stage last opened, which subStageListener reads to find that stage's sub
     * stage list.
     */
    private int topPosition;
    private AdView adView = null;
    private LinearLayout admob = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE); getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.main);
        
        admob = (LinearLayout)findViewById(R.id.admob);
        
        // AdMob
    	adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
    	// The banner goes into the admob container from the layout and requests an ad at once.
    	admob.addView(adView);
    	adView.loadAd(new AdRequest());
        
        // Opened before the lists are wired, so the listeners and onResume can query it.
        db = new DB(MainActivity.this);
        
		flipper = (ViewFlipper)findViewById(R.id.viewFlipper);
		
        mainList = (ListView)findViewById(R.id.main_list);
        topStageList = (ListView)findViewById(R.id.top_stage_list);
        subStageList = (ListView)findViewById(R.id.sub_stage_list);
        itemList = (ListView)findViewById(R.id.item_list);
        sound = (ImageView)findViewById(R.id.sound);
        vibe = (ImageView)findViewById(R.id.vibe);
		
		mainList.setOnItemClickListener(menuListener);
		topStageList.setOnItemClickListener(topStageListener);
		subStageList.setOnItemClickListener(subStageListener);
		sound.setOnClickListener(soundButtonListener);
		vibe.setOnClickListener(vibeButtonListener);
		
		// init must run after the ListViews are found, because it sets their adapters.
		init();
    }
    
    private void init() {
    	// Menu
        ArrayList<String> MENUS = new ArrayList<String>();
		MENUS.add(getString(R.string.game_start));
		MENUS.add(getString(R.string.score));
		MENUS.add(getString(R.string.help));
		MENUS.add(getString(R.string.more_apps));
		MENUS.add(getString(R.string.quit));
    	mainList.setAdapter(new MainListAdapter(MainActivity.this, R.layout.menus_list_custom, MENUS));
    	
    	// Item
    	ArrayList<String> ITEMS = new ArrayList<String>();
		ITEMS.add(getString(R.string.item0));
		ITEMS.add(getString(R.string.item1));
		ITEMS.add(getString(R.string.item2));
		ITEMS.add(getString(R.string.item3));
		ITEMS.add(getString(R.string.item4));
		ITEMS.add(getString(R.string.item5));
		ITEMS.add(getString(R.string.item6));
		itemList.setAdapter(new ItemListAdapter(MainActivity.this, R.layout.items_list_custom, ITEMS));
		
		// Main Menu Flipper
    	setViewFlipper(0);
    }
    
    /**
     * Loads all scores into the ListActivity's built-in list and flips to child 3. When DB returns
     * null, the current child stays shown.
     */
    private void score(int id) {
    	// Score
    	ArrayList<ScoreList> SCORELIST = db.score();
    	
    	if(SCORELIST != null) {
    		setListAdapter(new ScoreAdapter(MainActivity.this, R.layout.score_list_custom, SCORELIST));
    		setViewFlipper(3);
    	}
    }
    
    /**
     * Turns the system click sound on or off for the menu and stage lists and both toggle buttons.
     * itemList is left as it is.
     */
    private void buttonSound(boolean isSound) {
    	mainList.setSoundEffectsEnabled(isSound);
    	topStageList.setSoundEffectsEnabled(isSound);
		subStageList.setSoundEffectsEnabled(isSound);
		sound.setSoundEffectsEnabled(isSound);
		vibe.setSoundEffectsEnabled(isSound);
	}
    
    private void setViewFlipper(int index) {
    	// Moving to a higher index slides left, and an equal or lower index slides right. For
    	// example, 0 to 1 pushes left and 2 to 1 pushes right.
    	if(index > selectedIndex){ 
    		flipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_left_in)); 
    		flipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_left_out)); 
    	} else { 
    		 flipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_right_in)); 
    		 flipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_right_out)); 
    	}
    	flipper.setDisplayedChild(index); 
    	 
    	// This is updated after the flip, so the next call compares against the child now showing.
    	selectedIndex = index; 
    }
    
    // onActivityResult
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        
        // Only RESULT_OK is handled, so any other result code leaves the current child unchanged.
        // With RESULT_OK, the returned intent must carry extras holding an int "result".
        switch(resultCode) {
        case RESULT_OK:
            switch(returnIntent.getExtras().getInt("result")) {
            // 0 returns to the main menu, while 1 and 2 both open the score list.
            case 0:
            	setViewFlipper(0);
                break;
            case 1:
            	score(returnIntent.getExtras().getInt("rowId"));
            	break;
            case 2:            
            	score(returnIntent.getExtras().getInt("rowId"));
            	break;
            }
            break;
        }
    }

	// Menu
    AdapterView.OnItemClickListener menuListener = new AdapterView.OnItemClickListener() {
    	
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		switch(position){
    		case 0: // Game Start
    			// The list is reloaded on every Game Start, which replaces any sub stages cached
    			// on an earlier visit.
    			TOPSTAGE = db.getTopStage();
            	
            	if(TOPSTAGE != null) {
            		topStageList.setAdapter(new TopStageAdapter(MainActivity.this, R.layout.menus_list_custom, TOPSTAGE));
            		setViewFlipper(1);
            	} else {
            		// A null stage list keeps the main menu in place and shows an error toast.
            		Toast.makeText(MainActivity.this, R.string.error_topstage, Toast.LENGTH_SHORT).show();
            	}
            	
            	break;
    		case 1: // Score
    			score(-1);
    			break;
    		case 2: // Item
    			setViewFlipper(4);
    			break;
    		case 3: // More Apps
    			// If no app handles this URI, the exception is swallowed and nothing happens.
    			Uri uri = Uri.parse("market://search?q=pub:EXAMPLEDEV");
    			try {
    				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    				startActivity(intent);
    			} catch (ActivityNotFoundException e) {
    				// Do Nothing
    			}
    			break;
    		case 4:
    			// Backgrounds the task, finishes the activity and then kills this process.
    			moveTaskToBack(true);
    			finish();
    			android.os.Process.killProcess(android.os.Process.myPid());
    			
    			break;
		    }
    	}
    };
    
    // TopStage
    AdapterView.OnItemClickListener topStageListener = new AdapterView.OnItemClickListener() {
    	
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		// Locked stages ignore taps. Only an open one records topPosition and loads its sub
    		// stages.
    		if(TOPSTAGE.get(position).isOpen) {
    			topPosition = position;
    			
    			// Stores the sub stages on the TopStage entry, so subStageListener can reach them
    			// through topPosition.
    			TOPSTAGE.get(position).SUBSTAGE = db.getSubStage(TOPSTAGE.get(position).number);
        		
        		if(TOPSTAGE.get(position).SUBSTAGE != null) {
        			subStageList.setAdapter(new SubStageAdapter(MainActivity.this, R.layout.menus_list_custom, TOPSTAGE.get(position).SUBSTAGE));
                	setViewFlipper(2);
        		} else {
        			Toast.makeText(MainActivity.this, R.string.error_substage, Toast.LENGTH_SHORT).show();
        		}
    		}
    	}
    };
    
    // SubStage
    AdapterView.OnItemClickListener subStageListener = new AdapterView.OnItemClickListener() {
    	
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		// Only open sub stages launch. The game receives the top and sub stage numbers, not
    		// the list positions.
    		if(TOPSTAGE.get(topPosition).SUBSTAGE.get(position).isOpen) {
    			Intent intent = new Intent(getApplicationContext(), GameActivity.class);
    			intent.putExtra("topStage", TOPSTAGE.get(topPosition).number);
    			intent.putExtra("subStage", TOPSTAGE.get(topPosition).SUBSTAGE.get(position).number);
    			
    			// Request code 0, so the outcome arrives in onActivityResult.
    			startActivityForResult(intent, 0);
    		}
    	}
    };
    
    // Sound
    View.OnClickListener soundButtonListener = new View.OnClickListener() {
    	
		public void onClick(View v) {
			// Flips the stored flag and keeps the click sounds and the icon in step with it.
			if(db.isSound()) {
				db.setSound(false);
				buttonSound(false);
				sound.setImageResource(R.drawable.sound_off);
			} else {
				db.setSound(true);
				buttonSound(true);
				sound.setImageResource(R.drawable.sound_on);
			}
		}
    };
    
    // Vibe
    View.OnClickListener vibeButtonListener = new View.OnClickListener() {
    	
		public void onClick(View v) {
			// Vibration only updates the stored flag and the icon; no view state here depends on
			// it.
			if(db.isVibe()) {
				db.setVibe(false);
				vibe.setImageResource(R.drawable.vibe_off);
			} else {
				db.setVibe(true);
				vibe.setImageResource(R.drawable.vibe_on);
			}
			
		}
    };
    
    // Menus
    class MainListAdapter extends ArrayAdapter<String> {
    	private ArrayList<String> items;
    	private Context context;
    	private int layout;
        
        public MainListAdapter(Context context, int layout, ArrayList<String> items) {
            super(context, layout, items);
            
            this.context = context;
            this.layout = layout;
            this.items = items;
        }
        
        /**
         * Reuses convertView when the list hands one back and inflates the row layout only when it
         * is null. The row's text view gets the label and the open-style background. Exceptions
         * while setting them are ignored, leaving the row as inflated or recycled.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = convertView;
        	
        	if(view == null) {
        		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		view = vi.inflate(layout, null);
        	}
        	
        	String item = items.get(position);
        	
        	if(item != null) {
        		TextView text = (TextView)view.findViewById(R.id.text);
        		
        		if(text != null) {
        			try {
        				text.setBackgroundResource(R.drawable.button_background0);
            			text.setText(item);
        			} catch(Exception e) {
        				// Do Nothing
        			}
            	}
        	}
        	
        	return view;
        }
    }
    
    // Stages
    class TopStageAdapter extends ArrayAdapter<TopStage> {
    	private ArrayList<TopStage> items;
    	private Context context;
    	private int layout;
        
        public TopStageAdapter(Context context, int layout, ArrayList<TopStage> items) {
            super(context, layout, items);
            
            this.context = context;
            this.layout = layout;
            this.items = items;
        }
        
        /**
         * Same recycling as MainListAdapter. Open stages get button_background0 and locked ones
         * button_background1, and each row is labelled with its stage number, for example "TOP
         * STAGE 2".
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = convertView;
        	
        	if(view == null) {
        		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		view = vi.inflate(layout, null);
        	}
        	
        	TopStage item = items.get(position);
        	
        	if(item != null) {
        		TextView text = (TextView)view.findViewById(R.id.text);
        		
        		if(text != null) {
        			try {
        				text.setBackgroundResource(item.isOpen?R.drawable.button_background0:R.drawable.button_background1);
            			text.setText("TOP STAGE " + item.number);
        			} catch(Exception e) {
        				// Do Nothing
        			}
            	}
        	}
        	
        	return view;
        }
    }
    
class SubStageAdapter extends ArrayAdapter<SubStage> {
    	
    	private ArrayList<SubStage> items;
    	private Context context;
    	private int layout;
        
        public SubStageAdapter(Context context, int layout, ArrayList<SubStage> items) {
            super(context, layout, items);
            
            this.context = context;
            this.layout = layout;
            this.items = items;
        }
        
        /**
         * Works like TopStageAdapter but labels rows "STAGE n" from each sub stage's number.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = convertView;
        	
        	if(view == null) {
        		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		view = vi.inflate(layout, null);
        	}
        	
        	SubStage item = items.get(position);
        	
        	if(item != null) {
        		TextView text = (TextView)view.findViewById(R.id.text);
        		
        		if(text != null) {
        			try {
        				text.setBackgroundResource(item.isOpen?R.drawable.button_background0:R.drawable.button_background1);
            			text.setText("STAGE " + item.number);
        			} catch(Exception e) {
        				// Do Nothing
        			}
            	}
        	}
        	
        	return view;
        }
    }
    
    // Items
    class ItemListAdapter extends ArrayAdapter<String> {
    	private ArrayList<String> items;
    	private Context context;
    	private int layout;
        
        public ItemListAdapter(Context context, int layout, ArrayList<String> items) {
            super(context, layout, items);
            
            this.context = context;
            this.layout = layout;
            this.items = items;
        }
        
        /**
         * Binds the image and the text for each position, skipping either view when it is not
         * found in the row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = convertView;
        	
        	if(view == null) {
        		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		view = vi.inflate(layout, null);
        	}
        	
        	String item = items.get(position);
        	
        	if(item != null) {
        		ImageView image = (ImageView)view.findViewById(R.id.item_image);
        		TextView info = (TextView)view.findViewById(R.id.item_info);
        		
        		try {
        			// Item images are consecutive drawable resources starting at i0
        			if(image != null) image.setImageResource(R.drawable.i0 + position);
        			if(info != null) info.setText(item);
        		} catch(Exception e) {
        			// Do Nothing
        		}
            }
        	
        	return view;
        }
    }
    
    // Score
    class ScoreAdapter extends ArrayAdapter<ScoreList> {
    	private ArrayList<ScoreList> items;
    	private Context context;
    	private int layout;
        
        public ScoreAdapter(Context context, int layout, ArrayList<ScoreList> items) {
            super(context, layout, items);
            
            this.context = context;
            this.layout = layout;
            this.items = items;
        }
        
        /**
         * Fills the score and brick columns of each row with the values as decimal strings.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = convertView;
        	
        	// To reduce memory space.
        	if(view == null) {
        		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		view = vi.inflate(layout, null);
        	}
        	
        	ScoreList item = items.get(position);
        	
        	if(item != null) {
        		TextView score = (TextView)view.findViewById(R.id.score);
        		TextView brick = (TextView)view.findViewById(R.id.brick);
        		
        		try {
        			if(score != null) score.setText(Integer.toString(item.score));
        			if(brick != null) brick.setText(Integer.toString(item.brick));
        		} catch(Exception e) {
        			// Do Nothing
        		}
        	}
        	
        	return view;
        }
    }
    
    public void onBackPressed() {
    	// From sub stages (2), back goes to top stages (1), and from any other child it goes to
    	// the main menu. On the main menu it asks before quitting, and Cancel just closes the
    	// dialog.
    	if(selectedIndex > 0) {
    		if(selectedIndex == 2) setViewFlipper(1);
    		else setViewFlipper(0);
    	} else {
    		new AlertDialog.Builder(MainActivity.this).setTitle(R.string.title_notify).setMessage(R.string.alert_message_cancel).setCancelable(false).setPositiveButton(R.string.alert_button_quit, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					moveTaskToBack(true);
	    			finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}).setNegativeButton(R.string.alert_button_cancel, null).show();
    	}
    }
    
    /**
     * An IllegalArgumentException from the superclass is absorbed here, and the flipper's
     * automatic flipping is stopped instead.
     */
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        }
        catch(IllegalArgumentException e) {
            if(flipper != null) {
                flipper.stopFlipping();
            }
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Reads the stored setting and writes the same value back, then applies it to the click
    	// sounds and the icon. This way, changes made while away show on return.
    	if(db.isSound()) {
			db.setSound(true);
			buttonSound(true);
			sound.setImageResource(R.drawable.sound_on);
		} else {
			db.setSound(false);
			buttonSound(false);
			sound.setImageResource(R.drawable.sound_off);
		}
		
    	if(db.isVibe()) {
			vibe.setImageResource(R.drawable.vibe_on);
		} else {
			vibe.setImageResource(R.drawable.vibe_off);
		}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Releases the banner when the activity is destroyed.
    	adView.destroy();
    }
}
