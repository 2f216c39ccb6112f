/*
 * Runs the app's main screen, which shows a live altitude read either from the pressure sensor or
 * from GPS, lets the user switch the source and switch between meters and feet, and starts, pauses
 * or stops a track recording held by the trackservice module. onCreate creates processBA once per
 * process and polls through WaitForLayout until the layout has a size; afterFirstLayout then
 * builds activityBA, runs the process globals and _globals, and raises activity_create and
 * activity_resume. Activity_Create and Activity_Resume are resumable state machines that can
 * suspend on asynchronous dialogs and continue when msgbox_result or activity_permissionresult
 * arrives. The static handlers reach every view through mostCurrent and share state with the
 * values, gps and trackservice modules and with marker files in the internal directory, such as
 * dark.true, feet.ft, Calibration and the start counters.
 */
package com.belmezo.cjp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import java.lang.ref.WeakReference;

/**
 * Implements B4AActivity so the runtime can add menu items to it. Only one instance is meant to be
 * live: mostCurrent points at it while it is resumed, and previousOne lets a newer instance finish
 * an older one that was paused without finishing.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause. Every static handler below reads its
	 * views through this field, so they assume a resumed activity whose layout has been loaded.
	 */
	public static main mostCurrent;
	/**
	 * Reset to false in each onCreate; WaitForLayout sets it once the layout has a real width,
	 * which stops both the polling and any second call of afterFirstLayout.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create of the process has been raised; it becomes the
	 * FirstTime argument of that event and is then cleared, so later instances get false.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so the process globals of all modules are set up once per
     * process, even when the activity is recreated.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created by the first onCreate of the process and reused by every later instance; events,
	 * hooks and timers in this file are routed through it.
	 */
	public static BA processBA;
	/**
	 * Built per instance in afterFirstLayout and still null before that, which onResume uses to
	 * tell a first start (resume raised by afterFirstLayout) from a later resume.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled by addMenuItem when Activity_Create calls AddMenuItem3, and turned into real menu
     * entries in onCreateOptionsMenu; null until the first item arrives.
     */
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that was paused without finishing, so that the next onCreate
     * can finish it; cleared in onDestroy.
     */
    public static WeakReference<Activity> previousOne;
public static float _loopintervalseconds = 0f;
/**
 * 500 ms timer started on each touch-down of panel4; if it ticks while a recording is active, the
 * press counts as a long press and stops the recording.
 */
public static Timer _clicktimer = null;
/**
 * 400 ms timer that alternates the GPS icon and cycles the dot animation in _waitt_tick until
 * _altitudeupdate or _gps_found turns it off.
 */
public static Timer _waittimer = null;
/**
 * Loaded once in _process_globals; _waitt_tick compares imageview3's current bitmap to this object
 * to decide which icon to show next, and other handlers put it back once an altitude arrives.
 */
public static CanvasWrapper.BitmapWrapper _gpsiconbitmap = null;
/**
 * Holds left, top, width and height of panel11 in that order, captured in Activity_Create right
 * after the layout is loaded so that _gps_found can animate the panel back to them.
 */
public static int[] _panel11bounds = null;
/**
 * Set by _clicktimer_tick when the hold turned into a long press, so that the touch-up in
 * _panel4_touch does not also run the short-click handler.
 */
public static boolean _panel4longpressed = false;
public static String _playiconname = "";
/**
 * The view fields below get fresh wrappers in _globals and are bound to the real views when
 * Activity_Create loads the layout; any handler that runs before that works on unbound wrappers.
 */
public anywheresoftware.b4a.objects.PanelWrapper _overlaypanel = null;
public com.belmezo.cjp.autotextsizelabel _customview1 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel4 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel6 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel8 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview30 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview60 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview70 = null;
public anywheresoftware.b4a.objects.LabelWrapper _tutorialtext = null;
public anywheresoftware.b4a.objects.PanelWrapper _showpanel = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview1 = null;
public anywheresoftware.b4a.objects.PanelWrapper _tutorialpanel = null;
public anywheresoftware.b4a.objects.LabelWrapper _label1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label3 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel1 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview5 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview3 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview4 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel11 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel9 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel12 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button2 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel_hoeheneinheit = null;
public anywheresoftware.b4a.objects.PanelWrapper _panelft = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_einheitft = null;
public anywheresoftware.b4a.objects.PanelWrapper _panelm = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_einheitm = null;
public anywheresoftware.b4a.objects.PanelWrapper _panelmarked = null;
public anywheresoftware.b4a.objects.PanelWrapper _panelmarkedsensor = null;
public anywheresoftware.b4a.objects.PanelWrapper _panelsensor = null;
public anywheresoftware.b4a.objects.PanelWrapper _panelgps = null;
public anywheresoftware.b4a.objects.PanelWrapper _panelxx = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel_sensoren = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel_calibration = null;
public anywheresoftware.b4a.objects.LabelWrapper _labelcalibrationstatus = null;
public anywheresoftware.b4a.objects.ButtonWrapper _buttonresetcalibration = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edittextcalibrationinput = null;
/**
 * Module references; values holds shared settings, texts and helper functions, trackservice the
 * recording state and points, and gps the fix state and latest GPS altitude.
 */
public com.belmezo.cjp.values _values = null;
public com.belmezo.cjp.diagramm _diagramm = null;
public com.belmezo.cjp.listpoints _listpoints = null;
public com.belmezo.cjp.gps _gps = null;
public com.belmezo.cjp.stopgps _stopgps = null;
public com.belmezo.cjp.charts _charts = null;
public com.belmezo.cjp.trackservice _trackservice = null;
public com.belmezo.cjp.newstat _newstat = null;
public com.belmezo.cjp.statistic _statistic = null;
public com.belmezo.cjp.about _about = null;
public com.belmezo.cjp.starter _starter = null;
public com.belmezo.cjp.settings _settings = null;
public com.belmezo.cjp.feedback _feedback = null;
public com.belmezo.cjp.credits _credits = null;

