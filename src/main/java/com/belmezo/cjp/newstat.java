/*
 * Opens an encrypted track file named by the starting intent's data and reads its list of altitude
 * values. It strips the three trailing metadata entries from that list, draws the values as a line
 * chart through charts, and fills the statistic labels. Android lifecycle callbacks are turned
 * into BA events on the static processBA. The BA runtime dispatches those events by name to the
 * underscore subs: activity_create asks for storage permission, activity_permissionresult loads
 * the layouts, and activity_resume runs the loading state machine. State is shared through static
 * fields: _points, the axis values, _maxvalue/_minvalue and _displaymode, plus values.feetUsed.
 * Those fields hold the current track, axis, extreme values and display mode, and the subs read
 * and overwrite them in a fixed order.
 */
package com.belmezo.cjp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Activity shell around the BA runtime, with one live instance at a time tracked in mostCurrent;
 * the static subs reach views only through that field.
 */
public class newstat extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause, so any static sub that dereferences it
	 * must run while an instance is resumed.
	 */
	public static newstat mostCurrent;
	/**
	 * Reset in onCreate and set by WaitForLayout once the layout has a width, so afterFirstLayout
	 * runs once per created instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create of the process has been raised; that event
	 * receives it as firstTime.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created on the first onCreate of the process and reused by every later instance; all events
	 * and hooks go through it.
	 */
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * so two instances never stay alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Null means not yet looked up; the lookup result is cached for all later key presses.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    /**
     * Process-wide reader for the track file; it is opened and closed inside the resume sub's
     * loading step.
     */
    public static RandomAccessFile _datafile = null;
    /**
     * Altitude values of the loaded track; until _loadtrackinginfo runs, its last three entries
     * are metadata rather than altitudes.
     */
    public static List _points = null;
    /**
     * 0 scales the Y axis from zero with _computeaxisscale, 1 uses the fixed interval table in
     * _applyaxisscale; a long click on the chart toggles it.
     */
    public static int _displaymode = 0;
    /**
     * Written by _computeaxisscale or _applyaxisscale and copied into the graph as YStart, YEnd
     * and YInterval.
     */
    public static double _axisstart = 0.0;
    public static double _axisend = 0.0;
    public static double _axisinterval = 0.0;
    /**
     * _computeminmax only ever widens these two, so callers reset them to opposite sentinels
     * first.
     */
    public static float _maxvalue = 0.0F;
    public static float _minvalue = 0.0F;
    public static long _exporttime = 0L;
    public static long _recordtime = 0L;
    public static boolean _usedgps = false;
    public Common __c = null;
    public RuntimePermissions _rp = null;
    public PanelWrapper _dia = null;
    public ScrollViewWrapper _scrollview1 = null;
    public LabelWrapper _aufgenommenam = null;
    public LabelWrapper _aufgenommenmit = null;
    public LabelWrapper _exportiert = null;
    public LabelWrapper _maxhohe = null;
    public LabelWrapper _maxunterschied = null;
    public LabelWrapper _minhohe = null;
    public LabelWrapper _punkteanzahl = null;
    public LabelWrapper _unterschiedstartende = null;
    public LabelWrapper _label1 = null;
    public LabelWrapper _label11 = null;
    public LabelWrapper _label13 = null;
    public LabelWrapper _label15 = null;
    public LabelWrapper _label2 = null;
    public LabelWrapper _label4 = null;
    public LabelWrapper _label5 = null;
    public LabelWrapper _label8 = null;
    public ButtonWrapper _button1 = null;
    public PanelWrapper _panel8 = null;
    public main _main = null;
    public values _values = null;
    public diagramm _diagramm = null;
    public listpoints _listpoints = null;
    public gps _gps = null;
    public stopgps _stopgps = null;
    public charts _charts = null;
    public trackservice _trackservice = null;
    public statistic _statistic = null;
    public about _about = null;
    public starter _starter = null;
    public settings _settings = null;
    public feedback _feedback = null;
    public credits _credits = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mostCurrent = this;
        // First activity of the process: builds the process BA, loads its subs and records the
        // display density for layout scaling.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "com.belmezo.cjp",
                    "com.belmezo.cjp.newstat");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            // Finishes the stale instance left by a non-finishing pause, unless it is this same
            // object.
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (newstat).");
                activity.finish();
            }
        }
        // Stays paused until afterFirstLayout raises resume; the cleared weak reference stops
        // events from reaching an older activity BA.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        afterFirstLayout = false;
        WaitForLayout layout = new WaitForLayout();
        // The layout poll is handed to the starter helper; only when the helper returns true is it
        // posted here with a 5 ms delay.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, layout, false)) {
            BA.handler.postDelayed(layout, 5L);
        }
    }

    private void afterFirstLayout() {
        // A newer instance may have become current during the layout wait, in which case this one
        // does nothing.
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "com.belmezo.cjp", "com.belmezo.cjp.newstat");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "com.belmezo.cjp.newstat", processBA, activityBA,
                        _activity, Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // Process globals run before this activity's globals, and both run before
            // activity_create, so _rp and the view wrappers exist when _activity_create uses them.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (newstat) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            isFirst = false;
            // Checked again because the create handler may have let another instance become
            // current.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (newstat) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                if (Build.VERSION.SDK_INT >= 11) {
                    try {
                        // Called by reflection so menu items added while creating are shown in the
                        // rebuilt options menu.
                        Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        // Created on first use; filled by AddMenuItem3 from _activity_permissionresult.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = false;
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when a handler sub for it exists.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over the menu; otherwise each stored item is added and
        // the menu counts as handled.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            handled = true;
        } else if (menuItems != null) {
            for (B4AMenuItem item : menuItems) {
                MenuItem menuItem = menu.add(item.title);
                if (item.drawable != null) {
                    menuItem.setIcon(item.drawable);
                }
                if (Build.VERSION.SDK_INT >= 11) {
                    try {
                        if (item.addToBar) {
                            // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, set through reflection only
                            // for items flagged addToBar.
                            MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The event name is lower-cased and gets "_click" appended on click, so
                // "listviewshow" reaches _listviewshow_click.
                menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The home button raises its own event; every other item goes to the default handling,
        // since stored items use their own click listeners.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    public static Class<?> getObject() {
        return newstat.class;
    }

    @Override
    public boolean onKeyDown(int kc, KeyEvent event) {
        boolean handled = true;
        if (!processBA.runHook("onkeydown", this, new Object[]{kc, event})) {
            if (onKeySubExist == null) {
                onKeySubExist = processBA.subExists("activity_keypress");
            }
            if (onKeySubExist) {
                // On API 18 and later a Back press is consumed at once and the keypress event runs
                // later on the handler; other keys are handled inline.
                if (kc == KeyCodes.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
                    HandleKeyDelayed delayed = new HandleKeyDelayed();
                    delayed.kc = kc;
                    BA.handler.post(delayed);
                    return handled;
                }
                // When the keypress sub does not consume the key, the default Activity handling
                // runs.
                if (new HandleKeyDelayed().runDirectly(kc)) {
                    return handled;
                }
            }
            handled = super.onKeyDown(kc, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
            handled = true;
        } else {
            if (onKeyUpSubExist == null) {
                onKeyUpSubExist = processBA.subExists("activity_keyup");
            }
            if (onKeyUpSubExist) {
                Boolean result = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
                // A null result, from a sub that returns nothing, counts as consumed just like
                // true.
                if (result == null || result) {
                    return true;
                }
            }
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current instance with a created activity raises pause; an instance replaced
        // earlier skips all of this.
        if (_activity != null && this == mostCurrent) {
            Msgbox.dismiss(true);
            BA.LogInfo("** Activity (newstat) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            if (mostCurrent != null) {
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            }
            processBA.setActivityPaused(true);
            // Cleared so that a queued ResumeMessage or any static sub no longer sees this
            // instance as current.
            mostCurrent = null;
            if (!activityBA.activity.isFinishing()) {
                // Kept only when the activity is not finishing, so the next onCreate can finish
                // it.
                previousOne = new WeakReference<>(this);
            }
            Msgbox.isDismissing = false;
            processBA.runHook("onpause", this, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // On the first launch activityBA is still null and resume comes from afterFirstLayout;
        // later resumes are posted here.
        if (activityBA != null) {
            ResumeMessage message = new ResumeMessage(mostCurrent);
            BA.handler.post(message);
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        processBA.onActivityResult(requestCode, resultCode, intent);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each permission is raised as its own event with a granted flag, where 0 is
        // PackageManager.PERMISSION_GRANTED; the two arrays are read by the same index.
        for (int index = 0; index < permissions.length; index++) {
            Object[] args = {permissions[index], grantResults[index] == 0};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, args);
        }
    }

    public static void initializeProcessGlobals() {
        try {
            // Delegates to main's initializeProcessGlobals by reflection; any failure is rethrown
            // unchecked, which aborts the create.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, (Object[]) null);
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

/**
 * State machine for activity_resume: each Sleep return suspends it, and the runtime calls resume
 * again with the state stored before returning. States 6 to 23 form a try region whose catchState
 * 8 leads to the error messages. It is created with a null parent and uses only static fields and
 * mostCurrent.
 */
public static class ResumableSub_Activity_Resume extends BA.ResumableSub {

public ResumableSub_Activity_Resume(com.belmezo.cjp.newstat parent) {
this.parent = parent;
}
com.belmezo.cjp.newstat parent;
IntentWrapper _in = null;
boolean _threwmessage = false;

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
                        _in = new IntentWrapper();
                        // A null starting intent moves to state 20 and ends the sub without
                        // loading anything.
                        _in = mostCurrent._activity.GetStartingIntent();
                        continue;

                    case 1:
                        this.state = 20;
                        if (_in != null) {
                            this.state = 3;
                        }
                        continue;

                    case 3:
                        this.state = 4;
                        continue;

                    case 4:
                        // catchState is set before entering state 6, so an exception in any
                        // loading step jumps to state 8.
                        this.state = 19;
                        this.catchState = 8;
                        this.state = 6;
                        continue;

                    case 6:
                        this.state = 19;
                        this.catchState = 8;
                        Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence(values.texts[58]), false);
                        // The intent data is a file URI: split it into folder and file name
                        _datafile.Initialize(_in.GetData().substring(0, _in.GetData().lastIndexOf("/")).replace("file:/", "")
                                .replace("%20", " "), _in.GetData().substring(_in.GetData().lastIndexOf("/") + 1), true);
                        // The whole file is decrypted from position 0 into one object, which
                        // becomes the backing list of _points.
                        _points.setObject((java.util.List) _datafile.ReadEncryptedObject(values.encryptionPassword, 0L));
                        _datafile.Close();
                        // Sleeping 0 ms yields to the message loop so the progress dialog can draw
                        // between the heavy steps.
                        Common.Sleep(mostCurrent.activityBA, this, 0);
                        this.state = 21;
                        return;

                    case 21:
                        this.state = 19;
                        // Must run before the chart and the statistics, because both treat every
                        // entry of _points as an altitude.
                        _loadtrackinginfo();
                        Common.Sleep(mostCurrent.activityBA, this, 0);
                        this.state = 22;
                        return;

                    case 22:
                        this.state = 19;
                        _drawchart();
                        Common.Sleep(mostCurrent.activityBA, this, 0);
                        this.state = 23;
                        return;

                    case 23:
                        this.state = 19;
                        _setlabeltexts();
                        _updatestatistics();
                        Common.ProgressDialogHide();
                        continue;

                    // Error path: closes the file, hides the dialog, then chooses a message by the
                    // text of the last exception.
                    case 8:
                        this.state = 9;
                        this.catchState = 0;
                        _datafile.Close();
                        Common.ProgressDialogHide();
                        Common.Sleep(mostCurrent.activityBA, this, 0);
                        this.state = 24;
                        return;

                    case 24:
                        this.state = 9;
                        _threwmessage = false;
                        continue;

                    case 9:
                        this.state = 12;
                        // A missing file and a buffer underflow each get their own text; any other
                        // exception leaves _threwmessage false and falls to the generic text in
                        // state 17.
                        if (Common.LastException(mostCurrent.activityBA).getMessage().contains("No such file or directory")) {
                            this.state = 11;
                        }
                        continue;

                    case 11:
                        this.state = 12;
                        _threwmessage = true;
                        Common.Msgbox(BA.ObjectToCharSequence(values.texts[78]), BA.ObjectToCharSequence(values.texts[77]),
                                mostCurrent.activityBA);
                        continue;

                    case 12:
                        this.state = 15;
                        if (Common.LastException(mostCurrent.activityBA).getMessage().contains("BufferUnderflow")) {
                            this.state = 14;
                        }
                        continue;

                    case 14:
                        this.state = 15;
                        _threwmessage = true;
                        Common.Msgbox(BA.ObjectToCharSequence(values.texts[79]), BA.ObjectToCharSequence(values.texts[77]),
                                mostCurrent.activityBA);
                        continue;

                    case 15:
                        this.state = 18;
                        if (!_threwmessage) {
                            this.state = 17;
                        }
                        continue;

                    case 17:
                        this.state = 18;
                        Common.Msgbox(BA.ObjectToCharSequence(values.texts[80]), BA.ObjectToCharSequence(values.texts[77]),
                                mostCurrent.activityBA);
                        continue;

                    case 18:
                        this.state = 19;
                        // After any error message the activity finishes, so the user never sees a
                        // partly filled screen.
                        mostCurrent._activity.Finish();
                        continue;

                    case 19:
                        this.state = 20;
                        this.catchState = 0;
                        continue;

                    case 20:
                        this.state = -1;
                        continue;

                    default:
                        continue;
                }
                return;
            }
        } catch (Exception e) {
            // catchState 0 means the failure came from outside the try region, so it propagates;
            // otherwise the sub jumps to the handler state and records the exception for
            // LastException.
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
 * Saves the current points to the internal file tracked.crypt. If that file already exists, the
 * user is first asked to confirm, and any answer other than positive skips the write. After saving
 * it opens main and finishes this activity.
 */
public static class ResumableSub_Button1_Click extends BA.ResumableSub {

public ResumableSub_Button1_Click(com.belmezo.cjp.newstat parent) {
this.parent = parent;
}
com.belmezo.cjp.newstat parent;
boolean _skip = false;
Object _ix = null;
int _response = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                break;

            case 0:
                this.state = 1;
                _skip = false;
                continue;

            case 1:
                this.state = 10;
                if (File.Exists(File.getDirInternal(), "tracked.crypt")) {
                    this.state = 3;
                }
                continue;

            case 3:
                this.state = 4;
                _ix = Common.Msgbox2Async(BA.ObjectToCharSequence(values.texts[89]), BA.ObjectToCharSequence(values.texts[34]),
                        values.texts[35], "", values.texts[36],
                        AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                Common.Null), processBA, false);
                // Suspends until the msgbox_result event whose sender is _ix; its first argument
                // becomes the response in state 14.
                Common.WaitFor("msgbox_result", processBA, this, _ix);
                this.state = 14;
                return;

            case 14:
                this.state = 4;
                _response = (Integer) result[0];
                continue;

            case 4:
                this.state = 9;
                if (_response == DialogResponse.POSITIVE) {
                    this.state = 6;
                } else {
                    this.state = 8;
                }
                continue;

            case 6:
                this.state = 9;
                continue;

            case 8:
                this.state = 9;
                _skip = true;
                continue;

            case 9:
                this.state = 10;
                continue;

            case 10:
                this.state = 13;
                if (!_skip) {
                    this.state = 12;
                }
                continue;

            case 12:
                this.state = 13;
                // The GPS flag and record time are appended after the altitudes, so the saved list
                // ends with those two entries and carries no export time; _points itself keeps
                // them afterwards.
                _points.Add(_usedgps);
                _points.Add(_recordtime);
                File.WriteList(File.getDirInternal(), "tracked.crypt", _points);
                Common.Msgbox(BA.ObjectToCharSequence(values.texts[90]), BA.ObjectToCharSequence(""), mostCurrent.activityBA);
                Common.StartActivity(processBA, main.getObject());
                mostCurrent._activity.Finish();
                continue;

            case 13:
                this.state = -1;
                continue;

            default:
                continue;
        }
        return;
    }
}
}
/**
 * Toggles between metres and feet, then redraws the chart and refreshes the statistics behind a
 * progress dialog; the two 0 ms sleeps before drawing let the dialog appear first.
 */
public static class ResumableSub_dia_Click extends BA.ResumableSub {

public ResumableSub_dia_Click(com.belmezo.cjp.newstat parent) {
this.parent = parent;
}
com.belmezo.cjp.newstat parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                break;

            case 0:
                this.state = -1;
                // The unit flag lives in values, so the change is seen by every later conversion
                // in the chart, statistics and min/max code.
                values.feetUsed = Common.Not(values.feetUsed);
                Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence(values.texts[58]), false);
                Common.Sleep(mostCurrent.activityBA, this, 0);
                this.state = 1;
                return;

            case 1:
                this.state = -1;
                Common.Sleep(mostCurrent.activityBA, this, 0);
                this.state = 2;
                return;

            case 2:
                this.state = -1;
                _drawchart();
                Common.Sleep(mostCurrent.activityBA, this, 0);
                this.state = 3;
                return;

            case 3:
                this.state = -1;
                _updatestatistics();
                Common.Sleep(mostCurrent.activityBA, this, 0);
                this.state = 4;
                return;

            case 4:
                this.state = -1;
                Common.ProgressDialogHide();
                continue;

            default:
                continue;
        }
        return;
    }
}
}
/**
 * Switches _displaymode between 0 and 1 and redraws only the chart; the statistics do not depend
 * on the axis mode.
 */
