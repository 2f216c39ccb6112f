/*
 * Keeps the app's shared state in static fields and offers helper routines that read and change
 * it: altitude from air pressure plus a stored calibration offset, localized texts, an error log,
 * an encrypted export of tracked data, and a support email carrying debug details.
 * _process_globals must run first, because it creates stringUtils, phone and packageManager and
 * sets texts to an empty array. loadTexts must then fill texts, since almost every dialog helper
 * indexes it directly. Two error paths share buildDebugInfo: logError appends a short report to
 * the error log file, while sendMail (also started by checkUnhandledCrash) attaches a full report
 * to an email.
 */
package com.belmezo.cjp;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.threading.Threading;
import anywheresoftware.b4a.gps.GPS;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.PackageManagerWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

import de.amberhome.locale.AHLocale;

import java.util.Arrays;

public class values {
	/**
	 * Shared instance through which the other modules' flags, such as gpsModule._gpsstarted and
	 * trackServiceModule._trackingactive, are read.
	 */
	private static values mostCurrent = new values();
	public static String encryptionPassword = "";
	public static boolean policyAccepted = false;
	public static String language = "";
	public static CanvasWrapper.BitmapWrapper[] bitmaps = null;
	public static boolean calibrated = false;
	public static int _theme_value = 0;
	public static String shareText = "";
	public static String[] texts = null;
	public static boolean darkTheme = false;
	public static int tutorialStep = 0;
	public static List tutorialTexts = null;
	public static boolean tutorialActive = false;
	public static int backgroundColor = 0;
	public static boolean feetUsed = false;
	public static boolean sensorAvailable = false;
	public static StringUtils stringUtils = null;
	public static PackageManagerWrapper packageManager = null;
	public static Phone phone = null;
	public static int altitudeSource = 0;
	public static int shadowColor = 0;
	public static int tutorialPadding = 0;
	public static int marginPx = 0;
	public static boolean exportBeforeRecording = false;
	/**
	 * Set by pressureToAltitude on each call, so it always holds the last value that was computed.
	 */
	public static float _luftdruck_uncalibratedinternationalheightinmeter = 0;
	public static String exportFileName = "";
	public static boolean _busy = false;
	public Common common = null;
	public main mainModule = null;
	public diagramm diagrammModule = null;
	public listpoints listPointsModule = null;
	public gps gpsModule = null;
	public stopgps stopGpsModule = null;
	public charts chartsModule = null;
	public trackservice trackServiceModule = null;
	public newstat newStatModule = null;
	public statistic statisticModule = null;
	public about aboutModule = null;
	public starter starterModule = null;
	public settings settingsModule = null;
	public feedback feedbackModule = null;
	public credits creditsModule = null;