/**
 * ORs the mostCurrent fields of the listed activities; since each is cleared in its onPause, the
 * result is true only while at least one of them is resumed.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
vis = vis | (main.mostCurrent != null);vis = vis | (diagramm.mostCurrent != null);vis = vis | (listpoints.mostCurrent != null);vis = vis | (stopgps.mostCurrent != null)
       | (newstat.mostCurrent != null);vis = vis | (statistic.mostCurrent != null);vis = vis | (about.mostCurrent != null);vis = vis | (settings.mostCurrent != null);vis = vis | (feedback.mostCurrent != null);vis = vis | (credits.mostCurrent != null);
return vis;}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// Only the first instance of the process creates processBA and records the display
		// density; later instances reuse it and instead finish the older instance still held in
		// previousOne.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.belmezo.cjp", "com.belmezo.cjp.main");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity previous = previousOne.get();
			if (previous != null && previous != this) {
				BA.LogInfo("Killing previous instance (main).");
				previous.finish();
			}
		}
		// Kept paused until afterFirstLayout has raised activity_create and clears the flag just
		// before activity_resume.
		processBA.setActivityPaused(true);
		processBA.runHook("oncreate", this, null);
		// Drops the previous instance's activityBA so nothing is routed to it until
		// afterFirstLayout stores the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so WaitForLayout polls again for this instance's layout instead of returning at
		// once.
		afterFirstLayout = false;
		WaitForLayout waitForLayout = new WaitForLayout();
		// The starter helper receives waitForLayout; when it returns true the polling is started
		// here after 5 ms, and when it returns false this method does not post it.
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false))
			BA.handler.postDelayed(waitForLayout, 5);
	}

	/**
	 * Reposts itself every 5 ms until the layout has a nonzero width, then pins the layout params
	 * to the measured size and calls afterFirstLayout exactly once.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			// The activity may have been paused while waiting; with no current instance there is
			// nothing to lay out.
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
			}
			else {
				// Fixing the params to the measured pixels keeps later layout changes from
				// resizing the root panel that the loaded layout is placed in.
				mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
				mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
				afterFirstLayout = true;
				mostCurrent.afterFirstLayout();
			}
		}
	}
	private void afterFirstLayout() {
        // A newer instance can have replaced this one while the layout was being measured; only
        // the current one may raise the create events.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.belmezo.cjp", "com.belmezo.cjp.main");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resets the view id counter so the views of this layout are numbered from zero again.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode the runtime is told about the process once and about this activity each
        // time, and the activity wrapper is rebuilt for the shell.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.belmezo.cjp.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals must exist before _globals and activity_create, because Activity_Create
        // initializes the timers and the bitmap created there.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        // activity_create gets isFirst, which is then cleared so later instances of the activity
        // report false.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can show blocking dialogs or finish the activity; if another instance
		// became current meanwhile, the resume event is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the options menu is rebuilt through reflection so the items added
        // during activity_create appear; any failure is printed and ignored.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * Appends items in the order they are added, duplicates included; the list is created on first
	 * use.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled only when an activity_actionbarhomeclick sub exists; the
            // reflection failure on devices without an action bar is printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// A hook that returns true takes over menu creation completely.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        // Returning false tells Android not to show a menu when no items were added.
        if (menuItems == null)
            return false;
        for (final B4AMenuItem bmi : menuItems) {
            android.view.MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // Value 1 asks the action bar to show the item when there is room, for
				        // items added with the bar flag.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            // Each item raises its lowercased event name plus _click, so the feedback item ends in
            // _feedback_click.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The home button raises its event and consumes the selection; any other item goes to the
    // default handling.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // The hook may change the menu before it opens; true keeps the menu visible.
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
    
}
    /**
     * The focus event is raised only when its sub exists, so the runtime is not asked to find a
     * missing handler.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises eventName plus _click with the item title as sender and always consumes the click.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * Cached sub lookups; null until the first key event, then fixed for the life of this
	 * instance.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// A hook that returns true consumes the key before any event is raised.
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		// Back on API 18 and later is handled on a posted runnable and consumed at once; other
		// keys run the handler synchronously and are consumed only if it says so.
		if (onKeySubExist) {
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * runDirectly raises activity_keypress: a null or true result consumes the key; a false result
	 * for back finishes the activity. Example: with the calibration panel hidden,
	 * _activity_keypress returns false, so back closes main.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    /**
     * Same pattern as onKeyDown for activity_keyup: hook first, then the cached lookup, and a null
     * or true result consumes the key.
     */
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see the new one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
	@Override 
	public void onPause() {
		super.onPause();
        // Paused before afterFirstLayout ran, so no create or pause events were ever raised for
        // this instance.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		// Open message boxes are dismissed so they are not left attached to a paused window.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
		    processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Cleared so isAnyActivityVisible, WaitForLayout and ResumeMessage see that no instance is
        // resumed.
        mostCurrent = null;
        // An instance paused by the system rather than closed is remembered, so a new instance
        // created later can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
    @Override
	public void onDestroy() {
        super.onDestroy();
		// Dropping the reference lets the destroyed instance be collected and stops a later
		// onCreate from finishing it again.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Posting the resume message lets onResume return before activity_resume runs.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly so a pending message does not keep it alive, and drops the event
     * if the activity is no longer the current one.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			main mc = mostCurrent;
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
	        BA.LogInfo("** Activity (main) Resume **");
	        // setActivityPaused and the log line run before this check, so the current instance is
	        // compared once more before the event is raised.
	        if (mc != mostCurrent)
	            return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// Forwards the result to processBA first, then lets hooks see the request and result
		// codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises globals, which runs _globals and gives every view field a fresh wrapper for this
	 * instance.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Each permission becomes its own activity_permissionresult event; a grant result of 0 is
     * PERMISSION_GRANTED, so the flag is true only for granted entries.
     */
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.RuntimePermissions _runtimepermissions = null;
public anywheresoftware.b4a.phone.Phone.PhoneSensors _ps = null;
/**
 * Starts the create state machine with no parent; it runs synchronously until it reaches an
 * asynchronous dialog or finishes.
 */
public static void  _activity_create(boolean _firsttime) throws Exception{
ResumableSub_Activity_Create rsub = new ResumableSub_Activity_Create(null,_firsttime);
rsub.resume(processBA, null);
}
/**
 * Each case is one step; a step sets the next state and continues. WaitFor registers this object
 * and breaks out, so resume returns; when the dialog answers, resume is called again with the
 * result and continues at state 70.
 */
public static class ResumableSub_Activity_Create extends BA.ResumableSub {
public ResumableSub_Activity_Create(com.belmezo.cjp.main parent,boolean _firsttime) {
this.parent = parent;
this._firsttime = _firsttime;
}
com.belmezo.cjp.main parent;
boolean _firsttime;
/**
 * Set whenever the survey prompt must be skipped: counter below five, read failure, survey closed,
 * and the later checks.
 */
boolean _nosurvey = false;
/**
 * Launch counter parsed from the Survey.1 file.
 */
int _starts = 0;
Object _ix = null;
int _responseint = 0;
anywheresoftware.b4a.objects.IntentWrapper _intent1 = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // The outer loop catches step failures; when a catch state is set (only while the survey
    // counter is read) control jumps there, otherwise the exception is rethrown.
    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        this.state = 1;
                        // Texts are loaded first because every later step reads values.texts for
                        // titles, menu items and dialogs.
                        mostCurrent._values.loadTexts(mostCurrent.activityBA);
                        continue;
                    case 1:
                        this.state = 12;
                        // Only the existence of the PolicyAccepted_V1 marker matters; without it
                        // the policy dialog is shown, with it policyAccepted is set directly in
                        // state 11.
                        if (Common.Not(File.Exists(File.getDirInternal(), "PolicyAccepted_V1"))) {
                            this.state = 3;
                            continue;
                        }
                        this.state = 11;
                        continue;
                    case 3:
                        this.state = 4;
                        continue;
                    case 4:
                        {
                            this.state = 9;
                            // Blocking dialog built from privacy.txt: POSITIVE accepts, CANCEL
                            // exits the app; any other result continues without setting
                            // policyAccepted, which Activity_Resume then treats as not accepted.
                            int _policyresult = Common.Msgbox2(BA.ObjectToCharSequence(File.ReadString(File.getDirAssets(), "privacy.txt")), BA.ObjectToCharSequence("Privacy Policy"), "Accept", "Decline & Close", "", (Bitmap) Common.Null, mostCurrent.activityBA);
                            switch (BA.switchObjectToInt(_policyresult, DialogResponse.POSITIVE, DialogResponse.CANCEL)) {
                                case 0:
                                    this.state = 6;
                                    continue;
                                case 1:
                                    this.state = 8;
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    case 6:
                        this.state = 9;
                        // The marker is written with empty content because later starts check only
                        // that the file exists.
                        File.WriteString(File.getDirInternal(), "PolicyAccepted_V1", "");
                        mostCurrent._values.policyAccepted = true;
                        continue;
                    case 8:
                        this.state = 9;
                        Common.ExitApplication();
                        mostCurrent._activity.Finish();
                        continue;
                    case 9:
                        this.state = 12;
                        continue;
                    case 11:
                        this.state = 12;
                        mostCurrent._values.policyAccepted = true;
                        continue;
                    case 12:
                        this.state = 17;
                        // The dark.true marker selects the dark variant of the layout; the same
                        // marker drives icon and text colors in the handlers below.
                        if (File.Exists(File.getDirInternal(), "dark.true")) {
                            this.state = 14;
                            continue;
                        }
                        this.state = 16;
                        continue;
                    case 14:
                        this.state = 17;
                        mostCurrent._activity.LoadLayout("2nd_dark", mostCurrent.activityBA);
                        continue;
                    case 16:
                        this.state = 17;
                        mostCurrent._activity.LoadLayout("2nd", mostCurrent.activityBA);
                        continue;
                    case 17:
                        this.state = 18;
                        // Title and menu entries come from values.texts; the last AddMenuItem3
                        // argument puts feedback and share on the action bar, and their event
                        // names route to _info_click, _feedback_click and _share_click.
                        mostCurrent._activity.setTitle(BA.ObjectToCharSequence(mostCurrent._values.texts[0]));
                        mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(mostCurrent._values.texts[3]), "info", (Bitmap) Common.Null, false);
                        mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(mostCurrent._values.texts[6]), "feedback", Common.LoadBitmap(File.getDirAssets(), "ic_feedback_white.png").getObject(), true);
                        mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(mostCurrent._values.texts[7]), "share", Common.LoadBitmap(File.getDirAssets(), "").getObject(), true);
                        mostCurrent._customview1.setDisplayText(mostCurrent._values.texts[9]);
                        continue;
                    case 18:
                        this.state = 25;
                        // Without a pressure sensor the GPS icon is swapped into place, panelxx is
                        // narrowed to hold only it, and the sensor icon is hidden.
                        if (!mostCurrent._values.sensorAvailable) {
                            this.state = 20;
                        }
                        continue;
                    case 20:
                        this.state = 21;
                        _animatesensorgpsswap(false);
                        // The width keeps equal margins on both sides of the GPS icon: a left of
                        // 20 px and width of 60 px give 20 * 2 + 60 = 100 px.
                        mostCurrent._panelxx.setWidth(mostCurrent._imageview3.getLeft() * 2 + mostCurrent._imageview3.getWidth());
                        mostCurrent._imageview4.setVisible(false);
                        continue;
                    case 21:
                        this.state = 24;
                        // In portrait (height above width) panel_sensoren is narrowed to the
                        // marker plus its margins and centered: a 300 px panel on a 1080 px screen
                        // gets left 540 - 150 = 390.
                        if (Common.PerYToCurrent(100.0F, mostCurrent.activityBA) > Common.PerXToCurrent(100.0F, mostCurrent.activityBA)) {
                            this.state = 23;
                        }
                        continue;
                    case 23:
                        this.state = 24;
                        mostCurrent._panel_sensoren.setWidth(mostCurrent._panelmarkedsensor.getWidth() + mostCurrent._panelmarkedsensor.getLeft() * 2);
                        mostCurrent._panel_sensoren.setLeft((int) (Common.PerXToCurrent(50.0F, mostCurrent.activityBA) - mostCurrent._panel_sensoren.getWidth() / 2.0));
                        continue;
                    case 24:
                        this.state = 25;
                        // The calibration button is hidden when there is no pressure sensor to
                        // calibrate.
                        mostCurrent._button1.setVisible(false);
                        continue;
                    case 25:
                        this.state = 26;
                        // Initialized for the pressure sensor here; listening only starts when the
                        // sensor is chosen as the altitude source.
                        mostCurrent._ps.Initialize(Phone.PhoneSensors.TYPE_PRESSURE);
                        // Captured only now, after LoadLayout has placed panel11, so _gps_found
                        // can restore exactly these bounds.
                        _panel11bounds[0] = mostCurrent._panel11.getLeft();
                        _panel11bounds[1] = mostCurrent._panel11.getTop();
                        _panel11bounds[2] = mostCurrent._panel11.getWidth();
                        _panel11bounds[3] = mostCurrent._panel11.getHeight();
                        // The timers are created in _process_globals; initializing them here binds
                        // their ticks to _clicktimer_tick and _waitt_tick.
                        _clicktimer.Initialize(processBA, "ClickTimer", 500L);
                        _waittimer.Initialize(processBA, "WaitT", 400L);
                        _nosurvey = false;
                        continue;
                    case 26:
                        this.state = 29;
                        // On the first launch the survey counter file is created holding "0".
                        if (!File.Exists(File.getDirInternal(), "Survey.1")) {
                            this.state = 28;
                        }
                        continue;
                    case 28:
                        this.state = 29;
                        File.WriteString(File.getDirInternal(), "Survey.1", "0");
                        continue;
                    case 29:
                        this.state = 44;
                        // The word Closed in Survey.1 ends the survey for good and skips the
                        // counter.
                        if (Common.Not(File.ReadString(File.getDirInternal(), "Survey.1").equals("Closed"))) {
                            this.state = 31;
                            continue;
                        }
                        this.state = 43;
                        continue;
                    case 31:
                        this.state = 32;
                        continue;
                    case 32:
                        this.state = 41;
                        // Catch state 40 covers the parse below: unreadable or non-numeric content
                        // resets the file to "0" and skips the survey this time.
                        this.catchState = 40;
                        this.state = 34;
                        continue;
                    case 34:
                        this.state = 35;
                        this.catchState = 40;
                        _starts = (int) Double.parseDouble(File.ReadString(File.getDirInternal(), "Survey.1"));
                        continue;
                    case 35:
                        this.state = 38;
                        // Below five the counter is raised and written back, so "3" becomes "4"
                        // and no survey is shown; at five or more the value is written back
                        // unchanged.
                        if (_starts < 5) {
                            this.state = 37;
                        }
                        continue;
                    case 37:
                        this.state = 38;
                        _nosurvey = true;
                        _starts++;
                        continue;
                    case 38:
                        this.state = 41;
                        File.WriteString(File.getDirInternal(), "Survey.1", BA.NumberToString(_starts));
                        continue;
                    case 40:
                        this.state = 41;
                        this.catchState = 0;
                        File.Delete(File.getDirInternal(), "Survey.1");
                        File.WriteString(File.getDirInternal(), "Survey.1", "0");
                        _nosurvey = true;
                        continue;
                    case 41:
                        this.state = 44;
                        this.catchState = 0;
                        continue;
                    case 43:
                        this.state = 44;
                        _nosurvey = true;
                        continue;
                    case 44:
                        this.state = 47;
                        if (mostCurrent._values.calibrated) {
                            this.state = 46;
                        }
                        continue;
                    case 46:
                        this.state = 47;
                        _nosurvey = true;
                        continue;
                    case 47:
                        this.state = 48;
                        _nosurvey = true;
                        continue;
                    case 48:
                        this.state = 51;
                        // If the tracking service is still recording from an earlier session, the
                        // controls are shown without restarting it, since start is false.
                        if (mostCurrent._trackservice._trackingactive) {
                            this.state = 50;
                        }
                        continue;
                    case 50:
                        this.state = 51;
                        _showtrackingcontrols(false);
                        continue;
                    case 51:
                        this.state = 54;
                        // feetUsed is forced to false first because _label_einheitft_click only
                        // acts when meters are active; it then animates to feet and sets the flag
                        // back to true.
                        if (File.Exists(File.getDirInternal(), "feet.ft")) {
                            this.state = 53;
                        }
                        continue;
                    case 53:
                        this.state = 54;
                        mostCurrent._values.feetUsed = false;
                        _label_einheitft_click();
                        continue;
                    case 54:
                        this.state = 57;
                        if (mostCurrent._values.calibrated) {
                            this.state = 56;
                        }
                        continue;
                    case 56:
                        this.state = 57;
                        // Blocking message shown on every start while the values module reports
                        // calibrated.
                        Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._values.texts[1]), BA.ObjectToCharSequence(mostCurrent._values.texts[2]), mostCurrent.activityBA);
                        continue;
                    case 57:
                        this.state = 66;
                        if (!_nosurvey) {
                            this.state = 59;
                        }
                        continue;
                    case 59:
                        this.state = 60;
                        // Asynchronous survey dialog; WaitFor suspends the sub and the result
                        // comes back through msgbox_result into state 70.
                        _ix = Common.Msgbox2Async(BA.ObjectToCharSequence(mostCurrent._values.texts[10]), BA.ObjectToCharSequence(mostCurrent._values.texts[11]), mostCurrent._values.texts[12], mostCurrent._values.texts[13], mostCurrent._values.texts[14], AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), processBA, false);
                        Common.WaitFor("msgbox_result", processBA, this, _ix);
                        this.state = 70;
                        break;
                    case 60:
                        this.state = 65;
                        // NEGATIVE closes the survey for good; POSITIVE opens a view intent, shows
                        // a thank-you toast and also closes it; any other answer leaves the
                        // counter as it was.
                        switch (BA.switchObjectToInt(_responseint, DialogResponse.NEGATIVE, DialogResponse.POSITIVE)) {
                            case 0:
                                this.state = 62;
                                continue;
                            case 1:
                                this.state = 64;
                                continue;
                            default:
                                continue;
                        }
                    case 62:
                        this.state = 65;
                        File.WriteString(File.getDirInternal(), "Survey.1", "Closed");
                        continue;
                    case 64:
                        this.state = 65;
                        _intent1 = new IntentWrapper();
                        _intent1.Initialize("android.intent.action.VIEW", "");
                        Common.StartActivity(processBA, _intent1.getObject());
                        Common.ToastMessageShow(BA.ObjectToCharSequence(mostCurrent._values.texts[15]), true);
                        File.WriteString(File.getDirInternal(), "Survey.1", "Closed");
                        continue;
                    case 65:
                        this.state = 66;
                        continue;
                    case 66:
                        this.state = 69;
                        if (!File.Exists(File.getDirInternal(), "Firsttime.started")) {
                            this.state = 68;
                        }
                        continue;
                    case 68:
                        this.state = 69;
                        continue;
                    case 69:
                        this.state = -1;
                        continue;
                    case 70:
                        this.state = 60;
                        // The first argument of msgbox_result is the dialog response; state 60
                        // branches on it.
                        _responseint = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        } catch (Exception e) {
            // Without a catch state the failure leaves the sub and reaches the caller of resume.
            if (this.catchState == 0) {
                throw e;
            }
            // Jumps to the handler step and records the exception so that step can read it.
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Has no body; the answers of Msgbox2Async reach the waiting resumable subs through WaitFor
 * instead.
 */
public static void  _msgbox_result(int _result) throws Exception{
}
/**
 * Back while the calibration panel is visible closes the panel and returns true to consume the
 * key; every other key returns false, which lets HandleKeyDelayed finish the activity on back.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==KeyCodes.KEYCODE_BACK && mostCurrent._panel_calibration.getVisible()) { 
_buttoncancelcalibration_click();
 }else {
return false;
 }
return true;
}
/**
 * Stops sensor readings and releases the keep-alive that Activity_Resume may have acquired; the
 * process exits only when the user closed the screen and no recording is active, so an active
 * recording keeps running.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
anywheresoftware.b4a.phone.Phone.PhoneWakeState _wstate = null;
mostCurrent._ps.StopListening(processBA);
_wstate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
_wstate.ReleaseKeepAlive();
if (_userclosed && !mostCurrent._trackservice._trackingactive) { 
Common.ExitApplication();
 }
return "";
}
/**
 * Only a granted fine-location permission acts; other permissions, including the storage
 * permission requested by the panel4 click, and any denial fall through and return.
 */
public static String  _activity_permissionresult(String _permission,boolean _result) throws Exception{
int _gpsstate = 0;
if (_permission.equals("android.permission.ACCESS_FINE_LOCATION") && _result) { 
// While recording with the sensor as source (altitudeSource 0), the switch to GPS is refused with
// texts[44] so one recording does not mix both sources.
if (mostCurrent._trackservice._trackingactive) { 
if (mostCurrent._values.altitudeSource ==0) { 
mostCurrent._customview1.setDisplayText("");
Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._values.texts[44]),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
mostCurrent._customview1.setDisplayText("");
return "";
 }
 }
// Switches to GPS: the GPS icon becomes the disabled, active one, the icons swap places, GPS
// altitude updates are enabled and sensor listening stops.
mostCurrent._imageview3.setEnabled(false);
mostCurrent._imageview4.setEnabled(true);
_animatesensorgpsswap(false);
if (File.Exists(File.getDirInternal(),"dark.true")) { 
mostCurrent._imageview4.setBitmap(Common.LoadBitmapSample(File.getDirAssets(),"sensor_white.png",Common.DipToCurrent(40),Common.DipToCurrent(40)).getObject());
 }else {
mostCurrent._imageview4.setBitmap(Common.LoadBitmapSample(File.getDirAssets(),"sensor.png",Common.DipToCurrent(40),Common.DipToCurrent(40)).getObject());
 }
mostCurrent._imageview3.setBitmap(_gpsiconbitmap.getObject());
mostCurrent._values.altitudeSource = 1;
mostCurrent._gps._altitudeupdatesenabled = true;
mostCurrent._ps.StopListening(processBA);
// A result of 2 falls back to the sensor when one exists; a result of 0 starts the waiting
// animation unless a fix is already known.
_gpsstate = mostCurrent._values.checkGpsEnabled(mostCurrent.activityBA);
if (_gpsstate==2) { 
if (mostCurrent._values.sensorAvailable) { 
_imageview4_click();
 }
 }else if(_gpsstate==0) { 
if (!mostCurrent._gps._gpsfixed) { 
_waittimer.setEnabled(true);
 }
 }
 }
return "";
}
public static void  _activity_resume() throws Exception{
// Starts the resume state machine with no parent; like Activity_Create it runs until it waits on a
// dialog or ends.
ResumableSub_Activity_Resume rsub = new ResumableSub_Activity_Resume(null);
rsub.resume(processBA, null);
}
/**
 * Each case is one step; the donation dialog suspends through WaitFor and the answer comes back in
 * state 99. Catch states 71, 80 and 93 cover reading the start counter and hiding the tutorial
 * overlay.
 */
