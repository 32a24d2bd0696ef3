/*
 * Runs app-wide startup. attachBaseContext swaps in the saved language before the context is
 * attached. onCreate then sets up the Realm configuration, night mode, logging, seed notification
 * rows, several Bluetooth clients, the BLE service, locale callbacks, crash reporting and remote
 * config. Static members hold shared state: appContext backs getContext, apiKey caches the key
 * chosen by getApiKey, and two holders built from RemoteConfigFactory and AppFactory supply the
 * remote config and an application object.
 */
package com.dradanor.orunningplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import app.bluetooth.command.BleBluetooth;
import app.bluetooth.command.SendCommandQueue;
import app.util2.Logger;
import app.bluetooth.BluetoothManager2;
import app.core.FetchActivateListener;
import app.constants.ActivityStack;
import app.constants.DialerInfo;
import app.db.migration.AppRealmMigration;
import app.util.AppLog;
import app.util.PreferenceHelper;
import app.util.AppContext;
import app.locale.LanguageLocale;
import app.main.sport.util.locale.LocaleActivityCallbacks;
import app.main.sport.util.locale.LocaleComponentCallbacks;
import app.locale.LocaleUtils;

import b.i.d.m.f.g.b0;
import b.i.d.m.f.g.v_2;
import b.i.d.x.g;
import b.i.d.x.l_2;

import com.htsmart.wristband2.WristbandApplication;
import com.intersales.denverbfh14.R;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.dradanor.orunningplus.bean.NotificationBean;
import com.dradanor.orunningplus.service.BleService;
import com.polidea.rxandroidble2.LogOptions;
import com.polidea.rxandroidble2.RxBleClient;
import com.vicpin.krealmextensions.RealmExtensionsKt;
import com.melrenia.zhbraceletsdk.application.ZhbraceletApplication;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import androidx.appcompat.app.AppCompatDelegate;

import n.a.b.b_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import q.a.s0.a;
import q.b.q_2;
import q.b.u_2;

import s.e;
import s.f;
import s.u.c.h;

public final class OSportApplciation extends ZhbraceletApplication {

	public ServiceConnection bleServiceConnection = new BleServiceConnection();

	public static final OSportApplciation emptyInstance = null;

	public static RxBleClient rxBleClient;

	public static String apiKey = "";

	public static b_2 realmConfiguration;
	public static n.a.b.a realm;

	public static final e remoteConfigLazy;
	public static final e appLazy;

	static {
		f mode = f.SYNCHRONIZED;
		remoteConfigLazy = a.F(mode, RemoteConfigFactory.instance);
		appLazy = a.F(mode, AppFactory.instance);
	}

	public static final g getRemoteConfig() {
		return (g) remoteConfigLazy.getValue();
	}

	public static final Context getContext() {
		Context context = appContext;
		// Before onCreate assigns appContext, h.l is called with "sContext" and the method then
		// throws. Callers must therefore not reach it earlier, for example from attachBaseContext.
		if (context == null) {
			h.l("sContext");
			throw null;
		}

		return context;
	}


	@SuppressLint("StaticFieldLeak")
	public static Context appContext;

	public static final String getApiKey() {
		// The key is chosen once and cached. If the api_key array is empty, the result stays
		// empty, so every later call repeats the lookup.
		if (apiKey.length() == 0) {
			AppContext.Companion uiUtils = AppContext.Companion;
			String[] api = uiUtils.getResources().getStringArray(R.array.api_key);
			h.d(api, "UIUtils.getResources().g…ingArray(R.array.api_key)");
			String imei = Settings.System.getString(getContext().getContentResolver(), "android_id");
			AppLog.Companion logger = AppLog.logger;
			logger.log("imei  " + imei);
			String key = "";
			if (api.length != 0) {
				if (imei != null && !h.a(imei, "")) {
					try {
						// Takes the four characters before the last one of android_id, parses them
						// as hex and indexes the array with that value mod 256. For example, an id
						// ending in "2345f" gives "2345" = 9029, and 9029 % 256 = 69, so the key
						// is api[69].
						String snr = imei.substring(imei.length() - 5, imei.length() - 1);
						h.d(snr, "(this as java.lang.Strin…ing(startIndex, endIndex)");
						Integer index = Integer.valueOf(snr, 16);
						logger.log("截取IMEI中的 " + index.intValue() % 256);
						key = api[index.intValue() % 256];
					} catch (Exception exception) {
						AppLog.logger.log("  截取IMEI中的SNR作为选择key的凭证 " + exception);
						// This branch is reached by an id shorter than five characters, by non-hex
						// characters, or by an index past the array's end. Each of these picks a
						// random entry instead.
						key = api[new Random().nextInt(api.length)];
					}

					h.d(key, "try {\n                  ….size)]\n                }");
				} else {
					logger.log("imei 为空 随机返回  ");
					String[] apiArr = uiUtils.getResources().getStringArray(R.array.api_key);
					h.d(apiArr, "UIUtils.getResources().g…ingArray(R.array.api_key)");
					logger.log("imei 为空 随机返回  ");
					key = apiArr[new Random().nextInt(apiArr.length)];
					h.d(key, "apiArr[Random().nextInt(apiArr.size)]");
				}

			}

			apiKey = key;
		}

		return apiKey;
	}

