/*
 * Plots the values of a recorded or running track as a line chart in a panel that fills the
 * activity, with a settings view underneath for units, y-axis mode and one chart option. Android
 * lifecycle callbacks forward into the BA event runtime. onCreate waits through WaitForLayout for
 * a measured layout, then afterFirstLayout raises globals, activity_create and activity_resume,
 * which reach the static underscore methods. Drawing runs in ResumableSub_DrawDiagram: it reads
 * points from trackservice or the stored file, lets _setgraphyrange and _computetickrange set the
 * y axis through shared static axis fields, and marks the maximum found by _findmaxvalue. Static
 * fields outlive one activity instance, while _globals replaces the view wrappers for each new
 * instance.
 */
package com.belmezo.cjp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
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
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.streams.File;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class diagramm extends Activity implements B4AActivity {
    /**
     * Instance currently in front; cleared in onPause and set again in onCreate and onResume. The
     * static event subs reach every view only through this field.
     */
    public static diagramm mostCurrent;
    /**
     * True once WaitForLayout has run afterFirstLayout for the current instance; onCreate resets
     * it.
     */
    static boolean afterFirstLayout;
    /**
     * True until the first activity_create in this process has been raised, then false for every
     * later instance.
     */
    static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
    BALayout layout;
    /**
     * Process-wide event runtime, created by the first onCreate in the process and reused by later
     * instances.
     */
    public static BA processBA;
    /**
     * Per-instance runtime bound to this instance's layout; stays null until afterFirstLayout,
     * which onPause and onResume check.
     */
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * Weak handle to an instance that was paused without finishing; the next onCreate finishes it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Cache of whether an activity_keypress sub exists, filled on the first key press;
     * onKeyUpSubExist does the same for activity_keyup.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    /**
     * Raises T1 events every 500 ms; _activity_resume enables it only while tracking is active and
     * _activity_pause stops it.
     */
    public static Timer _redrawtimer = null;
    /**
     * 0 scales the y axis from zero through _computetickrange, 1 fits a fixed tick size around the
     * data. Starts as 1 in _process_globals and is flipped by a long press or checkbox1.
     */
    public static int _displaymode = 0;
    /**
     * One-shot 500 ms timer raising VS events, which hide the hint panel and re-enable the icons.
     */
    public static Timer _hidetimer = null;
    /**
     * Set by any settings checkbox change and consumed when the diagram is shown again.
     */
    public static boolean _needsredraw = false;
    /**
     * One dip in pixels, set in _globals; used as the border width around the maximum label box.
     */
    public static int _linewidth = 0;
    /**
     * Axis start, end and step written by _computetickrange or _setgraphyrange and copied into the
     * graph as floats.
     */
    public static double _axisstart = 0.0;
    public static double _axisend = 0.0;
    public static double _axisinterval = 0.0;
    /**
     * Largest value in display units, and its list index, both written by _findmaxvalue and used
     * to place the maximum marker.
     */
    public static float _max = 0.0F;
    public static int _max_pose = 0;
    /**
     * When true, the next _vs_tick hides label2; opening a hint clears it until that tick.
     */
    public static boolean _hidelabel = false;
    /**
     * 0 while no hint is open, otherwise 1, 2 or 3 for the icon whose hint is shown.
     */
    public static int _selectedimage = 0;
    public Common __c = null;
    public PanelWrapper _dia = null;
    public ColorDrawable _blackdrawable = null;
    public ColorDrawable _orangedrawable = null;
    public LabelWrapper _tutorialtext = null;
    public PanelWrapper _tutorialpanel = null;
    public CompoundButtonWrapper.CheckBoxWrapper _checkbox1 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _checkbox2 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _checkbox3 = null;
    public LabelWrapper _label2 = null;
    public PanelWrapper _panel1 = null;
    public LabelWrapper _label1 = null;
    public ImageViewWrapper _imageview1 = null;
    public ImageViewWrapper _imageview2 = null;
    public ImageViewWrapper _imageview3 = null;
    public CanvasWrapper.BitmapWrapper _normalbitmap = null;
    public CanvasWrapper.BitmapWrapper _selectedbitmap = null;
    public main _main = null;
    public values _values = null;
    public listpoints _listpoints = null;
    public gps _gps = null;
    public stopgps _stopgps = null;
    public charts _charts = null;
    public trackservice _trackservice = null;
    public newstat _newstat = null;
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
        // The first instance in the process creates the shared BA and sets the device scale; a
        // later one instead finishes the instance that was paused without finishing, unless that
        // is this same object.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "com.belmezo.cjp",
                    "com.belmezo.cjp.diagramm");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (diagramm).");
                activity.finish();
            }
        }
        // The process BA stays marked paused until afterFirstLayout or ResumeMessage sets it back
        // to false.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the link to an earlier instance's activity BA; afterFirstLayout installs the new
        // one.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        // Reset so WaitForLayout runs afterFirstLayout again for this instance.
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // If the starter helper returns false, the layout wait is not posted from here.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false)) {
            BA.handler.postDelayed(waitForLayout, 5L);
        }
    }

    /**
     * Runs once per instance after the first measured layout and does nothing if another instance
     * became current meanwhile. It builds the activity BA, then raises globals, activity_create
     * and, if still current, activity_resume in that order; activity_create depends on the fresh
     * wrappers that _globals creates.
     */
    private void afterFirstLayout() {
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "com.belmezo.cjp", "com.belmezo.cjp.diagramm");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            // Restarts the counter used for ids of views created by this instance.
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "com.belmezo.cjp.diagramm", processBA,
                        activityBA, _activity, Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (diagramm) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            // isFirst is static, so only the first activity_create in the process receives true.
            isFirst = false;
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (diagramm) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                // invalidateOptionsMenu exists from API 11 and is called by reflection so the menu
                // is rebuilt from the items that activity_create added.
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
        // Items collect here before the menu exists; onCreateOptionsMenu turns them into real
        // entries in the order they were added.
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
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists; reflection failures are only printed.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that handles the menu replaces the item list; with neither a hook nor items the
        // method returns false.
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
                            // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM; an item added with addToBar
                            // false, such as share, skips this call.
                            MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Event names are lowercased, so the "Settings" item raises settings_click.
                menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The action bar home button raises activity_actionbarhomeclick; any other id goes to the
        // default handling.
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
        // The event is raised only when a sub for it exists.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    /**
     * Class handle used when starting this activity, in the same way _statistic_click uses
     * statistic.getObject().
     */
    public static Class<?> getObject() {
        return diagramm.class;
    }

    @Override
    public boolean onKeyDown(int kc, KeyEvent event) {
        boolean handled = true;
        // A hook that handles the key ends processing; otherwise the activity_keypress sub
        // decides, and unhandled keys reach the default handling.
        if (!processBA.runHook("onkeydown", this, new Object[]{kc, event})) {
            if (onKeySubExist == null) {
                onKeySubExist = processBA.subExists("activity_keypress");
            }
            if (onKeySubExist) {
                // From API 18 the back key is posted and reported handled at once; the posted
                // HandleKeyDelayed then decides whether to finish.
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
        // A null result from activity_keyup counts as handled, like true.
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
            handled = true;
        } else {
            if (onKeyUpSubExist == null) {
                onKeyUpSubExist = processBA.subExists("activity_keyup");
            }
            if (onKeyUpSubExist) {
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
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current instance that already ran afterFirstLayout does this work; one paused
        // before its first layout skips it.
        if (_activity != null && this == mostCurrent) {
            Msgbox.dismiss(true);
            BA.LogInfo("** Activity (diagramm) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            if (mostCurrent != null) {
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            }
            processBA.setActivityPaused(true);
            // Clearing mostCurrent lets ResumeMessage and WaitForLayout tell a stale instance from
            // the current one.
            mostCurrent = null;
            // Only an instance paused without finishing is kept, so a new onCreate can finish it.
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
        // The previous-instance handle is dropped when any instance is destroyed.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // On first start activityBA is still null and activity_resume comes from afterFirstLayout
        // instead; later resumes go through the posted ResumeMessage.
        if (activityBA != null) {
            ResumeMessage message = new ResumeMessage(mostCurrent);
            BA.handler.post(message);
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The process BA gets the full result first; the hook receives only the request and result
        // codes.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    /**
     * Raises the globals event, which runs _globals for this instance.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int index = 0; index < permissions.length; index++) {
            // A grant result of 0 is PackageManager.PERMISSION_GRANTED; one
            // activity_permissionresult event is raised for each requested permission.
            Object[] args = {permissions[index], grantResults[index] == 0};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, args);
        }
    }

    /**
     * Calls main.initializeProcessGlobals by reflection through the package name; any failure is
     * rethrown as an unchecked RuntimeException.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, null);
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the screen in order: settings layout and menu, timers, the full-size _dia panel added
     * over the settings views, hint icons, the optional tutorial overlay added last, the drawables
     * for the maximum marker, and finally a first draw with the progress dialog.
     */
    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent._activity.LoadLayout("Diagramsettings", mostCurrent.activityBA);
        // Menu event names become settings_click, reset_click, statistic_click and share_click
        // through the lowercased click listener; the first three go to the action bar when there
        // is room.
        mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(values.texts[49]), "Settings",
                (Bitmap) Common.Null, true);
        mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(values.texts[51]), "reset",
                Common.LoadBitmap(File.getDirAssets(), "rubbishwhite.png").getObject(), true);
        mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(values.texts[52]), "statistic",
                Common.LoadBitmap(File.getDirAssets(), "statistic_white.png").getObject(), true);
        mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence(values.texts[95]), "share",
                Common.LoadBitmap(File.getDirAssets(), "ic_save_white_48dp.png").getObject(), false);
        mostCurrent._activity.setTitle(BA.ObjectToCharSequence(values.texts[53]));
        mostCurrent._label1.setText(BA.ObjectToCharSequence(values.texts[54]));
        mostCurrent._checkbox1.setText(BA.ObjectToCharSequence(values.texts[116]));
        mostCurrent._checkbox2.setText(BA.ObjectToCharSequence(values.texts[117]));
        mostCurrent._checkbox3.setText(BA.ObjectToCharSequence(values.texts[118]));
        // T1 events go to _t1_tick; the timer is enabled only by _activity_resume.
        _redrawtimer.Initialize(processBA, "T1", 500L);
        // dia events go to _dia_click and _dia_longclick.
        mostCurrent._dia.Initialize(mostCurrent.activityBA, "dia");
        mostCurrent._dia.setColor(Colors.RGB(238, 238, 238));
        // Added after the settings layout, the panel covers it until _settings_click hides the
        // panel.
        mostCurrent._activity.AddView(mostCurrent._dia.getObject(), 0, 0,
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        // drop27 marks a closed hint and drop25 an open one; the click handlers compare the icon
        // bitmap with _normalbitmap to choose between opening and closing.
        mostCurrent._normalbitmap = Common.LoadBitmap(File.getDirAssets(), "drop27.png");
        mostCurrent._selectedbitmap = Common.LoadBitmap(File.getDirAssets(), "drop25.png");
        mostCurrent._imageview1.setBitmap(mostCurrent._normalbitmap.getObject());
        mostCurrent._imageview2.setBitmap(mostCurrent._normalbitmap.getObject());
        mostCurrent._imageview3.setBitmap(mostCurrent._normalbitmap.getObject());
        // VS events go to _vs_tick.
        _hidetimer.Initialize(processBA, "VS", 500L);
        // The tutorial layout is loaded after the diagram panel so its panel lies over the chart.
        if (values.tutorialActive) {
            mostCurrent._activity.LoadLayout("tutorial", mostCurrent.activityBA);
            mostCurrent._tutorialpanel.setColor(Colors.Black);
            mostCurrent._tutorialtext.setTextColor(Colors.White);
            mostCurrent._tutorialtext.setText(BA.ObjectToCharSequence(values.tutorialTexts.Get(values.tutorialStep)));
            _layouttutorial(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    Common.Null));
        }
        // Both drawables get a 50 dip corner radius; DrawDiagram paints them as the maximum label
        // box.
        mostCurrent._blackdrawable.Initialize(Colors.Black, Common.DipToCurrent(50));
        mostCurrent._orangedrawable.Initialize(Colors.RGB(255, 87, 34), Common.DipToCurrent(50));
        _drawdiagram(true);
        return "";
    }

    /**
     * Returns true only for back while the diagram is hidden, which shows it again; returning
     * false for back lets HandleKeyDelayed finish the activity.
     */
    public static boolean _activity_keypress(int _keycode) throws Exception {
        boolean handled = true;
        if (_keycode == KeyCodes.KEYCODE_BACK) {
            // Back first brings the diagram back from the settings view
            if (!mostCurrent._dia.getVisible()) {
                mostCurrent._dia.setVisible(true);
                if (_needsredraw) {
                    _drawdiagram(true);
                    _needsredraw = false;
                }
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Stops live redraws while paused; _activity_resume turns them back on when tracking is
     * active.
     */
    public static String _activity_pause(boolean _userclosed) throws Exception {
        _redrawtimer.setEnabled(false);
        return "";
    }

    /**
     * Any granted permission starts sharing; the permission name is not checked and a denial does
     * nothing.
     */
    public static String _activity_permissionresult(String _permission, boolean _result) throws Exception {
        if (_result) {
            _share_success();
        }
        return "";
    }

    public static String _activity_resume() throws Exception {
        // Without the stored file and without live tracking there is nothing to draw, so the
        // activity closes.
        if (!File.Exists(File.getDirInternal(), "tracked.crypt")) {
            if (!trackservice._trackingactive) {
                mostCurrent._activity.Finish();
                return "";
            }
        }
        if (trackservice._trackingactive) {
            _redrawtimer.setEnabled(true);
        } else {
            _redrawtimer.setEnabled(false);
        }
        return "";
    }

    // Picks a tick interval of 1, 2, 2.5 or 5 times a power of ten and sets axis start and end
    public static String _computetickrange(double _valstart, double _valend, int _nbintervals) throws Exception {
        // Each threshold is log10 of a candidate step factor plus 1e-14, so a fractional part
        // equal to a factor up to rounding still selects that factor rather than the next larger
        // one.
        double _p2 = 1e-14 + Common.Logarithm(2.0, 10.0);
        double _p25 = 1e-14 + Common.Logarithm(2.5, 10.0);
        double _p5 = 1e-14 + Common.Logarithm(5.0, 10.0);
        double _p10 = 1e-14 + Common.Logarithm(10.0, 10.0);
        double _vrange = _valend - _valstart;
        // Example: 0 to 87 over 10 intervals gives log10(8.7) ≈ 0.9395, so magn is 0.
        double _rawlog = Common.Logarithm(_vrange / _nbintervals, 10.0);
        double _magn = Common.Floor(_rawlog);
        double _l;
        // For nbintervals of 1 or more both branches give the fractional part of rawlog: below a
        // range of 1 magn is negative, so adding its absolute value equals subtracting it.
        if (_vrange >= 1.0) {
            _l = _rawlog - _magn;
        } else {
            _l = _rawlog + Common.Abs(_magn);
        }
        // Rounds the fractional part up to log10 of 1, 2, 2.5, 5 or 10; with 0.9395 it falls in
        // (p5, p10], _l becomes 1 and the step is 10^(0 + 1) = 10.
        if (_l <= 1e-14) {
            _l = 0.0;
        } else if (_l > 1e-14 && _l <= _p2) {
            _l = Common.Logarithm(2.0, 10.0);
        } else if (_l > _p2 && _l <= _p25) {
            _l = Common.Logarithm(2.5, 10.0);
        } else if (_l > _p25 && _l <= _p5) {
            _l = Common.Logarithm(5.0, 10.0);
        } else if (_l > _p5 && _l <= _p10) {
            _l = 1.0;
        }
        _axisinterval = Common.Power(10.0, _magn + _l);
        // Range crossing zero needs more intervals than available: use the next larger step
        if (_valstart < 0.0 && _valend > 0.0 && (int) Common.Ceil(_valend / _axisinterval - 1e-14)
                + (int) Common.Ceil(Common.Abs(_valstart) / _axisinterval - 1e-14) > _nbintervals) {
            // Each branch moves one factor up: 1 to 2, 2 to 2.5, 2.5 to 5, 5 to 10, 10 to 20.
            // Example: start -3, end 47, 10 intervals first gives step 5; ceil(47/5) + ceil(3/5) =
            // 10 + 1 = 11 > 10, so the step becomes 10.
            if (_l <= 1e-14) {
                _l = Common.Logarithm(2.0, 10.0);
            } else if (_l > 1e-14 && _l <= _p2) {
                _l = Common.Logarithm(2.5, 10.0);
            } else if (_l > _p2 && _l <= _p25) {
                _l = Common.Logarithm(5.0, 10.0);
            } else if (_l > _p25 && _l <= _p5) {
                _l = 1.0;
            } else if (_l > _p5 && _l <= _p10) {
                _l = Common.Logarithm(20.0, 10.0);
            }
            _axisinterval = Common.Power(10.0, _l + _magn);
        }
        // _i0 is used only in the non-negative start branch.
        int _i0 = (int) Common.Floor(_valstart / _axisinterval);
        // The start snaps to a multiple of the step at or below valstart; a start within 1e-13 of
        // zero counts as exactly zero and also skips the centring below. In the crossing example
        // -3/10 = -0.3 floors to -1, so the start is -10.
        if (Common.Abs(_valstart) <= 1e-13) {
            _axisstart = 0.0;
        } else if (_valstart >= 0.0) {
            _axisstart = _i0 * _axisinterval;
        } else if (_valstart < 0.0 && _valend > 0.0) {
            _axisstart = Common.Floor(_valstart / _axisinterval + 1e-14) * _axisinterval;
        } else {
            _axisstart = Common.Floor(_valstart / _axisinterval + 1e-14) * _axisinterval;
        }
        // The covered range is then centred among the nbintervals slots by moving the start down
        // by whole steps; an axis that starts at zero stays anchored at zero.
        if (Common.Abs(_axisstart) > 1e-13) {
            int _offset;
            if (_valstart < 0.0 && _valend > 0.0) {
                // Counts whole steps needed above zero from valend and below zero from valstart.
                // In the crossing example ceil(4.7) = 5 and ceil(0.3) = 1; the difference 4 takes
                // the second formula, offset (int)((10 - 6) / 2) = 2, and the start moves from -10
                // to -30.
                int _nbintbefore0 = (int) Common.Ceil(_valend / _axisinterval - 1e-14);
                int _nbintafter0 = (int) Common.Ceil(Common.Abs(_valstart) / _axisinterval - 1e-14);
                _offset = _nbintbefore0 - _nbintafter0 == 1 ? (int) (_nbintervals / 2.0 - _nbintafter0)
                        : (int) ((_nbintervals - (_nbintbefore0 + _nbintafter0)) / 2.0);
            } else {
                // Without a zero crossing the unused slots are split, rounding down. Example 120
                // to 480: step 50, start 100, ceil(360/50) = 8 steps, offset (int)((10 - 8) / 2) =
                // 1, start 50.
                _offset = (int) ((_nbintervals - (int) Common.Ceil(_vrange / _axisinterval - 1e-14)) / 2.0);
            }
            _axisstart -= _offset * _axisinterval;
        }
        // The end lies nbintervals whole steps after the start: 550 in the 120 to 480 example, 70
        // in the crossing example.
        _axisend = _axisstart + _axisinterval * _nbintervals;
        return "";
    }

    /**
     * Sets the y axis from the line's minimum and maximum and copies the axis fields into the
     * graph as floats. Any mode other than 0 or 1 copies the axis fields unchanged from their
     * previous values.
     */
    public static String _setgraphyrange(charts._linedata _ld, charts._graph _g) throws Exception {
        double[] _ti = {10.0, 20.0, 50.0, 100.0, 200.0, 500.0, 1000.0, 2000.0, 5000.0};
        double[] _minma = _getlineminmax(_ld);
        switch (_displaymode) {
            case 0:
                {
                    // The minimum is not passed, so the axis in this mode starts at zero.
                    _computetickrange(0.0, _minma[1], _g.NbIntervals);
                    break;
                }
            case 1:
                {
                    // Try the fixed tick sizes until the range fits into the available intervals
                    int _btisize = -1;
                    // 100 makes the loop run at least once for interval counts below 100, such as
                    // the 10 set by DrawDiagram.
                    int _nbnow = 100;
                    // Example with minimum 120, maximum 480 and 10 intervals: step 10 needs 36
                    // intervals and step 20 needs 18, both too many; step 50 gives 100 to 500 with
                    // 8 intervals.
                    while (_nbnow > _g.NbIntervals) {
                        _btisize++;
                        _axisinterval = _ti[_btisize];
                        _axisstart = Common.Floor(_minma[0] / _axisinterval + 1e-14) * _axisinterval;
                        _axisend = Common.Ceil(_minma[1] / _axisinterval - 1e-14) * _axisinterval;
                        _nbnow = (int) Common.Ceil((_axisend - _axisstart) / _axisinterval - 1e-14);
                        // A shorter fit is padded evenly: (10 - 8) / 2 = 1 step goes below, giving
                        // 50 to 550. _nbnow keeps the unpadded count, which ends the loop.
                        if (_nbnow < _g.NbIntervals) {
                            int _seek = (int) ((_g.NbIntervals - _nbnow) / 2.0);
                            _axisstart -= _seek * _axisinterval;
                            _axisend = _axisstart + _g.NbIntervals * _axisinterval;
                        }
                    }
                    // Padding can push the start below zero; for example 10 to 60 with step 10
                    // pads 2 steps down to -10, which is clamped to 0 with end 100.
                    if (_axisstart < -1e-14) {
                        _axisstart = 0.0;
                        _axisend = _axisstart + _g.NbIntervals * _axisinterval;
                    }
                    break;
                }
            default:
                break;
        }
        _g.YStart = (float) _axisstart;
        _g.YEnd = (float) _axisend;
        _g.YInterval = (float) _axisinterval;
        return "";
    }

    /**
     * Called from _settings_click when the settings view opens, so the boxes show the current
     * unit, the display mode and whether the Chrt.NoShadow marker file exists.
     */
    public static String _syncCheckboxes() throws Exception {
        if (values.feetUsed) {
            mostCurrent._checkbox2.setChecked(true);
        } else {
            mostCurrent._checkbox2.setChecked(false);
        }
        if (_displaymode == 1) {
            mostCurrent._checkbox1.setChecked(true);
        } else {
            mostCurrent._checkbox1.setChecked(false);
        }
        // DrawDiagram passes the negated existence of this file to charts._drawgraph, so a checked
        // box turns that drawing option off.
        mostCurrent._checkbox3.setChecked(File.Exists(File.getDirInternal(), "Chrt.NoShadow"));
        return "";
    }

    /**
     * Only records the mode and the need to redraw; the chart is redrawn when it is shown again
     * through the back key or the settings item.
     */
    public static String _checkbox1_checkedchange(boolean _checked) throws Exception {
        _needsredraw = true;
        if (_checked) {
            _displaymode = 1;
        } else {
            _displaymode = 0;
        }
        return "";
    }

    /**
     * values.feetUsed is read by DrawDiagram and _findmaxvalue, so the change takes effect on the
     * next draw.
     */
    public static String _checkbox2_checkedchange(boolean _checked) throws Exception {
        _needsredraw = true;
        if (_checked) {
            values.feetUsed = true;
        } else {
            values.feetUsed = false;
        }
        return "";
    }

    /**
     * Checked writes an empty marker file; unchecked deletes it.
     */
    public static String _checkbox3_checkedchange(boolean _checked) throws Exception {
        _needsredraw = true;
        if (_checked) {
            File.WriteString(File.getDirInternal(), "Chrt.NoShadow", "");
        } else {
            // A failed delete is only logged, and the method still returns normally.
            try {
                File.Delete(File.getDirInternal(), "Chrt.NoShadow");
            } catch (Exception e) {
                processBA.setLastException(e);
                Common.LogImpl("66291464", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
            }
        }
        return "";
    }

    /**
     * A tap on the chart flips between metres and feet and redraws at once with the progress
     * dialog.
     */
    public static String _dia_click() throws Exception {
        values.feetUsed = Common.Not(values.feetUsed);
        _drawdiagram(true);
        // The step 7 toast is checked before the step 6 advance, so a tap at step 6 moves to step
        // 7 without also showing the toast.
        if (values.tutorialActive && values.tutorialStep == 7) {
            Common.ToastMessageShow(BA.ObjectToCharSequence(values.texts[120]), true);
        }
        if (values.tutorialActive && values.tutorialStep == 6) {
            values.tutorialStep++;
            mostCurrent._tutorialtext.setText(BA.ObjectToCharSequence(values.tutorialTexts.Get(values.tutorialStep)));
            _layouttutorial(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    Common.Null));
        }
        return "";
    }

    /**
     * A long press flips between the two y-axis modes of _setgraphyrange and redraws; at tutorial
     * step 7 it also advances the tutorial.
     */
    public static String _dia_longclick() throws Exception {
        if (_displaymode == 0) {
            _displaymode = 1;
        } else {
            _displaymode = 0;
        }
        _drawdiagram(true);
        if (values.tutorialActive && values.tutorialStep == 7) {
            values.tutorialStep++;
            mostCurrent._tutorialtext.setText(BA.ObjectToCharSequence(values.tutorialTexts.Get(values.tutorialStep)));
            _layouttutorial(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    Common.Null));
        }
        return "";
    }

    /**
     * Starts a new DrawDiagram state machine. With _showworkingtouser false it runs to the end
     * within this call; with true it stops at its first Sleep, so this call returns before drawing
     * is done.
     */
    public static void _drawdiagram(boolean _showworkingtouser) throws Exception {
        new ResumableSub_DrawDiagram(null, _showworkingtouser).resume(processBA, null);
    }

    /**
     * Returns {min, max} over every y value of the line's points; a point with a non-empty YArray
     * contributes all its entries instead of its single Y. With no points the result stays {1E10,
     * -1E10}.
     */
    public static double[] _getlineminmax(charts._linedata _ld) throws Exception {
        double[] _minmax;
        try {
            _minmax = new double[2];
            _minmax[1] = -1E10;
            _minmax[0] = 1E10;
            int _last = _ld.Points.getSize() - 1;
            for (int _ct1 = 0; _ct1 <= _last; _ct1++) {
                charts._linepoint _lp = (charts._linepoint) _ld.Points.Get(_ct1);
                if (_lp.YArray.length > 0) {
                    float[] _pt = _lp.YArray;
                    int _lastpt = _lp.YArray.length - 1;
                    for (int _ct2 = 0; _ct2 <= _lastpt; _ct2++) {
                        _minmax[1] = Common.Max(_minmax[1], _pt[_ct2]);
                        _minmax[0] = Common.Min(_minmax[0], _pt[_ct2]);
                    }
                } else {
                    _minmax[1] = Common.Max(_minmax[1], _lp.Y);
                    _minmax[0] = Common.Min(_minmax[0], _lp.Y);
                }
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            values.logError(mostCurrent.activityBA, "NewStat_GetLineMinMaxVal",
                    Common.LastException(mostCurrent.activityBA), BA.ObjectToString(Common.Null));
            Common.ToastMessageShow(BA.ObjectToCharSequence(values.texts[75]), true);
            mostCurrent._activity.Finish();
            _minmax = new double[2];
        }
        return _minmax;
    }

    /**
     * Raised from afterFirstLayout before activity_create for every new instance: it replaces the
     * view wrappers with fresh objects and resets the per-instance drawing state. The timers and
     * _displaymode, set in _process_globals, are not touched.
     */
    public static String _globals() throws Exception {
        _needsredraw = false;
        mostCurrent._dia = new PanelWrapper();
        mostCurrent._blackdrawable = new ColorDrawable();
        mostCurrent._orangedrawable = new ColorDrawable();
        _linewidth = Common.DipToCurrent(1);
        _axisstart = 0.0;
        _axisend = 0.0;
        _axisinterval = 0.0;
        // -100000 means no maximum found yet; _findmaxvalue starts from the same value.
        _max = -100000.0F;
        _max_pose = 0;
        mostCurrent._tutorialtext = new LabelWrapper();
        mostCurrent._tutorialpanel = new PanelWrapper();
        mostCurrent._checkbox1 = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._checkbox2 = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._checkbox3 = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._label2 = new LabelWrapper();
        mostCurrent._panel1 = new PanelWrapper();
        mostCurrent._label1 = new LabelWrapper();
        mostCurrent._imageview1 = new ImageViewWrapper();
        mostCurrent._imageview2 = new ImageViewWrapper();
        mostCurrent._imageview3 = new ImageViewWrapper();
        mostCurrent._normalbitmap = new CanvasWrapper.BitmapWrapper();
        mostCurrent._selectedbitmap = new CanvasWrapper.BitmapWrapper();
        _hidelabel = true;
        _selectedimage = 0;
        return "";
    }

    /**
     * Toggles the hint for the first icon. With another hint open, this click only closes that one
     * through _refreshselection, so a second click opens this hint.
     */
    public static String _imageview1_click() throws Exception {
        if (_selectedimage != 1 && _selectedimage != 0) {
            _refreshselection();
        } else if (mostCurrent._imageview1.getBitmap().equals(mostCurrent._normalbitmap.getObject())) {
            mostCurrent._label2.setWidth(mostCurrent._panel1.getWidth());
            // The panel takes the measured height of the hint text and is placed so its bottom
            // lines up with the icon's bottom.
            mostCurrent._panel1.setHeight(_showstephint(1));
            mostCurrent._panel1.setTop(mostCurrent._imageview1.getTop() + mostCurrent._imageview1.getHeight()
                    - mostCurrent._panel1.getHeight());
            // label2 starts on the panel's rectangle and then slides to 5 dip below the panel.
            mostCurrent._label2.SetLayout(mostCurrent._panel1.getLeft(), mostCurrent._panel1.getTop(),
                    mostCurrent._panel1.getWidth(), mostCurrent._panel1.getHeight());
            mostCurrent._imageview1.setBitmap(mostCurrent._selectedbitmap.getObject());
            // The icon stays disabled until _vs_tick re-enables it, which blocks further clicks
            // during the 500 ms animations.
            mostCurrent._imageview1.setEnabled(false);
            mostCurrent._panel1.setVisible(true);
            mostCurrent._label2.setVisible(true);
            mostCurrent._label2.SetLayoutAnimated(500, mostCurrent._panel1.getLeft(),
                    mostCurrent._panel1.getTop() + mostCurrent._panel1.getHeight() + Common.DipToCurrent(5),
                    mostCurrent._panel1.getWidth(), mostCurrent._panel1.getHeight());
            // The other two icons and checkboxes 2 and 3 fade out and move down by the panel
            // height; the closing branch moves them back up by the panel's height at that time, so
            // panel1's height must stay the same while a hint is open.
            mostCurrent._imageview2.SetVisibleAnimated(400, false);
            mostCurrent._imageview3.SetVisibleAnimated(400, false);
            mostCurrent._imageview3.SetLayoutAnimated(500, mostCurrent._imageview3.getLeft(),
                    mostCurrent._imageview3.getTop() + mostCurrent._panel1.getHeight(),
                    mostCurrent._imageview3.getWidth(), mostCurrent._imageview3.getHeight());
            mostCurrent._imageview2.SetLayoutAnimated(500, mostCurrent._imageview2.getLeft(),
                    mostCurrent._imageview2.getTop() + mostCurrent._panel1.getHeight(),
                    mostCurrent._imageview2.getWidth(), mostCurrent._imageview2.getHeight());
            mostCurrent._checkbox3.SetLayoutAnimated(500, mostCurrent._checkbox3.getLeft(),
                    mostCurrent._checkbox3.getTop() + mostCurrent._panel1.getHeight(),
                    mostCurrent._checkbox3.getWidth(), mostCurrent._checkbox3.getHeight());
            mostCurrent._checkbox2.SetLayoutAnimated(500, mostCurrent._checkbox2.getLeft(),
                    mostCurrent._checkbox2.getTop() + mostCurrent._panel1.getHeight(),
                    mostCurrent._checkbox2.getWidth(), mostCurrent._checkbox2.getHeight());
            mostCurrent._checkbox2.SetVisibleAnimated(400, false);
            mostCurrent._checkbox3.SetVisibleAnimated(400, false);
            _selectedimage = 1;
            _hidelabel = false;
            // Disabling and re-enabling restarts the 500 ms hide countdown.
            _hidetimer.setEnabled(false);
            _hidetimer.setEnabled(true);
        } else {
            mostCurrent._imageview1.setBitmap(mostCurrent._normalbitmap.getObject());
            mostCurrent._panel1.setVisible(true);
            mostCurrent._label2.SetLayoutAnimated(500, mostCurrent._panel1.getLeft(), mostCurrent._panel1.getTop(),
                    mostCurrent._panel1.getWidth(), mostCurrent._panel1.getHeight());
            mostCurrent._imageview2.SetVisibleAnimated(300, true);
            mostCurrent._imageview3.SetVisibleAnimated(300, true);
            mostCurrent._imageview3.SetLayoutAnimated(500, mostCurrent._imageview3.getLeft(),
                    mostCurrent._imageview3.getTop() - mostCurrent._panel1.getHeight(),
                    mostCurrent._imageview3.getWidth(), mostCurrent._imageview3.getHeight());
            mostCurrent._imageview2.SetLayoutAnimated(500, mostCurrent._imageview2.getLeft(),
                    mostCurrent._imageview2.getTop() - mostCurrent._panel1.getHeight(),
                    mostCurrent._imageview2.getWidth(), mostCurrent._imageview2.getHeight());
            mostCurrent._checkbox3.SetLayoutAnimated(500, mostCurrent._checkbox3.getLeft(),
                    mostCurrent._checkbox3.getTop() - mostCurrent._panel1.getHeight(),
                    mostCurrent._checkbox3.getWidth(), mostCurrent._checkbox3.getHeight());
            mostCurrent._checkbox2.SetLayoutAnimated(500, mostCurrent._checkbox2.getLeft(),
                    mostCurrent._checkbox2.getTop() - mostCurrent._panel1.getHeight(),
                    mostCurrent._checkbox2.getWidth(), mostCurrent._checkbox2.getHeight());
            mostCurrent._checkbox2.SetVisibleAnimated(300, true);
            mostCurrent._checkbox3.SetVisibleAnimated(300, true);
            _selectedimage = 0;
            _hidetimer.setEnabled(false);
            _hidetimer.setEnabled(true);
        }
        return "";
    }

    /**
     * Same scheme as _imageview1_click for the second icon, but only imageview3 and checkbox3 are
     * faded and moved.
     */
    public static String _imageview2_click() throws Exception {
        if (_selectedimage != 2 && _selectedimage != 0) {
            _refreshselection();
        } else if (mostCurrent._imageview2.getBitmap().equals(mostCurrent._normalbitmap.getObject())) {
            mostCurrent._label2.setWidth(mostCurrent._panel1.getWidth());
            mostCurrent._panel1.setHeight(_showstephint(2));
            mostCurrent._panel1.setTop(mostCurrent._imageview2.getTop() + mostCurrent._imageview2.getHeight()
                    - mostCurrent._panel1.getHeight());
            mostCurrent._label2.SetLayout(mostCurrent._panel1.getLeft(), mostCurrent._panel1.getTop(),
                    mostCurrent._panel1.getWidth(), mostCurrent._panel1.getHeight());
            mostCurrent._panel1.setVisible(true);
            mostCurrent._label2.setVisible(true);
            mostCurrent._imageview2.setBitmap(mostCurrent._selectedbitmap.getObject());
            mostCurrent._imageview2.setEnabled(false);
            mostCurrent._label2.SetLayoutAnimated(500, mostCurrent._panel1.getLeft(),
                    mostCurrent._panel1.getTop() + mostCurrent._panel1.getHeight() + Common.DipToCurrent(5),
                    mostCurrent._panel1.getWidth(), mostCurrent._panel1.getHeight());
            mostCurrent._imageview3.SetVisibleAnimated(400, false);
            mostCurrent._imageview3.SetLayoutAnimated(500, mostCurrent._imageview3.getLeft(),
                    mostCurrent._imageview3.getTop() + mostCurrent._panel1.getHeight(),
                    mostCurrent._imageview3.getWidth(), mostCurrent._imageview3.getHeight());
            mostCurrent._checkbox3.SetLayoutAnimated(500, mostCurrent._checkbox3.getLeft(),
                    mostCurrent._checkbox3.getTop() + mostCurrent._panel1.getHeight(),
                    mostCurrent._checkbox3.getWidth(), mostCurrent._checkbox3.getHeight());
            mostCurrent._checkbox3.SetVisibleAnimated(400, false);
            _selectedimage = 2;
            _hidelabel = false;
            _hidetimer.setEnabled(false);
            _hidetimer.setEnabled(true);
        } else {
            mostCurrent._panel1.setVisible(true);
            mostCurrent._imageview2.setBitmap(mostCurrent._normalbitmap.getObject());
            mostCurrent._label2.SetLayoutAnimated(500, mostCurrent._panel1.getLeft(), mostCurrent._panel1.getTop(),
                    mostCurrent._panel1.getWidth(), mostCurrent._panel1.getHeight());
            mostCurrent._imageview3.SetVisibleAnimated(300, true);
            mostCurrent._imageview3.SetLayoutAnimated(500, mostCurrent._imageview3.getLeft(),
                    mostCurrent._imageview3.getTop() - mostCurrent._panel1.getHeight(),
                    mostCurrent._imageview3.getWidth(), mostCurrent._imageview3.getHeight());
            mostCurrent._checkbox3.SetLayoutAnimated(500, mostCurrent._checkbox3.getLeft(),
                    mostCurrent._checkbox3.getTop() - mostCurrent._panel1.getHeight(),
                    mostCurrent._checkbox3.getWidth(), mostCurrent._checkbox3.getHeight());
            mostCurrent._checkbox3.SetVisibleAnimated(300, true);
            _selectedimage = 0;
            _hidetimer.setEnabled(false);
            _hidetimer.setEnabled(true);
        }
        return "";
    }

    /**
     * Same scheme for the third icon; no other view is faded or moved.
     */
    public static String _imageview3_click() throws Exception {
        if (_selectedimage != 3 && _selectedimage != 0) {
            _refreshselection();
        } else if (mostCurrent._imageview3.getBitmap().equals(mostCurrent._normalbitmap.getObject())) {
            mostCurrent._label2.setWidth(mostCurrent._panel1.getWidth());
            mostCurrent._panel1.setHeight(_showstephint(3));
            mostCurrent._panel1.setTop(mostCurrent._imageview3.getTop() + mostCurrent._imageview3.getHeight()
                    - mostCurrent._panel1.getHeight());
            mostCurrent._label2.SetLayout(mostCurrent._panel1.getLeft(), mostCurrent._panel1.getTop(),
                    mostCurrent._panel1.getWidth(), mostCurrent._panel1.getHeight());
            mostCurrent._panel1.setVisible(true);
            mostCurrent._label2.setVisible(true);
            mostCurrent._imageview3.setBitmap(mostCurrent._selectedbitmap.getObject());
            mostCurrent._imageview3.setEnabled(false);
            mostCurrent._label2.SetLayoutAnimated(500, mostCurrent._panel1.getLeft(),
                    mostCurrent._panel1.getTop() + mostCurrent._panel1.getHeight() + Common.DipToCurrent(5),
                    mostCurrent._panel1.getWidth(), mostCurrent._panel1.getHeight());
            _selectedimage = 3;
            _hidelabel = false;
            _hidetimer.setEnabled(false);
            _hidetimer.setEnabled(true);
        } else {
            mostCurrent._panel1.setVisible(true);
            mostCurrent._imageview3.setBitmap(mostCurrent._normalbitmap.getObject());
            mostCurrent._label2.SetLayoutAnimated(500, mostCurrent._panel1.getLeft(), mostCurrent._panel1.getTop(),
                    mostCurrent._panel1.getWidth(), mostCurrent._panel1.getHeight());
            _selectedimage = 0;
            _hidetimer.setEnabled(false);
            _hidetimer.setEnabled(true);
        }
        return "";
    }

    /**
     * Sets label2 to the hint text for icon 1, 2 or 3 and returns its height from
     * values.measureLabelHeight; any other number keeps the current text and still returns its
     * height.
     */
    public static int _showstephint(int _num) throws Exception {
        switch (_num) {
            case 1:
                mostCurrent._label2.setText(BA.ObjectToCharSequence(values.texts[55]));
                break;
            case 2:
                mostCurrent._label2.setText(BA.ObjectToCharSequence(values.texts[56]));
                break;
            case 3:
                mostCurrent._label2.setText(BA.ObjectToCharSequence(values.texts[57]));
                break;
            default:
                break;
        }
        return values.measureLabelHeight(mostCurrent.activityBA, mostCurrent._label2);
    }

    /**
     * Scans the raw list for its largest value; the strict comparison keeps the earliest index on
     * ties. An empty list leaves _max at -100000 and _max_pose at its earlier value.
     */
    public static String _findmaxvalue(List _list1) throws Exception {
        _max = -100000.0F;
        int _last = _list1.getSize() - 1;
        for (int _temp = 0; _temp <= _last; _temp++) {
            if (BA.ObjectToNumber(_list1.Get(_temp)) > _max) {
                _max = (float) BA.ObjectToNumber(_list1.Get(_temp));
                _max_pose = _temp;
            }
        }
        // Convert metres to feet
        if (values.feetUsed) {
            // Example: a maximum of 100 becomes 328.08399, shown as 328.1 by the one-decimal
            // format in DrawDiagram.
            _max = (float) (_max * 3.2808399);
        }
        return "";
    }

    /**
     * Calls the click handler of the open hint, which takes its closing branch because that icon
     * shows the selected bitmap and sets _selectedimage to 0; the later checks then see 0, so at
     * most one handler runs.
     */
    public static String _refreshselection() throws Exception {
        if (_selectedimage == 1) {
            _imageview1_click();
        }
        if (_selectedimage == 2) {
            _imageview2_click();
        }
        if (_selectedimage == 3) {
            _imageview3_click();
        }
        return "";
    }

    /**
     * Creates the two timers and sets display mode 1; _globals leaves these alone, so they keep
     * their values across activity instances.
     */
    public static String _process_globals() throws Exception {
        _redrawtimer = new Timer();
        _displaymode = 1;
        _hidetimer = new Timer();
        return "";
    }

    /**
     * The activity closes only when values.deleteTrackData returns true.
     */
    public static String _reset_click() throws Exception {
        if (values.deleteTrackData(mostCurrent.activityBA)) {
            mostCurrent._activity.Finish();
        }
        return "";
    }

    /**
     * The tutorial panel gets 25 dip margins on both sides. Its height is the text height plus
     * padding above and below plus values.marginPx. _clicked is passed only to
     * values.computeTextTop.
     */
    public static String _layouttutorial(ConcreteViewWrapper _clicked) throws Exception {
        mostCurrent._tutorialpanel.SetLayoutAnimated(500, Common.DipToCurrent(25),
                values.computeTextTop(mostCurrent.activityBA, mostCurrent._tutorialtext, _clicked),
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA) - Common.DipToCurrent(50),
                values.measureLabelHeight(mostCurrent.activityBA, mostCurrent._tutorialtext) + values.tutorialPadding * 2
                        + values.marginPx);
        mostCurrent._tutorialtext.SetLayout(values.tutorialPadding, values.tutorialPadding,
                mostCurrent._tutorialpanel.getWidth() - values.tutorialPadding * 2,
                mostCurrent._tutorialpanel.getHeight() - values.tutorialPadding * 2);
        return "";
    }

    /**
     * Ignored while values._busy is set. Hiding the chart reveals the settings views underneath;
     * showing it again redraws only if a checkbox changed since they opened.
     */
    public static String _settings_click() throws Exception {
        if (!values._busy) {
            // Toggle between diagram and settings view
            mostCurrent._dia.setVisible(Common.Not(mostCurrent._dia.getVisible()));
            if (mostCurrent._dia.getVisible()) {
                if (_needsredraw) {
                    _drawdiagram(true);
                    _needsredraw = false;
                }
            } else {
                _syncCheckboxes();
                // Reset after syncing the checkboxes, so the flag starts false each time the
                // settings view opens.
                _needsredraw = false;
            }
        }
        return "";
    }

    /**
     * The outcome arrives as activity_permissionresult, and _share_success runs only on a grant.
     */
    public static String _share_click() throws Exception {
        new RuntimePermissions().CheckAndRequest(processBA, "android.permission.WRITE_EXTERNAL_STORAGE");
        return "";
    }

    public static void _share_success() throws Exception {
        new ResumableSub_share_success(null).resume(processBA, null);
    }

    /**
     * Ignored while busy. During the tutorial only step 8 opens the statistic activity, then
     * advances the step and closes this one.
     */
    public static String _statistic_click() throws Exception {
        if (!values._busy) {
            if (values.tutorialActive && values.tutorialStep != 8) {
                return "";
            }
            Common.StartActivity(processBA, statistic.getObject());
            if (values.tutorialActive) {
                values.tutorialStep++;
                mostCurrent._activity.Finish();
            }
        }
        return "";
    }

    /**
     * Redraws without the progress dialog or pauses; the timer runs only while tracking is active.
     */
    public static String _t1_tick() throws Exception {
        _drawdiagram(false);
        return "";
    }

    /**
     * The timer disables itself at the end, so each restart gives one tick, 500 ms after the last
     * hint open or close.
     */
    public static String _vs_tick() throws Exception {
        mostCurrent._panel1.setVisible(false);
        // label2 is hidden only when no hint was opened since the previous tick.
        if (_hidelabel) {
            mostCurrent._label2.setVisible(false);
        }
        if (_selectedimage == 1) {
            mostCurrent._imageview1.setEnabled(true);
        }
        if (_selectedimage == 2) {
            mostCurrent._imageview2.setEnabled(true);
        }
        if (_selectedimage == 3) {
            mostCurrent._imageview3.setEnabled(true);
        }
        // With no hint open, all three icons are enabled again.
        if (_selectedimage == 0) {
            mostCurrent._imageview1.setEnabled(true);
            mostCurrent._imageview2.setEnabled(true);
            mostCurrent._imageview3.setEnabled(true);
        }
        _hidelabel = true;
        _hidetimer.setEnabled(false);
        return "";
    }

    /**
     * A theme value of 0 keeps the activity's declared theme.
     */
    public void _onCreate() {
        if (values._theme_value != 0) {
            setTheme(values._theme_value);
        }
    }

    /**
     * Shares only while not tracking; during tracking a message box is shown instead. The progress
     * dialog gets one Sleep(0) to appear before values.exportRecording runs.
     */
    public static class ResumableSub_share_success extends BA.ResumableSub {
        diagramm parent;

        public ResumableSub_share_success(diagramm parent) {
            this.parent = parent;
        }

        /**
         * Case 1 picks state 3 when not tracking and state 5 otherwise; both lead to 6 and then
         * -1. State 3 leaves resume after Sleep(0) and the runtime resumes at state 7, which
         * exports and hides the dialog.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 6;
                        if (!trackservice._trackingactive) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        Common.ProgressDialogShow2(diagramm.mostCurrent.activityBA,
                                BA.ObjectToCharSequence(values.texts[101]), false);
                        Common.Sleep(diagramm.mostCurrent.activityBA, this, 0);
                        state = 7;
                        break;
                    case 5:
                        state = 6;
                        Common.Msgbox(BA.ObjectToCharSequence(values.texts[103]),
                                BA.ObjectToCharSequence(values.texts[104]), diagramm.mostCurrent.activityBA);
                        continue;
                    case 6:
                        state = -1;
                        continue;
                    case 7:
                        state = 6;
                        values.exportRecording(diagramm.mostCurrent.activityBA);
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
     * Redraws the chart as a resumable state machine: each case sets the next state, continue
     * moves on at once, and break after Common.Sleep leaves resume so the message loop runs before
     * the runtime resumes at the state set after the Sleep. Pauses and the progress dialog happen
     * only when _showworkingtouser is true; with false every state runs in one call. State -1 ends
     * the run.
     */
    public static class ResumableSub_DrawDiagram extends BA.ResumableSub {
        /**
         * Limits and steps of the three for-loops driven by states 70 and 71, 73 and 74, and 75
         * and 76.
         */
        int limit11;
        int limit44;
        int limit48;
        int step11;
        int step44;
        int step48;
        charts._linedata _ld = null;
        int _labelstep = 0;
        List _list1 = null;
        int _i = 0;
        double _lognb = 0.0;
        double _logm = 0.0;
        double _loga = 0.0;
        double _val = 0.0;
        float _ft = 0.0F;
        charts._graph _g = null;
        int _x = 0;
        int _y = 0;
        CanvasWrapper.RectWrapper _rct = null;
        CanvasWrapper.RectWrapper _rct2 = null;
        diagramm parent;
        boolean _showworkingtouser;

        public ResumableSub_DrawDiagram(diagramm parent, boolean _showworkingtouser) {
            this.parent = parent;
            this._showworkingtouser = _showworkingtouser;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        continue;
                    // With _showworkingtouser the progress dialog is shown in state 3, which
                    // sleeps once so it appears, then resumes at 69 and goes on to 4.
                    case 1:
                        state = 4;
                        if (_showworkingtouser) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        Common.ProgressDialogShow2(diagramm.mostCurrent.activityBA,
                                BA.ObjectToCharSequence(values.texts[71]), false);
                        Common.Sleep(diagramm.mostCurrent.activityBA, this, 0);
                        state = 69;
                        break;
                    case 4:
                        state = 5;
                        // Fresh line data for each run, drawing into the _dia panel.
                        _ld = new charts._linedata();
                        _labelstep = 0;
                        _ld.Initialize();
                        _ld.Target = diagramm.mostCurrent._dia;
                        continue;
                    case 5:
                        state = 18;
                        // Not tracking: points come from the stored file tracked.crypt (states 7
                        // to 11). Tracking: _list1 refers to trackservice._trackpoints itself, so
                        // initializing it in state 16 initializes that shared list.
                        if (!trackservice._trackingactive) {
                            state = 7;
                            continue;
                        }
                        state = 13;
                        continue;
                    case 7:
                        state = 8;
                        _list1 = File.ReadList(File.getDirInternal(), "tracked.crypt");
                        continue;
                    case 8:
                        // Drop the last two entries of the stored list
                        state = 11;
                        // States 70, 10 and 71 loop with _i from 1 to 2, removing the current last
                        // entry on each pass.
                        step11 = 1;
                        limit11 = 2;
                        _i = 1;
                        state = 70;
                        continue;
                    case 10:
                        state = 71;
                        _list1.RemoveAt(_list1.getSize() - 1);
                        continue;
                    case 11:
                        state = 18;
                        continue;
                    case 13:
                        state = 14;
                        _list1 = trackservice._trackpoints;
                        continue;
                    case 14:
                        state = 17;
                        if (!_list1.IsInitialized()) {
                            state = 16;
                        }
                        continue;
                    case 16:
                        state = 17;
                        _list1.Initialize();
                        continue;
                    case 17:
                        state = 18;
                        continue;
                    case 18:
                        state = 21;
                        if (_showworkingtouser) {
                            state = 20;
                        }
                        continue;
                    case 20:
                        state = 21;
                        Common.Sleep(diagramm.mostCurrent.activityBA, this, 0);
                        state = 72;
                        break;
                    case 21:
                        state = 22;
                        _lognb = 0.0;
                        _logm = 0.0;
                        _loga = 0.0;
                        // This size value is never read: states 29 to 35 overwrite _val before
                        // state 36 uses it.
                        _val = _list1.getSize();
                        continue;
                    case 22:
                        // Label every nth point depending on the number of points
                        state = 37;
                        if (_list1.getSize() <= 10) {
                            state = 24;
                            continue;
                        }
                        state = 26;
                        continue;
                    case 24:
                        state = 37;
                        _labelstep = 1;
                        continue;
                    case 26:
                        state = 27;
                        // Examples: 11 points give log10 ≈ 1.04, fraction 0.04 ≤ log10(2), step
                        // 0.2 × 10 = 2; 60 points give fraction ≈ 0.778, step 1 × 10 = 10; 300
                        // points give fraction ≈ 0.477, step 0.5 × 100 = 50. Sizes above 10 yield
                        // at least 2 and smaller sizes 1, so the modulo in the point loops never
                        // divides by zero.
                        _lognb = Common.Logarithm(_list1.getSize(), 10.0);
                        _logm = Common.Floor(_lognb);
                        _loga = _lognb - _logm;
                        continue;
                    case 27:
                        state = 36;
                        if (_loga <= Common.Logarithm(2.0, 10.0)) {
                            state = 29;
                            continue;
                        }
                        if (_loga <= Common.Logarithm(5.0, 10.0)) {
                            state = 31;
                            continue;
                        }
                        if (_loga <= Common.Logarithm(10.0, 10.0)) {
                            state = 33;
                            continue;
                        }
                        state = 35;
                        continue;
                    case 29:
                        state = 36;
                        _val = 0.2;
                        continue;
                    case 31:
                        state = 36;
                        _val = 0.5;
                        continue;
                    case 33:
                        state = 36;
                        _val = 1.0;
                        continue;
                    case 35:
                        state = 36;
                        _val = 1.0;
                        continue;
                    case 36:
                        state = 37;
                        _labelstep = (int) (_val * Common.Power(10.0, _logm));
                        continue;
                    case 37:
                        state = 38;
                        // The line colour is set before any point is added.
                        charts._initializeline(diagramm.mostCurrent.activityBA, _ld, Colors.RGB(51, 153, 204));
                        continue;
                    case 38:
                        state = 51;
                        // The two point loops differ only in converting each value to feet first,
                        // with the same factor as _findmaxvalue.
                        if (!values.feetUsed) {
                            state = 40;
                            continue;
                        }
                        state = 46;
                        continue;
                    case 40:
                        state = 41;
                        continue;
                    case 41:
                        state = 44;
                        step44 = 1;
                        limit44 = _list1.getSize() - 1;
                        _i = 0;
                        state = 73;
                        continue;
                    case 43:
                        state = 74;
                        // X labels are 1-based point numbers, and only every _labelstep-th point
                        // gets its label shown.
                        charts._addlinepoint(diagramm.mostCurrent.activityBA, _ld, BA.NumberToString(_i + 1),
                                (float) BA.ObjectToNumber(_list1.Get(_i)), _i % _labelstep == 0);
                        continue;
                    case 44:
                        state = 51;
                        continue;
                    case 46:
                        state = 47;
                        continue;
                    case 47:
                        state = 50;
                        step48 = 1;
                        limit48 = _list1.getSize() - 1;
                        _i = 0;
                        state = 75;
                        continue;
                    case 49:
                        state = 76;
                        _ft = (float) BA.ObjectToNumber(_list1.Get(_i));
                        _ft = (float) (_ft * 3.2808399);
                        charts._addlinepoint(diagramm.mostCurrent.activityBA, _ld, BA.NumberToString(_i + 1), _ft,
                                _i % _labelstep == 0);
                        continue;
                    case 50:
                        state = 51;
                        continue;
                    case 51:
                        state = 54;
                        if (_showworkingtouser) {
                            state = 53;
                        }
                        continue;
                    case 53:
                        state = 54;
                        Common.Sleep(diagramm.mostCurrent.activityBA, this, 0);
                        state = 77;
                        break;
                    case 54:
                        state = 55;
                        _g = new charts._graph();
                        _g.Initialize();
                        _g.Title = values.texts[53];
                        _g.XAxis = values.texts[72];
                        continue;
                    case 55:
                        state = 60;
                        if (values.feetUsed) {
                            state = 57;
                            continue;
                        }
                        state = 59;
                        continue;
                    case 57:
                        state = 60;
                        _g.YAxis = values.texts[73];
                        continue;
                    case 59:
                        state = 60;
                        _g.YAxis = values.texts[74];
                        continue;
                    case 60:
                        state = 61;
                        // Ten y intervals; _setgraphyrange fills YStart, YEnd and YInterval before
                        // charts._drawgraph uses them.
                        _g.NbIntervals = 10;
                        _g.AxisColor = Colors.Black;
                        diagramm._setgraphyrange(_ld, _g);
                        charts._drawgraph(diagramm.mostCurrent.activityBA, _g, _ld, Colors.RGB(238, 238, 238),
                                Common.Not(File.Exists(File.getDirInternal(), "Chrt.NoShadow")),
                                Colors.ARGB(85, 153, 204, 204), Colors.ARGB(0, 238, 238, 238));
                        // The maximum is searched after drawing, in the raw list, and converted
                        // inside _findmaxvalue to match the plotted unit.
                        diagramm._findmaxvalue(_list1);
                        continue;
                    case 61:
                        state = 64;
                        if (_showworkingtouser) {
                            state = 63;
                        }
                        continue;
                    case 63:
                        state = 64;
                        Common.Sleep(diagramm.mostCurrent.activityBA, this, 0);
                        state = 78;
                        break;
                    case 64:
                        {
                            // Mark the maximum with a line to a labelled box at the top
                            state = 65;
                            // X scales the point index across GI.gw from GI.originX: with originX
                            // 40, gw 600, 61 points and the maximum at index 30, x = 40 + 600 / 60
                            // × 30 = 340.
                            _x = (int) (_g.GI.originX
                                    + (double) _g.GI.gw / (_list1.getSize() - 1) * diagramm._max_pose);
                            // Y maps the maximum into the axis range upward from GI.originY: with
                            // originY 500, gh 400, axis 0 to 100 and maximum 75, y = 500 - 4 × 75
                            // = 200.
                            _y = (int) (_g.GI.originY
                                    - (double) _g.GI.gh / (_g.YEnd - _g.YStart) * (diagramm._max - _g.YStart));
                            // The orange line runs from that point to the bottom edge of the label
                            // box, at the horizontal centre, 30 dip below GI.originY - GI.gh.
                            _ld.Canvas.DrawLine(_x, _y, Common.PerXToCurrent(50.0F, diagramm.mostCurrent.activityBA),
                                    _g.GI.originY - _g.GI.gh + Common.DipToCurrent(20) + Common.DipToCurrent(10),
                                    Colors.RGB(255, 87, 34), Common.DipToCurrent(1));
                            _rct = new CanvasWrapper.RectWrapper();
                            // The black box is 60 dip wide around the centre and spans 10 to 30
                            // dip below GI.originY - GI.gh.
                            _rct.Initialize(Common.PerXToCurrent(50.0F, diagramm.mostCurrent.activityBA)
                                    - Common.DipToCurrent(30), _g.GI.originY - _g.GI.gh + Common.DipToCurrent(10),
                                    Common.PerXToCurrent(50.0F, diagramm.mostCurrent.activityBA)
                                    + Common.DipToCurrent(30),
                                    _g.GI.originY - _g.GI.gh + Common.DipToCurrent(20) + Common.DipToCurrent(10));
                            _rct2 = new CanvasWrapper.RectWrapper();
                            // rct2 is rct grown by _linewidth on every side; painting orange first
                            // and black over it leaves an orange border one _linewidth wide.
                            _rct2.Initialize(Common.PerXToCurrent(50.0F, diagramm.mostCurrent.activityBA)
                                    - Common.DipToCurrent(30) - diagramm._linewidth,
                                    _g.GI.originY - _g.GI.gh + Common.DipToCurrent(10) - diagramm._linewidth,
                                    Common.PerXToCurrent(50.0F, diagramm.mostCurrent.activityBA)
                                    + Common.DipToCurrent(30) + diagramm._linewidth,
                                    _g.GI.originY - _g.GI.gh + Common.DipToCurrent(20) + Common.DipToCurrent(10)
                                    + diagramm._linewidth);
                            _ld.Canvas.DrawDrawable(diagramm.mostCurrent._orangedrawable.getObject(),
                                    _rct2.getObject());
                            _ld.Canvas.DrawDrawable(diagramm.mostCurrent._blackdrawable.getObject(),
                                    _rct.getObject());
                            Typeface typeface = TypefaceWrapper.CreateNew(
                                    TypefaceWrapper.LoadFromAssets("roboto-thin.ttf"), Typeface.BOLD);
                            // The maximum with one decimal, centred, with its baseline 26 dip
                            // below GI.originY - GI.gh, inside the box.
                            _ld.Canvas.DrawText(diagramm.mostCurrent.activityBA,
                                    Common.NumberFormat2(diagramm._max, 1, 1, 0, false),
                                    Common.PerXToCurrent(50.0F, diagramm.mostCurrent.activityBA)
                                    - Common.DipToCurrent(0),
                                    _g.GI.originY - _g.GI.gh + Common.DipToCurrent(16) + Common.DipToCurrent(10),
                                    typeface, 14.0F, Colors.White,
                                    BA.getEnumFromString(Paint.Align.class, "CENTER"));
                            // Invalidate makes the panel show the new canvas content.
                            _ld.Target.Invalidate();
                            continue;
                        }
                    case 65:
                        state = 68;
                        if (_showworkingtouser) {
                            state = 67;
                        }
                        continue;
                    case 67:
                        state = 68;
                        // The last pause lets the drawn chart show before state 79 hides the
                        // progress dialog, a path taken only when the dialog was shown.
                        Common.Sleep(diagramm.mostCurrent.activityBA, this, 0);
                        state = 79;
                        break;
                    case 68:
                        state = -1;
                        continue;
                    case 69:
                        state = 4;
                        continue;
                    case 70:
                        state = 11;
                        if (step11 > 0 && _i <= limit11 || step11 < 0 && _i >= limit11) {
                            state = 10;
                        }
                        continue;
                    case 71:
                        state = 70;
                        _i = _i + 0 + step11;
                        continue;
                    case 72:
                        state = 21;
                        continue;
                    case 73:
                        state = 44;
                        if (step44 > 0 && _i <= limit44 || step44 < 0 && _i >= limit44) {
                            state = 43;
                        }
                        continue;
                    case 74:
                        state = 73;
                        _i = _i + 0 + step44;
                        continue;
                    case 75:
                        state = 50;
                        if (step48 > 0 && _i <= limit48 || step48 < 0 && _i >= limit48) {
                            state = 49;
                        }
                        continue;
                    case 76:
                        state = 75;
                        _i = _i + 0 + step48;
                        continue;
                    case 77:
                        state = 54;
                        continue;
                    case 78:
                        state = 64;
                        continue;
                    case 79:
                        state = 68;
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
     * Posted by onResume for an instance that already ran afterFirstLayout; it holds the activity
     * weakly and raises activity_resume only if that activity is still current when the message
     * runs.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            diagramm current = diagramm.mostCurrent;
            if (current != null && current == activity.get()) {
                diagramm.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (diagramm) Resume **");
                if (current == diagramm.mostCurrent) {
                    diagramm.processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
                }
            }
        }
    }

    /**
     * Delivers a key code to activity_keypress, either inline from onKeyDown or posted for the
     * back key.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            boolean handled = false;
            Boolean result = (Boolean) diagramm.processBA.raiseEvent2(diagramm.this._activity, false,
                    "activity_keypress", false, keyCode);
            // A false result means the sub did not handle the key: for back the activity finishes
            // and the key counts as handled, any other key is left to the default handling. True
            // or null counts as handled.
            if (result != null && !result) {
                if (keyCode == KeyCodes.KEYCODE_BACK) {
                    diagramm.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    /**
     * One listener per menu item; it raises eventName + "_click" with the item title as sender,
     * for example share_click.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            diagramm.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls every 5 ms until the layout has a non-zero width, then fixes the layout params to the
     * measured size and runs afterFirstLayout, with the afterFirstLayout flag keeping that to once
     * per instance.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (!diagramm.afterFirstLayout && diagramm.mostCurrent != null) {
                if (diagramm.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    diagramm.mostCurrent.layout.getLayoutParams().height = diagramm.mostCurrent.layout.getHeight();
                    diagramm.mostCurrent.layout.getLayoutParams().width = diagramm.mostCurrent.layout.getWidth();
                    diagramm.afterFirstLayout = true;
                    diagramm.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