public static class ResumableSub_Activity_Resume extends BA.ResumableSub {
public ResumableSub_Activity_Resume(com.belmezo.cjp.main parent) {
this.parent = parent;
}
com.belmezo.cjp.main parent;
anywheresoftware.b4a.phone.Phone.PhoneWakeState _wstate = null;
int _returnnumber = 0;
int _starts = 0;
Object _ix = null;
int _donationresult = 0;
anywheresoftware.b4a.objects.IntentWrapper _intent1 = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        this.state = 1;
                        continue;
                    case 1:
                        this.state = 98;
                        // Without an accepted policy the whole create flow is run again with
                        // FirstTime false, which shows the policy dialog once more.
                        if (mostCurrent._values.policyAccepted) {
                            this.state = 3;
                            continue;
                        }
                        this.state = 97;
                        continue;
                    case 3:
                        this.state = 4;
                        _wstate = new Phone.PhoneWakeState();
                        continue;
                    case 4:
                        this.state = 7;
                        // The Wakelock marker keeps the device awake while the screen is shown;
                        // _activity_pause releases it.
                        if (File.Exists(File.getDirInternal(), "Wakelock")) {
                            this.state = 6;
                        }
                        continue;
                    case 6:
                        this.state = 7;
                        _wstate.KeepAlive(processBA, false);
                        continue;
                    case 7:
                        this.state = 28;
                        // The sensor path is taken only when a sensor exists and the source is not
                        // GPS (altitudeSource 1); every other case goes to the GPS check.
                        if (mostCurrent._values.sensorAvailable) {
                            if (mostCurrent._values.altitudeSource != 1) {
                                this.state = 23;
                                continue;
                            }
                        }
                        this.state = 9;
                        continue;
                    case 9:
                        this.state = 10;
                        // With a result of 2 the app switches to the sensor, or if there is none
                        // shows texts[23] and finishes; any other result asks for the location
                        // permission, and activity_permissionresult does the switch.
                        _returnnumber = mostCurrent._values.checkGpsEnabled(mostCurrent.activityBA);
                        continue;
                    case 10:
                        this.state = 21;
                        if (_returnnumber == 2) {
                            this.state = 12;
                            continue;
                        }
                        this.state = 20;
                        continue;
                    case 12:
                        this.state = 13;
                        continue;
                    case 13:
                        this.state = 18;
                        if (mostCurrent._values.sensorAvailable) {
                            this.state = 15;
                            continue;
                        }
                        this.state = 17;
                        continue;
                    case 15:
                        this.state = 18;
                        _imageview4_click();
                        continue;
                    case 17:
                        this.state = 18;
                        Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._values.texts[23]), BA.ObjectToCharSequence(mostCurrent._values.texts[24]), mostCurrent.activityBA);
                        mostCurrent._activity.Finish();
                        continue;
                    case 18:
                        this.state = 21;
                        continue;
                    case 20:
                        this.state = 21;
                        _imageview3_click();
                        continue;
                    case 21:
                        this.state = 28;
                        continue;
                    case 23:
                        this.state = 24;
                        continue;
                    case 24:
                        this.state = 27;
                        // With the sensor chosen, the sensor icon is set, GPS altitude updates are
                        // turned off so readings come from the sensor, and listening starts.
                        if (mostCurrent._values.altitudeSource == 0) {
                            this.state = 26;
                        }
                        continue;
                    case 26:
                        this.state = 27;
                        mostCurrent._imageview4.setBitmap(Common.LoadBitmapSample(File.getDirAssets(), "sensorwhite.png", Common.DipToCurrent(40), Common.DipToCurrent(40)).getObject());
                        mostCurrent._gps._altitudeupdatesenabled = false;
                        mostCurrent._ps.StartListening(processBA, "ps");
                        continue;
                    case 27:
                        this.state = 28;
                        continue;
                    case 28:
                        this.state = 33;
                        // Re-applies the unit colors and the shown value by running the matching
                        // label click.
                        if (mostCurrent._values.feetUsed) {
                            this.state = 30;
                            continue;
                        }
                        this.state = 32;
                        continue;
                    case 30:
                        this.state = 33;
                        _label3_click();
                        continue;
                    case 32:
                        this.state = 33;
                        _label1_click();
                        continue;
                    case 33:
                        this.state = 83;
                        // Start.file2 counts starts; the first start creates it holding "1" and
                        // skips the prompts.
                        if (!File.Exists(File.getDirInternal(), "Start.file2")) {
                            this.state = 35;
                            continue;
                        }
                        this.state = 37;
                        continue;
                    case 35:
                        this.state = 83;
                        File.WriteString(File.getDirInternal(), "Start.file2", "1");
                        continue;
                    case 37:
                        this.state = 38;
                        continue;
                    case 38:
                        this.state = 82;
                        // Catch state 71 covers the parse below: once the file holds Finished,
                        // parsing fails, control moves to state 71 and the file is left as it is,
                        // so no later prompt appears.
                        this.catchState = 71;
                        this.state = 40;
                        continue;
                    case 40:
                        this.state = 41;
                        this.catchState = 71;
                        _starts = (int) Double.parseDouble(File.ReadString(File.getDirInternal(), "Start.file2"));
                        continue;
                    case 41:
                        this.state = 44;
                        // On the fourth counted start, if the date comparison also holds, a
                        // message invites the user to send feedback.
                        if (_starts == 4 && DateTime.getNow() < DateTime.DateParse("")) {
                            this.state = 43;
                        }
                        continue;
                    case 43:
                        this.state = 44;
                        Common.Msgbox(BA.ObjectToCharSequence("Send us your feedback and what you think about our work in English via email or via rating this app on the PlayStore. With some luck you will be picked as featured user comment ;)"), BA.ObjectToCharSequence("Want to become featured on our new Homepage?"), mostCurrent.activityBA);
                        continue;
                    case 44:
                        this.state = 69;
                        // Up to 15 the counter is raised and written, so "7" becomes "8"; above 15
                        // the donation dialog is shown on each start until an answer writes a new
                        // value.
                        if (_starts > 15) {
                            this.state = 46;
                            continue;
                        }
                        this.state = 68;
                        continue;
                    case 46:
                        this.state = 47;
                        _ix = Common.Msgbox2Async(BA.ObjectToCharSequence(mostCurrent._values.texts[152]), BA.ObjectToCharSequence(mostCurrent._values.texts[151]), mostCurrent._values.texts[153], mostCurrent._values.texts[154], mostCurrent._values.texts[155], AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), processBA, false);
                        Common.WaitFor("msgbox_result", processBA, this, _ix);
                        this.state = 99;
                        break;
                    case 47:
                        this.state = 66;
                        // NEGATIVE writes Finished and opens a policy page; CANCEL asks again in a
                        // second dialog; POSITIVE goes to a third dialog about donating.
                        switch (BA.switchObjectToInt(_donationresult, DialogResponse.NEGATIVE, DialogResponse.CANCEL, DialogResponse.POSITIVE)) {
                            case 0:
                                this.state = 49;
                                continue;
                            case 1:
                                this.state = 51;
                                continue;
                            case 2:
                                this.state = 59;
                                continue;
                            default:
                                continue;
                        }
                    case 49:
                        this.state = 66;
                        File.WriteString(File.getDirInternal(), "Start.file2", "Finished");
                        _intent1 = new IntentWrapper();
                        _intent1.Initialize("android.intent.action.VIEW", "http://exampledev.example/adfree-policy.html");
                        Common.StartActivity(processBA, _intent1.getObject());
                        continue;
                    case 51:
                        this.state = 52;
                        continue;
                    case 52:
                        this.state = 57;
                        if (DialogResponse.POSITIVE == Common.Msgbox2(BA.ObjectToCharSequence(mostCurrent._values.texts[156]), BA.ObjectToCharSequence(mostCurrent._values.texts[157]), mostCurrent._values.texts[35], "", mostCurrent._values.texts[158], (Bitmap) Common.Null, mostCurrent.activityBA)) {
                            this.state = 54;
                            continue;
                        }
                        this.state = 56;
                        continue;
                    case 54:
                        this.state = 57;
                        // Writing "5" restarts the count: starts reading 5 through 15 write 6
                        // through 16, so the dialog comes back on the twelfth start after this
                        // one.
                        File.WriteString(File.getDirInternal(), "Start.file2", "5");
                        continue;
                    case 56:
                        this.state = 57;
                        File.WriteString(File.getDirInternal(), "Start.file2", "Finished");
                        continue;
                    case 57:
                        this.state = 66;
                        continue;
                    case 59:
                        this.state = 60;
                        continue;
                    case 60:
                        this.state = 65;
                        // Either answer writes Finished and opens one of two donation pages with a
                        // toast; the positive answer first shows a thank-you message.
                        if (DialogResponse.POSITIVE == Common.Msgbox2(BA.ObjectToCharSequence(mostCurrent._values.texts[159]), BA.ObjectToCharSequence(mostCurrent._values.texts[160] + "?"), mostCurrent._values.texts[160], "", mostCurrent._values.texts[161], (Bitmap) Common.Null, mostCurrent.activityBA)) {
                            this.state = 62;
                            continue;
                        }
                        this.state = 64;
                        continue;
                    case 62:
                        this.state = 65;
                        Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._values.texts[162]), BA.ObjectToCharSequence(mostCurrent._values.texts[163]), mostCurrent.activityBA);
                        File.WriteString(File.getDirInternal(), "Start.file2", "Finished");
                        _intent1 = new IntentWrapper();
                        _intent1.Initialize("android.intent.action.VIEW", "https://www.paypal.me/ExampleDev");
                        Common.ToastMessageShow(BA.ObjectToCharSequence(mostCurrent._values.texts[164]), true);
                        Common.StartActivity(processBA, _intent1.getObject());
                        continue;
                    case 64:
                        this.state = 65;
                        File.WriteString(File.getDirInternal(), "Start.file2", "Finished");
                        _intent1 = new IntentWrapper();
                        _intent1.Initialize("android.intent.action.VIEW", "https://ko-fi.com/exampledev");
                        Common.ToastMessageShow(BA.ObjectToCharSequence(mostCurrent._values.texts[164]), true);
                        Common.StartActivity(processBA, _intent1.getObject());
                        continue;
                    case 65:
                        this.state = 66;
                        continue;
                    case 66:
                        this.state = 69;
                        continue;
                    case 68:
                        this.state = 69;
                        _starts++;
                        File.WriteString(File.getDirInternal(), "Start.file2", BA.NumberToString(_starts));
                        continue;
                    case 69:
                        this.state = 82;
                        continue;
                    case 71:
                        this.state = 72;
                        this.catchState = 0;
                        continue;
                    case 72:
                        this.state = 81;
                        this.catchState = 80;
                        this.state = 74;
                        continue;
                    case 74:
                        this.state = 75;
                        this.catchState = 80;
                        continue;
                    case 75:
                        this.state = 78;
                        // When the file is unreadable as a number but not Finished it is read
                        // again with no further change; a failing read lands in state 80, which
                        // resets the counter to "1".
                        if (Common.Not(File.ReadString(File.getDirInternal(), "Start.file2").equals("Finished"))) {
                            this.state = 77;
                        }
                        continue;
                    case 77:
                        this.state = 78;
                        File.ReadString(File.getDirInternal(), "Start.file2");
                        continue;
                    case 78:
                        this.state = 81;
                        continue;
                    case 80:
                        this.state = 81;
                        this.catchState = 0;
                        File.WriteString(File.getDirInternal(), "Start.file2", "1");
                        continue;
                    case 81:
                        this.state = 82;
                        this.catchState = 0;
                        continue;
                    case 82:
                        this.state = 83;
                        this.catchState = 0;
                        continue;
                    case 83:
                        this.state = 86;
                        // During the tutorial a step above 5 means the diagram was opened from the
                        // tutorial, so main finishes when it comes back into view.
                        if (mostCurrent._values.tutorialActive && mostCurrent._values.tutorialStep > 5) {
                            this.state = 85;
                        }
                        continue;
                    case 85:
                        this.state = 86;
                        mostCurrent._activity.Finish();
                        continue;
                    case 86:
                        this.state = 95;
                        // After the tutorial has ended beyond step 7 the overlay is hidden and
                        // every control is enabled again; catch state 93 ignores a failure there.
                        if (!mostCurrent._values.tutorialActive && mostCurrent._values.tutorialStep > 7) {
                            this.state = 88;
                        }
                        continue;
                    case 88:
                        this.state = 89;
                        continue;
                    case 89:
                        this.state = 94;
                        this.catchState = 93;
                        this.state = 91;
                        continue;
                    case 91:
                        this.state = 94;
                        this.catchState = 93;
                        mostCurrent._overlaypanel.setVisible(false);
                        mostCurrent._tutorialpanel.setVisible(false);
                        mostCurrent._showpanel.setVisible(false);
                        mostCurrent._panel1.setEnabled(true);
                        mostCurrent._imageview3.setEnabled(true);
                        mostCurrent._imageview4.setEnabled(true);
                        mostCurrent._panel6.setEnabled(true);
                        mostCurrent._panel8.setEnabled(true);
                        mostCurrent._panel4.setEnabled(true);
                        continue;
                    case 93:
                        this.state = 94;
                        this.catchState = 0;
                        continue;
                    case 94:
                        this.state = 95;
                        this.catchState = 0;
                        continue;
                    case 95:
                        this.state = 98;
                        continue;
                    case 97:
                        this.state = 98;
                        _activity_create(false);
                        continue;
                    case 98:
                        this.state = -1;
                        continue;
                    case 99:
                        this.state = 47;
                        // The first argument of msgbox_result is the dialog response, which state
                        // 47 branches on.
                        _donationresult = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * The meter value is cut to whole meters before conversion: 1234.9 m becomes 1234 and then (int)
 * 4048.57 = 4048 ft. In meters the text from the caller is shown unchanged.
 */
