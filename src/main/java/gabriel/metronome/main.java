/*
 * Runs the metronome screen, which drives a background metronome service. The activity starts and
 * binds the service in onStart, copies the service's settings into seek bars, spinners and toggles
 * in refreshUi, and sends user input back through small listener classes. Those listeners hold
 * this activity and read its package-private fields directly. The service field is null until the
 * connection object sets it, and it is set to null again when onStop or onPause release the
 * binding, so every method that calls it catches NullPointerException. Dialog ids are 0 about, 1
 * tempo input, 2 save preset and 3 load preset, and the division positions persist in
 * SharedPreferences.
 */
package gabriel.metronome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import gabriel.metronome.basic.IMetronomeService;
import gabriel.metronome.basic.IMetronomeServiceCallback;
import gabriel.metronome.basic.MetronomeService;
import gabriel.metronome.basic.ProgramDatabase;
import gabriel.metronome.basic.ProgramListAdapter;

public class main extends Activity implements OnClickListener, OnLongClickListener, OnTouchListener{
	
	/**
	 * Progress is tempo minus 10, so progress 0 means 10 BPM; TempoSeekListener and the tap and
	 * plus/minus paths all use this offset.
	 */
	SeekBar tempoBar;
	private SeekBar volumeBar;
	TextView timeCountValue;
	TextView tempoDefValue;
	private TextView soundPackValue;
	private TextView tempoLabel;
	TextView tempoValue;
	Spinner beatsSpinner;
	Spinner beatUnitSpinner;
	Spinner beatDivisionSpinner;
	/**
	 * Division label lists for units 4 and 8; refreshUi and BeatUnitListener swap the division
	 * spinner between them.
	 */
	ArrayAdapter quarterAdapter;
	ArrayAdapter eighthAdapter;
	private ToggleButton firstClickToggle;
	ToggleButton metronomeToggle;
	private Button tempoPlusButton;
	private Button tempoLessButton;
	private Button tapTempoButton;
	private Button soundPackButton;
	ImageView bannerImage;
	MobclixMMABannerXLAdView adView;
	SharedPreferences prefs;
	
	/**
	 * Null before the connection sets it and after a release in onStop or onPause; callers must
	 * tolerate null.
	 */
	IMetronomeService service = null;
	private Intent serviceIntent = null;

	/**
	 * Written by the volume listener, the beat callback and this class; volatile makes a write on
	 * one thread visible to reads on another.
	 */
	volatile boolean metronomeOn = false;
	/**
	 * Last chosen division positions for unit 4 and unit 8; they are loaded from preferences and
	 * saved in savePreferences.
	 */
	int quarterPosition;
	int eighthPosition = 0;
		
	/**
	 * Position plus one, times four, gives the unit, so index 0 is 4 and index 1 is 8.
	 */
	private String[] beatUnitLabels = new String[]	{ "  4  -  Quarter note (tempo x1)", "  8  -  Eighth note    (tempo x2)" };
	/**
	 * Index i stands for i + 2 beats, covering 2 to 20, to match BeatsListener's offset.
	 */
	private String[] beatsLabels = new String[] 	{ 	"  2   notes per measure", "  3   notes per measure", "  4   notes per measure", "  5   notes per measure", "  6   notes per measure", 
														"  7   notes per measure", "  8   notes per measure", "  9   notes per measure", " 10  notes per measure", 
														" 11  notes per measure", " 12  notes per measure", " 13  notes per measure", " 14  notes per measure", 
														" 15  notes per measure", " 16  notes per measure", " 17  notes per measure", " 18  notes per measure", 
														" 19  notes per measure", " 20  notes per measure" };
	/**
	 * Index i means i + 1 notes per beat; the eighth-note list stops at three notes.
	 */
	private String[] quarterDivisionLabels = new String[] 	{ "as a quarter note           (1 note)",  "in eighth notes               (2 notes)",
																"in triplet notes                (3 notes)", "in sixteenth notes          (4 notes)", 
																"in quintuplet notes        (5 notes)", "in sextuplet notes          (6 notes)" };
	private String[] eighthDivisionLabels = new String[] 	{ "as an eighth note           (1 note)", "in sixteenth notes          (2 notes)", 
																"in sextuplet notes          (3 notes)" };
	
