/*
 * Runs an Android background service that listens to NMEA sentences from the device GPS, takes
 * altitude and position from GGA sentences, and pushes altitude text and value to the main and
 * trackservice modules. The Java lifecycle callbacks (onCreate, onStartCommand, onDestroy) raise
 * events through processBA into the static methods _service_create, _service_start and
 * _service_destroy. A nested receiver restarts the service from broadcasts. Shared state lives in
 * static fields, and the static methods reach other modules through mostCurrent, so they depend on
 * onCreate having set it. Once a first fix arrives while tracking is requested, an ongoing
 * foreground notification is installed; _simulate_tick drives the same update path with random
 * values.
 */
package com.belmezo.cjp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class gps extends  android.app.Service{
	/**
	 * Wraps any received broadcast as the b4a_internal_intent extra of an explicit intent for this
	 * service and starts it, so the broadcast reaches the service's start handling.
	 */
	public static class gps_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (gps) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, gps.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; every static event method below dereferences it to
     * reach module instances.
     */
    static gps mostCurrent;
	/**
	 * Created only by the first onCreate in the process and never cleared here, so later creations
	 * reuse it and skip process-wide initialisation.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return gps.class;
	}
	
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
			processBA = new BA(this, null, null, "com.belmezo.cjp", "com.belmezo.cjp.gps");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Calls initializeProcessGlobals on the package's main class by reflection; any
                // failure is rethrown unchecked and aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals", new Class[0]).invoke(null, new Object[0]);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Fills the sub lookup table that handleStart later queries for service_start.
            processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA))
			processBA.raiseEvent2(null, true, "CREATE", true, "com.belmezo.cjp.gps", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        // service_create is raised here only when the starter helper allows it; otherwise the
        // deferred runnable in onStartCommand raises it before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (gps) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The older start callback funnels into onStartCommand with zero flags and start id.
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
                    BA.LogInfo("** Service (gps) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_STICKY asks Android to recreate the service after its process is killed, in which
		// case the start arrives with a null intent.
		return android.app.Service.START_STICKY;
    }
    @Override
    public void  onTaskRemoved(android.content.Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (gps) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// A wrapped starting intent is passed only when the service_start sub declares a
    		// parameter; if no such sub exists the start is skipped without error.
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
		BA.LogInfo("** Service (gps) Destroy **");
		// service_destroy is raised before processBA.service and mostCurrent are cleared, because
		// _service_destroy still uses mostCurrent._service.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; the service is used only in started mode.
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.gps.GPS _gps1 = null;
/**
 * _altitudetext holds the one-decimal display form of the altitude, _altitudevalue its
 * full-precision string form.
 */
public static String _altitudetext = "";
public static String _altitudevalue = "";
/**
 * Set when GPS updates start in _service_start and cleared in _service_destroy.
 */
public static boolean _gpsstarted = false;
/**
 * Becomes true on the first GGA sentence with a latitude, or the first simulated tick, and selects
 * the fixed icon and texts for the notification.
 */
public static boolean _gpsfixed = false;
/**
 * Gates altitude pushes to main in both the GGA and simulated paths.
 */
public static boolean _altitudeupdatesenabled = false;
public static anywheresoftware.b4a.objects.NotificationWrapper _n = null;
public static anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
/**
 * Records that the foreground notification was installed; _removeunkillable only resets this flag.
 */
public static boolean _unkillable = false;
public com.belmezo.cjp.main _main = null;
public com.belmezo.cjp.values _values = null;
public com.belmezo.cjp.diagramm _diagramm = null;
public com.belmezo.cjp.listpoints _listpoints = null;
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
public static String  _gps1_nmea(long _utctime,String _nmeastring) throws Exception{
anywheresoftware.b4a.gps.LocationWrapper _l = null;
String[] _parsednmeastring = null;
// An empty sentence returns before the six-character prefix is taken.
if ((_nmeastring).equals("")) { 
if (true) return "";
 };
try { 
_l = new anywheresoftware.b4a.gps.LocationWrapper();
_parsednmeastring = new String[0];
java.util.Arrays.fill(_parsednmeastring,"");
_l.Initialize();
_parsednmeastring = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_nmeastring);
// switchObjectToInt yields the index of the matching prefix, so $GPGGA is case 2 and $GPVTG case
// 3; GSV, RMC and other sentences fall to default and do nothing. A sentence shorter than six
// characters throws here and lands in the catch.
switch (BA.switchObjectToInt(_nmeastring.substring(0,6),"$GPGSV","$GPRMC","$GPGGA","$GPVTG")) {
case 2: {
 // GGA sentence: position and altitude
if ((_parsednmeastring[2]).equals("") == false) { 
_l.setTime(_utctime);
// Converts ddmm.mmm to decimal degrees: 4807.038 gives 48 + 7.038/60 = 48.1173.
_l.setLatitude(Double.parseDouble(_parsednmeastring[2].substring(0,2))+Double.parseDouble(_parsednmeastring[2].substring(2,_parsednmeastring[2].length()))/60);
// Longitude uses three degree digits: 01131.000 gives 11 + 31.000/60 ≈ 11.5167.
_l.setLongitude(Double.parseDouble(_parsednmeastring[4].substring(0,3))+Double.parseDouble(_parsednmeastring[4].substring(3,_parsednmeastring[4].length()))/60);
// Field 9 is altitude; a blank field throws NumberFormatException and reaches the catch.
_l.setAltitude(Double.parseDouble(_parsednmeastring[9]));
// At least one integer digit and at most one decimal, so 523.46 becomes 523.5.
_altitudetext = anywheresoftware.b4a.keywords.Common.NumberFormat(_l.getAltitude(),1,1);
_altitudevalue = BA.NumberToString(_l.getAltitude());
// Runs once per fix: the foreground notification is installed if trackservice is running with
// tracking requested, and trackservice is asked to refresh its status either way.
if (_gpsfixed==anywheresoftware.b4a.keywords.Common.False) { 
_gpsfixed = anywheresoftware.b4a.keywords.Common.True;
if (!anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._trackservice.getObject()) && mostCurrent._trackservice._trackingrequested) { 
_makeunkillable();};
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,mostCurrent._trackservice.getObject(),"showstatus");
 };
if (_altitudeupdatesenabled) { 
if (!anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._main.getObject())) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,mostCurrent._main.getObject(),"AltitudeUpdate",_altitudetext,_l.getAltitude());
 };
 };