public static String  _altitudeupdate(String _output_text,double _meters) throws Exception{
int _wholemeters = 0;
_wholemeters = (int) (_meters);
if (mostCurrent._values.feetUsed) { 
// converts meters to feet
mostCurrent._customview1.setDisplayText(BA.NumberToString((int) (_wholemeters*3.2808399))+"");
 }else {
mostCurrent._customview1.setDisplayText(_output_text+"");
 }
// The first altitude ends the waiting animation and puts the fixed GPS icon back.
if (_waittimer.getEnabled()) { 
_waittimer.setEnabled(false);
mostCurrent._imageview3.setBitmap(_gpsiconbitmap.getObject());
 }
return "";
}
/**
 * With true the sensor icon takes the GPS icon's slot and the GPS icon takes the old one, and the
 * marker slides to center on panelsensor; false does the mirror move onto panelgps. All moves last
 * 300 ms.
 */
public static String  _animatesensorgpsswap(boolean _tosensors) throws Exception{
ImageViewWrapper _imgone = null;
ImageViewWrapper _imgtwo = null;
PanelWrapper _markedpanel = null;
int[] _oldleftimgone = null;
_imgone = new ImageViewWrapper();
_imgtwo = new ImageViewWrapper();
_markedpanel = new PanelWrapper();
if (_tosensors) { 
_imgone = mostCurrent._imageview3;
_imgtwo = mostCurrent._imageview4;
_markedpanel = mostCurrent._panelsensor;
 }else {
_imgone = mostCurrent._imageview4;
_imgtwo = mostCurrent._imageview3;
_markedpanel = mostCurrent._panelgps;
 }
// bounds of the first image before the swap
_oldleftimgone = new int[] {_imgone.getLeft(), _imgone.getTop(), _imgone.getWidth(), _imgone.getHeight()};
_imgone.SetLayoutAnimated(300,_imgtwo.getLeft(),_imgtwo.getTop(),_imgtwo.getWidth(),_imgtwo.getHeight());
_imgtwo.SetLayoutAnimated(300,_oldleftimgone[0],_oldleftimgone[1],_oldleftimgone[2],_oldleftimgone[3]);
// Centers the marker on the target panel: a panel at left 100 and 60 wide with an 80 wide marker
// gives 100 - (80 - 60) / 2 = 90.
mostCurrent._panelmarkedsensor.SetLayoutAnimated(300,(int) (_markedpanel.getLeft()-(mostCurrent._panelmarkedsensor.getWidth()-_markedpanel.getWidth())/2.0),mostCurrent._panelmarkedsensor.getTop(),mostCurrent._panelmarkedsensor.getWidth(),mostCurrent._panelmarkedsensor.getHeight());
return "";
}
public static String  _button1_click() throws Exception{
String _status = "";
// The status comes only from the existence of the Calibration file; the reset button is offered
// only when one exists.
if (File.Exists(File.getDirInternal(),"Calibration")) { 
_status = "Active";
mostCurrent._buttonresetcalibration.setVisible(true);
 }else {
_status = "OFF";
mostCurrent._buttonresetcalibration.setVisible(false);
 }
mostCurrent._labelcalibrationstatus.setText(BA.ObjectToCharSequence("Sensor Calibration: "+_status));
mostCurrent._panel_calibration.SetVisibleAnimated(50,true);
return "";
}
public static String  _button4_click() throws Exception{
// Runs the same steps as a found GPS fix, restoring panel11 and stopping the waiting animation.
_gps_found();
return "";
}
public static String  _buttoncancelcalibration_click() throws Exception{
mostCurrent._panel_calibration.SetVisibleAnimated(50,false);
return "";
}
public static String  _buttonresetcalibration_click() throws Exception{
// Deleting the file switches calibration off for the values module, which reads the stored offset.
File.Delete(File.getDirInternal(),"Calibration");
Common.ToastMessageShow(BA.ObjectToCharSequence("Calibration deactivated"),true);
mostCurrent._labelcalibrationstatus.setText(BA.ObjectToCharSequence("Sensor Calibration: OFF"));
mostCurrent._panel_calibration.SetVisibleAnimated(50,false);
return "";
}
/**
 * Stores the entered real height minus the uncalibrated sensor height as the offset: 500 entered
 * with 470.5 measured writes 29.5. Text that is not a number makes parseDouble throw before
 * anything is written.
 */