	private OnSeekBarChangeListener tempoListener = new TempoSeekListener(this);
	private OnSeekBarChangeListener volumeListener = new VolumeListener(this);
		
	/**
	 * These three spinner listeners are attached only in refreshUi, not in onCreate, so spinner
	 * events reach the service only after refreshUi has run.
	 */
	private OnItemSelectedListener beatsListener 			= new BeatsListener(this);	
	private OnItemSelectedListener beatUnitListener 		= new BeatUnitListener(this);
	private OnItemSelectedListener beatDivisionListener 	= new BeatDivisionListener(this);					
	private MobclixAdViewListener adListener = new AdListener(this);
	
	/**
	 * Turns service notifications into handler messages: arg2 0 carries a beat number in arg1 and
	 * is delayed by the given milliseconds, while arg2 1 signals a stop.
	 */
	IMetronomeServiceCallback callback = new UiBeatCallback(this);
	
	/*
	 * 	Objects relative to other screen threads
	 */
	Handler handler = new UiHandler(this);
	
	private ServiceConnection serviceConnection = new MainServiceConnection(this);
		
	/**
	 * Shows a dialog advising a restart. When e is non-null, it also prints the stack trace and
	 * reports the message, the stack and the class name to the analytics agent; a null e still
	 * shows the dialog.
	 */
	final void showError(Exception e)
	{
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Ooops, an internal error occurred!");
		builder.setIcon(R.drawable.icon);
		builder.setMessage("Unfortunately an internal error occurred and Mobile Metronome needs to be restarted." +
				"\nPlease, free some memory and try once again.\nIf this problem persists, send an e-mail to " +
				"support@app.example so I can be aware of and fix it!\nThanks for your help and comprehension");
		if(e != null)
		{
			e.printStackTrace();
        	FlurryAgent.onError(e.getMessage(), java.util.Arrays.toString(e.getStackTrace()), e.getClass().getCanonicalName());
		}
		builder.setPositiveButton("Return", null);
		builder.show();
		return;						
	}
	
	/**
	 * Stores both division positions under fixed keys; commit writes them synchronously before
	 * returning. Called from onStop, and from onPause only when the activity is finishing.
	 */
	private void savePreferences() 
	{		
		SharedPreferences.Editor editor = prefs.edit();		
		editor.putInt("posQuarter", quarterPosition);
		editor.putInt("posEighth", eighthPosition);
		editor.commit();
	}	

	/**
	 * Missing keys give 0, the single-note division, for both units.
	 */
	static void loadPreferences(main activity)
	{
		activity.quarterPosition = activity.prefs.getInt("posQuarter", 0);
		activity.eighthPosition = activity.prefs.getInt("posEighth", 0);
	}

	/**
	 * Pulls each setting from the service and pushes it into the widgets. A RemoteException shows
	 * the error dialog, while a null service or widget silently leaves the rest of the UI
	 * unchanged.
	 */
	protected final void refreshUi()
	{
		try {			
			// Tempo maps to progress by subtracting 10, so 120 BPM becomes progress 110.
			tempoBar.setProgress(service.getTempo() - 10);
			// Called by hand because setProgress does not notify its listener when the value is
			// unchanged, so the tempo labels still update.
			tempoListener.onProgressChanged(tempoBar, tempoBar.getProgress(), false);
			// Rounds to the nearest percent: a volume of 0.755 gives 75.5 + 0.5 = 76.
			volumeBar.setProgress((int) (service.getVolume() * 100.0F + 0.5F));
			
			// The listeners are attached before the selections below, so those selections can
			// reach the service as well.
			beatUnitSpinner.setOnItemSelectedListener(beatUnitListener);
			beatDivisionSpinner.setOnItemSelectedListener(beatDivisionListener);
			beatsSpinner.setOnItemSelectedListener(beatsListener);
									
			// Counts outside 2 to 20 fall back to position 2, which is 4 beats.
			int beats = service.getTimeUnit();
			if (beats >= 2 && beats <= 20) beatsSpinner.setSelection(beats - 2);
			else beatsSpinner.setSelection(2);
		
			// Any unit other than 8 is shown as a quarter-note unit with the quarter division
			// list.
			if (service.getCompasUnit() == 8) 
			{
				beatUnitSpinner.setSelection(1);			
				beatDivisionSpinner.setAdapter(eighthAdapter);
				beatDivisionSpinner.setSelection(eighthPosition);
			}
			else 
			{
				beatUnitSpinner.setSelection(0);		
				beatDivisionSpinner.setAdapter(quarterAdapter);
				beatDivisionSpinner.setSelection(quarterPosition);
			}
			
			if (service.isFirstClick()) firstClickToggle.setChecked(true);
			else firstClickToggle.setChecked(false);
			
			// Sound pack ids 0 to 2 get their own names, and any other id shows the electronic
			// name, the same grouping the cycle in onClick uses.
			if (service.getSoundPack() == 0) soundPackValue.setText("metronome classic");
			else if (service.getSoundPack() == 1) soundPackValue.setText("cowbell  beat");
			else if (service.getSoundPack() == 2) soundPackValue.setText("wooden clave");
			else soundPackValue.setText("electronic beat");
				
			// Only a playing service sets metronomeOn to true here; otherwise the flag is left as
			// it was.
			if(service.isPlaying())
			{
				metronomeOn = true;
				metronomeToggle.setChecked(true);
				metronomeToggle.setKeepScreenOn(true);
			}	
			else
			{
				metronomeToggle.setChecked(false);
				metronomeToggle.setKeepScreenOn(false);
			}						
				
		} catch (RemoteException remoteExc) {
			showError(remoteExc);
		} catch (NullPointerException e) {}
	}
	