// Altitude reaches trackservice only while tracking is both active and requested and that service
// is not paused.
if (mostCurrent._trackservice._trackingactive) { 
if (mostCurrent._trackservice._trackingrequested) { 
if (!anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._trackservice.getObject())) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,mostCurrent._trackservice.getObject(),"AltitudeUpdate",_altitudetext,_l.getAltitude());
 };
 };
 };
 };
 break; }
case 3: {
 // VTG sentence: bearing and speed (km/h converted to m/s)
if ((_parsednmeastring[1]).equals("") == false) { 
// Field 1 is the course; field 7 is speed in km/h, divided by 3.6 below, so 36 km/h becomes 10
// m/s.
_l.setBearing((float) (Double.parseDouble(_parsednmeastring[1])));
_l.setSpeed((float) (Double.parseDouble(_parsednmeastring[7])));
_l.setSpeed((float) (_l.getSpeed()/3.6));
 }else {
// Without a course, bearing and speed are set to zero.
_l.setBearing(0);
_l.setSpeed(0);
 };
 break; }
default:
 break;
}
;
 } 
       catch (Exception e) {
			// Any parse or dispatch failure is recorded, shown as a long toast with text 75 of
			// values, and logged under GPS_NMEA; the method then returns normally.
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(mostCurrent._values.texts[75]),anywheresoftware.b4a.keywords.Common.True);
mostCurrent._values.logError(processBA,"GPS_NMEA",anywheresoftware.b4a.keywords.Common.LastException(processBA),BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null));
 };
