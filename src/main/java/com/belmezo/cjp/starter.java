/*
 * Runs as the process's first component. onCreate builds processBA once, calls main's
 * initializeProcessGlobals by reflection and loads the subs. It then raises service_create right
 * away when startFromServiceCreate allows it, or later from the runnable that onStartCommand
 * queues. Each start command ends in handleStart, which raises service_start, with a wrapped
 * intent when that sub takes a parameter. The nested receiver passes broadcasts on by starting
 * this service with the received intent as an extra. onStartCommand returns START_STICKY.
 */
package com.belmezo.cjp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * The starter service: it runs before the other components; its Service_Create loads the texts (values.loadTexts).
 */
public class starter extends  android.app.Service{
	/**
	 * Carries the received intent under the b4a_internal_intent extra; a null intent simply starts
	 * the service without it.
	 */
	public static class starter_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (starter) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, starter.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    static starter mostCurrent;
	/**
	 * Created once per process in onCreate and kept after onDestroy; onDestroy only detaches the
	 * service from it.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return starter.class;
	}
	
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Setup happens only on the first create in the process; later creates reuse processBA and
        // only make a new ServiceHelper.
        if (processBA == null) {
			processBA = new BA(this, null, null, "com.belmezo.cjp", "com.belmezo.cjp.starter");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals", new Class[0]).invoke(null, new Object[0]);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA))
			processBA.raiseEvent2(null, true, "CREATE", true, "com.belmezo.cjp.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The older onStart callback is passed to onStartCommand, so both paths share one start
		// routine.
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
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    // Removed only after service_create and handleStart have both run, so the
                    // create event comes before the first start.
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		return android.app.Service.START_STICKY;
    }
    @Override
    public void  onTaskRemoved(android.content.Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The number of parameters decides the call: a sub with a parameter receives the
    		// intent wrapped by handleStartIntent, and one without a parameter is called bare.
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
		BA.LogInfo("** Service (starter) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        // Detaches the service and pauses processBA after service_destroy has run, but processBA
        // itself remains for the next create.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
// The texts for every component, also when Android starts one directly (newstat opening a file)
values.loadTexts(processBA);
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
}