	/**
	 * The module has only static members and no wrapped object, so asking for one always throws.
	 */
	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
	/**
	 * Returns 0 when GPS was already started or is enabled (in that case the gps service is
	 * started), 1 when the user chose to open the location settings, and 2 when the user declined.
	 */
	public static int checkGpsEnabled(BA ba) throws Exception {
		int result = 0;
		GPS gpsManager = null;
		if (mostCurrent.gpsModule._gpsstarted==Common.False) {
			int res;
			gpsManager = new GPS();
			gpsManager.Initialize("GPS2");
			if (gpsManager.getGPSEnabled()==Common.False) {
				// Modal dialog built from texts 20 to 22, so loadTexts must already have run, or
				// indexing the empty default array throws.
				res = Common.Msgbox2(BA.ObjectToCharSequence(texts[20]),BA.ObjectToCharSequence(""),texts[21],texts[22],"",(Bitmap)(Common.Null),ba);
				switch (res) {
				case DialogResponse.POSITIVE: 
					Common.StartActivity((ba.processBA == null ? ba : ba.processBA),gpsManager.getLocationSettingsIntent());
					result = 1;
					break;
				default:
					result = 2;
				}
			} else {
				if (mostCurrent.gpsModule._gpsstarted==Common.False) {
					Common.StartService((ba.processBA == null ? ba : ba.processBA),gps.getObject());
				}
			}
		}
		return result;
	}
	public static int measureLabelHeight(BA ba, LabelWrapper lbl) throws Exception {
		// Measures the wrapped text at the label's current width and font, and needs stringUtils
		// from _process_globals.
		return stringUtils.MeasureMultilineTextHeight(lbl.getObject(),BA.ObjectToCharSequence(lbl.getText()));
	}
	public static String getBlankString(BA ba) throws Exception {
		return "";
	}
	public static String showCrashAndExit(BA ba, ActivityWrapper Activity) throws Exception {
		Common.Msgbox(BA.ObjectToCharSequence(texts[75]),BA.ObjectToCharSequence(""),ba);
		// Passes an uninitialized exception wrapper, so logError falls back to the last exception
		// recorded on ba.
		logError(ba,"",((B4AException)(AbsObjectWrapper.ConvertToWrapper(new B4AException(), ((Exception)(Common.Null))))),BA.ObjectToString(Common.Null));
		// Finishing after the message and the log write means the report is stored before the
		// activity goes away.
		Activity.Finish();
		return "";
	}
	public static float applyCalibration(BA ba, float altitude) throws Exception {
		// The Calibration file holds a text offset in the same unit as altitude; for example 250
		// with a file containing 12.5 gives 262.5. Text that is not a number makes parseDouble
		// throw out of this method.
		if (Common.File.Exists(Common.File.getDirInternal(),"Calibration")) {
			altitude = altitude+(float) Double.parseDouble(Common.File.ReadString(Common.File.getDirInternal(),"Calibration"));
		}
		return altitude;
	}
	public static void sendMail(BA ba) throws Exception {
		// Passes a null parent, which works because parent.texts is a static field access and
		// never dereferences the reference.
		new ResumableSub_CreateMail(null,ba).resume((ba.processBA == null ? ba : ba.processBA), null);
	}
	/**
	 * State machine that builds a SENDTO mail intent in steps, yielding with Sleep(0) between them
	 * so the progress dialog can draw. State 10 always hides the dialog, and any exception inside
	 * the try jumps to state 9.
	 */
	public static class ResumableSub_CreateMail extends BA.ResumableSub {
		public ResumableSub_CreateMail(values parent,BA ba) {
			this.parent = parent;
			this.ba = ba;
		}
		values parent;
		BA ba;