public static String  _buttonsetcalibration_click() throws Exception{
float _myintrealinmeter = 0f;
if ((mostCurrent._edittextcalibrationinput.getText()).equals("")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Please input your height!"),true);
 }else {
_myintrealinmeter = (float) (Double.parseDouble(mostCurrent._edittextcalibrationinput.getText()));
_myintrealinmeter = _myintrealinmeter-mostCurrent._values._luftdruck_uncalibratedinternationalheightinmeter;
File.WriteString(File.getDirInternal(),"Calibration",BA.NumberToString(_myintrealinmeter));
mostCurrent._panel_calibration.SetVisibleAnimated(50,false);
 }
return "";
}
/**
 * Fires once after a 500 ms hold; while recording that counts as a long press and stops the
 * recording. The timer is always turned off so it fires only once per press.
 */
public static String  _clicktimer_tick() throws Exception{
if (mostCurrent._trackservice._trackingactive) { 
_panel4longpressed = true;
_panel4_longclick();
 }
_clicktimer.setEnabled(false);
return "";
}
public static String  _dp_click() throws Exception{
// Steps 3 to 5 wait for a specific action (starting, stopping or opening the diagram), so a tap on
// the dimmed area advances only the other steps.
if (mostCurrent._values.tutorialStep ==3 || mostCurrent._values.tutorialStep ==4 || mostCurrent._values.tutorialStep ==5) { 
 }else {
_nexttutorialstep();
 }
return "";
}
public static String  _feedback_click() throws Exception{
Common.StartActivity(processBA,mostCurrent._feedback.getObject());
return "";
}
public static String  _globals() throws Exception{
// Every view field gets a fresh, unbound wrapper so no field is null before LoadLayout binds the
// real views; the long-press flag and play icon name are reset for the new instance.
mostCurrent._runtimepermissions = new RuntimePermissions();
_panel4longpressed = false;
mostCurrent._ps = new Phone.PhoneSensors();
_playiconname = "";
mostCurrent._overlaypanel = new PanelWrapper();
mostCurrent._customview1 = new com.belmezo.cjp.autotextsizelabel();
mostCurrent._panel4 = new PanelWrapper();
mostCurrent._panel6 = new PanelWrapper();
mostCurrent._panel8 = new PanelWrapper();
mostCurrent._imageview30 = new ImageViewWrapper();
mostCurrent._imageview60 = new ImageViewWrapper();
mostCurrent._imageview70 = new ImageViewWrapper();
mostCurrent._tutorialtext = new LabelWrapper();
mostCurrent._showpanel = new PanelWrapper();
mostCurrent._imageview1 = new ImageViewWrapper();
mostCurrent._tutorialpanel = new PanelWrapper();
mostCurrent._label1 = new LabelWrapper();
mostCurrent._label3 = new LabelWrapper();
mostCurrent._panel1 = new PanelWrapper();
mostCurrent._imageview5 = new ImageViewWrapper();
mostCurrent._imageview3 = new ImageViewWrapper();
mostCurrent._imageview4 = new ImageViewWrapper();
mostCurrent._panel11 = new PanelWrapper();
mostCurrent._panel9 = new PanelWrapper();
mostCurrent._panel12 = new PanelWrapper();
mostCurrent._label2 = new LabelWrapper();
mostCurrent._button1 = new ButtonWrapper();
mostCurrent._button2 = new ButtonWrapper();
mostCurrent._panel_hoeheneinheit = new PanelWrapper();
mostCurrent._panelft = new PanelWrapper();
mostCurrent._label_einheitft = new LabelWrapper();
mostCurrent._panelm = new PanelWrapper();
mostCurrent._label_einheitm = new LabelWrapper();
mostCurrent._panelmarked = new PanelWrapper();
mostCurrent._panelmarkedsensor = new PanelWrapper();
mostCurrent._panelsensor = new PanelWrapper();
mostCurrent._panelgps = new PanelWrapper();
mostCurrent._panelxx = new PanelWrapper();
mostCurrent._panel_sensoren = new PanelWrapper();
mostCurrent._panel_calibration = new PanelWrapper();
mostCurrent._labelcalibrationstatus = new LabelWrapper();
mostCurrent._buttonresetcalibration = new ButtonWrapper();
mostCurrent._edittextcalibrationinput = new EditTextWrapper();
return "";
}
public static String  _gps_found() throws Exception{
// Puts panel11 back to the bounds captured in Activity_Create, fades in label2 and panel12, and
// stops the waiting animation.
mostCurrent._imageview5.setLeft(Common.DipToCurrent(10));
mostCurrent._panel11.SetLayoutAnimated(500,_panel11bounds[0],_panel11bounds[1],_panel11bounds[2],_panel11bounds[3]);
mostCurrent._label2.SetVisibleAnimated(600,true);
mostCurrent._panel12.SetVisibleAnimated(500,true);
_waittimer.setEnabled(false);
mostCurrent._imageview5.setVisible(true);
return "";
}
public static String  _imageview1_click() throws Exception{
List _routeforsession = null;
// A diagram needs either a saved recording or a running one; without either texts[30] is shown.
if (File.Exists(File.getDirInternal(),"tracked.crypt") || mostCurrent._trackservice._trackingactive) { 
_routeforsession = new List();
if (mostCurrent._trackservice._trackingactive) { 
_routeforsession = mostCurrent._trackservice._trackpoints;
 }else {
_routeforsession = File.ReadList(File.getDirInternal(),"tracked.crypt");
 }
// a saved recording ends with the GPS flag and the record time, which are no points
if (_routeforsession.getSize()-(mostCurrent._trackservice._trackingactive ? 0 : 2)<2) { 
Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._values.texts[30]),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }else {
if (mostCurrent._values.tutorialActive) { 
// In the tutorial the step is raised before the diagram opens, which Activity_Resume uses to
// finish main when the user comes back.
mostCurrent._values.tutorialStep++;
 }
Common.StartActivity(processBA,mostCurrent._diagramm.getObject());
 }
 }else {
Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._values.texts[30]),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }
return "";
}
public static String  _imageview2_click() throws Exception{
List _routeforsession = null;
// Does nothing while calibrated; otherwise the same data check as the diagram, but every entry of
// the list is counted, before the statistic screen opens.
if (mostCurrent._values.calibrated) { 
return "";
 }
if (File.Exists(File.getDirInternal(),"tracked.crypt") || mostCurrent._trackservice._trackingactive) { 
_routeforsession = new List();
if (mostCurrent._trackservice._trackingactive) { 
_routeforsession = mostCurrent._trackservice._trackpoints;
 }else {
_routeforsession = File.ReadList(File.getDirInternal(),"tracked.crypt");
 }
if (_routeforsession.getSize()<2) { 
Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._values.texts[30]),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }else {
Common.StartActivity(processBA,mostCurrent._statistic.getObject());
 }
 }else {
Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._values.texts[30]),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }
return "";
}
public static String  _imageview3_click() throws Exception{
// Only asks for the location permission; the switch to GPS happens in _activity_permissionresult
// once the grant arrives.
mostCurrent._runtimepermissions.CheckAndRequest(processBA,"android.permission.ACCESS_FINE_LOCATION");
return "";
}
public static String  _imageview4_click() throws Exception{
// While recording the switch is refused with texts[44]; otherwise the sensor becomes the source:
// icons swap, the waiting animation stops, GPS altitude updates are turned off, listening starts
// and altitudeSource becomes 0.
if (mostCurrent._trackservice._trackingactive) { 
mostCurrent._customview1.setDisplayText("");
Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._values.texts[44]),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
mostCurrent._customview1.setDisplayText("");
 }else {
mostCurrent._imageview4.setEnabled(false);
mostCurrent._imageview3.setEnabled(true);
_animatesensorgpsswap(true);
_waittimer.setEnabled(false);
if (File.Exists(File.getDirInternal(),"dark.true")) { 
mostCurrent._imageview3.setBitmap(Common.LoadBitmapSample(File.getDirAssets(),"ic_gps_fixed_white.png",Common.DipToCurrent(40),Common.DipToCurrent(40)).getObject());
 }else {
mostCurrent._imageview3.setBitmap(Common.LoadBitmapSample(File.getDirAssets(),"ic_gps_fixed_black_48dp.png",Common.DipToCurrent(40),Common.DipToCurrent(40)).getObject());
 }
mostCurrent._imageview4.setBitmap(Common.LoadBitmapSample(File.getDirAssets(),"sensorwhite.png",Common.DipToCurrent(40),Common.DipToCurrent(40)).getObject());
mostCurrent._gps._altitudeupdatesenabled = false;
mostCurrent._ps.StartListening(processBA,"ps");
mostCurrent._values.altitudeSource = 0;
 }
