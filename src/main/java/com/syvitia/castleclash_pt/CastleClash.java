/*
 * Hosts the native game inside a landscape Cocos2d-x activity and connects it to payments, push
 * messaging, Google account tokens, offer-wall ads and a web view. onCreate sets up the helpers,
 * records device and locale values in static fields, and starts native initialization on a
 * background thread while a logo is shown. GCM registration, token fetching and friend invitations
 * are driven through public methods, and activity results are routed back to the payment helper,
 * the token flow or InvokeHelper callbacks. Static integrity checks compare the game library on
 * disk and in memory with stored values, and end the process when they disagree.
 */
package com.syvitia.castleclash_pt;

import android.Manifest;
import android.NetTool;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.CrashHandler;
import com.InvokeHelper;
import com.NavigationBar;
import com.VoiceRecordHelper;
import com.WebViewHelper;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.IGGSDK;
import com.iggsdk.IGGSDKPaymentUtil;
import com.push.NotifyTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CastleClash extends Cocos2dxActivity {

	public Handler handler;
	AsyncTask<String, Void, Void> mRegisterTask;

	/**
	 * Sent as the device type to ServerUtilities.register when the push registration is retried.
	 */
	public static final int DEVICE_TYPE = 3;
	public final static String APPSFLYER_KEY = "";
	public static String IGG_PAY_URL = "http://pay.example/android/callback.php?gameid=YOUR_GAME_ID";

	public static String serialId;
	public static String wifiAddress;
	public static String androidId;
	public static String language;
	public static String advertisingId;

	public static final String fyber_appid = "YOUR_FYBER_APP_ID";
	public static final String fyber_token = "";
	private static final String ChartboostAppId = "";
	private static final String ChartboostAppSignature = "";
	public static String tz;
	public static String country;
	public static String uuid;
	protected static final String TAG = "~~~ CC Activity Tag ~~~";

	public String offlineId;
	public boolean isOfflineBack = false;
	private static String mStrSoFile = "";
	/**
	 * Read by CheckFunc, which checks each entry's Prt against the value computed for its
	 * FuncName.
	 */
	private static Vector<FuncPrt> mFuncPrts = new Vector<FuncPrt>();
	private static int mFuncPrtCode = 0;
	/**
	 * The check thread polls this every 500 ms, so setting it to true ends that thread within
	 * about half a second.
	 */
	public static boolean IsEixt = false;
	private static Thread mCheckThread = null;
	private static boolean Inited = false;
	/**
	 * Byte length of the library at mStrSoFile. It is written by the check thread and by mapfile,
	 * and RestSoList uses it to spot a same-sized library mapped from a different path.
	 */
	private static long mSoSize = 0;
	public static CastleClash Instance = null;
	public static CastleClash GameInstance = null;

	public static String gmailNmae;

	public static final int INVITE_OLD_FRIEND_REQUEST_CODE = 31767;
	public static final int MY_ACTIVITYS_AUTH_REQUEST_CODE = 1000;
	public static final int REQUEST_CODE_PICK_ACCOUNT = 900916;
	protected static final int OFFER_WALL_REQUEST_CODE = 1234;

	// authorization flags
	private static final String SCOPES = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";
	private static final String USERINFO_SCOPE = "https://www.googleapis.com/auth/userinfo.profile";
	private static final String EMAIL_INFO_SCOPE = "https://www.googleapis.com/auth/userinfo.email";
	private static final String OAUTH2 = "oauth2:";

	private static String mToken;

	private static int mRandNum = 0;

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A second launch finishes the earlier activity and returns before any setup, so the
		// helpers keep pointing at one instance.
		if (GameInstance != null) {
			// only one instance
			GameInstance.finish();
			GameInstance = null;
			return;
		}

		// set the variable,then call checkDeviceHasNavigationBar
		NavigationBar.GameInstance = this;
		NavigationBar.checkDeviceHasNavigationBar(this, "onCreate");

		// Runtime permissions exist only from API 23. If any one entry is missing, both are
		// requested together in one dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final int REQUEST_CODE_CONTACT = 101;
			String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

			// 验证是否许可权限
			for (String str : permissions) {
				if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
					// 申请权限
					this.requestPermissions(permissions, REQUEST_CODE_CONTACT);
					break;
				}
			}
		}

		IGGSDKPaymentUtil.initSDK(this);
		Log.d(TAG, IGGSDK.sharedInstance().getPaymentKey());

		// get the notification msg
		Intent i = getIntent();
		// When the launch intent carries the push extras, the opened status and qid are reported
		// on a separate thread, because Android forbids network calls on the main thread.
		if (i != null && i.getExtras() != null && i.getExtras().containsKey("")) {
			String qid = i.getExtras().getString("");
			String status = i.getExtras().getString("status");

			final String setMsgOpenedUrl = "http://push.example/api/set_msg_opened.php?qid=" + qid + "&q_status=" + status;

			new Thread(new Runnable() {
				public void run() {
					try {
						NetTool.executeHttpGet(setMsgOpenedUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		InvokeHelper.GameInstance = this;
		VoiceRecordHelper.ctxInstance = this;
		// This is the raw offset in hours as a float, without daylight saving. For example,
		// UTC+5:30 gives 19800000 / 3600000 = "5.5", and UTC-8 gives "-8.0".
		tz = String.valueOf((float) (TimeZone.getDefault().getRawOffset()) / 3600000);
		country = Locale.getDefault().getCountry();

		// Start AppsFlyer tracking
        InvokeHelper.AFSendTracking();

		handler = new Handler();

		NotifyTool.checkNotify(this);

		// save parameters
		serialId = InvokeHelper.getMobileSerialId();
		wifiAddress = InvokeHelper.getMacAddress();
		androidId = InvokeHelper.GetAndroidId();
		language = InvokeHelper.getLanguage();
		InvokeHelper.getAdvertisingID();

        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams imgLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final ImageView imgIgg = new ImageView(this);
        imgIgg.setLayoutParams(imgLp);
        imgIgg.setImageResource(R.drawable.igglogo);
        imgIgg.setBackgroundColor(Color.BLACK);
        imgIgg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(imgIgg);
        addContentView(layout, vl);

        // The alpha runs from 1.0 to 1.0, so the logo stays fully opaque for 4 seconds and is then
        // hidden in onAnimationEnd.
        logoAnimation = new AlphaAnimation(1.0f, 1.0f);
        logoAnimation.setDuration(4000);
        logoAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                imgIgg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

			}

            public void onAnimationStart(Animation animation) {

                // initialize the game off the UI thread while the logo is shown
                new Thread() {

                    @Override
                    public void run() {
                        // Native initialization starts as soon as the logo animation starts, so
                        // the UI thread stays free while the logo is shown.
                        InvokeHelper.DoInit();
                    }
                }.start();
            }
        });
        imgIgg.setAnimation(logoAnimation);
        logoAnimation.start();

		WebViewHelper.Init(this);
		
		CrashHandler.getInstance().init(this.getApplicationContext());
	}

	@Override
	protected void onStart() {
		super.onStart();

		NavigationBar.checkDeviceHasNavigationBar(this, "onStart");

		PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		NotifyTool.startNotify(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The payment manager is released only if it was created and is still available.
		if(IGGSDKPaymentUtil.paymentManager!=null&&IGGSDKPaymentUtil.paymentManager.isAvailable()){
			IGGSDKPaymentUtil.paymentManager.finalize();
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, so the flag set in RegisterGCM guards the call.
		if (mReceiverRegistered) {
			unregisterReceiver(mHandleMessageReceiver);
		}
	}

	public boolean IsRegisterGCM() {
		return GCMRegistrar.isRegisteredOnServer(this);
	}

	/**
	 * Registration has three outcomes. An empty registration id starts GCM registration. An id
	 * already known to the server is skipped. An id the server does not know yet is sent to the
	 * app server on a background AsyncTask.
	 */
	public void RegisterGCM(final String iggID) {
		// Register custom Broadcast receiver to show messages on activity, once; onDestroy unregisters it
		if (!mReceiverRegistered) {
			registerReceiver(mHandleMessageReceiver, new IntentFilter("com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
			mReceiverRegistered = true;
		}
		try {
			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(this);

			System.out.println("regId = " + regId);

			// Check if regid already presents
			if (regId.equals("")) {
				// Registration is not present, register now with GCM
				ServerUtilities.Register_IGG_ID = Integer.valueOf(iggID);
				// The id is stored in ServerUtilities just before this call. A non-numeric iggID
				// makes Integer.valueOf throw NumberFormatException, which the catch below logs,
				// so this call is skipped.
				GCMRegistrar.register(this, "");
			} else {
				// Device is already registered on GCM
				if (GCMRegistrar.isRegisteredOnServer(this)) {
					// Skips registration.
				} else {
					// Try to register again, but not on the UI thread.
					mRegisterTask = new AsyncTask<String, Void, Void>() {
						@Override
						protected Void doInBackground(String... params) {
							int _iggID = Integer.parseInt(params[0]);
							System.out.println("-----------iggid=" + params[0]);
							boolean registered = ServerUtilities.register(CastleClash.this, _iggID, DEVICE_TYPE, regId, tz, country, serialId, advertisingId, language);
							// At this point all attempts to register with the app server failed, so we need to unregister the device from GCM - the app will try to register again when it is restarted. Note that GCM will send an unregistered callback upon completion, but if for some reason that does not happen the app will ignore it properly since there is no previous registration in this session.
							if (!registered) {
								// When the app server rejects the registration, the device is also
								// dropped from GCM, so the next start goes down the empty-id
								// branch again.
								GCMRegistrar.unregister(CastleClash.this);
							}
							return null;
						}

						protected void onPostExecute(Void result) {
							// Clearing the reference marks that no retry task is in flight.
							mRegisterTask = null;
						}

					};
					// iggID arrives as params[0] and is parsed again inside doInBackground, off
					// the UI thread.
					mRegisterTask.execute(iggID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void UnRegisterGCM() {
		final String regId = GCMRegistrar.getRegistrationId(this);
		// Unregistration uses ServerUtilities.Register_Game_ID and happens only when a
		// registration id is present.
		if (!regId.equals("")) {
			ServerUtilities.unregister(this, ServerUtilities.Register_Game_ID, regId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// set the variable,then call checkDeviceHasNavigationBar
		NavigationBar.GameInstance = this;
		NavigationBar.checkDeviceHasNavigationBar(this, "onCreate");

		offlineId = getIntent().getStringExtra("offlineuserid");
		// A null, blank or literal "null" extra counts as no offline user. Any other value sets
		// isOfflineBack.
		if (offlineId == null || offlineId.trim().length() == 0 || offlineId.equals("null")) {
			isOfflineBack = false;
		} else {
			isOfflineBack = true;
		}
	}
	
    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);    	
    	// Replacing the stored intent lets onResume, which runs after onNewIntent, read
    	// offlineuserid from the newest launch.
    	this.setIntent(intent);       	
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here while the web view can go back.
		if (keyCode == KeyEvent.KEYCODE_BACK && WebViewHelper.CanGoBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed, so pressing it never finishes the activity through the default
		// handling.
		return;
	}

	@Override
	public void setTheme(int resid) {
		// Values at or below 2300600 from InvokeHelper.getMobileVersionInt get the platform's
		// no-title-bar theme instead of the requested one.
		if (InvokeHelper.getMobileVersionInt() <= 2300600) {
			super.setTheme(android.R.style.Theme_NoTitleBar);
		} else {
			super.setTheme(resid);
		}
	}

	/**
	 * Set by RegisterGCM and read by onDestroy, so the receiver is registered at most once and
	 * unregistered only if it was registered.
	 */
	private boolean mReceiverRegistered = false;

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			System.out.println(newMessage);
		}
	};

	Intent offerWallIntent = null;

	public RequestCallback requestCallback = new RequestCallback() {
		@Override
		public void onAdAvailable(Intent intent) {
			offerWallIntent = intent;
			Log.d(TAG, "Offers are available");
			// An offer wall that is available is launched at once. Its result comes back to
			// onActivityResult under OFFER_WALL_REQUEST_CODE.
			startActivityForResult(offerWallIntent, OFFER_WALL_REQUEST_CODE);
		}

		@Override
		public void onAdNotAvailable(AdFormat adFormat) {
			offerWallIntent = null;
			Log.d(TAG, "No ad available");
		}

		@Override
		public void onRequestError(RequestError requestError) {
			offerWallIntent = null;
			Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription());
		}
	};

	public void inviteFriends(String title, String content,String gameid) {
	}

	public void inviteOldFriends(String title, String content,String gameid) {
	}
	private String email;
	/**
	 * isChangeAccount is not set on this path, so a token obtained here goes to
	 * InvokeHelper.GMailToken.
	 */
	public void fetchToken(String gmail){
		email = gmail;
		getAndUseAuthTokenInAsyncTask();
	}
	private Animation logoAnimation;
	private boolean isChangeAccount=false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A user who approved the consent screen started by a UserRecoverableAuthException gets a
    	// new token fetch for the same email.
    	if(requestCode == MY_ACTIVITYS_AUTH_REQUEST_CODE && resultCode == RESULT_OK)
		{
			getAndUseAuthTokenInAsyncTask();
		}
		// The in-app billing helper sees every result first. The superclass gets the result only
		// when billing did not consume it or no payment manager is available. The checks below run
		// either way.
		if (IGGSDKPaymentUtil.paymentManager != null && IGGSDKPaymentUtil.paymentManager.isAvailable()) {
			if (!IGGSDKPaymentUtil.paymentManager.getIABHelper().handleActivityResult(requestCode, resultCode, data)) {
				// 让父类处理activity result
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			Log.d("onActivityResult", "onActivityResult");
			super.onActivityResult(requestCode, resultCode, data);
		}
    	if(INVITE_OLD_FRIEND_REQUEST_CODE == requestCode && RESULT_OK == resultCode)
		{
    		InvokeHelper.onInviteFriendCallBack(true);
		}
    	

		// The account picker returns the chosen account name. Setting isChangeAccount routes the
		// new token to InvokeHelper.GMailAccountName on the GL thread.
		if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
			// Receiving a result from the AccountPicker
			if (resultCode == RESULT_OK) {
				email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				isChangeAccount=true;
				// With the account name acquired, go get the auth token.
				getAndUseAuthTokenInAsyncTask();
			} else if (resultCode == RESULT_CANCELED) {
				// The account picker dialog closed without selecting an account. Notify users that they must pick an account to proceed.
				Toast.makeText(this, "User Cannel", Toast.LENGTH_LONG).show();
			}
		}
    }

	void getAndUseAuthTokenBlocking() {
		try {
			Account account = new Account(email, "com.google");
			// This blocks on the network, which is why it runs only inside
			// getAndUseAuthTokenInAsyncTask. A null token leads to no callback at all.
			mToken = GoogleAuthUtil.getToken(
					getApplicationContext(),
					account,
					SCOPES
			);

			if (mToken != null) {
				if(isChangeAccount)
				{
					// After an account change, the callback is posted to the GL thread. The plain
					// token path calls InvokeHelper from the background thread directly.
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
							InvokeHelper.GMailAccountName(email,mToken);
						}
					});
				}
				else
				{
					InvokeHelper.GMailToken(mToken);
				}
			}
		} catch (GooglePlayServicesAvailabilityException playEx) {
			// GooglePlayServicesAvailabilityException is a subclass of
			// UserRecoverableAuthException, so it has to be caught first to get its own handling.
			InvokeHelper.AccountOpError(playEx.getMessage());
		} catch (UserRecoverableAuthException userAuthEx) {
			// Start the user recoverable action using the intent returned by getIntent()
			startActivityForResult(userAuthEx.getIntent(), MY_ACTIVITYS_AUTH_REQUEST_CODE);
		} catch (IOException transientEx) {
			InvokeHelper.AccountOpError(transientEx.getLocalizedMessage());
		} catch (GoogleAuthException authEx) {
			InvokeHelper.AccountOpError(authEx.getLocalizedMessage());
		}
	}

	void getAndUseAuthTokenInAsyncTask() {
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {
			@Override
			protected Void doInBackground(Object... params) {
				getAndUseAuthTokenBlocking();
				return null;
			}
		};
		// Each call creates a new task, because an AsyncTask instance can be executed only once.
		task.execute();
	}

	private void CheckThread() {
		// The thread starts at most once per process. It measures the library size once and then
		// calls RestSoList again and again until IsEixt is set.
		if (mCheckThread == null) {
			mStrSoFile = getContext().getFilesDir().getParentFile().getAbsolutePath() + cat("");

			mCheckThread = new Thread() {
				public void run() {

					try {
						FileInputStream in = new FileInputStream(new File(mStrSoFile));
						FileChannel channel = in.getChannel();
						mSoSize = channel.size();
						channel.close();
						in.close();
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}


					while (!IsEixt) {
						RestSoList();

						int nMin = 30;
						// nTime falls in [30, 60] and is doubled to 60–120 half-second sleeps, so
						// checks come about every 30 to 60 seconds. For example, random 0.5 gives
						// 45, then 90 sleeps, or 45 seconds.
						int nTime = (int) Math.round(Math.random() * 30 + nMin);
						nTime *= 2;
						while (!IsEixt && nTime > 0) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							nTime--;
						}
					}
				}
			};


			mCheckThread.start();
		}
	}

	/**
	 * This returns true when the CRC of the library file at mStrSoFile differs from the CRC
	 * recorded for the matching entry in the installed package, or when reading fails. It returns
	 * false only when the two match.
	 */
	private boolean CCRC() {
		boolean beMod = true;

		try {
			long mapFileCRC = mapfile();

			ZipFile zf = new ZipFile(getApplicationContext().getPackageCodePath());
			ZipEntry ze = zf.getEntry(cat(""));
			long zeGetCRC = ze.getCrc();

			if (zeGetCRC == mapFileCRC) {
				beMod = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			beMod = true;
		}

		return beMod;
	}

	/**
	 * Each character is XORed with its index plus 5, so applying the method twice restores the
	 * input. For example, 'a' (97) at index 0 becomes 97 ^ 5 = 100 ('d'), and 'a' at index 1
	 * becomes 97 ^ 6 = 103 ('g').
	 */
	private static String cat(String text) {
		char[] array = text.toCharArray();
		for (int i = 0; i < array.length; i++) {
			array[i] = (char) (array[i] ^ (i + 5));
		}
		return new String(array);
	}

	/**
	 * Requires mStrSoFile to be set. The whole file is memory-mapped read-only and fed byte by
	 * byte into CRC32, and mSoSize is updated as a side effect.
	 */
	private static long mapfile() throws FileNotFoundException, IOException {
		FileInputStream in = new FileInputStream(new File(mStrSoFile));
		FileChannel channel = in.getChannel();

		CRC32 crc = new CRC32();
		mSoSize = channel.size();
		MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, mSoSize);
		for (int p = 0; p < mSoSize; p++) {
			int c = buffer.get(p);
			// CRC32.update(int) uses only the low 8 bits, so negative bytes still add the correct
			// byte value.
			crc.update(c);
		}

		channel.close();
		in.close();

		return crc.getValue();
	}

	public static void KillGame() {
		new Thread() {
			public void run() {
				try {
					// Killing the current pid ends the whole process at once, with no lifecycle
					// callbacks such as onDestroy.
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The scan has two stages. First it counts large files under lib/. Only if that stays at 1 or
	 * below does it look through /proc/self maps for a copy of the library that is the same size
	 * but mapped from another path.
	 */
	public static void RestSoList() {
		int nSoCount = 0;
		try {
			File dir = new File(getContext().getFilesDir().getParentFile().getAbsolutePath() + "/lib/");
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					File fi = new File(dir, children[i]);

					// The scores work like this. A file over 3771776 bytes scores 1, and one over
					// 37717760 scores 3. Two large files (score 2) or one very large file (score
					// 3) pass the threshold below and kill the process.
					if (fi.length() > 3771776) { //for repack detect
						++nSoCount;

						if (fi.length() > 37717760) { //for injust detect
							nSoCount += 2;
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (nSoCount > 1) {
			KillGame();
		} else {
			// look for a copy of the library mapped from another path
			nSoCount = 0;

			try {
				// Each maps line describes one memory mapping of this process. The mapped file
				// path is taken from the "/data/data" substring onward.
				File file = new File("/proc/" + android.os.Process.myPid() + "/maps");
				if (!file.exists())
					return;

				File srcSoFile = new File(mStrSoFile);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

				String lineString = null;
				while ((lineString = bufferedReader.readLine()) != null) {
					String tempString = lineString.trim();
					if (!tempString.contains("/data/data"))
						continue;

					if (!tempString.contains(""))
						continue;

					// Mappings of files that were deleted after being mapped are ignored.
					if (tempString.contains("deleted"))
						continue;

					int index = tempString.indexOf("/data/data");
					String path = tempString.substring(index);

					File fi = new File(path);

					if (fi.length() <= 0)
						continue;

					// Only files with exactly the byte length of the original library count. If
					// mSoSize is still 0, every line is skipped by this check or the one above.
					if (fi.length() != mSoSize)
						continue;

					// The original library path itself is excluded, so only a same-sized copy
					// elsewhere scores 2.
					if (srcSoFile.getPath().equalsIgnoreCase(fi.getPath()))
						continue;


					nSoCount += 2;

					break;
				}

				bufferedReader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (nSoCount > 1) {
				KillGame();
			}
		}
	}

	/**
	 * InvokeHelper.AccountFuc is passed the library path, each function name and mRandNum. Any
	 * result that differs from the stored Prt ends the process. An empty list never kills it.
	 */
	public static void CheckFunc() {
		Enumeration<FuncPrt> enu = mFuncPrts.elements();
		while (enu.hasMoreElements()) {
			FuncPrt funcPrt = enu.nextElement();
			int cc = InvokeHelper.AccountFuc(mStrSoFile, funcPrt.FuncName, mRandNum);
			if (funcPrt.Prt != cc) {
				KillGame();
			}
		}
	}

	/**
	 * The IGG id is handed to the payment utility to check the payment status for that account.
	 */
	public void submitAdxInfo(String iggId){
		System.out.println("iggid is " + iggId);
		IGGSDKPaymentUtil.checkSDKPaymentStatus(iggId);
	}
}