public static class ResumableSub_dia_LongClick extends BA.ResumableSub {

public ResumableSub_dia_LongClick(com.belmezo.cjp.newstat parent) {
this.parent = parent;
}
com.belmezo.cjp.newstat parent;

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
                this.state = 6;
                if (_displaymode == 0) {
                    this.state = 3;
                } else {
                    this.state = 5;
                }
                continue;

            case 3:
                this.state = 6;
                _displaymode = 1;
                continue;

            case 5:
                this.state = 6;
                _displaymode = 0;
                continue;

            case 6:
                this.state = -1;
                Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence(values.texts[58]), false);
                Common.Sleep(mostCurrent.activityBA, this, 0);
                this.state = 7;
                return;

            case 7:
                this.state = -1;
                Common.Sleep(mostCurrent.activityBA, this, 0);
                this.state = 8;
                return;

            case 8:
                this.state = -1;
                _drawchart();
                Common.ProgressDialogHide();
                continue;

            default:
                continue;
        }
        return;
    }
}
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// The layout is not loaded here; it loads in _activity_permissionresult once the result arrives,
// and a denial finishes the activity.
mostCurrent._rp.CheckAndRequest(processBA, "android.permission.WRITE_EXTERNAL_STORAGE");
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static void  _activity_resume() throws Exception{
// Each resumable sub is started with a null parent and driven once at state 0; later steps
// continue through Sleep or WaitFor.
ResumableSub_Activity_Resume rsub = new ResumableSub_Activity_Resume(null);
rsub.resume(processBA, null);
}
public static void  _button1_click() throws Exception{
ResumableSub_Button1_Click rsub = new ResumableSub_Button1_Click(null);
rsub.resume(processBA, null);
}
public static void  _dia_click() throws Exception{
ResumableSub_dia_Click rsub = new ResumableSub_dia_Click(null);
rsub.resume(processBA, null);
}
public static void  _dia_longclick() throws Exception{
ResumableSub_dia_LongClick rsub = new ResumableSub_dia_LongClick(null);
rsub.resume(processBA, null);
}
public static void  _msgbox_result(int _result) throws Exception{
}
public static String  _computeaxisscale(double _minvalue,double _maxvalue,int _desirednbintervals) throws Exception{
// Rounds the axis interval to 1, 2, 2.5 or 5 times a power of ten and centres the values on the axis
double _epsilon = 0.00000000000001;
// Each threshold sits just above log10 of a step size, so a fractional part equal to that log, up
// to rounding, keeps the step instead of moving to the next one.
double _c2 = _epsilon+Common.Logarithm(2.0,10.0);
double _c25 = _epsilon+Common.Logarithm(2.5,10.0);
double _c5 = _epsilon+Common.Logarithm(5.0,10.0);
double _c10 = _epsilon+Common.Logarithm(10.0,10.0);
double _range = _maxvalue-_minvalue;
// Example: min 0, max 1234, 10 intervals gives log10(123.4) = 2.0913, exponent 2 and fractional
// part 0.0913, which snaps to log10(2), so the interval becomes 200.
double _exactinterval = Common.Logarithm(_range/_desirednbintervals,10.0);
double _exponent = Common.Floor(_exactinterval);
// For ranges at or above 1 the fractional part is the log minus its floor; for smaller ranges the
// floor is at or below zero, so adding its absolute value gives the same part in [0, 1).
if (_range>=1.0) {
_exactinterval = _exactinterval-_exponent;
}else {
_exactinterval = _exactinterval+Common.Abs(_exponent);
}
// A fractional part of about zero means the raw interval is already a power of ten and is kept as
// 1 times 10^exponent.
if (_exactinterval<=_epsilon) {
_exactinterval = 0.0;
}else if(_exactinterval>_epsilon && _exactinterval<=_c2) {
_exactinterval = Common.Logarithm(2.0,10.0);
}else if(_exactinterval>_c2 && _exactinterval<=_c25) {
_exactinterval = Common.Logarithm(2.5,10.0);
}else if(_exactinterval>_c25 && _exactinterval<=_c5) {
_exactinterval = Common.Logarithm(5.0,10.0);
}else if(_exactinterval>_c5 && _exactinterval<=_c10) {
_exactinterval = 1.0;
}
_axisinterval = Common.Power(10.0,_exponent+_exactinterval);
// Number of intervals needed below and above zero; subtracting epsilon stops an exact multiple
// from counting one extra interval, so 1000/200 gives 5, not 6.
int _nbneg = (int) Common.Ceil(Common.Abs(_minvalue)/_axisinterval-_epsilon);
int _nbpos = (int) Common.Ceil(_maxvalue/_axisinterval-_epsilon);
// Too many intervals when the range crosses zero: take the next larger interval
if (_minvalue<0.0 && _maxvalue>0.0 && _nbpos+_nbneg>_desirednbintervals) {
// Each branch moves one step up the sequence 1, 2, 2.5, 5, 10, 20 times the power of ten, giving
// an interval larger than the first choice.
if (_exactinterval<=_epsilon) {
_exactinterval = Common.Logarithm(2.0,10.0);
}else if(_exactinterval>_epsilon && _exactinterval<=_c2) {
_exactinterval = Common.Logarithm(2.5,10.0);
}else if(_exactinterval>_c2 && _exactinterval<=_c25) {
_exactinterval = Common.Logarithm(5.0,10.0);
}else if(_exactinterval>_c25 && _exactinterval<=_c5) {
_exactinterval = 1.0;
}else if(_exactinterval>_c5 && _exactinterval<=_c10) {
_exactinterval = Common.Logarithm(20.0,10.0);
}
_axisinterval = Common.Power(10.0,_exactinterval+_exponent);
}
int _n = (int) Common.Floor(_minvalue/_axisinterval);
// A minimum within 1e-13 of zero starts the axis at exactly 0; the 0-to-max call made in display
// mode 0 always lands here.
if (Common.Abs(_minvalue)<=0.0000000000001) {
_axisstart = 0.0;
}else if(_minvalue>=0.0) {
_axisstart = _n*_axisinterval;
}else if(_minvalue<0.0 && _maxvalue>0.0) {
_axisstart = Common.Floor(_minvalue/_axisinterval+_epsilon)*_axisinterval;
}else {
_axisstart = Common.Floor(_minvalue/_axisinterval+_epsilon)*_axisinterval;
}
// A start away from zero is moved down by whole intervals so the data sits near the middle of the
// axis. Example: interval 200, range 1000 spans 5 intervals out of 10, so the shift is 2 and the
// start drops by 400.
if (Common.Abs(_axisstart)>0.0000000000001) {
int _shift;
if (_minvalue<0.0 && _maxvalue>0.0) {
_nbpos = (int) Common.Ceil(_maxvalue/_axisinterval-_epsilon);
_nbneg = (int) Common.Ceil(Common.Abs(_minvalue)/_axisinterval-_epsilon);
// When the range crosses zero with exactly one more positive interval than negative ones, the
// shift centres the zero line instead of the data.
if (_nbpos-_nbneg==1) {
_shift = (int) (_desirednbintervals/2.0-_nbneg);
}else {
_shift = (int) ((_desirednbintervals-(_nbpos+_nbneg))/2.0);
}
}else {
int _nb = (int) Common.Ceil(_range/_axisinterval-_epsilon);
_shift = (int) ((_desirednbintervals-_nb)/2.0);
}
_axisstart = _axisstart-_shift*_axisinterval;
}
// The end is always the start plus the wanted number of intervals, so the grid has exactly that
// many lines.
_axisend = _axisstart+_axisinterval*_desirednbintervals;
return "";
}
public static String  _applyaxisscale(charts._linedata _linetograph,charts._graph _g) throws Exception{
double[] _fixedintervals = new double[]{10.0,20.0,50.0,100.0,200.0,500.0,1000.0,2000.0,5000.0};
// Index 0 holds the lowest and index 1 the highest Y value of the line.
double[] _minmax = _getlineminmax(_linetograph);
switch (_displaymode) {
case 0: {
_computeaxisscale(0.0,_minmax[1],_g.NbIntervals);
break; }
case 1: {
// Try ever larger fixed intervals until the values fit into the wanted number of intervals
int _i = -1;
int _nb = 100;
// _nb starts at 100 so the loop runs at least once, then tries ever larger entries of the table.
// Example with values 412 to 1187 and 10 intervals: 10, 20 and 50 need 78, 40 and 16 intervals. At
// 100 the axis spans 400 to 1200 in 8 intervals, and centring moves it to 300 to 1300.
while (_nb>_g.NbIntervals) {
_i++;
_axisinterval = _fixedintervals[_i];
_axisstart = Common.Floor(_minmax[0]/_axisinterval+1e-14)*_axisinterval;
_axisend = Common.Ceil(_minmax[1]/_axisinterval-1e-14)*_axisinterval;
_nb = (int) Common.Ceil((_axisend-_axisstart)/_axisinterval-1e-14);
if (_nb<_g.NbIntervals) {
int _shift = (int) ((_g.NbIntervals-_nb)/2.0);
_axisstart = _axisstart-_shift*_axisinterval;
_axisend = _axisstart+_g.NbIntervals*_axisinterval;
}
}
// A start pushed below zero by centring is clamped to 0, and the end is recomputed so the interval
// count stays the same.
if (_axisstart<-1e-14) {
_axisstart = 0.0;
_axisend = _axisstart+_g.NbIntervals*_axisinterval;
}
break; }
default:
break;
}
// The axis values are narrowed to float because the graph record stores them as floats.
_g.YStart = (float)(_axisstart);
_g.YEnd = (float)(_axisend);
_g.YInterval = (float)(_axisinterval);
return "";
}
/**
 * Runs once per activity instance, from afterFirstLayout before activity_create. It replaces the
 * view wrappers and resets the axis and statistic fields. _points, _datafile and _displaymode are
 * left alone because they belong to _process_globals.
 */