	@Override
	public void onConfigurationChanged(Configuration conf)
	{
		super.onConfigurationChanged(conf);
	}
	
	/**
	 * Dispatches by view identity. Unlike refreshUi, a null service here shows the error dialog
	 * instead of being ignored.
	 */
	public void onClick(View v) 
	{
		try
		{
			if(v == firstClickToggle)
			{
				if(firstClickToggle.isChecked()) service.setFirstClick(true);
				else service.setFirstClick(false);
			}
			else if (v == soundPackButton)
			{
				// Cycles the sound pack 0→1→2→3→0; any unknown id restarts at 0. The label is set
				// alongside each call, so it changes only if the service call returns normally.
				if(service.getSoundPack() == 0)
				{
					service.setSoundPack(1);
					soundPackValue.setText("cowbell  beat");
				}
				else if (service.getSoundPack() == 1)
				{
					service.setSoundPack(2);
					soundPackValue.setText("wooden clave");
				}
				else if (service.getSoundPack() == 2)
				{
					service.setSoundPack(3);
					soundPackValue.setText("electronic beat");
				}
				else
				{
					service.setSoundPack(0);
					soundPackValue.setText("metronome classic");
				}
			}
			else if (v == tempoPlusButton)
			{
				// Kept within the bar's range; the seek bar's change listener passes the new value
				// on.
				if(tempoBar.getProgress() < tempoBar.getMax()) tempoBar.setProgress(tempoBar.getProgress() + 1);
			}
			else if (v == tempoLessButton)
			{
				if(tempoBar.getProgress() > 0) tempoBar.setProgress(tempoBar.getProgress() - 1);
			}
			else if (v == tempoLabel || v == tempoValue || v == tempoDefValue)
			{
				FlurryAgent.onEvent("Manual Tempo", null);				
				// Id 1 is the tempo input box built in onCreateDialog.
				showDialog(1);	
			}
		}catch (RemoteException remoteExc) {
			showError(remoteExc);
		} catch (NullPointerException e){
			showError(e);
		}
	}
	