return "";
}
public static String  _makeunkillable() throws Exception{
// Repeats the caller's check so the notification is built only while trackservice runs with
// tracking requested; otherwise nothing changes and _unkillable stays as it was.
if (!anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._trackservice.getObject()) && mostCurrent._trackservice._trackingrequested) { 
_n.Initialize();
// Fixed state uses texts 61 and 62, otherwise 59 and 60; tapping the notification opens the
// stopgps activity.
if (_gpsfixed) { 
_n.setIcon("ic_gps_fixed_white_48dp");
 }else {
_n.setIcon("ic_gps_not_fixed_white_48dp");
 };
_n.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_n.setLight(anywheresoftware.b4a.keywords.Common.False);
_n.setSound(anywheresoftware.b4a.keywords.Common.False);
// An ongoing event cannot be swiped away by the user.
_n.setOnGoingEvent(anywheresoftware.b4a.keywords.Common.True);
if (_gpsfixed) { 
_n.SetInfoNew(processBA,BA.ObjectToCharSequence(mostCurrent._values.texts[61]),BA.ObjectToCharSequence(mostCurrent._values.texts[62]),mostCurrent._stopgps.getObject());
 }else {
_n.SetInfoNew(processBA,BA.ObjectToCharSequence(mostCurrent._values.texts[59]),BA.ObjectToCharSequence(mostCurrent._values.texts[60]),mostCurrent._stopgps.getObject());
 };
// Replaces the notification the automatic-foreground mode shows for this service.
mostCurrent._service.AutomaticForegroundNotification = _n.getObject();
_unkillable = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public static String  _process_globals() throws Exception{
// Resets every shared static field; each call replaces the GPS, notification and permission
// objects with new ones.
_gps1 = new anywheresoftware.b4a.gps.GPS();
_altitudetext = "";
_altitudevalue = "";
_gpsstarted = anywheresoftware.b4a.keywords.Common.False;
_gpsfixed = anywheresoftware.b4a.keywords.Common.False;
_altitudeupdatesenabled = anywheresoftware.b4a.keywords.Common.False;
_n = new anywheresoftware.b4a.objects.NotificationWrapper();
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
_unkillable = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _removeunkillable() throws Exception{
_unkillable = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_create() throws Exception{
// Returns before any setup when all nine listed modules are paused, leaving foreground mode and
// GPS untouched.
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._main.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._about.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._diagramm.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._listpoints.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._newstat.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._settings.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._statistic.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._stopgps.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._trackservice.getObject())) { 
if (true) return "";
 };
// AUTOMATIC_FOREGROUND_ALWAYS is set before any GPS work. This way a later _makeunkillable
// notification can take effect.
mostCurrent._service.AutomaticForegroundMode = ServiceHelper.AUTOMATIC_FOREGROUND_ALWAYS;
// Without fine-location permission a toast is shown and the service stops itself; with it, GPS
// events are bound to the GPS1 prefix, which routes sentences to _gps1_nmea.
if (_rp.Check(_rp.PERMISSION_ACCESS_FINE_LOCATION)) { 
_gps1.Initialize("GPS1");
// With location switched off the system location settings are opened; _service_start still calls
// Start afterwards.
if (_gps1.getGPSEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_gps1.getLocationSettingsIntent());
 };
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("GPS Permission"),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.StopService(processBA,gps.getObject());
 };
return "";
}
public static String  _service_destroy() throws Exception{
// Stops updates first, then leaves foreground mode and resets _unkillable.
_gps1.Stop();
_gpsstarted = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._service.StopAutomaticForeground();
_removeunkillable();
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// With all nine listed modules paused the service asks to stop and does not start GPS.
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._main.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._about.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._diagramm.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._listpoints.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._newstat.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._settings.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._statistic.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._stopgps.getObject()) && anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._trackservice.getObject())) { 
anywheresoftware.b4a.keywords.Common.StopService(processBA,"");
if (true) return "";
 };
if (_rp.Check(_rp.PERMISSION_ACCESS_FINE_LOCATION)) { 
_gpsstarted = anywheresoftware.b4a.keywords.Common.True;
// Zero minimum time and distance request every update the provider delivers.
_gps1.Start(processBA,0,0);
 }else {
// Without permission only a toast is shown; unlike _service_create, the service is not stopped
// here.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("GPS Permission"),anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * This feeds random altitudes from 0 to 9999 through the same update paths as real GGA data. The
 * text pushed to main and trackservice is fixed at "8888", while _altitudetext is set to "9". No
 * LocationWrapper is built.
 */
public static String  _simulate_tick() throws Exception{
double _random = 0;
_altitudetext = "9";
_random = anywheresoftware.b4a.keywords.Common.Rnd(0,10000);
_altitudevalue = BA.NumberToString(_random);
// On the first tick the notification with id 5 is cancelled and an ongoing fixed-state
// notification is built whose tap opens main with the StopGPS tag; unlike _makeunkillable, it is
// not handed to the automatic-foreground setting.
if (_gpsfixed==anywheresoftware.b4a.keywords.Common.False) { 
_n.Cancel(5);
_n.Initialize();
_n.setIcon("ic_gps_fixed_white_48dp");
_n.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_n.setLight(anywheresoftware.b4a.keywords.Common.False);
_n.setSound(anywheresoftware.b4a.keywords.Common.False);
_n.setOnGoingEvent(anywheresoftware.b4a.keywords.Common.True);
_n.SetInfo2New(processBA,BA.ObjectToCharSequence(mostCurrent._values.texts[61]),BA.ObjectToCharSequence(mostCurrent._values.texts[62]),BA.ObjectToCharSequence("StopGPS"),mostCurrent._main.getObject());
_gpsfixed = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,mostCurrent._trackservice.getObject(),"showstatus");
 };
// Same gating as the GGA path: main only when updates are enabled and it is not paused,
// trackservice only when tracking is active and requested and it is not paused.
if (_altitudeupdatesenabled) { 
if (!anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._main.getObject())) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,mostCurrent._main.getObject(),"AltitudeUpdate","8888",_random);
 };
 };
if (mostCurrent._trackservice._trackingactive) { 
if (mostCurrent._trackservice._trackingrequested) { 
if (!anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._trackservice.getObject())) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,mostCurrent._trackservice.getObject(),"AltitudeUpdate","8888",_random);
 };
 };
 };
return "";
}
}