public static String  _globals() throws Exception{
mostCurrent._rp = new RuntimePermissions();
mostCurrent._dia = new PanelWrapper();
_axisstart = 0.0;
_axisend = 0.0;
_axisinterval = 0.0;
_maxvalue = -100000f;
mostCurrent._scrollview1 = new ScrollViewWrapper();
_minvalue = 0f;
_exporttime = 0L;
_recordtime = 0L;
_usedgps = false;
mostCurrent._aufgenommenam = new LabelWrapper();
mostCurrent._aufgenommenmit = new LabelWrapper();
mostCurrent._exportiert = new LabelWrapper();
mostCurrent._maxhohe = new LabelWrapper();
mostCurrent._maxunterschied = new LabelWrapper();
mostCurrent._minhohe = new LabelWrapper();
mostCurrent._punkteanzahl = new LabelWrapper();
mostCurrent._unterschiedstartende = new LabelWrapper();
mostCurrent._label1 = new LabelWrapper();
mostCurrent._label11 = new LabelWrapper();
mostCurrent._label13 = new LabelWrapper();
mostCurrent._label15 = new LabelWrapper();
mostCurrent._label2 = new LabelWrapper();
mostCurrent._label4 = new LabelWrapper();
mostCurrent._label5 = new LabelWrapper();
mostCurrent._label8 = new LabelWrapper();
mostCurrent._button1 = new ButtonWrapper();
mostCurrent._panel8 = new PanelWrapper();
return "";
}
public static double[]  _getlineminmax(charts._linedata _linetograph) throws Exception{
double[] _result;
try {
_result = new double[2];
// Opposite extreme sentinels: an empty point list returns them unchanged, with the minimum at 1e10
// above the maximum at -1e10.
_result[1] = -1E10;
_result[0] = 1E10;
int _last = _linetograph.Points.getSize()-1;
for (int _i = 0; _i <= _last; _i++) {
charts._linepoint _lpt = (charts._linepoint) _linetograph.Points.Get(_i);
// A point with a Y array contributes all of its values; otherwise its single Y is used.
if (_lpt.YArray.length>0) {
float[] _yvalues = _lpt.YArray;
int _lastn = _lpt.YArray.length-1;
for (int _n = 0; _n <= _lastn; _n++) {
_result[1] = Common.Max(_result[1],_yvalues[_n]);
_result[0] = Common.Min(_result[0],_yvalues[_n]);
}
}else {
_result[1] = Common.Max(_result[1],_lpt.Y);
_result[0] = Common.Min(_result[0],_lpt.Y);
}
}
}
catch (Exception e) {
// On failure the error is logged, a toast is shown and the activity finishes, and the result is a
// pair of zeros.
processBA.setLastException(e);
values.logError(mostCurrent.activityBA,"NewStat_GetLineMinMaxVal",Common.LastException(mostCurrent.activityBA),BA.ObjectToString(Common.Null));
Common.ToastMessageShow(BA.ObjectToCharSequence(values.texts[75]),true);
mostCurrent._activity.Finish();
_result = new double[2];
}
return _result;
}
public static String  _listviewshow_click() throws Exception{
// The list is handed over by assignment to listpoints' static field before that activity starts.
listpoints._pointlist = _points;
Common.StartActivity(processBA,listpoints.getObject());
return "";
}
public static String  _loadtrackinginfo() throws Exception{
// The last three entries of the list hold usedGps, recordTime and exportTime
_exporttime = BA.ObjectToLongNumber(_points.Get(_points.getSize()-1));
_recordtime = BA.ObjectToLongNumber(_points.Get(_points.getSize()-2));
_usedgps = BA.ObjectToBoolean(_points.Get(_points.getSize()-3));
for (int _i = 1; _i <= 3; _i++) {
// Any failure here, such as a list shorter than three entries, still falls inside the resume sub's
// catch region and ends in its error messages.
_points.RemoveAt(_points.getSize()-1);
}
return "";
}
public static String  _setlabeltexts() throws Exception{
mostCurrent._label1.setText(BA.ObjectToCharSequence(values.texts[81]));
mostCurrent._label2.setText(BA.ObjectToCharSequence(values.texts[82]));
mostCurrent._label4.setText(BA.ObjectToCharSequence(values.texts[83]));
mostCurrent._label8.setText(BA.ObjectToCharSequence(values.texts[84]));
mostCurrent._label5.setText(BA.ObjectToCharSequence(values.texts[85]));
mostCurrent._label11.setText(BA.ObjectToCharSequence(values.texts[86]));
mostCurrent._label13.setText(BA.ObjectToCharSequence(values.texts[87]));
mostCurrent._label15.setText(BA.ObjectToCharSequence(values.texts[88]));
return "";
}
/**
 * Fills the statistic labels from _points, which by now should hold only altitudes. Extreme values
 * and differences are converted to feet when values.feetUsed is set, and unit suffixes are added
 * last.
 */