return "";
}
public static String  _info_click() throws Exception{
Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._values.texts[31]),BA.ObjectToCharSequence(mostCurrent._values.texts[3]),mostCurrent.activityBA);
return "";
}
public static boolean  _inputdialog_dialogresponse(int _result) throws Exception{
// The result is matched with no cases, so every response is accepted by returning true.
BA.switchObjectToInt(_result,DialogResponse.NEGATIVE);
return true;
}
public static String  _inputdialog_textaccepted(String _text) throws Exception{
float _myintrealinmeter = 0f;
// Same offset as _buttonsetcalibration_click, but an empty entry shows a message box instead of a
// toast.
if ((_text).equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please input your height!"),BA.ObjectToCharSequence("No entry"),mostCurrent.activityBA);
 }else {
_myintrealinmeter = (float) (Double.parseDouble(_text));
_myintrealinmeter = _myintrealinmeter-mostCurrent._values._luftdruck_uncalibratedinternationalheightinmeter;
File.WriteString(File.getDirInternal(),"Calibration",BA.NumberToString(_myintrealinmeter));
 }
return "";
}
public static String  _label_einheitft_click() throws Exception{
// Acts only while meters are active. If both labels have the same size, the feet label first
// shrinks by 6, so with both at 20 the feet label goes to 14 and then animates back up to 20 while
// the meter label animates down to 14.
if (!mostCurrent._values.feetUsed) { 
if (mostCurrent._label_einheitm.getTextSize()==mostCurrent._label_einheitft.getTextSize()) { 
mostCurrent._label_einheitft.setTextSize(mostCurrent._label_einheitft.getTextSize()-6.0F);
 }
// Only the light theme turns the other label black; the dark theme keeps its own color.
if (Common.Not(File.Exists(File.getDirInternal(),"dark.true"))) { 
mostCurrent._label_einheitm.setTextColor(Colors.Black);
 }
mostCurrent._label_einheitft.SetTextColorAnimated(300,Colors.White);
// Centers the marker on panelft with the same formula as the sensor marker.
mostCurrent._panelmarked.SetLayoutAnimated(300,(int) (mostCurrent._panelft.getLeft()-(mostCurrent._panelmarked.getWidth()-mostCurrent._panelft.getWidth())/2.0),mostCurrent._panelmarked.getTop(),mostCurrent._panelmarked.getWidth(),mostCurrent._panelmarked.getHeight());
mostCurrent._label_einheitm.SetTextSizeAnimated(300,mostCurrent._label_einheitm.getTextSize()-6.0F);
mostCurrent._label_einheitft.SetTextSizeAnimated(300,mostCurrent._label_einheitft.getTextSize()+6.0F);
mostCurrent._values.feetUsed = true;
// The empty feet.ft marker restores feet on the next start in Activity_Create.
File.WriteString(File.getDirInternal(),"feet.ft","");
 }
return "";
}
public static String  _label_einheitm_click() throws Exception{
// Mirror of the feet handler: acts only while feet are active, moves the marker onto panelm and
// enlarges the meter label by 6.
if (mostCurrent._values.feetUsed) { 
if (mostCurrent._label_einheitm.getTextSize()==mostCurrent._label_einheitft.getTextSize()) { 
mostCurrent._label_einheitm.setTextSize(mostCurrent._label_einheitm.getTextSize()-6.0F);
 }
if (Common.Not(File.Exists(File.getDirInternal(),"dark.true"))) { 
mostCurrent._label_einheitft.setTextColor(Colors.Black);
 }
mostCurrent._label_einheitm.SetTextColorAnimated(300,Colors.White);
mostCurrent._panelmarked.SetLayoutAnimated(300,(int) (mostCurrent._panelm.getLeft()-(mostCurrent._panelmarked.getWidth()-mostCurrent._panelm.getWidth())/2.0),mostCurrent._panelmarked.getTop(),mostCurrent._panelmarked.getWidth(),mostCurrent._panelmarked.getHeight());
mostCurrent._label_einheitm.SetTextSizeAnimated(300,mostCurrent._label_einheitm.getTextSize()+6.0F);
mostCurrent._label_einheitft.SetTextSizeAnimated(300,mostCurrent._label_einheitft.getTextSize()-6.0F);
mostCurrent._values.feetUsed = false;
// A failed delete is recorded as the last exception and does not stop the switch.
try {
File.Delete(File.getDirInternal(),"feet.ft");
 } 
       catch (Exception e7) {
			processBA.setLastException(e7); }
 }
return "";
}
/**
 * Selects meters on the other label pair by color, clears the feet flag and marker, then refreshes
 * the shown value from the latest GPS data when a fix exists.
 */
public static String  _label1_click() throws Exception{
List _error_list = null;
if (File.Exists(File.getDirInternal(),"dark.true")) { 
mostCurrent._label3.setTextColor(Colors.White);
 }else {
mostCurrent._label3.setTextColor(Colors.Black);
 }
mostCurrent._label1.setTextColor(Colors.RGB(255,87,34));
mostCurrent._values.feetUsed = false;
try {
File.Delete(File.getDirInternal(),"feet.ft");
 } 
       catch (Exception e6) {
			processBA.setLastException(e6); }
if (mostCurrent._gps._gpsfixed) { 
// A fix with empty altitude text is logged to Errors.log with a timestamp, the sender and the
// debug info, followed by a message and the mail screen.
if (mostCurrent._gps._altitudetext.equals("")) { 
if (File.Exists(File.getDirInternal(),"Errors.log")) { 
_error_list = File.ReadList(File.getDirInternal(),"Errors.log");
 }else {
_error_list = new List();
_error_list.Initialize();
 }
_error_list.Add("*("+BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetYear(DateTime.getNow()))+""+BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetSecond(DateTime.getNow()))+") ##Sender: "+BA.ObjectToString(Common.Sender(mostCurrent.activityBA))+" ~ub: Lbl1_Click\nPhone Values: "+mostCurrent._values.buildDebugInfo(mostCurrent.activityBA,"PlayConsole NumberFormatExceptionPossibility",true));
File.WriteList(File.getDirInternal(),"Errors.log",_error_list);
Common.Msgbox(BA.ObjectToCharSequence("This App noticed a bug, we've been searching for! If you get this message please write us an E-Mail over our in-app support function so we get all the error logs. Thank you so much! :) (This App might not work any more until the next restart. But you still can write a support mail)"),BA.ObjectToCharSequence("Important!"),mostCurrent.activityBA);
_mailus_click();
 }else {
// Re-renders through _altitudeupdate, whose meter branch shows the text as given; an altitude
// value that is not a number makes parseDouble throw.
_altitudeupdate(mostCurrent._gps._altitudetext,Double.parseDouble(mostCurrent._gps._altitudevalue));
 }
 }
return "";
}
/**
 * Mirror of _label1_click for feet: marks label3, sets the feet flag and writes feet.ft before the
 * same refresh or error log.
 */
public static String  _label3_click() throws Exception{
List _error_list = null;
if (File.Exists(File.getDirInternal(),"dark.true")) { 
mostCurrent._label1.setTextColor(Colors.White);
 }else {
mostCurrent._label1.setTextColor(Colors.Black);
 }
mostCurrent._label3.setTextColor(Colors.RGB(255,87,34));
mostCurrent._values.feetUsed = true;
File.WriteString(File.getDirInternal(),"feet.ft","");
if (mostCurrent._gps._gpsfixed) { 
if (mostCurrent._gps._altitudetext.equals("")) { 
if (File.Exists(File.getDirInternal(),"Errors.log")) { 
_error_list = File.ReadList(File.getDirInternal(),"Errors.log");
 }else {
_error_list = new List();
_error_list.Initialize();
 }
_error_list.Add("*("+BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetYear(DateTime.getNow()))+""+BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetSecond(DateTime.getNow()))+") ##Sender: "+BA.ObjectToString(Common.Sender(mostCurrent.activityBA))+" ~ub: Lbl3_Click\nPhone Values: "+mostCurrent._values.buildDebugInfo(mostCurrent.activityBA,"PlayConsole NumberFormatExceptionPossibility",true));
File.WriteList(File.getDirInternal(),"Errors.log",_error_list);
Common.Msgbox(BA.ObjectToCharSequence("This App noticed a bug, we've been searching for! If you get this message please write us an E-Mail over our in-app support function so we get all the error logs. Thank you so much! :) (This App might not work any more until the next restart. But you still can write a support mail)"),BA.ObjectToCharSequence("Important!"),mostCurrent.activityBA);
_mailus_click();
 }else {
_altitudeupdate(mostCurrent._gps._altitudetext,Double.parseDouble(mostCurrent._gps._altitudevalue));
 }
 }
return "";
}
public static String  _mailus_click() throws Exception{
mostCurrent._values.sendMail(mostCurrent.activityBA);
return "";
}
public static String  _panel_calibration_click() throws Exception{
return "";
}
public static void  _panel4_click() throws Exception{
// Starts the record-button state machine; it runs until it waits on a dialog, a sleep or a
// permission result.
ResumableSub_Panel4_Click rsub = new ResumableSub_Panel4_Click(null);
rsub.resume(processBA, null);
}
/**
 * Handles a short tap on the record button. While not recording it may ask about an existing
 * recording before starting; while recording it stops only when there are more than three points.
 * It has no catch states, so any failure reaches the caller.
 */