		IntentWrapper intent = null;
		String phoneData = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				try {
					switch (state) {
					case -1:
						return;

					case 0:
						this.state = 1;
						break;

					case 1:
						// try block, errors go to state 9
						this.state = 10;
						this.catchState = 9;
						this.state = 3;
						break;

					case 3:
						this.state = 4;
						this.catchState = 9;
						intent = new IntentWrapper();
						intent.Initialize("android.intent.action.SENDTO","mailto:");
						Common.ProgressDialogShow2(this.ba,BA.ObjectToCharSequence(parent.texts[71]),Common.False);
						// Yields to the message loop; resume is called again later and continues
						// at state 11.
						Common.Sleep(this.ba,this,0);
						this.state = 11;
						return;

					case 4:
						this.state = 7;
						// States 6 and 7 follow the same path whether or not the tracked data file
						// exists; the check only decides which step is passed through.
						if (Common.File.Exists(Common.File.getDirInternal(),"tracked.crypt")) {
							this.state = 6;
						}
						break;

					case 6:
						this.state = 7;
						break;

					case 7:
						this.state = 10;
						Common.Sleep(this.ba,this,0);
						this.state = 12;
						return;

					case 9:
						// catch block
						this.state = 10;
						this.catchState = 0;
						// Error dialog shown in place of the mail; state 10 still runs afterwards
						// to hide the progress dialog.
						Common.Msgbox(BA.ObjectToCharSequence(parent.texts[27]),BA.ObjectToCharSequence(parent.texts[28]),this.ba);
						break;

					case 10:
						this.state = -1;
						this.catchState = 0;
						Common.ProgressDialogHide();
						break;

					case 11:
						this.state = 4;
						intent.PutExtra("android.intent.extra.EMAIL",new String[]{""});
						intent.PutExtra("android.intent.extra.SUBJECT","Altimeter Plus");
						break;

					case 12:
						this.state = 10;
						// KeepItSmall false adds device details and the whole error log to the
						// mail body.
						phoneData = values.buildDebugInfo(this.ba,"",Common.False);
						Common.Sleep(this.ba,this,0);
						this.state = 13;
						return;

					case 13:
						this.state = 10;
						intent.PutExtra("android.intent.extra.TEXT","\n\n\n--App Information:--\nPlease do not remove!\n"+phoneData);
						Common.ToastMessageShow(BA.ObjectToCharSequence(parent.texts[29]),Common.True);
						// Hands the intent to the system, which offers a mail app; the progress
						// dialog is hidden next in state 10.
						Common.StartActivity((this.ba.processBA == null ? this.ba : this.ba.processBA),intent.getObject());
						break;
					}
				}
				catch (Exception e0) {
					// A catchState of 0 means no try block is active, so the exception goes to the
					// caller instead of being routed to a catch state.
					if (this.catchState == 0) 
						throw e0;
					else {
						this.state = this.catchState;
						(this.ba.processBA == null ? this.ba : this.ba.processBA).setLastException(e0);
					}
				}
			}
		}
	}
	public static String clearErrorLog(BA ba) throws Exception {
		int response = 0;
		// Confirm dialog: only the positive answer deletes; any other answer leaves the log
		// untouched.
		response = Common.Msgbox2(BA.ObjectToCharSequence(texts[110]),BA.ObjectToCharSequence(texts[34]),texts[35],"",texts[36],(Bitmap)(Common.Null),ba);
		switch (response) {
		case DialogResponse.POSITIVE: 
			try {
				File.Delete(Common.File.getDirInternal(),"Errors.log");
				Common.Msgbox(BA.ObjectToCharSequence(texts[67]),BA.ObjectToCharSequence(""),ba);
			} catch (Exception e) {
				(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			}
			break;
		default:
		}
		return "";
	}
	/**
	 * Returns true only when the user confirmed and the tracked data file was deleted; deletion is
	 * refused while the tutorial runs or while tracking is active.
	 */
	public static boolean deleteTrackData(BA ba) throws Exception {
		int response = 0;
		boolean deleted=Common.False;
		if (tutorialActive==Common.False) {
			if (mostCurrent.trackServiceModule._trackingactive==Common.False) {
				response = Common.Msgbox2(BA.ObjectToCharSequence(texts[65]),BA.ObjectToCharSequence(texts[66]),texts[35],"",texts[36],(Bitmap)(Common.Null),ba);
				switch (response) {
				case DialogResponse.POSITIVE: 
					File.Delete(Common.File.getDirInternal(),"tracked.crypt");
					Common.ToastMessageShow(BA.ObjectToCharSequence(texts[67]),Common.True);
					deleted=Common.True;
					break;
				default:
				}
			} else {
				Common.Msgbox(BA.ObjectToCharSequence(texts[68]),BA.ObjectToCharSequence(texts[69]),ba);
			}
		} else {
			Common.Msgbox(BA.ObjectToCharSequence(texts[70]),BA.ObjectToCharSequence(""),ba);
		}
		return deleted;
	}
	public static void exportRecording(BA ba) throws Exception {
		// Starts the export coroutine; the call returns at its first Sleep, before the file is
		// written.
		new ResumableSub_ExportRecording(null,ba).resume((ba.processBA == null ? ba : ba.processBA), null);
	}
	/**
	 * Writes the internally tracked list, with the current time appended, to a new encrypted file
	 * in a folder on external storage. Steps after state 4 run under catchState 16, and every path
	 * ends in state 10, which clears exportBeforeRecording.
	 */
	public static class ResumableSub_ExportRecording extends BA.ResumableSub {
		public ResumableSub_ExportRecording(values parent,BA ba) {
			this.parent = parent;
			this.ba = ba;
		}
		values parent;
		BA ba;

		RandomAccessFile raf = null;
		List writeList = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				try {
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					Common.ProgressDialogShow2(this.ba,BA.ObjectToCharSequence(parent.texts[119]),Common.False);
					Common.Sleep(this.ba,this,0);
					this.state = 11;
					return;

				case 1:
					this.state = 4;
					// Creates the export folder only if it is missing (state 3); otherwise the
					// flow goes straight to writing in state 4.
					if (Common.Not(Common.File.Exists(Common.File.getDirRootExternal()+"/A-Pls Recordings/",""))) {
						this.state = 3;
					}
					break;

				case 3:
					this.state = 4;
					Common.File.MakeDir(Common.File.getDirRootExternal(),"A-Pls Recordings");
					break;

				case 4:
					this.state = 5;
					this.catchState = 16;
					// Writing an empty string creates the file, or empties it, before
					// RandomAccessFile opens it for writing.
					Common.File.WriteString(Common.File.getDirRootExternal()+"/A-Pls Recordings/",parent.exportFileName,"");
					raf.Initialize(Common.File.getDirRootExternal()+"/A-Pls Recordings/",parent.exportFileName,Common.False);
					Common.Sleep(this.ba,this,0);
					this.state = 12;
					return;

				case 5:
					this.state = 10;
					// exportBeforeRecording picks the toast text: texts[38] when set, texts[122]
					// otherwise. In both cases the full file path is appended.
					if (parent.exportBeforeRecording) {
						this.state = 7;
					} else {
						this.state = 9;
					}
					break;

				case 7:
					this.state = 10;
					Common.ToastMessageShow(BA.ObjectToCharSequence(parent.texts[38]+Common.File.getDirRootExternal()+"/A-Pls Recordings/"+parent.exportFileName),Common.True);
					Common.ToastMessageShow(BA.ObjectToCharSequence(parent.texts[38]+Common.File.getDirRootExternal()+"/A-Pls Recordings/"+parent.exportFileName),Common.True);
					break;

				case 9:
					this.state = 10;
					Common.ToastMessageShow(BA.ObjectToCharSequence(parent.texts[122]+Common.File.getDirRootExternal()+"/A-Pls Recordings/"+parent.exportFileName),Common.True);
					Common.ToastMessageShow(BA.ObjectToCharSequence(parent.texts[122]+Common.File.getDirRootExternal()+"/A-Pls Recordings/"+parent.exportFileName),Common.True);
					break;

				case 10:
					this.state = -1;
					parent.exportBeforeRecording = Common.False;
					break;

				case 11:
					this.state = 1;
					raf = new RandomAccessFile();
					DateTime.setDateFormat("dd/MM/yyyy");
					// The name joins date and time and then strips dots, slashes and colons, so
					// dd/MM/yyyy and the time become plain digits followed by
					// _ExportedAltimeterData.apstat, with no path separators left in the name.
					parent.exportFileName = DateTime.Date(DateTime.getNow())+DateTime.Time(DateTime.getNow())+"_ExportedAltimeterData";
					parent.exportFileName = parent.exportFileName.replace(".","");
					parent.exportFileName = parent.exportFileName.replace("/","");
					parent.exportFileName = parent.exportFileName.replace(":","");
					parent.exportFileName = parent.exportFileName+".apstat";
					break;

				case 12:
					this.state = 5;
					writeList = new List();
					writeList = Common.File.ReadList(Common.File.getDirInternal(),"tracked.crypt");
					// The appended timestamp becomes the list's last item and marks when the
					// export was made.
					writeList.Add(DateTime.getNow());
					Common.Sleep(this.ba,this,0);
					this.state = 13;
					return;

				case 13:
					this.state = 5;
					// Stores the whole list as one encrypted object at offset 0.
					raf.WriteEncryptedObject(writeList.getObject(),parent.encryptionPassword,0);
					Common.Sleep(this.ba,this,0);
					this.state = 14;
					return;

				case 14:
					this.state = 5;
					raf.Close();
					// Clearing catchState here means a later failure is no longer sent to the
					// cleanup in state 16.
					this.catchState = 0;
					Common.ProgressDialogHide();
					Common.Sleep(this.ba,this,0);
					this.state = 15;
					return;

				case 15:
					this.state = 5;
					break;

				case 16:
					// catch block: the export file is closed and the failure shown
					this.state = 10;
					this.catchState = 0;
					// The file is closed and the dialog hidden before logging, so a failed export
					// leaves neither open.
					raf.Close();
					Common.ProgressDialogHide();
					values.logError(this.ba,"Values_ExportRecording",Common.LastException(this.ba),BA.ObjectToString(Common.Null));
					Common.ToastMessageShow(BA.ObjectToCharSequence(parent.texts[75]),Common.True);
					break;
				}
				}
				catch (Exception e0) {
					if (this.catchState == 0) 
						throw e0;
					else {
						this.state = this.catchState;
						(this.ba.processBA == null ? this.ba : this.ba.processBA).setLastException(e0);
					}
				}
			}
		}
	}
	/**
	 * Collects lines into a list and joins them with a newline after each. KeepItSmall true leaves
	 * out the timestamp, device details and the error log, which keeps the entries that logError
	 * writes from including earlier log contents.
	 */
	public static String buildDebugInfo(BA ba, String extraInfo, boolean KeepItSmall) throws Exception {
		int i = 0;
		String str = "";
		List moduleInformation = new List();
		moduleInformation.Initialize();
		if (KeepItSmall==Common.False) {
			moduleInformation.Add("Logs created: "+BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetSecond(DateTime.getNow()))+" ("+BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetMonth(DateTime.getNow()))+"/"+BA.NumberToString(DateTime.GetYear(DateTime.getNow()))+")");
			moduleInformation.Add("Phone Model: "+phone.getModel());
			moduleInformation.Add("Phone Product: "+phone.getProduct());
			moduleInformation.Add("Phone Manufacturer: "+phone.getManufacturer());
			moduleInformation.Add("Android Version: "+BA.NumberToString(phone.getSdkVersion()));
			moduleInformation.Add("App Version: "+packageManager.GetVersionName("com.belmezo.cjp"));
			moduleInformation.Add("Language: "+language);
			moduleInformation.Add("SensorAvailable: "+BA.ObjectToString(sensorAvailable));
			moduleInformation.Add("");
		}
		moduleInformation.Add("Values:");
		moduleInformation.Add("FeetUsed: "+BA.ObjectToString(feetUsed));
		// Only this entry carries no label; it is the bare gpsstarted flag.
		moduleInformation.Add(BA.ObjectToString(mostCurrent.gpsModule._gpsstarted));
		moduleInformation.Add("GPSFound: "+BA.ObjectToString(mostCurrent.gpsModule._gpsfixed));
		moduleInformation.Add("GPSStandartHeight: "+mostCurrent.gpsModule._altitudetext);
		moduleInformation.Add("GPSSendHeightToMain: "+BA.ObjectToString(mostCurrent.gpsModule._altitudeupdatesenabled));
		moduleInformation.Add("TrackerOn: "+BA.ObjectToString(mostCurrent.trackServiceModule._trackingactive));
		moduleInformation.Add("TrackerPaused: "+BA.ObjectToString(mostCurrent.trackServiceModule._trackingpaused));
		moduleInformation.Add("TrackerUseGPS?: "+BA.ObjectToString(mostCurrent.trackServiceModule._usegps));
		// Converting the track point list can throw, so failure adds a marker line instead of
		// ending the report.
		try {
			moduleInformation.Add("TrackerList: "+BA.ObjectToString(mostCurrent.trackServiceModule._trackpoints));
		} catch (Exception e11) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e11);
			moduleInformation.Add("TrackerListNotInitialized");
		}
		if (KeepItSmall==Common.False) {
			moduleInformation.Add("");
			moduleInformation.Add("Error Logs:");
			moduleInformation.Add("");
			if (File.Exists(Common.File.getDirInternal(),"Errors.log")) {
				List log = new List();
				log = File.ReadList(Common.File.getDirInternal(),"Errors.log");
				// Each stored log entry gets an extra newline, so entries show a blank line
				// between them once joined below.
				for (int ii = 0; ii <= log.getSize()-1; ii++) {
					moduleInformation.Add(BA.ObjectToString(log.Get(ii))+"\n");
				}

			} else {
				moduleInformation.Add("No logged errors yet");
			}
		}
		// Extra details are added only when extraInfo is not empty.
		if (Common.Not(extraInfo.equals("")) ) {
			moduleInformation.Add("Additional Info: \n"+extraInfo);
		}
		for (i = 0; i <= moduleInformation.getSize()-1; i++) {
			str = str+BA.ObjectToString(moduleInformation.Get(i))+"\n";
		}

		return str;
	}
	/**
	 * Without an initialized lastElement, the top is 200 dip above the screen bottom minus the
	 * text height. With one, it sits above that element: a top of 1000 px, text 120 px, padding
	 * 10, density 1 and marginPx 15 gives 1000 - 120 - 20 - 30 - 15 = 815.
	 */
	public static int computeTextTop(BA ba, LabelWrapper lbl, ConcreteViewWrapper lastElement) throws Exception {
		int textHeight = 0;
		int result = 0;
		textHeight = measureLabelHeight(ba,lbl);
		result = Common.PerYToCurrent(100,ba)-Common.DipToCurrent(200)-textHeight;
		if (lastElement.IsInitialized()) {
			result = lastElement.getTop()-textHeight-tutorialPadding*2-Common.DipToCurrent(30)-marginPx;
		}
		return result;
	}
	public static String loadTexts(BA ba) throws Exception {
		AHLocale locale = new AHLocale();
		locale.Initialize();
		// Uses texts_<language code>.txt from the assets when it exists, and falls back to the
		// English file otherwise.
		if (Common.File.Exists(Common.File.getDirAssets(),"texts_"+locale.getLanguage()+".txt")) {
			texts = Common.Regex.Split("\n",Common.File.ReadString(Common.File.getDirAssets(),"texts_"+locale.getLanguage()+".txt"));
		} else {
			texts = Common.Regex.Split("\n",Common.File.ReadString(Common.File.getDirAssets(),"texts_en.txt"));
		}
		language = locale.getDisplayLanguage();
		for (int ii = 0; ii <= texts.length-1; ii++) {
			// Turns the two-character sequence backslash n in the asset file into real line
			// breaks.
			texts[ii] = texts[ii].replace("\\n","\n");
		}
		shareText = texts[8];
		Phone.PhoneSensors sensor = new Phone.PhoneSensors();
		sensor.Initialize(Phone.PhoneSensors.TYPE_PRESSURE);
		// Probes for a pressure sensor: StartListening returns false when none exists. Listening
		// stops at once, since only the result is wanted.
		if (sensor.StartListening((ba.processBA == null ? ba : ba.processBA),"")==Common.False) {
			sensorAvailable = Common.False;
		} else {
			sensorAvailable = Common.True;
		}
		sensor.StopListening((ba.processBA == null ? ba : ba.processBA));
		// The presence of a marker file in internal storage, not its content, selects the dark
		// theme.
		if (Common.File.Exists(Common.File.getDirInternal(),"Dark.Design")) {
			darkTheme = Common.True;
		} else {
			darkTheme = Common.False;
		}
		return "";
	}
	public static String setTheme(BA ba, int elementIndex) throws Exception {
		if (elementIndex!=_theme_value) {
			_theme_value = elementIndex;
		}
		return "";
	}
	/**
	 * For example 1013.2 gives 0 m and 900 gives about 988 m; the input must use the same unit as
	 * the constant 1013.2.
	 */
	public static float pressureToAltitude(BA ba, float currentPascal) throws Exception {
		// international barometric height formula with a reference pressure of 1013.2
		_luftdruck_uncalibratedinternationalheightinmeter = (float) (44307.692307692305*(1-Common.Power(currentPascal/1013.2,1d/5.255))); 
		return _luftdruck_uncalibratedinternationalheightinmeter;
	}
	/**
	 * Shows every ISO language code the locale knows, one per line, in a single dialog.
	 */
	public static String showIsoLanguages(BA ba) throws Exception {
		AHLocale locale = new AHLocale();
		locale.Initialize();
		String result = "";
		for (int ii = 0; ii <= locale.getISOLanguages().length-1; ii++) {
			result = result+locale.getISOLanguages()[ii]+"\n";
		}

		Common.Msgbox(BA.ObjectToCharSequence(result),BA.ObjectToCharSequence(""),ba);
		return "";
	}
	/**
	 * Sets the initial value of every static field; the rest of the module relies on the objects
	 * created here.
	 */
	public static String _process_globals() throws Exception {
		encryptionPassword = BA.__b(new byte[]{}, 474604);
		policyAccepted = Common.False;
		language = "";
		bitmaps = new CanvasWrapper.BitmapWrapper[0];
		{
			// bitmaps has length 0, so this loop creates no wrappers.
			int d0 = bitmaps.length;
			for (int i0 = 0; i0 < d0; i0++) {
				bitmaps[i0] = new CanvasWrapper.BitmapWrapper();
			}
		}
		calibrated = Common.False;
		_theme_value = 0;
		shareText = "";
		texts = new String[0];
		Arrays.fill(texts,"");
		darkTheme = Common.False;
		tutorialStep = 0;
		tutorialTexts = new List();
		tutorialActive = Common.False;
		backgroundColor = Colors.RGB(238,238,238);
		feetUsed = Common.False;
		sensorAvailable = Common.False;
		stringUtils = new StringUtils();
		packageManager = new PackageManagerWrapper();
		phone = new Phone();
		altitudeSource = 0;
		// Black with alpha 100 of 255, a semi-transparent shadow.
		shadowColor = Colors.ARGB(100,0,0,0);
		tutorialPadding = 0;
		// 15 dip converted to pixels for the current screen density; computeTextTop subtracts it.
		marginPx = Common.DipToCurrent(15);
		exportBeforeRecording = Common.False;
		_luftdruck_uncalibratedinternationalheightinmeter = 0f;
		exportFileName = "";
		return "";
	}
	/**
	 * Reads the whole log, appends one entry and writes the whole list back. The message comes
	 * from ExceptionSub, or else from the last exception on ba; when neither is initialized,
	 * nothing is written.
	 */
	public static String logError(BA ba, String subName, B4AException ExceptionSub, String ownMessage) throws Exception {
		List errorLogs = new List();
		if (File.Exists(Common.File.getDirInternal(),"Errors.log")) {
			errorLogs = File.ReadList(Common.File.getDirInternal(),"Errors.log");
		} else {
			errorLogs.Initialize();
		}
		Threading.ExceptionWrapper errorMSG = new Threading.ExceptionWrapper();
		if (ExceptionSub.IsInitialized()) {
			errorMSG.Initialize(ExceptionSub.getMessage());
		} else if (Common.LastException(ba).IsInitialized()) {
			errorMSG.Initialize(Common.LastException(ba).getMessage());
		}
		String errorOutput = "";
		if (errorMSG.IsInitialized()) {
			errorOutput = "#Message: "+errorMSG.getMessage()+""+errorMSG.getName()+""+errorMSG.getStackTrace()+""+errorMSG.ToString();
			// Each entry holds the timestamp, the message details, subName and a short debug
			// report.
			errorLogs.Add("*("+BA.NumberToString(DateTime.GetDayOfMonth(DateTime.getNow()))+"."+BA.NumberToString(DateTime.GetMonth(DateTime.getNow()))+"."+BA.NumberToString(DateTime.GetYear(DateTime.getNow()))+""+BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetSecond(DateTime.getNow()))+")"+" Error: \n"+errorOutput+""+subName+"\n"+"Phone Values: \n"+buildDebugInfo(ba,"",Common.True));
			File.WriteList(Common.File.getDirInternal(),"Errors.log",errorLogs);
		}
		return "";
	}
	public static String checkUnhandledCrash(BA ba) throws Exception {
		int response = 0;
		// A marker file signals an earlier crash; the user may send a report by mail.
		if (File.Exists(Common.File.getDirInternal(),"UnhandeledCrash!")) {
			response = Common.Msgbox2(BA.ObjectToCharSequence(texts[112]),BA.ObjectToCharSequence(""),texts[113],"",texts[36],(Bitmap)(Common.Null),ba);
			switch (response) {
			case DialogResponse.POSITIVE: 
				sendMail(ba);
				break;
			default:
			}
			// The marker is deleted whatever the answer, so the prompt appears once for each
			// crash.
			File.Delete(Common.File.getDirInternal(),"UnhandeledCrash!");
		}
		return "";
	}
}
