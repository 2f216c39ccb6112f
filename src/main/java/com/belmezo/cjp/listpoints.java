/*
 * Shows a scrollable, numbered list of distances taken from the process-wide list _pointlist,
 * converted to feet when values.feetUsed is set, inside an activity whose lifecycle is bridged
 * into BA events. Every instance and the nested runnables share static state: mostCurrent,
 * processBA, afterFirstLayout, isFirst and previousOne. The calls run in a fixed order: onCreate
 * installs an empty BALayout, WaitForLayout polls until it has a size, and afterFirstLayout then
 * creates the activity's BA and globals and raises activity_create, which loads the layout and
 * calls _showpoints. _showpoints writes the whole list into one label and sizes the label and the
 * scroll panel to fit its lines.
 */
package com.belmezo.cjp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class listpoints extends Activity implements B4AActivity{
	/**
	 * Assigned in onCreate and onResume and nulled in onPause; _showpoints and the runnables reach
	 * the views through it.
	 */
	public static listpoints mostCurrent;
	/**
	 * Cleared by each onCreate and set by WaitForLayout once the layout is measured, which ends
	 * the polling.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process, which receives it as the first-time
	 * flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created by the first onCreate of the process and shared by all later instances.
	 */
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * A paused but unfinished instance, kept weakly; a later onCreate finishes it and onDestroy
     * clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Cached lookups: null until the first key event asks whether the handler exists.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    /**
     * Process-wide list of distances in metres; _process_globals creates it and this class only
     * reads it.
     */
    public static List _pointlist = null;
    public Common __c = null;
    public ScrollViewWrapper _scrollview1 = null;
    public LabelWrapper _label1 = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mostCurrent = this;
        // When processBA already exists, any older live instance is finished so only one remains.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "com.belmezo.cjp",
                    "com.belmezo.cjp.listpoints");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (listpoints).");
                activity.finish();
            }
        }
        // Marked paused, with no shared activity BA, until afterFirstLayout has built the new one.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        afterFirstLayout = false;
        WaitForLayout layout = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, layout, false)) {
            BA.handler.postDelayed(layout, 5L);
        }
    }

    private void afterFirstLayout() {
        // An instance that is no longer current when its layout is measured does nothing.
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "com.belmezo.cjp", "com.belmezo.cjp.listpoints");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "com.belmezo.cjp.listpoints", processBA, activityBA,
                        _activity, Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // The globals run first so that _showpoints finds _label1 and _scrollview1 created
            // when activity_create calls it.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (listpoints) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            isFirst = false;
            // Resume follows create only if this instance is still current afterwards.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (listpoints) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                // On API 11 and later the options menu is invalidated by reflection, so it is
                // rebuilt with any items added during create.
                if (Build.VERSION.SDK_INT >= 11) {
                    try {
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
        // The list is created on the first add; while it is null the menu stays empty.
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
            // The home button is enabled only if a home-click handler exists; reflection errors
            // are printed, not thrown.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook returning true owns the menu; otherwise the stored items are added, each raising
        // its lower-cased event name with "_click" appended, so "mnuSort" raises "mnusort_click".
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
                            // Items marked addToBar are shown in the action bar when there is room
                            // (flag value 1).
                            MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Home presses raise the home-click event; other items go to super.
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
        // Focus changes are forwarded only when a handler exists.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    public static Class<?> getObject() {
        return listpoints.class;
    }

    @Override
    public boolean onKeyDown(int kc, KeyEvent event) {
        boolean handled = true;
        if (!processBA.runHook("onkeydown", this, new Object[]{kc, event})) {
            if (onKeySubExist == null) {
                onKeySubExist = processBA.subExists("activity_keypress");
            }
            if (onKeySubExist) {
                if (kc == KeyCodes.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
                    HandleKeyDelayed delayed = new HandleKeyDelayed();
                    delayed.kc = kc;
                    BA.handler.post(delayed);
                    return handled;
                }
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
                // Only an explicit false from the handler passes the key to super; null or true
                // consume it.
                Boolean result = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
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
        // Replaces the stored intent so getIntent returns the newest one.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped until afterFirstLayout has run and when another instance is current; otherwise
        // pause is raised with whether the activity is finishing.
        if (_activity != null && this == mostCurrent) {
            Msgbox.dismiss(true);
            BA.LogInfo("** Activity (listpoints) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            if (mostCurrent != null) {
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            }
            processBA.setActivityPaused(true);
            mostCurrent = null;
            // Kept so a later onCreate can finish this paused instance.
            if (!activityBA.activity.isFinishing()) {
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
        // activityBA is null before the first layout, so the first resume comes from
        // afterFirstLayout; later ones are posted to run after this callback.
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
        // Each permission produces its own event carrying its name and whether its result is 0,
        // the platform's granted value.
        for (int index = 0; index < permissions.length; index++) {
            Object[] args = {permissions[index], grantResults[index] == 0};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, args);
        }
    }

    /**
     * Invokes the main class's process-globals method by reflection; a missing class or method
     * becomes an unchecked exception.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, (Object[]) null);
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("pointlistsettings",mostCurrent.activityBA);
// Loads the layout and then fills the label, so the views exist when _showpoints sizes them.
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(values.texts[46]));
_showpoints();
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _globals() throws Exception{
// New wrappers for each activity creation, filled by the layout that activity_create loads.
mostCurrent._scrollview1 = new ScrollViewWrapper();
mostCurrent._label1 = new LabelWrapper();
return "";
}
public static String  _process_globals() throws Exception{
// Each call replaces the list with a new, empty one.
_pointlist = new List();
return "";
}
/**
 * Builds one numbered line per point, scaled and rounded to at most two decimals, then sizes the
 * views. With [12.5, 3] in feet the label reads "1.  41.01 ft" and "2.  9.84 ft". An uninitialised
 * list leaves the text empty and _lines at 0.
 */
public static String  _showpoints() throws Exception{
StringBuilder _text = new StringBuilder();
int _lines = 0;
if (_pointlist.IsInitialized()) {
double _factor = 1.0;
String _unit = " m";
if (values.feetUsed) {
// metres to feet
_factor = 3.2808399;
_unit = " ft";
}
_lines = _pointlist.getSize();
// The line break is added before every line but the first, so the text has no trailing newline.
for (int _i = 0; _i <= _lines-1; _i++) {
if (_i>0) {
_text.append("\n");
}
_text.append(BA.NumberToString(_i+1)).append(".  ").append(Common.NumberFormat(BA.ObjectToNumber(_pointlist.Get(_i))*_factor,0,2)).append(_unit);
}
}
mostCurrent._label1.setText(BA.ObjectToCharSequence(_text.toString()));
// The label grows with its lines and the scroll view's panel with the label
android.widget.TextView _tv = mostCurrent._label1.getObject();
// Height equals lines × line height plus top and bottom padding plus 10 dip. At density 1, with 2
// lines of 40 px and no padding, that gives 90.
int _textheight = _lines*_tv.getLineHeight()+_tv.getPaddingTop()+_tv.getPaddingBottom()+Common.DipToCurrent(10);
mostCurrent._label1.setWidth(mostCurrent._scrollview1.getWidth()-Common.DipToCurrent(20));
// The label is at least as tall as the visible area below its top, and the panel ends at the
// label's bottom, so scrolling reaches the last line.
mostCurrent._label1.setHeight((int) (Common.Max(_textheight,mostCurrent._scrollview1.getHeight()-mostCurrent._label1.getTop())));
mostCurrent._scrollview1.getPanel().SetLayout(0,0,mostCurrent._scrollview1.getWidth(),mostCurrent._label1.getTop()+mostCurrent._label1.getHeight());
return "";
}

    /**
     * Weakly holds the resumed instance; when the message runs, it raises resume only if that
     * instance is still current.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            listpoints mostCurrent = listpoints.mostCurrent;
            if (mostCurrent != null && mostCurrent == activity.get()) {
                listpoints.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (listpoints) Resume **");
                if (mostCurrent == listpoints.mostCurrent) {
                    listpoints.processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
                }
            }
        }
    }

    /**
     * The keypress handler's result decides the outcome: false on the back key finishes the
     * activity (handled), false on other keys is unhandled, and null or true is handled.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            boolean handled = false;
            Boolean result = (Boolean) listpoints.processBA.raiseEvent2(listpoints.this._activity, false, "activity_keypress",
                    false, keyCode);
            if (result != null && !result) {
                if (keyCode == KeyCodes.KEYCODE_BACK) {
                    listpoints.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Raises the click event with the item's title as sender and always reports the click as
     * consumed.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            listpoints.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Re-posts itself every 5 ms while the layout width is 0; once measured, it pins the layout
     * params to that size and runs afterFirstLayout a single time.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (!listpoints.afterFirstLayout && listpoints.mostCurrent != null) {
                if (listpoints.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    listpoints.mostCurrent.layout.getLayoutParams().height = listpoints.mostCurrent.layout.getHeight();
                    listpoints.mostCurrent.layout.getLayoutParams().width = listpoints.mostCurrent.layout.getWidth();
                    listpoints.afterFirstLayout = true;
                    listpoints.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