public static class ResumableSub_Panel4_Click extends BA.ResumableSub {
public ResumableSub_Panel4_Click(com.belmezo.cjp.main parent) {
this.parent = parent;
}
com.belmezo.cjp.main parent;
Object _ix = null;
int _i = 0;
String _permission = "";
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                break;
            case 0:
                this.state = 1;
                continue;
            case 1:
                this.state = 4;
                // In tutorial step 3 (start a recording) the tap also advances the tutorial.
                if (mostCurrent._values.tutorialStep == 3) {
                    this.state = 3;
                }
                continue;
            case 3:
                this.state = 4;
                _nexttutorialstep();
                continue;
            case 4:
                this.state = 32;
                if (!mostCurrent._trackservice._trackingactive) {
                    this.state = 6;
                    continue;
                }
                this.state = 21;
                continue;
            case 6:
                this.state = 7;
                continue;
            case 7:
                this.state = 19;
                // With a saved recording the user chooses in a three-button dialog; without one a
                // new recording starts at once.
                if (File.Exists(File.getDirInternal(), "tracked.crypt")) {
                    this.state = 9;
                    continue;
                }
                this.state = 18;
                continue;
            case 9:
                this.state = 10;
                _ix = Common.Msgbox2Async(BA.ObjectToCharSequence(mostCurrent._values.texts[33]), BA.ObjectToCharSequence(mostCurrent._values.texts[34]), mostCurrent._values.texts[35], mostCurrent._values.texts[36], mostCurrent._values.texts[37], AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), processBA, false);
                Common.WaitFor("msgbox_result", processBA, this, _ix);
                this.state = 33;
                break;
            case 10:
                this.state = 13;
                // POSITIVE starts recording at once; NEGATIVE first exports the saved recording;
                // any other answer starts nothing.
                if (_i == DialogResponse.POSITIVE) {
                    this.state = 12;
                }
                continue;
            case 12:
                this.state = 13;
                _showtrackingcontrols(true);
                continue;
            case 13:
                this.state = 16;
                if (_i == DialogResponse.NEGATIVE) {
                    this.state = 15;
                }
                continue;
            case 15:
                this.state = 16;
                Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence(mostCurrent._values.texts[101]), false);
                // Sleep(0) lets the progress dialog draw before the export work; the sub continues
                // in state 34.
                Common.Sleep(mostCurrent.activityBA, this, 0);
                this.state = 34;
                break;
            case 16:
                this.state = 19;
                continue;
            case 18:
                this.state = 19;
                _showtrackingcontrols(true);
                continue;
            case 19:
                this.state = 32;
                continue;
            case 21:
                this.state = 22;
                continue;
            case 22:
                this.state = 31;
                // A recording needs more than three points to be stopped here: with 3 points
                // texts[40] is shown and recording goes on, with 4 it stops.
                if (mostCurrent._trackservice._trackpoints.getSize() > 3) {
                    this.state = 24;
                    continue;
                }
                this.state = 30;
                continue;
            case 24:
                this.state = 25;
                mostCurrent._imageview30.setBitmap(Common.LoadBitmap(File.getDirAssets(), "record.png").getObject());
                mostCurrent._imageview60.setBitmap(Common.LoadBitmap(File.getDirAssets(), "").getObject());
                // Stopping clears the paused flag, shows the point count with texts[39], stops the
                // service and shrinks the pause and clear buttons back onto panel4.
                mostCurrent._trackservice._trackingpaused = false;
                Common.ToastMessageShow(BA.ObjectToCharSequence(BA.NumberToString(mostCurrent._trackservice._trackpoints.getSize()) + mostCurrent._values.texts[39]), true);
                Common.StopService(processBA, mostCurrent._trackservice.getObject());
                mostCurrent._panel6.SendToBack();
                mostCurrent._panel8.SendToBack();
                mostCurrent._panel6.SetVisibleAnimated(500, false);
                mostCurrent._panel8.SetVisibleAnimated(500, false);
                mostCurrent._panel6.SetLayoutAnimated(500, mostCurrent._panel4.getLeft(), mostCurrent._panel4.getTop(), Common.DipToCurrent(56), Common.DipToCurrent(56));
                mostCurrent._panel8.SetLayoutAnimated(500, mostCurrent._panel4.getLeft(), mostCurrent._panel4.getTop(), Common.DipToCurrent(56), Common.DipToCurrent(56));
                continue;
            case 25:
                this.state = 28;
                // In tutorial step 4 (stop the recording) the stop also advances the tutorial.
                if (mostCurrent._values.tutorialStep == 4) {
                    this.state = 27;
                }
                continue;
            case 27:
                this.state = 28;
                _nexttutorialstep();
                continue;
            case 28:
                this.state = 31;
                continue;
            case 30:
                this.state = 31;
                Common.ToastMessageShow(BA.ObjectToCharSequence(mostCurrent._values.texts[40]), true);
                continue;
            case 31:
                this.state = 32;
                continue;
            case 32:
                this.state = -1;
                continue;
            case 33:
                this.state = 10;
                // The first argument of msgbox_result is the chosen button.
                _i = (Integer) result[0];
                continue;
            case 34:
                this.state = 16;
                mostCurrent._values.exportBeforeRecording = true;
                mostCurrent._runtimepermissions.CheckAndRequest(processBA, "android.permission.WRITE_EXTERNAL_STORAGE");
                // Waits for the next activity_permissionresult event; _activity_permissionresult
                // also runs for it but ignores permissions other than fine location.
                Common.WaitFor("activity_permissionresult", processBA, this, null);
                this.state = 35;
                break;
            case 35:
                this.state = 16;
                // The event arguments are stored, the export runs, the progress dialog closes and
                // recording starts.
                _permission = (String) result[0];
                _result = (Boolean) result[1];
                mostCurrent._values.exportRecording(mostCurrent.activityBA);
                Common.ProgressDialogHide();
                _showtrackingcontrols(true);
                continue;
            default:
                continue;
        }
        return;
    }
}
}
public static String  _panel4_longclick() throws Exception{
// Stops without the short tap's point threshold and marks tracking as no longer requested. During
// the tutorial a long press shows texts[42] and exits the app.
if (mostCurrent._trackservice._trackingactive) { 
mostCurrent._imageview30.setBitmap(Common.LoadBitmap(File.getDirAssets(),"record.png").getObject());
mostCurrent._imageview60.setBitmap(Common.LoadBitmap(File.getDirAssets(),"").getObject());
mostCurrent._trackservice._trackingrequested = false;
Common.ToastMessageShow(BA.ObjectToCharSequence(mostCurrent._values.texts[41]),true);
Common.StopService(processBA,mostCurrent._trackservice.getObject());
mostCurrent._panel6.SetVisibleAnimated(500,false);
mostCurrent._panel8.SetVisibleAnimated(500,false);
mostCurrent._panel6.SetLayoutAnimated(500,mostCurrent._panel4.getLeft(),mostCurrent._panel4.getTop(),Common.DipToCurrent(56),Common.DipToCurrent(56));
mostCurrent._panel8.SetLayoutAnimated(500,mostCurrent._panel4.getLeft(),mostCurrent._panel4.getTop(),Common.DipToCurrent(56),Common.DipToCurrent(56));
if (mostCurrent._values.tutorialActive) { 
mostCurrent._showpanel.setVisible(false);
Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._values.texts[42]),BA.ObjectToCharSequence(mostCurrent._values.texts[41]),mostCurrent.activityBA);
Common.ExitApplication();
 }
 }