	@SuppressLint("WrongConstant")
	public static final void updateNightMode() {
		// 2 and 1 are AppCompatDelegate's MODE_NIGHT_YES and MODE_NIGHT_NO, chosen from the saved
		// IS_NIGHT preference, which defaults to off.
		AppCompatDelegate.setDefaultNightMode(PreferenceHelper.instance.getBoolean("IS_NIGHT", false) ? 2 : 1);
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// A new configuration is built only when the saved locale differs from the value computed
		// from the incoming configuration; otherwise the original context is kept.
		if (!b.l.a.a.k1.a.c0(newBase.getResources().getConfiguration()).equals(LanguageLocale.loadLocale(newBase))) {
			Locale locale = LanguageLocale.loadLocale(newBase);
			Resources resources = newBase.getResources();
			Configuration configuration = new Configuration(resources.getConfiguration());
			if (Build.VERSION.SDK_INT >= 24) {
				LocaleList localeList = new LocaleList(locale);
				LocaleList.setDefault(localeList);
				configuration.setLocales(localeList);
			} else {
				configuration.setLocale(locale);
			}

			// The wrapped context carries the new locale to the framework. updateConfiguration and
			// Locale.setDefault also push it into the original Resources and the JVM default.
			newBase = newBase.createConfigurationContext(configuration);
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
			Locale.setDefault(locale);
		}

		super.attachBaseContext(newBase);
		androidx.multidex.MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.sApp = this;

		h.e(this, "context");

		boolean debug;
		try {
			ApplicationInfo applicationInfo = this.getApplicationInfo();
			h.d(applicationInfo, "context.applicationInfo");
			// Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE. This flag drives the Logger and AppLog
			// switches below and turns crash collection off.
			debug = (applicationInfo.flags & 2) != 0;
		} catch (Exception exception) {
			debug = false;
		}

		Object initLock = q_2.y;
		synchronized(q_2.class) {
			q_2.J(this, "");
		}

		String stringKey = "KEY_PLACEHOLDER_";
		h.e(stringKey, "str");
		String padding = "0";
		h.e(padding, "val");

		// pad the key with zeros up to the 64 bytes the encrypted Realm needs
		for (int length = 16; length < 64; length = stringKey.length()) {
			stringKey = stringKey + "0";
			h.d(stringKey, "buffer.toString()");
		}

		byte[] keyBytes = stringKey.getBytes(s.z.a.a);
		h.d(keyBytes, "(this as java.lang.String).getBytes(charset)");
		u_2.a configBuilder = new u_2.a(q.b.a.g);
		configBuilder.b_4 = "sample.realm";
		// Any length other than 64 bytes throws IllegalArgumentException and ends onCreate,
		// because all later setup sits in the else branch.
		if (keyBytes.length != 64) {
			throw new IllegalArgumentException(String.format(Locale.US,
					"The provided key must be %s bytes. Yours was: %s", 64, keyBytes.length));
		} else {
			// The builder gets a copy of the key, the number 3 and an AppRealmMigration, then is
			// built and passed to q_2.K. The file name "sample.realm" was set above.
			configBuilder.c_3 = Arrays.copyOf(keyBytes, keyBytes.length);
			configBuilder.d = 3L;
			configBuilder.e = new AppRealmMigration();
			q_2.K(configBuilder.a());
			// appContext is set only here, after the database setup, so getContext and getApiKey
			// fail if anything above calls them.
			appContext = this;
			updateNightMode();
			Logger.enabled = debug;
			AppLog.debugEnabled = debug;
			AppLog.writeToFile = debug;
			// Seeding runs only while RealmExtensionsKt.k returns an empty list for the sample
			// bean. It then stores one enabled NotificationBean for each package in
			// DialerInfo.shareAppPackages.
			if (RealmExtensionsKt.k(new NotificationBean(null, null, 3, null)).isEmpty()) {
				DialerInfo.Companion companion = DialerInfo.Companion;

				for (String packageName : DialerInfo.shareAppPackages) {
					AppLog.logger.log("initNotifiCation  " + packageName);
					RealmExtensionsKt.p(new NotificationBean(packageName, Boolean.TRUE));
				}
			}
			rxBleClient = RxBleClient.create((Context)this);
			RxBleClient.updateLogOptions((new LogOptions.Builder()).setLogLevel(4).setMacAddressLogSetting(2).setUuidsLogSetting(2).setShouldLogAttributeValues(true).build());
			KCTBluetoothManager.getInstance().init((Context)this);
			BluetoothManager2 bluetoothManager = BluetoothManager2.getInstance();
			// The BleBluetooth and its SendCommandQueue are created together, and only while
			// bleBluetooth is unset, so the new queue wraps that same bleBluetooth.
			if (bluetoothManager.bleBluetooth == null) {
				bluetoothManager.bleBluetooth = new BleBluetooth(this);
				Log.d("[FundoBluetoothManager]", "init Sample Bluetooth ");
				bluetoothManager.commandQueue = new SendCommandQueue(bluetoothManager.bleBluetooth);
			}
			if (!bluetoothManager.bleBluetooth.initialize()) {
				Log.e("[FundoBluetoothManager]", "Local Bluetooth adapter initialize fail.");
			}
			WristbandApplication.init((Context)this);
			WristbandApplication.setDebugEnable(false);


			// startBleService is called again after 3000 ms below. It skips the start when the
			// service is already running, so the second call only acts if this one did not take.
			startBleService();
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();

			/**客制 多語言切換*/
			LocaleUtils.application = this;
			this.registerComponentCallbacks(new LocaleComponentCallbacks());
			this.registerActivityLifecycleCallbacks(new LocaleActivityCallbacks());

			//firebase crashlytics
			b.i.d.c firebaseApp = b.i.d.c.b();
			firebaseApp.a();
			b.i.d.m.e crashlytics = firebaseApp.d_4.a(b.i.d.m.e.class);
			Objects.requireNonNull(crashlytics, "FirebaseCrashlytics component is not present.");
			v_2 core = crashlytics.a;
			// Crash collection is on only for non-debuggable builds. The value is written to the
			// arbiter's preferences under firebase_crashlytics_collection_enabled and committed
			// synchronously.
			Boolean fabricEnable = !debug;
			b0 arbiter = core.b_4;
			synchronized (arbiter) {
				if (fabricEnable != null) {
					arbiter.f = false;
				}
				Boolean collectionEnabled;
				if (fabricEnable != null) {
					collectionEnabled = fabricEnable;
				} else {
					b.i.d.c arbiterApp = arbiter.b_4;
					arbiterApp.a();
					collectionEnabled = arbiter.a(arbiterApp.a_4);
				}
				arbiter.g = collectionEnabled;
				SharedPreferences.Editor editor = arbiter.a.edit();
				if (fabricEnable != null) {
					editor.putBoolean("firebase_crashlytics_collection_enabled", fabricEnable);
				} else {
					editor.remove("firebase_crashlytics_collection_enabled");
				}
				editor.commit();
				synchronized (arbiter.c) {
					if (arbiter.b()) {
						if (!arbiter.e_3) {
							arbiter.d.b(null);
							arbiter.e_3 = true;
						}
					} else if (arbiter.e_3) {
						arbiter.d = new b.i.a.b.m.j_2<>();
						arbiter.e_3 = false;
					}
				}
			}

			g config = (g) remoteConfigLazy.getValue();
			// The value is in hours: "6" gives 6 * 60 * 60 = 21600 seconds. A non-numeric value
			// makes Long.parseLong throw NumberFormatException out of onCreate.
			String requestTime = config.c("remote_config_request_time");
			h.d(requestTime, "config.getString(RemoteC…mote_config_request_time)");
			// request time is given in hours, default is 12 hours
			long cacheInterval = requestTime.length() == 0 ? 43200L : Long.parseLong(requestTime) * (long)60 * (long)60;

			l_2.b_2 settingsBuilder = new l_2.b_2();
			settingsBuilder.a(cacheInterval);
			l_2 settings = new l_2(settingsBuilder, null);
			h.d(settings, "FirebaseRemoteConfigSett…                ).build()");
			b.i.a.b.d.o.n.b_2.l(config.c, new b.i.d.x.e(config, settings));
			Context configContext = config.a;
			Resources resources = configContext.getResources();

			HashMap<String, String> defaults = new HashMap<>();
			if (resources == null) {
				Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
			} else {
				String key = null;
				String value = null;
				String tagName = null;
				// Defaults come from entry elements with key and value children; an entry with key
				// a and value b adds a=b to the map.
				XmlResourceParser parser = resources.getXml(R.xml.remote_config_default);

				try {
					// Event types are 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG and 4 TEXT. Text is
					// kept only while tagName is set, and every end tag clears it.
					for(int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
						if (eventType == 2) {
							tagName = parser.getName();
						} else {
							if (eventType == 3) {
								if (parser.getName().equals("entry")) {
									// An entry missing its key or value is skipped with a warning.
									// Both are reset so they cannot carry into the next entry.
									if (key != null && value != null) {
										defaults.put(key, value);
									} else {
										Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
									}
									key = null;
									value = null;
								}

								tagName = null;
								continue;
							}

							if (eventType == 4 && tagName != null) {
								int tagIndex = -1;
								// The case labels are the String hash codes of "key" and "value",
								// and equals confirms each match. Any other tag name keeps index
								// -1 and logs a warning.
								switch(tagName.hashCode()) {
									case 106079:
										if (tagName.equals("key")) {
											tagIndex = 0;
										}
										break;
									case 111972721:
										if (tagName.equals("value")) {
											tagIndex = 1;
										}
								}

								switch(tagIndex) {
									case 0:
										key = parser.getText();
										break;
									case 1:
										value = parser.getText();
										break;
									default:
										Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
								}
							}
						}
					}
				} catch (IOException | XmlPullParserException exception) {
					Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", exception);
				}
			}

			applyDefaults: {
				b.i.d.x.r.f defaultsContainer;
				try {
					Date defaultTime = b.i.d.x.r.f.f;
					new JSONObject();
					Date fetchTime = b.i.d.x.r.f.f;
					// The map becomes a JSON object with the fixed time b.i.d.x.r.f.f and an empty
					// array and object. On a JSONException it logs, calls j0(null) and leaves the
					// labelled block without applying defaults.
					defaultsContainer = new b.i.d.x.r.f(new JSONObject(defaults), fetchTime, new JSONArray(), new JSONObject());
				} catch (JSONException exception) {
					Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", exception);
					b.i.a.b.d.o.n.b_2.j0((Object)null);
					break applyDefaults;
				}

				config.f.c(defaultsContainer).m(b.i.d.x.f.a);
			}

			config.a().b(FetchActivateListener.INSTANCE);
			// After 3 seconds on the main thread the service start is tried again; the Runnable
			// holds a reference to this application.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public final void run() {
					OSportApplciation.this.startBleService();
				}
			}, 3000L);

		}
	}

	/**
	 * Starts BleService only when ActivityStack reports it is not running. On API 26 and later it
	 * uses startForegroundService, which requires the service to call startForeground soon after.
	 */
	public final void startBleService (){
		ActivityStack activityStack = ActivityStack.Companion.getInstance();
		new BleService();
		String name = BleService.class.getName();
		h.d(name, "BleService()::class.java.name");
		boolean running = activityStack.isServiceRunning(this, name);
		new BleService();
		Intent service = new Intent((Context)this, BleService.class);
		if (!running) {
			if (Build.VERSION.SDK_INT >= 26) {
				AppLog.logger.log("启动前台服务 ");
				startForegroundService(service);
			} else {
				AppLog.logger.log("启动后台服务 ");
				startService(service);
			}
		} else {
			AppLog.logger.log("不启动服务 ");
		}
	}

}
