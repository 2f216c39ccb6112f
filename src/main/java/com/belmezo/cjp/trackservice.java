/*
 * Records an altitude track as a sticky Android service whose state lives in static fields shared
 * with the rest of the app. service_create prepares a Timer and the pressure sensor, and
 * service_start begins a recording once: it clears the points, stamps the start time and starts
 * the sensor unless GPS supplies altitudes. Each timer tick appends the latest altitude that
 * _ps_sensorchanged or _altitudeupdate stored. Pause and resume only flip a flag the tick reads,
 * and _showstatus redraws the notification. service_destroy stops both sources and then saves the
 * recording.
 */
package com.belmezo.cjp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * This is an Android service that records the altitude while main's tracking runs. Every
 * main._loopintervalseconds it adds the current altitude to _trackpoints, from the pressure sensor
 * or, with _usegps, the last altitude gps passed to _altitudeupdate. When it is destroyed it writes
 * the recording to tracked.crypt: the points, then _usegps, then the time the recording started.
 */
public class trackservice extends  android.app.Service{
	/**
	 * Forwards any broadcast to this service, passing the original intent along as an extra so the
	 * start handler can see it.
	 */
	public static class trackservice_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (trackservice) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, trackservice.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    static trackservice mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return trackservice.class;
	}

	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA is static and is created once per process, so a later re-creation of the
        // service reuses it and its event table.
        if (processBA == null) {
			processBA = new BA(this, null, null, "com.belmezo.cjp", "com.belmezo.cjp.trackservice");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // main's process globals are initialised by reflection before any event of this
                // service is raised; a failure aborts creation as a RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals", new Class[0]).invoke(null, new Object[0]);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Indexes this class's methods so raiseEvent and handleStart can find handlers such as
            // service_start by name.
            processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA))
			processBA.raiseEvent2(null, true, "CREATE", true, "com.belmezo.cjp.trackservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        // service_create is raised here only when the starter helper allows it; otherwise the
        // delayed runnable in onStartCommand raises it before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (trackservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            @Override
            public void run() {
                handleStart(intent);
            }})) {
			// the starter service is not ready yet: create and start once the layout is done
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				@Override
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (trackservice) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_STICKY lets Android re-create the service after killing it.
		return android.app.Service.START_STICKY;
    }
    @Override
    public void  onTaskRemoved(android.content.Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (trackservice) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// A service_start with a parameter receives the start intent, wrapped; one without a
    		// parameter is called bare.
    		if (startEvent.getParameterTypes().length > 0) {
                anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            }
            else {
                processBA.raiseEvent(null, "service_start");
            }
    	}
    }

	@Override
	public void onDestroy() {
        super.onDestroy();
		BA.LogInfo("** Service (trackservice) Destroy **");
		// service_destroy runs before mostCurrent is cleared, because it calls
		// mostCurrent._service to leave the foreground.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * True from a first service_start until service_destroy; it keeps a repeated start from discarding
 * the points already taken.
 */
public static boolean _trackingactive = false;
public static boolean _trackingrequested = false;
public static boolean _trackingpaused = false;
public static boolean _usegps = false;
public static anywheresoftware.b4a.objects.collections.List _trackpoints = null;
/**
 * Start of the recording in milliseconds, from DateTime.getNow, saved as the last entry of
 * tracked.crypt.
 */
public static long _recordtime = 0L;
public static anywheresoftware.b4a.objects.Timer _looptimer = null;
public static anywheresoftware.b4a.phone.Phone.PhoneSensors _ps = null;
public static float _sensoraltitude = 0f;
/**
 * The known flags are cleared at each start, so ticks add nothing until the chosen source has
 * delivered a value.
 */
public static boolean _sensoraltitudeknown = false;
public static double _gpsaltitude = 0;
public static boolean _gpsaltitudeknown = false;
public static anywheresoftware.b4a.objects.NotificationWrapper _n = null;
/** The id of the ongoing notification that shows the recording's state. */
private static final int NOTIFICATION_ID = 2;
/** gps calls this with each fixed altitude while tracking with _usegps. */
public static String  _altitudeupdate(String _output_text,double _meters) throws Exception{
// Stored whatever _usegps is; only a tick in GPS mode reads it.
_gpsaltitude = _meters;
_gpsaltitudeknown = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/** Adds the current altitude, unless paused or no altitude has come in yet. */
public static String  _looptimer_tick() throws Exception{
// The timer keeps running while paused; paused ticks add no point, so a pause leaves a gap in time
// but not in the list.
if (_trackingpaused) { 
if (true) return "";
 };
// Only one source is read per tick: in GPS mode a tick before the first fix adds nothing, even if
// a sensor altitude is known. GPS points go in as doubles, sensor points as floats.
if (_usegps) { 
if (_gpsaltitudeknown) { 
_trackpoints.Add(_gpsaltitude);
 };
 }else if(_sensoraltitudeknown) { 
_trackpoints.Add(_sensoraltitude);
 };
return "";
}
public static String  _pausetracker() throws Exception{
_trackingpaused = anywheresoftware.b4a.keywords.Common.True;
_showstatus();
return "";
}
public static String  _process_globals() throws Exception{
_trackingactive = anywheresoftware.b4a.keywords.Common.False;
_trackingrequested = anywheresoftware.b4a.keywords.Common.False;
_trackingpaused = anywheresoftware.b4a.keywords.Common.False;
_usegps = anywheresoftware.b4a.keywords.Common.False;
// These objects are only created here; _trackpoints is replaced and initialised again at each new
// recording.
_trackpoints = new anywheresoftware.b4a.objects.collections.List();
_recordtime = 0L;
_looptimer = new anywheresoftware.b4a.objects.Timer();
_ps = new anywheresoftware.b4a.phone.Phone.PhoneSensors();
_sensoraltitude = 0f;
_sensoraltitudeknown = anywheresoftware.b4a.keywords.Common.False;
_gpsaltitude = 0;
_gpsaltitudeknown = anywheresoftware.b4a.keywords.Common.False;
_n = new anywheresoftware.b4a.objects.NotificationWrapper();
return "";
}
/** Keeps the latest calibrated sensor altitude for the next tick. */
public static String  _ps_sensorchanged(float[] _values) throws Exception{
// _values[0] is the pressure reading; it is turned into an altitude by values.pressureToAltitude
// and then calibrated, and only the latest value is kept.
_sensoraltitude = values.applyCalibration(processBA,values.pressureToAltitude(processBA,_values[0]));
_sensoraltitudeknown = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public static String  _resumetracker() throws Exception{
_trackingpaused = anywheresoftware.b4a.keywords.Common.False;
_showstatus();
return "";
}
public static String  _service_create() throws Exception{
// The interval is converted from seconds to milliseconds, e.g. 12 becomes 12000; the timer only
// ticks once service_start enables it.
_looptimer.Initialize(processBA,"LoopTimer",(long) (main._loopintervalseconds*1000));
// Listening starts in service_start, and only in sensor mode.
_ps.Initialize(anywheresoftware.b4a.phone.Phone.PhoneSensors.TYPE_PRESSURE);
return "";
}
/** Stops recording and writes tracked.crypt the way diagramm, main, statistic and values read it. */
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.objects.collections.List _writelist = null;
// Timer and sensor stop before the list is copied, so no tick can add a point after the file is
// written.
_looptimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_ps.StopListening(processBA);
// Without an active recording nothing is written and any earlier tracked.crypt stays as it was.
if (_trackingactive) { 
_writelist = new anywheresoftware.b4a.objects.collections.List();
_writelist.Initialize();
// The points come first, then the GPS flag and the start time, so readers take the last two
// entries as metadata; e.g. points 312 and 330 give 312, 330, false, time.
for (int _i = 0; _i <= _trackpoints.getSize()-1; _i++) {
_writelist.Add(_trackpoints.Get(_i));
}
_writelist.Add(_usegps);
_writelist.Add(_recordtime);
anywheresoftware.b4a.objects.streams.File.WriteList(anywheresoftware.b4a.objects.streams.File.getDirInternal(),"tracked.crypt",_writelist);
 };
// mostCurrent is still set here because onDestroy clears it only after this event.
mostCurrent._service.StopForeground(NOTIFICATION_ID);
// Resetting the flags lets the next service_start begin a new recording.
_trackingactive = anywheresoftware.b4a.keywords.Common.False;
_trackingpaused = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/** A new recording starts; a start while one runs keeps it. */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// A start during a recording keeps its points and start time and only refreshes the notification.
if (!_trackingactive) { 
_trackingactive = anywheresoftware.b4a.keywords.Common.True;
_trackingpaused = anywheresoftware.b4a.keywords.Common.False;
_trackpoints = new anywheresoftware.b4a.objects.collections.List();
_trackpoints.Initialize();
_recordtime = anywheresoftware.b4a.keywords.DateTime.getNow();
// Altitudes left from an earlier recording are not reused for the first point.
_sensoraltitudeknown = anywheresoftware.b4a.keywords.Common.False;
_gpsaltitudeknown = anywheresoftware.b4a.keywords.Common.False;
if (!_usegps) { 
// The "ps" prefix routes readings to _ps_sensorchanged; in GPS mode altitudes arrive through
// _altitudeupdate instead.
_ps.StartListening(processBA,"ps");
 };
_looptimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
_showstatus();
return "";
}
/**
 * Shows the recording's state in the service's ongoing notification: recording with the sensor,
 * with a GPS fix, or waiting for one, and whether it is paused. Tapping it opens main.
 */
public static String  _showstatus() throws Exception{
String _title = "";
String _body = "";
// With no service instance or no recording there is no notification, so pause or resume then only
// changes the flag.
if (mostCurrent == null || !_trackingactive) { 
if (true) return "";
 };
_n.Initialize();
_n.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_n.setLight(anywheresoftware.b4a.keywords.Common.False);
_n.setSound(anywheresoftware.b4a.keywords.Common.False);
_n.setOnGoingEvent(anywheresoftware.b4a.keywords.Common.True);
_title = "Recording altitude";
if (_trackingpaused) { 
_title = "Recording paused";
 };
if (!_usegps) { 
_n.setIcon("icon");
_body = "Pressure sensor";
 }else if(gps._gpsfixed) { 
_n.setIcon("ic_gps_fixed_white_48dp");
_body = "GPS fixed";
 }else {
_n.setIcon("ic_gps_not_fixed_white_48dp");
_body = "Waiting for a GPS fix";
 };
_n.SetInfoNew(processBA,BA.ObjectToCharSequence(_title),BA.ObjectToCharSequence(_body),main.getObject());
// Each call reuses NOTIFICATION_ID, so the status is replaced in place rather than stacked.
mostCurrent._service.StartForeground(NOTIFICATION_ID,_n.getObject());
return "";
}
}