    /**
     * Finds views, builds adapters and wires click, long-click and touch listeners. It makes no
     * service call; the service is started and bound later in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		
        tempoBar = (SeekBar) findViewById(R.id.sbTempo);
		volumeBar = (SeekBar) findViewById(R.id.sbVolume);
   		timeCountValue = (TextView) findViewById(R.id.tvTimeCountValue);
   		soundPackValue = (TextView) findViewById(R.id.tvSoundPackValue);
		tempoLabel = (TextView) findViewById(R.id.tvTempo);
		tempoValue = (TextView) findViewById(R.id.tvTempoValue);
		tempoDefValue = (TextView) findViewById(R.id.tvTempoDef);
		beatsSpinner = (Spinner) findViewById(R.id.spBeats);
		beatUnitSpinner = (Spinner) findViewById(R.id.spBeatUnit);
		beatDivisionSpinner = (Spinner) findViewById(R.id.spBeatDivision);
		firstClickToggle = (ToggleButton) findViewById(R.id.btFirstClick);
		metronomeToggle = (ToggleButton) findViewById(R.id.btMetronome);	
		tempoPlusButton = (Button) findViewById(R.id.btTempoPlus);
		tempoLessButton = (Button) findViewById(R.id.btTempoLess);
		tapTempoButton = (Button) findViewById(R.id.btTapTempo);
		soundPackButton = (Button) findViewById(R.id.btSoundPack);	
		bannerImage = (ImageView) findViewById(R.id.ivBannerOffline);
		adView = (MobclixMMABannerXLAdView) findViewById(R.id.banner_adview);
		// Registered here so a successful ad load can replace the offline banner.
		adView.addMobclixAdViewListener(adListener);
				
		quarterAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, quarterDivisionLabels);
		quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		eighthAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, eighthDivisionLabels);
		eighthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// An intent named by the service class; it is reused for start, bind and stop, so all
		// three address the same service.
		serviceIntent = new Intent(MetronomeService.class.getName());

		// Private preferences that hold only the two division positions.
		prefs = getSharedPreferences("MobileMetronomeUI", MODE_PRIVATE);

		tempoBar.setOnSeekBarChangeListener(tempoListener);
		volumeBar.setOnSeekBarChangeListener(volumeListener);

		ArrayAdapter beatUnitAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, beatUnitLabels);
		beatUnitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		beatUnitSpinner.setAdapter(beatUnitAdapter);
		ArrayAdapter beatsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, beatsLabels);
		beatsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		beatsSpinner.setAdapter(beatsAdapter);

		// Long clicks show a help toast for each widget
		firstClickToggle.setOnLongClickListener(this);
		timeCountValue.setOnLongClickListener(this);
		soundPackValue.setOnLongClickListener(this);
		tempoLabel.setOnLongClickListener(this);
		tempoValue.setOnLongClickListener(this);
		tempoDefValue.setOnLongClickListener(this);
		beatsSpinner.setOnLongClickListener(this);
		beatUnitSpinner.setOnLongClickListener(this);
		beatDivisionSpinner.setOnLongClickListener(this);
		tempoPlusButton.setOnLongClickListener(this);
		tempoLessButton.setOnLongClickListener(this);
		tapTempoButton.setOnLongClickListener(this);
		soundPackButton.setOnLongClickListener(this);

		firstClickToggle.setOnClickListener(this);
		soundPackButton.setOnClickListener(this);
		tempoPlusButton.setOnClickListener(this);
		tempoLessButton.setOnClickListener(this);
		tempoLabel.setOnClickListener(this);
		tempoValue.setOnClickListener(this);
		tempoDefValue.setOnClickListener(this);

		// Tap tempo and start/stop react as soon as the finger goes down
		tapTempoButton.setOnTouchListener(this);
		metronomeToggle.setOnTouchListener(this);
		// Click handling is turned off so the toggle's own click cannot flip its checked state
		// again after onTouch has set it on ACTION_DOWN.
		metronomeToggle.setClickable(false);
		metronomeToggle.setLongClickable(false);

		bannerImage.setImageResource(R.drawable.banner);
    }
	
    /**
     * Builds each dialog by id. The activity keeps dialogs made through showDialog, so each is
     * built only once and reused on later calls.
     */
    @Override
	protected Dialog onCreateDialog(int id) 
    {
		Dialog dialog;
		Builder builder;
    	 
		switch (id) 
		{
			case 0:
				builder = new AlertDialog.Builder(this);
				builder.setTitle("About Mobile Metronome");
				builder.setIcon(R.drawable.icon);
				builder.setMessage("Mobile Metronome for Android\nVersion 1.2.3 (2010)\n\nDeveloped by Sam Example\nhttp://www.author.example" +
						"\n\nLogo design by Robin Sample\nlogo@designer.example\n\nPlease, send comments, feature requests or report bugs to: support@app.example" +
						"\n\nThis app is ad-supported so you can have it for free. Also, ad-support allows its continuous improvement over time." +
						"\n\nYou can also buy an ads-free and more complete version from the Android Market by clicking on \"Buy PRO version!\" from the menu." +
						"\n\nAbout permissions:\n\nMobile Metronome uses 5 different permissions:\n\n" +
						"- INTERNET, ACCESS NETWORK STATE and GET TASKS are required for ad-support (Mobclix).\n" +
						"- ACCESS COARSE LOCATION helps displaying advertisement which is relevant in your location.\n" +
						"- READ PHONE STATE allows Mobile Metronome to stop automaticaly when there's an incoming call.\n\n" +
						"Mobile Metronome DOES NOT access any personal info, " +
						"including your phone number or personal contacts list.");				
				builder.setPositiveButton("Return", null);
				builder.setNeutralButton("Home-Page", new HomePageClickListener(this));
				dialog = builder.create();
				return dialog;
				
			case 1:
			{
				builder = new AlertDialog.Builder(this);	
				builder.setIcon(R.drawable.icon);
				builder.setTitle("Tempo Input Box");
				builder.setMessage("Type the desired tempo\nbetween 10 and 230 BPM");
				EditText et = new EditText(this);
				et.setHint("Value between 10 and 230 BPM");
				// Accepts digits only, with no sign or decimal point, so only non-negative whole
				// numbers can be typed.
				et.setKeyListener( new DigitsKeyListener(false,false));
				et.setImeOptions(EditorInfo.IME_ACTION_DONE);			
				builder.setView(et);	
				// TempoInputListener receives the EditText to read the typed value when the
				// positive button is pressed.
				builder.setPositiveButton("Set Tempo!", new TempoInputListener(this, et));
				builder.setNegativeButton("Cancel", new TempoInputCancelListener(this, et));
				dialog = builder.create();
				return dialog;
			}
			case 2:
			{

				dialog = new Dialog(this);
				// One shared preset database instance serves the overwrite and save-as listeners.
				ProgramDatabase database = ProgramDatabase.getInstance(this);
				dialog.setContentView(R.layout.save);
				dialog.setTitle("Presets Saving Center");
				
				ProgramListAdapter adapter = new ProgramListAdapter(this);
				ListView listView = (ListView) dialog.findViewById(R.id.lvList);		
				// Rows do not take focus, so taps reach the list's item click listener.
				listView.setItemsCanFocus(false);			
	   			listView.setOnItemClickListener(new PresetOverwriteListener(this, adapter, this, database));
	    		listView.setAdapter(adapter);	
	    		
	    		EditText etSaveAs = (EditText) dialog.findViewById(R.id.etSaveAs);	
	    		Button btSaveAs = (Button) dialog.findViewById(R.id.btSaveAs);
	    		btSaveAs.setOnClickListener(new SavePresetListener(this, etSaveAs, database));
	    		
	    		Button btReturn = (Button) dialog.findViewById(R.id.btReturn);	
	    		btReturn.setOnClickListener(new SaveDialogCancelListener(this));
	    		
	    		// Runs whenever the save dialog closes, whether by a button or by back.
	    		dialog.setOnDismissListener(new PresetDialogDismissListener(this));

	    		return dialog;
			}
			case 3: 
			{
				 dialog = new Dialog(this);
				 dialog.setContentView(R.layout.load);
				 dialog.setTitle("Preset Loading Center");
				 ProgramListAdapter adapter = new ProgramListAdapter(this);
				 ListView listView = (ListView) dialog.findViewById(R.id.lvList);
				 // Tapping a row hands the adapter's entry at that position to PresetLoadListener.
				 listView.setOnItemClickListener(new PresetLoadListener(this, adapter));
				 listView.setAdapter(adapter);
				 Button btReturn = (Button) dialog.findViewById(R.id.btReturn);
				 btReturn.setOnClickListener(new LoadDialogCancelListener(this));
				 dialog.setOnDismissListener(new LoadDialogDismissListener(this));				
	    	
				 return dialog;
			}
			// Unknown ids yield null, so no dialog is made for them.
			default:
				dialog = null;
		}
		return dialog;
	}
    