public static String  _updatestatistics() throws Exception{
DateTime.setDateFormat(DateTime.getDeviceDefaultDateFormat());
// Reset to opposite sentinels because _computeminmax only replaces values beyond the current ones.
_maxvalue = -100000f;
_minvalue = 100000f;
_computeminmax(_points);
// Both extremes are already in feet when feetUsed is set, and the cast truncates the difference,
// so 123.9 shows as 123.
int _trackedheightdifference = (int) (_maxvalue-_minvalue);
// Last minus first altitude, times 3.2808399 for feet. Example: 500 and 623.4 m give 123.4 m,
// which is 404.86 ft, shown as 404.
int _startenddifference = (int) ((BA.ObjectToNumber(_points.Get(_points.getSize()-1))-BA.ObjectToNumber(_points.Get(0)))*(values.feetUsed ? 3.2808399 : 1.0));
mostCurrent._unterschiedstartende.setText(BA.ObjectToCharSequence(_startenddifference));
mostCurrent._maxunterschied.setText(BA.ObjectToCharSequence(_trackedheightdifference));
// NumberFormat with 0 minimum integer digits and at most 2 decimals.
mostCurrent._minhohe.setText(BA.ObjectToCharSequence(Common.NumberFormat(_minvalue,0,2)));
mostCurrent._maxhohe.setText(BA.ObjectToCharSequence(Common.NumberFormat(_maxvalue,0,2)));
mostCurrent._punkteanzahl.setText(BA.ObjectToCharSequence(_points.getSize()));
// While tracking is active the record time is replaced by "/".
if (!trackservice._trackingactive) {
mostCurrent._aufgenommenam.setText(BA.ObjectToCharSequence(DateTime.Date(_recordtime)+" ("+DateTime.Time(_recordtime)+")"));
}else {
mostCurrent._aufgenommenam.setText(BA.ObjectToCharSequence("/"));
}
// Only the GPS case writes text here; otherwise the label keeps whatever text it had before.
if (_usedgps) {
mostCurrent._aufgenommenmit.setText(BA.ObjectToCharSequence("GPS"));
}else if(trackservice._trackingactive && trackservice._usegps) {
mostCurrent._aufgenommenmit.setText(BA.ObjectToCharSequence("GPS"));
}
mostCurrent._exportiert.setText(BA.ObjectToCharSequence(DateTime.Date(_exporttime)+" ("+DateTime.Time(_exporttime)+")"));
// Must come after the numbers are set, because it appends a suffix to the current label text; a
// second call would add a second suffix.
_updateunitlabels();
return "";
}
public static String  _updateunitlabels() throws Exception{
// Appends " ft" or " m" to the four altitude labels to match values.feetUsed.
if (values.feetUsed) {
mostCurrent._unterschiedstartende.setText(BA.ObjectToCharSequence(mostCurrent._unterschiedstartende.getText()+" ft"));
mostCurrent._maxunterschied.setText(BA.ObjectToCharSequence(mostCurrent._maxunterschied.getText()+" ft"));
mostCurrent._minhohe.setText(BA.ObjectToCharSequence(mostCurrent._minhohe.getText()+" ft"));
mostCurrent._maxhohe.setText(BA.ObjectToCharSequence(mostCurrent._maxhohe.getText()+" ft"));
}else {
mostCurrent._unterschiedstartende.setText(BA.ObjectToCharSequence(mostCurrent._unterschiedstartende.getText()+" m"));
mostCurrent._maxunterschied.setText(BA.ObjectToCharSequence(mostCurrent._maxunterschied.getText()+" m"));
mostCurrent._minhohe.setText(BA.ObjectToCharSequence(mostCurrent._minhohe.getText()+" m"));
mostCurrent._maxhohe.setText(BA.ObjectToCharSequence(mostCurrent._maxhohe.getText()+" m"));
}
return "";
}
public static String  _drawchart() throws Exception{
charts._linedata _line = new charts._linedata();
_line.Initialize();
_line.Target = mostCurrent._dia;
// Only every interval-th point gets a label on the x axis
int _interval;
// Up to 10 points are all labelled; beyond that the step is 2, 5 or 10 times a power of ten.
// Example: 347 points give log10 2.540, fraction 0.540, which picks 0.5 times 100, so every 50th
// point is labelled. 150 points give 20, and 11 to 19 points give 2.
if (_points.getSize()<=10) {
_interval = 1;
}else {
double _rawinterval = Common.Logarithm(_points.getSize(),10.0);
double _logint = Common.Floor(_rawinterval);
double _fractionalpart = _rawinterval-_logint;
double _interval2;
if (_fractionalpart<=Common.Logarithm(2.0,10.0)) {
_interval2 = 0.2;
}else if(_fractionalpart<=Common.Logarithm(5.0,10.0)) {
_interval2 = 0.5;
}else if(_fractionalpart<=Common.Logarithm(10.0,10.0)) {
_interval2 = 1.0;
}else {
_interval2 = 1.0;
}
_interval = (int) (_interval2*Common.Power(10.0,_logint));
}
charts._initializeline(mostCurrent.activityBA,_line,Colors.RGB(51,153,204));
if (!values.feetUsed) {
int _last = _points.getSize()-1;
for (int _i = 0; _i <= _last; _i++) {
// X labels are 1-based point numbers; only points whose 0-based index is a multiple of the step
// show their label.
charts._addlinepoint(mostCurrent.activityBA,_line,BA.NumberToString(_i+1),(float)(BA.ObjectToNumber(_points.Get(_i))),_i%_interval==0);
}
}else {
int _last = _points.getSize()-1;
for (int _i = 0; _i <= _last; _i++) {
// metres to feet
float _alti = (float) ((float) BA.ObjectToNumber(_points.Get(_i))*3.2808399);
charts._addlinepoint(mostCurrent.activityBA,_line,BA.NumberToString(_i+1),_alti,_i%_interval==0);
}
}
charts._graph _g = new charts._graph();
_g.Initialize();
_g.Title = values.texts[53];
_g.XAxis = values.texts[72];
if (values.feetUsed) {
_g.YAxis = values.texts[73];
}else {
_g.YAxis = values.texts[74];
}
// Must be set before _applyaxisscale, which reads NbIntervals to size the axis.
_g.NbIntervals = 10;
_g.AxisColor = Colors.Black;
_applyaxisscale(_line,_g);
// The shadow fill is turned off when a file named Chrt.NoShadow exists in the internal directory.
charts._drawgraph(mostCurrent.activityBA,_g,_line,Colors.RGB(238,238,238),Common.Not(File.Exists(File.getDirInternal(),"Chrt.NoShadow")),Colors.ARGB(85,153,204,204),Colors.ARGB(0,238,238,238));
return "";
}
/**
 * Widens _maxvalue and _minvalue over every list entry, then converts both to feet when feetUsed
 * is set. Because it compares against the current values, the caller decides the starting
 * sentinels.
 */