return "";
}
public static String  _panel4_touch(int _action,float _x,float _y) throws Exception{
// The returned index is the position in the list: 0 for down, 1 for move, 2 for up. Down darkens
// the button and starts the long-press timer; up stops the timer and runs the short click only
// when no long press fired; move is ignored.
switch (BA.switchObjectToInt(_action,mostCurrent._activity.ACTION_DOWN,mostCurrent._activity.ACTION_MOVE,mostCurrent._activity.ACTION_UP)) {
case 0:
mostCurrent._panel4.setColor(Colors.RGB(213,51,0));
mostCurrent._panel4.setElevation(Common.DipToCurrent(4));
_panel4longpressed = false;
_clicktimer.setEnabled(true);
 break;
case 2:
_clicktimer.setEnabled(false);
if (!_panel4longpressed) { 
_panel4_click();
 }
mostCurrent._panel4.setColor(Colors.RGB(255,87,34));
mostCurrent._panel4.setElevation(Common.DipToCurrent(4));
 break;
default:
 break;
}
return "";
}
public static String  _panel6_click() throws Exception{
// Toggles pause through the trackservice subs PauseTracker and ResumeTracker and loads the
// matching icon at the view's own size.
if (!mostCurrent._trackservice._trackingpaused) { 
mostCurrent._trackservice._trackingpaused = true;
Common.CallSubNew(processBA,mostCurrent._trackservice.getObject(),"PauseTracker");
_playiconname = "ic_play_arrow_white_48dp.png";
mostCurrent._imageview60.setBitmap(Common.LoadBitmapSample(File.getDirAssets(),_playiconname,mostCurrent._imageview60.getWidth(),mostCurrent._imageview60.getHeight()).getObject());
 }else {
mostCurrent._trackservice._trackingpaused = false;
Common.CallSubNew(processBA,mostCurrent._trackservice.getObject(),"ResumeTracker");
_playiconname = "";
mostCurrent._imageview60.setBitmap(Common.LoadBitmapSample(File.getDirAssets(),_playiconname,mostCurrent._imageview60.getWidth(),mostCurrent._imageview60.getHeight()).getObject());
 }
return "";
}
public static String  _panel6_touch(int _action,float _x,float _y) throws Exception{
// Same press feedback as panel4 but without a long press: the click runs on touch-up.
switch (BA.switchObjectToInt(_action,mostCurrent._activity.ACTION_DOWN,mostCurrent._activity.ACTION_MOVE,mostCurrent._activity.ACTION_UP)) {
case 0:
mostCurrent._panel6.setColor(Colors.RGB(213,51,0));
mostCurrent._panel6.setElevation(Common.DipToCurrent(4));
 break;
case 2:
_panel6_click();
mostCurrent._panel6.setColor(Colors.RGB(255,87,34));
mostCurrent._panel6.setElevation(Common.DipToCurrent(4));
 break;
default:
 break;
}
return "";
}
public static String  _panel8_click() throws Exception{
try {
// Clears the recorded points and reinitializes the list; a failure is stored as the last exception
// instead of being raised.
mostCurrent._trackservice._trackpoints.Clear();
mostCurrent._trackservice._trackpoints.Initialize();
Common.ToastMessageShow(BA.ObjectToCharSequence(mostCurrent._values.texts[43]),true);
 } 
       catch (Exception e6) {
			processBA.setLastException(e6); }
return "";
}
public static String  _panel8_touch(int _action,float _x,float _y) throws Exception{
// Same press feedback as panel6, with the clear action on touch-up.
switch (BA.switchObjectToInt(_action,mostCurrent._activity.ACTION_DOWN,mostCurrent._activity.ACTION_MOVE,mostCurrent._activity.ACTION_UP)) {
case 0:
mostCurrent._panel8.setColor(Colors.RGB(213,51,0));
mostCurrent._panel8.setElevation(Common.DipToCurrent(4));
 break;
case 2:
_panel8_click();
mostCurrent._panel8.setColor(Colors.RGB(255,87,34));
mostCurrent._panel8.setElevation(Common.DipToCurrent(4));
 break;
default:
 break;
}
return "";
}
public static void initializeProcessGlobals() {
    // The flag is set before the modules run, so a failing module is not retried; the first
    // exception is wrapped in a RuntimeException and the remaining modules are skipped.
    if (!processGlobalsRun) {
        processGlobalsRun = true;
        try {
            _process_globals();
            values._process_globals();
            diagramm._process_globals();
            listpoints._process_globals();
            gps._process_globals();
            stopgps._process_globals();
            charts._process_globals();
            trackservice._process_globals();
            newstat._process_globals();
            statistic._process_globals();
            about._process_globals();
            starter._process_globals();
            settings._process_globals();
            feedback._process_globals();
            credits._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
public static String  _process_globals() throws Exception{
_loopintervalseconds = 12.0F;
_clicktimer = new Timer();
_waittimer = new Timer();
_gpsiconbitmap = new CanvasWrapper.BitmapWrapper();
_gpsiconbitmap = Common.LoadBitmap(File.getDirAssets(),BA.__b(new byte[]{},900712));
// Four slots for left, top, width and height of panel11.
_panel11bounds = new int[4];
return "";
}
public static String  _ps_sensorchanged(float[] _values) throws Exception{
String _altitude = "";
int _feet = 0;
// Sensor readings are shown only while GPS altitude updates are off, that is while the sensor is
// the chosen source.
if (!mostCurrent._gps._altitudeupdatesenabled) { 
// The first value is the pressure; it is converted to an altitude and then corrected by the stored
// calibration offset.
_altitude = BA.NumberToString(mostCurrent._values.applyCalibration(mostCurrent.activityBA,mostCurrent._values.pressureToAltitude(mostCurrent.activityBA,_values[0])));
if (mostCurrent._values.feetUsed) { 
// Feet are truncated: 100.25 m gives (int) 328.90 = 328.
_feet = (int) Double.parseDouble(BA.NumberToString(Double.parseDouble(_altitude)*3.2808399));
mostCurrent._customview1.setDisplayText(BA.NumberToString(_feet)+"");
 }else {
// Meters show one decimal: "100.25" plus ".0" cut one place after the first dot gives "100.2", and
// "100" becomes "100.0".
mostCurrent._customview1.setDisplayText((_altitude+".0").substring(0,(_altitude+".0").indexOf(".")+2)+"");
 }
 }
return "";
}
public static String  _rate_click() throws Exception{
IntentWrapper _i = null;
// Opens the store page only while not calibrated; otherwise a message refuses.
if (!mostCurrent._values.calibrated) { 
_i = new IntentWrapper();
_i.Initialize("android.intent.action.VIEW",new StringBuilder().append("market://details?id=").append("com.belmezo.cjp").toString());
Common.StartActivity(processBA,_i.getObject());
 }else {
Common.Msgbox(BA.ObjectToCharSequence("You cannot rate an alpha app version"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }
return "";
}
public static String  _positiontutorialpanel(ConcreteViewWrapper _target) throws Exception{
// The panel spans the width minus 25 dp on each side: at density 3 on a 1080 px screen it starts
// at 75 px and is 930 px wide. Its height is the label height plus padding on both sides plus the
// margin.
mostCurrent._tutorialpanel.SetLayoutAnimated(500,Common.DipToCurrent(25),mostCurrent._values.computeTextTop(mostCurrent.activityBA,mostCurrent._tutorialtext,_target),Common.PerXToCurrent(100.0F,mostCurrent.activityBA)-Common.DipToCurrent(50),mostCurrent._values.measureLabelHeight(mostCurrent.activityBA,mostCurrent._tutorialtext)+mostCurrent._values.tutorialPadding*2+mostCurrent._values.marginPx);
// The text is inset by the padding on all four sides of the panel.
mostCurrent._tutorialtext.SetLayout(mostCurrent._values.tutorialPadding,mostCurrent._values.tutorialPadding,mostCurrent._tutorialpanel.getWidth()-mostCurrent._values.tutorialPadding*2,mostCurrent._tutorialpanel.getHeight()-mostCurrent._values.tutorialPadding*2);
return "";
}
public static String  _share_click() throws Exception{
IntentWrapper _i = null;
// Shares only while not calibrated, with a shown value and no running waiting animation; the #?#
// placeholder in values.shareText is replaced by the shown altitude.
if (!mostCurrent._values.calibrated) { 
_i = new IntentWrapper();
_i.Initialize("android.intent.action.SEND","");
_i.SetType("text/plain");
if (!mostCurrent._customview1.getDisplayText().equals("") && !_waittimer.getEnabled()) {
_i.PutExtra("android.intent.extra.TEXT",mostCurrent._values.shareText.replace("#?#",mostCurrent._customview1.getDisplayText()));
_i.WrapAsIntentChooser(mostCurrent._values.texts[32]);
Common.StartActivity(processBA,_i.getObject());
 }
 }
return "";
}
public static String  _sim_click() throws Exception{
return "";
}
public static String  _showtrackingcontrols(boolean _start) throws Exception{
// The stop icon is set, and the pause and clear buttons start at panel4's spot and slide left as
// squares of panel4's width: with width 168 on 1080 by 1920 px at density 3, panel6 ends at 654,
// 1692 and panel8 at 456, 1692.
mostCurrent._imageview30.setBitmap(Common.LoadBitmap(File.getDirAssets(),"stopnew.png").getObject());
mostCurrent._panel6.SendToBack();
mostCurrent._panel8.SendToBack();
mostCurrent._panel4.BringToFront();
mostCurrent._panel6.SetVisibleAnimated(500,true);
mostCurrent._panel6.SetLayout(mostCurrent._panel4.getLeft(),mostCurrent._panel4.getTop(),mostCurrent._panel4.getWidth(),mostCurrent._panel4.getWidth());
mostCurrent._panel6.SetLayoutAnimated(500,Common.PerXToCurrent(100.0F,mostCurrent.activityBA)-Common.DipToCurrent(30)-mostCurrent._panel4.getWidth()*2,Common.PerYToCurrent(100.0F,mostCurrent.activityBA)-Common.DipToCurrent(20)-mostCurrent._panel4.getWidth(),mostCurrent._panel4.getWidth(),mostCurrent._panel4.getWidth());
mostCurrent._panel8.SetVisibleAnimated(500,true);
mostCurrent._panel8.SetLayout(mostCurrent._panel4.getLeft(),mostCurrent._panel4.getTop(),mostCurrent._panel4.getWidth(),mostCurrent._panel4.getWidth());
mostCurrent._panel8.SetLayoutAnimated(500,Common.PerXToCurrent(100.0F,mostCurrent.activityBA)-Common.DipToCurrent(40)-mostCurrent._panel4.getWidth()*3,Common.PerYToCurrent(100.0F,mostCurrent.activityBA)-Common.DipToCurrent(20)-mostCurrent._panel4.getWidth(),mostCurrent._panel4.getWidth(),mostCurrent._panel4.getWidth());
// GPS is used unless a sensor exists and GPS altitude updates are off; the service then starts and
// tracking is marked requested.
if (_start) { 
if (mostCurrent._values.sensorAvailable) { 
if (!mostCurrent._gps._altitudeupdatesenabled) { 
mostCurrent._trackservice._usegps = false;
 }else {
mostCurrent._trackservice._usegps = true;
 }
 }else {
mostCurrent._trackservice._usegps = true;
 }
Common.StartService(processBA,mostCurrent._trackservice.getObject());
mostCurrent._trackservice._trackingrequested = true;
 }
return "";
}
public static String  _nexttutorialstep() throws Exception{
ConcreteViewWrapper _target = null;
// Step 2 explains the sensor, so without a sensor the step jumps straight to 3.
mostCurrent._values.tutorialStep++;
switch (BA.switchObjectToInt(mostCurrent._values.tutorialStep,2)) {
case 0:
if (!mostCurrent._values.sensorAvailable) { 
mostCurrent._values.tutorialStep = 3;
 }
 break;
default:
 break;
}
_target = new ConcreteViewWrapper();
// Steps 2 to 5 each highlight a target with showpanel padded around it: 15 dp for panel9, 10 dp
// for the others.
switch (BA.switchObjectToInt(mostCurrent._values.tutorialStep,2,3,4,5)) {
case 0:
_target.setObject(mostCurrent._panel9.getObject());
mostCurrent._showpanel.setVisible(true);
mostCurrent._panel9.BringToFront();
mostCurrent._showpanel.SetLayout(mostCurrent._panel9.getLeft()-Common.DipToCurrent(15),mostCurrent._panel9.getTop()-Common.DipToCurrent(15),mostCurrent._panel9.getWidth()+Common.DipToCurrent(30),mostCurrent._panel9.getHeight()+Common.DipToCurrent(30));
 break;
case 1:
_target.setObject(mostCurrent._panel4.getObject());
mostCurrent._showpanel.setVisible(true);
mostCurrent._showpanel.SetLayoutAnimated(500,mostCurrent._panel4.getLeft()-Common.DipToCurrent(10),mostCurrent._panel4.getTop()-Common.DipToCurrent(10),mostCurrent._panel4.getWidth()+Common.DipToCurrent(20),mostCurrent._panel4.getHeight()+Common.DipToCurrent(20));
mostCurrent._panel4.BringToFront();
mostCurrent._panel4.setEnabled(true);
mostCurrent._panel9.SendToBack();
 break;
case 2:
_target.setObject(mostCurrent._panel4.getObject());
mostCurrent._panel8.setEnabled(false);
mostCurrent._panel6.setEnabled(false);
// The highlight spans from panel8 through panel6: its width is panel6's left minus panel8's left
// plus panel6's width plus 20 dp.
mostCurrent._showpanel.SetLayoutAnimated(500,mostCurrent._panel8.getLeft()-Common.DipToCurrent(10),mostCurrent._panel8.getTop()-Common.DipToCurrent(10),mostCurrent._panel6.getLeft()-mostCurrent._panel8.getLeft()+mostCurrent._panel6.getWidth()+Common.DipToCurrent(20),mostCurrent._panel8.getHeight()+Common.DipToCurrent(20));
 break;
case 3:
_target.setObject(mostCurrent._imageview1.getObject());
mostCurrent._panel4.SendToBack();
mostCurrent._panel4.setEnabled(false);
mostCurrent._showpanel.SetLayoutAnimated(500,mostCurrent._imageview1.getLeft()-Common.DipToCurrent(10),mostCurrent._imageview1.getTop()-Common.DipToCurrent(10),mostCurrent._imageview1.getWidth()+Common.DipToCurrent(20),mostCurrent._imageview1.getHeight()+Common.DipToCurrent(20));
mostCurrent._imageview1.BringToFront();
 break;
default:
 break;
}
// The text is taken from tutorialTexts at the new step index, then the panel is placed around the
// target.
mostCurrent._tutorialtext.setText(BA.ObjectToCharSequence(mostCurrent._values.tutorialTexts.Get(mostCurrent._values.tutorialStep)));
_positiontutorialpanel(_target);
return "";
}
public static String  _waitt_tick() throws Exception{
// Compares against the bitmap object loaded in _process_globals, so every tick alternates between
// the two icons.
if (mostCurrent._imageview3.getBitmap().equals(_gpsiconbitmap.getObject())) { 
mostCurrent._imageview3.setBitmap(Common.LoadBitmap(File.getDirAssets(),"ic_gps_not_fixed_white_48dp.png").getObject());
 }else {
mostCurrent._imageview3.setBitmap(_gpsiconbitmap.getObject());
 }
// cycles the waiting animation while no altitude is known
switch (BA.switchObjectToInt(mostCurrent._customview1.getDisplayText(),"    .","  . .",". . .",". .  ",".    ","  .  ")) {
case 0:
mostCurrent._customview1.setDisplayText("  . .");
 break;
case 1:
mostCurrent._customview1.setDisplayText(". . .");
 break;
case 2:
mostCurrent._customview1.setDisplayText(". .  ");
 break;
case 3:
mostCurrent._customview1.setDisplayText(".    ");
 break;
case 4:
mostCurrent._customview1.setDisplayText("  .  ");
 break;
case 5:
mostCurrent._customview1.setDisplayText("    .");
 break;
default:
mostCurrent._customview1.setDisplayText(".    ");
 break;
}
return "";
}
public void _onCreate() {
// A theme value of 0 keeps the default theme.
if (_values._theme_value!=0) {
setTheme(_values._theme_value);
}
}
}