    /**
     * Item ids 2 to 6 must match the branches in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	MenuItem aboutButton = menu.add(Menu.NONE, 2, Menu.NONE, "About Mobile Metronome ...");
    	MenuItem helpButton = menu.add(Menu.NONE, 3, Menu.NONE, "Need Help?");
    	MenuItem prodButton = menu.add(Menu.NONE, 4, Menu.NONE, "Buy PRO version!");
    	MenuItem saveButton = menu.add(Menu.NONE, 5, Menu.NONE, "Save...");
    	MenuItem loadButton = menu.add(Menu.NONE, 6, Menu.NONE, "Load...");
    	 
    	helpButton.setIcon(R.drawable.questionmark);
    	aboutButton.setIcon(R.drawable.icon);
    	prodButton.setIcon(R.drawable.iconpro);
    	saveButton.setIcon(R.drawable.save);
    	loadButton.setIcon(R.drawable.load);
    	
    	return super.onCreateOptionsMenu(menu);	
    }
	
    public void onDestroy()
    {
    	super.onDestroy();
    }
    
  	@Override
	public boolean onLongClick(View v) 
  	{		
  		// Each help request is logged before the matching toast is chosen.
  		FlurryAgent.onEvent("Use Help", null);
  		if(v == firstClickToggle)
  			Toast.makeText(this, "If set on, the first beat of every measure will be "
  				+ "emphasized by a different sound.", Toast.LENGTH_LONG).show();
  		else if(v == timeCountValue)
  			Toast.makeText(this, "Shows the last beat's number in the actual compass. " +
  				"\nAlso, it works as a visual reference for the metronome.", Toast.LENGTH_LONG).show();
  		else if(v == soundPackValue)
  			Toast.makeText(this, "Shows which sound pack is being used. " +
  				"\nIf you don't like the actual beat sound, change it by pressing the " +
  				"button labelled 'Change Sound Pack'.", Toast.LENGTH_LONG).show();
  		else if(v == tempoLabel || v == tempoValue) 	
  			Toast.makeText(this, "This is the metronome's tempo in beats per minute." +
  					" Reference is always a quarter note per beat.\nTap to type the desired tempo!", Toast.LENGTH_LONG).show();
  		else if(v == tempoDefValue)
  			Toast.makeText(this, "This is the italian tempo marking related to the " +
  					"selected tempo value.\nTap to type the desired tempo!", Toast.LENGTH_LONG).show();
  		else if(v == beatsSpinner)
  			Toast.makeText(this, "Choose the number of beats per measure. " +
  					"\nWorks as a real time signature.", Toast.LENGTH_LONG).show();
  		else if(v == beatUnitSpinner)
  			Toast.makeText(this, "Choose the reference note for the beats. " +
					"\nWorks as a real time signature. " +
					"\nRemember the tempo is set using a quarter note as reference!", Toast.LENGTH_LONG).show();
  		else if(v == beatDivisionSpinner)
  			Toast.makeText(this, "Subdivide each beat according to the chosen note. " +
					"\nBoth tempo and time signature will be preserved.", Toast.LENGTH_LONG).show();
  		else if(v == tempoPlusButton)
  			Toast.makeText(this, "Use this button to set the tempo precisely! " +
					"\nEach tap speeds up tempo by 1.", Toast.LENGTH_LONG).show();
  		else if(v == tempoLessButton)
  			Toast.makeText(this, "Use this button to set the tempo precisely! " +
					"\nEach tap slows tempo down by 1.", Toast.LENGTH_LONG).show();
  		else if(v == tapTempoButton)
  			Toast.makeText(this, "Tap this button repeatedly to set up the tempo rhythmically! " +
					"\nRemember the tempo is set up using a quarter note as reference.", Toast.LENGTH_LONG).show();	
  		else if(v == soundPackButton)
  			Toast.makeText(this, "Tap to change the metronome's beat sound. " +
					"\nThe name of the sound pack in use will be shown on the left.", Toast.LENGTH_LONG).show();	
  			
		// Always consumed, even for views with no help text, so no normal click follows.
		return true;
	}
    
	/**
	 * Any id not matched as 2 to 5 falls through to the load dialog.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == 2)
		{
			FlurryAgent.onEvent("Open About Box", null);
			showDialog(0);  		
    	}	    	
		else if (item.getItemId() == 3)
		{
			Toast.makeText(this, "Tap and hold on any item to receive help about it!", Toast.LENGTH_LONG).show();  		
    	}	    	
		else if (item.getItemId() == 4)
    	{
			FlurryAgent.onEvent("Open Donate", null);			
			try 
    		{
    			// Any failure to open the store page, such as no app to handle it, shows a toast
    			// instead.
    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.metronome.pro")));
    		} 
    		catch (Exception ex) 
    		{
    			Toast.makeText(this, "Android Market not found!", Toast.LENGTH_LONG).show();
    		}    		
    	}
    	else if (item.getItemId() == 5) showDialog(2);    	
    	else showDialog(3);   

		return super.onOptionsItemSelected(item);
	}

    
	/**
	 * Tears down only when finishing: it stops and resets playback, unbinds, stops the service and
	 * saves preferences. A plain pause leaves playback running.
	 */
	public void onPause() 
	{
		super.onPause();
		if(isFinishing())
		{		
			try
			{	
				metronomeToggle.setKeepScreenOn(false);
				adView.pause();		
				if (service != null)
				{
					service.stop();
					service.reset();
					unbindService(serviceConnection);
					// Cleared after unbinding, so later code does not use the released binding.
					service = null;			
				}			
				// Runs even when the service never connected, since the intent alone names it.
				stopService(serviceIntent);
				savePreferences();
				FlurryAgent.onEndSession(this);
			}
			catch(RemoteException e){}
		    catch(NullPointerException e){}
		}
	}