public static String  _computeminmax(List _anylist) throws Exception{
int _last = _anylist.getSize()-1;
for (int _i = 0; _i <= _last; _i++) {
if (BA.ObjectToNumber(_anylist.Get(_i))>_maxvalue) {
_maxvalue = (float)(BA.ObjectToNumber(_anylist.Get(_i)));
}
}
_last = _anylist.getSize()-1;
for (int _i = 0; _i <= _last; _i++) {
if (BA.ObjectToNumber(_anylist.Get(_i))<_minvalue) {
_minvalue = (float)(BA.ObjectToNumber(_anylist.Get(_i)));
}
}
if (values.feetUsed) {
_maxvalue = (float)(_maxvalue*3.2808399);
_minvalue = (float)(_minvalue*3.2808399);
}
return "";
}
/**
 * Runs once per process, so the loaded points and the chosen display mode survive new activity
 * instances; mode 1 is the default.
 */
public static String  _process_globals() throws Exception{
_datafile = new RandomAccessFile();
_points = new List();
_displaymode = 1;
return "";
}
public static String  _activity_permissionresult(String _permission,boolean _result) throws Exception{
if (_result) {
// The statistic layout is loaded into the scroll view's inner panel, inside the activity's own
// layout.
mostCurrent._activity.LoadLayout("NewStat",mostCurrent.activityBA);
mostCurrent._scrollview1.getPanel().LoadLayout("statistic",mostCurrent.activityBA);
mostCurrent._label15.setVisible(true);
mostCurrent._panel8.setVisible(true);
mostCurrent._exportiert.setVisible(true);
Reflection _r = new Reflection();
_r.Target = mostCurrent._scrollview1.getObject();
// 2 = View.OVER_SCROLL_NEVER
_r.RunMethod2("setOverScrollMode",BA.NumberToString(2),"java.lang.int");
// Every child view moves up by 20 dip and the panel shrinks by the same amount, so the content
// keeps its spacing without the top gap.
int _last = mostCurrent._scrollview1.getPanel().getNumberOfViews()-1;
for (int _i = 0; _i <= _last; _i++) {
ConcreteViewWrapper _p = mostCurrent._scrollview1.getPanel().GetView(_i);
_p.setTop(_p.getTop()-Common.DipToCurrent(20));
}
mostCurrent._scrollview1.getPanel().setHeight(mostCurrent._scrollview1.getPanel().getHeight()-Common.DipToCurrent(20));
// The menu item raises listviewshow_click and is shown in the action bar when there is room.
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(values.texts[46]),"listviewshow",Common.LoadBitmap(File.getDirAssets(),"ic_format_list_bulleted_white_48dp.png").getObject(),true);
mostCurrent._button1.setText(BA.ObjectToCharSequence(values.texts[76]));
}else {
// Without the permission the file cannot be read, so the activity shows a message and finishes.
Common.Msgbox(BA.ObjectToCharSequence("You have to grant permission in order to read out files"),BA.ObjectToCharSequence("Permission"),mostCurrent.activityBA);
mostCurrent._activity.Finish();
}
return "";
}

    /**
     * Posted from onResume. It keeps the activity only weakly and raises resume only if that
     * activity is still the current one when the message runs.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            newstat mostCurrent = newstat.mostCurrent;
            if (mostCurrent != null && mostCurrent == activity.get()) {
                newstat.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (newstat) Resume **");
                if (mostCurrent == newstat.mostCurrent) {
                    newstat.processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
                }
            }
        }
    }

    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            boolean handled = false;
            Boolean result = (Boolean) newstat.processBA.raiseEvent2(newstat.this._activity, false, "activity_keypress",
                    false, keyCode);
            // Only an explicit false leaves the key to the activity, and only Back then finishes
            // it; a null or true result consumes the key.
            if (result != null && !result) {
                if (keyCode == KeyCodes.KEYCODE_BACK) {
                    newstat.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Raises the item's event on the UI thread, with the item title as the sender, and always
     * reports the click as handled.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            newstat.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (!newstat.afterFirstLayout && newstat.mostCurrent != null) {
                // Polls every 5 ms until the layout has a non-zero width, meaning it has been
                // measured.
                if (newstat.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    // Pins the layout params to the measured size before the BA activity is
                    // created, so layouts loaded afterwards see a fixed size.
                    newstat.mostCurrent.layout.getLayoutParams().height = newstat.mostCurrent.layout.getHeight();
                    newstat.mostCurrent.layout.getLayoutParams().width = newstat.mostCurrent.layout.getWidth();
                    newstat.afterFirstLayout = true;
                    newstat.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