	/**
	 * Starts the service as well as binding to it, so the service can outlive this binding and
	 * keep playing after onStop.
	 */
	public void onStart() 
	{
		super.onStart();
		startService(serviceIntent);
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		adView.getAd();
		adView.resume();		
		// Begins the analytics session; onStop or a finishing onPause ends it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	/**
	 * Always releases the binding. The service is stopped only when it is not playing, so an
	 * active metronome keeps sounding after the screen is left.
	 */
	public void onStop() 
	{
		try 
		{
			super.onStop();
			savePreferences();
			metronomeToggle.setKeepScreenOn(false);
			adView.pause();
			// Clearing metronomeOn and the counter keeps stale beats off the screen while the
			// activity is hidden.
			metronomeOn = false;
			timeCountValue.setText("");

			if (service != null)
			{
				service.reset();
				// Whether playback continues decides both the service's fate and which analytics
				// call is made.
				if(!service.isPlaying())
				{
					unbindService(serviceConnection);
					stopService(serviceIntent);
					FlurryAgent.onEndSession(this);
				}
				else
				{
					unbindService(serviceConnection);
					FlurryAgent.onEvent("Metronome On in Background", null);
				}
				// Set to null in both branches, so the next onStart and connection supply a fresh
				// reference.
				service = null;
			}
			// Not connected yet: the binding made in onStart is dropped all the same.
			else unbindService(serviceConnection);
		} 
		catch (RemoteException remoteExc) {
			showError(remoteExc);			
		}
		catch(NullPointerException e){
			showError(e);
		}
	}

 	/**
 	 * Handles only ACTION_DOWN on the tap-tempo button and the start/stop toggle, and returns true
 	 * to consume it; every other event returns false.
 	 */
 	public boolean onTouch(View v, MotionEvent e)
	{
		// React to touch events directly
		try 
		{
			if(e.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (v == tapTempoButton)
				{
					long downTime = System.currentTimeMillis();
					// The service turns the touch time into a tempo in BPM; any result of 0 or
					// less leaves the tempo unchanged.
					int tappedTempo = service.getBeatAt(downTime);
					// Subtracting 10 converts BPM to progress, so 96 BPM becomes progress 86.
					if (tappedTempo > 0) tempoBar.setProgress(tappedTempo - 10);
					
					return true;
				} else if (v == metronomeToggle)
				{	
					// Unchecked means stopped: start playback, check the toggle and keep the
					// screen on. Otherwise stop, uncheck, clear the beat counter and let the
					// screen sleep.
					if(!metronomeToggle.isChecked())
					{
						metronomeOn = true;
						service.start();
						metronomeToggle.setChecked(true);
						v.setKeepScreenOn(true);
					}
					else
					{
						metronomeOn = false;
						service.stop();
						metronomeToggle.setChecked(false);
						timeCountValue.setText("");
						v.setKeepScreenOn(false);
					}
					return true;
				}
			}
		} 
		catch (RemoteException remoteExc) {
			showError(remoteExc);
		} 
		catch (NullPointerException nullExc) {
			showError(nullExc);
		}
		return false;
	}
}
