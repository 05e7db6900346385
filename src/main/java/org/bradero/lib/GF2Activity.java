/*
 * Runs a native engine inside an Android activity: it loads the native libraries, builds a frame
 * layout holding a small text-input view under a GLSurfaceView that the activity itself renders,
 * and keeps native code in step with the lifecycle. Activity, window and surface callbacks set
 * three volatile flags, and updateLifecycleState compares them with a snapshot so native gets
 * resume, pause, surface and focus calls only on a change. onCreate reaches setupGlView either
 * directly or after the storage permission is granted. The layout stays invisible until
 * engineReadyStatic marks the engine ready, which timers poll for; static helpers find the
 * activity through activityRef.
 */
package org.bradero.lib;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bubble.example.games.basegameutils.BaseGameActivity;
import com.fzd.dw.djcs.R;
import com.bradero.game.BuildConfig;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.fmod.FMOD;

@SuppressLint({ "HandlerLeak", "InlinedApi" })
public class GF2Activity extends BaseGameActivity implements SurfaceHolder.Callback, Choreographer.FrameCallback, GLSurfaceView.Renderer
{
    // Extra key that handleIntentExtras looks up on incoming intents; its string value waits in
    // pendingPlayfabData until processPlayfabHardcodedData passes it to native.
    public static String titleIdExtraKey = "playfab_titleId";
    
	// Each onCreate sets a new reference here, and the static helpers in this file and the two
	// sibling classes read it. It is null before the first onCreate, and get() returns null once
	// the activity has been collected.
	public static WeakReference<GF2Activity> activityRef;
    private FrameLayout rootLayout = null;
    private GLSurfaceView glView = null;
    private InAppPurchaseManager purchaseManager = null;
    private NativeUI nativeUi = null;
    private AssetManager assetManager = null;

    // for Render & App Resume
    private volatile boolean resumed;
    // With resumed above, these flags are written on the UI thread by activity, window and holder
    // callbacks and on the GL thread by renderer callbacks. doFrame reads them on the GL thread,
    // hence volatile.
    private volatile boolean hasWindowFocus;
    private volatile boolean surfaceReady;
    // Set by engineReadyStatic through setUiReady; showRootLayout and the global layout listener
    // wait on it before making the views visible.
    private boolean uiReady;

    // Values of the three flags as last reported to native, which updateLifecycleState diffs
    // against. They start false, like the flags, so the first flag that turns true counts as a
    // change.
    private boolean wasResumed;
    private boolean wasFocused;
    private boolean wasSurfaceReady;

    // A single shared instance, so the visibility listener in onResume can remove a pending run
    // before posting the next one and at most one stays queued.
    private final Runnable hideUiRunnable = new Runnable()
    {
        @Override
        public void run() { hideSystemUi(); }
    };

    // Runs when the class is first initialized, so both libraries are in memory before any native
    // method declared here can be called; fmod is loaded first.
    static
    {
        System.loadLibrary("fmod");
        System.loadLibrary("DeliciousWorld");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Every key event goes to native instead of super, so default activity handling and view
        // key listeners are skipped, and native's result decides whether the event counts as
        // consumed.
        return GF2Activity.nativeDispatchKeyEvent(event.getAction(), event.getKeyCode());
    }

    // Runs once per GL frame, driven by onDrawFrame. The first thread to call this on an activity
    // becomes its reference thread. A later call from any other thread ends the process.
    @Override
    public void doFrame(long frameTimeNanos) {
        if (isOnOtherThread()) {
            System.exit(0);
        }

        // Checked before rendering so that a change made since the last frame, such as a lost
        // surface, reaches native before nativeRenderOneFrame runs. It is checked again afterwards
        // so flags set while rendering are not held until the next frame.
        updateLifecycleState();
        // Rendering needs the surface and the resumed state but not window focus, so a visible
        // activity without focus keeps drawing.
        if (surfaceReady && resumed) { nativeRenderOneFrame(); }
        updateLifecycleState();
    }

    // Called from Timer threads, so the view change is posted to the UI thread. Each retry creates
    // a new Timer, which ends its thread once its task runs.
    public void showRootLayout()
    {
        // Polls once a second until setUiReady has run, with no retry limit; polling goes on for
        // as long as the engine has not reported ready.
        if (!uiReady)
        {
            Timer timer = new Timer();
            TimerTask task = new TimerTask()
            {
                @Override
                public void run()
                {
                    timer.cancel();
                    showRootLayout();
                }
            };

            timer.schedule(task, 1000);
            return;
        }
        else
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (rootLayout != null) rootLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void setUiReady() { uiReady = true; }

    // Builds the view tree and the GL renderer. It is reached from onCreate when storage is
    // already usable, or from onRequestPermissionsResult after the grant, and it finishes the
    // activity instead when the device reports no OpenGL ES support.
    protected void setupGlView()
    {
        // We're going to set up our OpenGL view for they can see OUR WORLD. But only if the hardware supports it.
        if (!supportsOpenGlEs())
        {
            Log.d("DW", "don't support opengles");
            finish();
            return;
        }

        // Paths are set before the GL view exists, so no renderer callback can reach native ahead
        // of them.
        nativeSetPaths(SystemInfo.getApkDir());

        purchaseManager = new InAppPurchaseManager(this);
        nativeUi = new NativeUI();
        new CacheManager();

        // Added before the GL view, so the FrameLayout draws it underneath at 16 by 16 pixels; it
        // carries the soft keyboard's input connection rather than visible content.
        GF2EditText editText = new GF2EditText(this);
        rootLayout.addView(editText, new ViewGroup.MarginLayoutParams(16, 16));

        glView = new GLSurfaceView(this);

        // The client version must be set before setRenderer, and GLSurfaceView throws if the order
        // is reversed; BuildConfig.USE_GLES3 picks ES 3 over ES 2.
        glView.setEGLContextClientVersion(BuildConfig.USE_GLES3 ? 3 : 2);

        // Assign ourselves to handle GLSurfaceView rendering and type of touch behavior.
        glView.setRenderer(this);
        // The holder reports the surface's loss and return to surfaceDestroyed and surfaceChanged.
        glView.getHolder().addCallback(this);
        glView.setOnTouchListener(new TouchListener());
        glView.setFocusable(true);
        glView.setFocusableInTouchMode(true);
        // Logs and consumes every key that reaches the GL view, so none falls through to other
        // handlers.
        glView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("DW", "Key Press: " + keyCode + ", action: " + event.getAction());
                return true;
            }
        });

        // Hidden until the engine is ready; showRootLayout or the layout listener below makes it
        // visible again.
        rootLayout.setVisibility(View.INVISIBLE);

        // Add the GL surface to the root layout.
        rootLayout.addView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        nativeUi.initialize();

        // First readiness check runs 3000 ms after setup. The task cancels its own timer so the
        // timer thread ends, and showRootLayout handles any later retries.
        Timer timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                timer.cancel();
                showRootLayout();
            }
        };

        timer.schedule(task, 3000);

        // Runs on every layout pass of the tree. Once uiReady is set, it restores VISIBLE on the
        // layout and the GL view if anything hid them, which can reveal the views before the next
        // timer check.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once the engine is ready, keep the root layout and GL view visible.
                if (uiReady) {
                    if (rootLayout.getVisibility() != View.VISIBLE) {
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                    if (glView.getVisibility() != View.VISIBLE) {
                        glView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public FrameLayout getRootLayout() { return this.rootLayout; }

    static GLSurfaceView getGlViewOf(GF2Activity activity) { return activity.glView; }

    // Moves the title id extra into pendingPlayfabData and strips it from the intent, so the
    // repeated calls from onResume, onNewIntent and surfaceChanged pick it up only once. For
    // example, an intent carrying the key sets the pending value on the first call; later calls
    // find no key and leave the pending value as it is.
    protected void handleIntentExtras(Intent intent)
    {
        if (intent == null) return;

        Bundle extras = intent.getExtras();
        if ((extras != null) && (extras.containsKey(titleIdExtraKey)))
        {
            // getString yields null when the key maps to a null value; processPlayfabHardcodedData
            // checks for that.
            pendingPlayfabData = extras.getString(titleIdExtraKey);
            intent.removeExtra(titleIdExtraKey);
        }
    }
    // Empty means nothing is waiting. The field is static, so a value survives activity recreation
    // within the process.
    private static String pendingPlayfabData = "";

    // Delivers a pending value to native at most once and clears it afterwards; does nothing when
    // the value is null or empty.
    public static void processPlayfabHardcodedData()
    {
        if (pendingPlayfabData == null || pendingPlayfabData.isEmpty()) return;

        nativeProcessPlayfabHardcodedData(pendingPlayfabData);
        pendingPlayfabData = "";
    }

    // Id of the first thread to run doFrame. Here doFrame is called from onDrawFrame, so this is
    // the GL render thread, not the thread named MAINTHREAD in onCreate.
    private long mainThreadId = 0L;

    // Zero means no reference thread has been recorded yet. Each activity records its own, so a
    // new activity's GL thread becomes its reference.
    private boolean isOnOtherThread()
    {
        long currentThreadId = Thread.currentThread().getId();
        if (mainThreadId == 0L)
        {
            mainThreadId = currentThreadId;
            return false;
        }

        return !(mainThreadId == currentThreadId);
    }

    // Any positive reqGlEsVersion means the device reports some OpenGL ES version. The exact
    // version is not compared with the ES 3 request in setupGlView.
    private boolean supportsOpenGlEs()
    {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion > 0;
    }

    // Applies only while the window has focus. The immersive sticky flag lets the bars reappear
    // briefly on a swipe, and the layout flags keep content laid out as if the bars were hidden,
    // so the views do not resize when they show.
    public void hideSystemUi()
    {
        if (hasWindowFocus)
        {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    );
        }
    }

    // Sends native only the transitions since the last snapshot. Resume needs all three flags
    // true; pause needs resumed or surface to be off and one of those two to have just changed, so
    // losing focus alone only produces nativeOnFocusChanged. The surface hand-over follows the
    // resume or pause call, and focus comes last. It is called from the UI thread (holder
    // callbacks) and the GL thread (renderer callbacks and doFrame).
    private void updateLifecycleState()
    {
        Log.d("GF2Activity", "handleLifecycleState");

        boolean resumedToggled = resumed != wasResumed; // if Activity is toggled.
        boolean focusToggled = hasWindowFocus != wasFocused; // if Focus is toggled.
        boolean surfaceToggled = surfaceReady != wasSurfaceReady; // if Surface is toggled.
        // Example: surfaceDestroyed while resumed and focused makes surfaceToggled true with
        // surfaceReady false. nativeOnPause runs, then nativeDestroySurface, and the snapshot
        // records the surface as gone; a second call with no change does nothing.
        if (resumedToggled || focusToggled || surfaceToggled)
        {
            if (resumed && hasWindowFocus && surfaceReady)
            {
                Log.d("GF2Activity", "handleLifecycleState:nativeOnResume");
                nativeOnResume();
            }
            else if ((!resumed || !surfaceReady) & (resumedToggled || surfaceToggled))
            {
                Log.d("GF2Activity", "handleLifecycleState:nativeOnPause");
                nativeOnPause();
            }

            if (surfaceToggled)
            {
                if (surfaceReady)
                    nativeSetSurface(glView.getHolder().getSurface());
                else
                    nativeDestroySurface();
            }
            if (focusToggled)
            {
                Log.d("GF2Activity", "handleLifecycleState:nativeOnFocusChanged");
                nativeOnFocusChanged(hasWindowFocus);
            }

            // The snapshot is taken only inside the change branch, after all native calls for this
            // transition.
            wasResumed = resumed;
            wasFocused = hasWindowFocus;
            wasSurfaceReady = surfaceReady;
        }
    }

    // Wraps the text in a plain-text ACTION_SEND intent and opens the system chooser with no
    // title, started from the activity held by activityRef.
    public static void showNativeShare(String message)
    {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("text/plain");
        Intent chooserIntent = Intent.createChooser(intent, null);
        activityRef.get().startActivity(chooserIntent);
    }

    // Quietly drops the text when the activity has been collected.
    public static void setTextOnClipboardStatic(String text)
    {
        if(activityRef.get() == null)
            return;
		
        activityRef.get().setClipboardText(text);
	}
	
	// Kills this process at once, so no activity callbacks such as onPause or onDestroy run.
	public static void terminateProcess()
	{
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	// Replaces the primary clip with plain text under the label "label"; it needs an instance,
	// which the static variant supplies.
	public void setClipboardText(String text)
	{
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
	}
	
	public static void startMethodTracing(String path)
    {
	}
	
	public static void stopMethodTracing()
    {
	}
    
	public static void openStore()
    {
    }

	// Returns the live activity, or null once it has been collected.
	public static GF2Activity getDisplayLinkStatic()
	{
		return activityRef.get();
	}

	public static void setOneSignalExternalUserId(String playfabId)
	{
	}

	public static void showCustomerSupportLayout(String titleId, String loginId, float audiocallProbVal, String playerName, String gameVersion, String playfabId)
	{
	}

	public static void showCustomerSupportLayoutConversation()
    {
	}

	public static void showMediationTestSuiteLayout()
    {
	}

	public static void showAdInspectorLayout()
    {
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Make sure the thread that runs onCreate is named MAINTHREAD so we can verify that we're not somehow
        // messing up through threading issues.
        Thread.currentThread().setName("MAINTHREAD");

        // Focus is set true only so hideSystemUi applies the immersive flags now. It is reset
        // below, and onWindowFocusChanged later supplies the real value.
        this.hasWindowFocus = true;
        hideSystemUi();

        // Keep the screen awake.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Defaults
        this.resumed = false;
        this.hasWindowFocus = false;
        this.surfaceReady = false;
        this.uiReady = false;

        // Adjust the game volume properly with the hardware buttons.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Place a reference to this activity in a weak reference, so that we can access the activity when the native layer calls back
		activityRef = new WeakReference<>(this);
		
        // Create a root layout and set it as the current view.
        rootLayout = new FrameLayout(this);
        ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(frameParams);
        setContentView(rootLayout);

        // Initialize fmod.
        FMOD.init(this);
		
        // Main-thread handler that shows native dialogs.
        Handler handle = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1007:
                    {
                        DialogMessage message = (DialogMessage)msg.obj;
                        NativeUI.Instance().showDialog(message.title, message.text);
                    } break;
                }
            }
        }
        ;

        // Setup the system-wide hooks.
        getApplication().registerComponentCallbacks(new SystemInfo());

        // Intialize the native stuff.
        assetManager = getAssets();
        // Native creation runs before either branch below, so it precedes setupGlView and every GL
        // and lifecycle call into native.
        GF2Activity.nativeOnCreate(assetManager, getBaseContext());

        // Ask for some dangerous, but necessary permissions.
        boolean writeDivinePermissions = SystemInfo.isExternalStorageWritable() || SystemInfo.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE");
        if(!writeDivinePermissions)
        {
            this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 6000);
            return;
        }
        else
        {
            setupGlView();
            return;
        }
    }

    // Code 6000 is the storage request made in onCreate and by the retry button below; other codes
    // go to super. Only grantResults[0] is checked because one permission is requested, and an
    // empty array, which a cancelled request gives, counts as a denial.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 6000:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // The user has allowed the dangerous permission, now set up the GL view.
                    setupGlView();
                }
                else
                {
                    // The user removed the dangerous permission. Depending on whether they're allowing us to show
                    // a permission request, either display the standard permissions dialog again or exit the app.
                    AlertDialog.Builder builder;
                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again, so the only choice left is to close the app.
                    if (!this.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE"))
                    {
                        builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.ask_permissions_title)
                        .setMessage(R.string.ask_permissions_denied)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finishAndRemoveTask();
                            }
                        });
                    }
                    else
                    {
                        builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.ask_permissions_title)
                        .setMessage(R.string.ask_permissions_question)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 6000);
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finishAndRemoveTask();
                            }
                        });
                    }

                    // Not cancelable, so back or an outside tap cannot dismiss the dialog without
                    // a choice.
                    builder.setCancelable(false).show();
                }
            }
            break;

            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // purchaseManager is null when setupGlView never ran, for example while the permission was
        // still pending. FMOD.close below pairs with FMOD.init in onCreate.
        if(purchaseManager != null) { purchaseManager.dispose(); }

		GF2EditText.hideKeyboard();
		
        FMOD.close();
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // Renderer callback on the GL thread; doFrame does not use the frame time, so 0 is passed.
        doFrame(0);
    }

    @Override
    public void onLowMemory()
    {
        nativeHardMemoryWarning();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls in onResume and surfaceChanged see this intent
        // instead of the launch one.
        setIntent(intent);

        if (intent != null) { handleIntentExtras(intent); }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
		GF2EditText.hideKeyboard();
        // No native call is made here; native learns of the pause on the next doFrame or surface
        // callback, which run updateLifecycleState.
        resumed = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;

        Intent intent = GF2Activity.activityRef.get().getIntent();
        if (intent != null) { handleIntentExtras(intent); }

        // Created on the UI thread in onResume, so it posts there. Each resume installs a new
        // handler and listener in place of the previous ones.
        Handler handler = new Handler();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener()
                {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility)
                    {
                        // Detect when we go out of immersive mode, to regenerate the immersive mode if we need to.
                        if ((visibility & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) == 0
                                && hasWindowFocus)
                        {
                            // Re-apply it from the handler instead of instantly.
                            handler.removeCallbacks(hideUiRunnable);
                            handler.postDelayed(hideUiRunnable, 0);
                        }
                    }
                }
        );
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Looks like we've got something responsible to be rendering on, whatever it is.
        surfaceReady = true;
        updateLifecycleState();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        Log.d("DW", "GL Surface Created");

        // Looks like we've got a surface. Send provisions to the native layer.
        surfaceReady = true;
        // Creation and the later size change in onSurfaceChanged both set the flag; only the first
        // actually toggles it, so the second call finds no change to send.
        updateLifecycleState();
    }
	
	@Override
	public void onTrimMemory(int level)
    {
		// Only the running levels, sent while the app is still in the foreground, raise the native
		// warning; background and UI-hidden levels are ignored.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL || level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_MODERATE)
			GF2Activity.nativeHardMemoryWarning();
	}

    @Override
	public void onWindowFocusChanged(boolean hasFocus)
    {
        // Native hears of the change through updateLifecycleState on the next frame. hideSystemUi
        // reapplies immersive mode when focus returns and does nothing when it is lost.
        hasWindowFocus = hasFocus;
        hideSystemUi();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Log.d("DW", "Surface Changed");

        // Looks like we've got something responsible to be rendering on, whatever it is.
        surfaceReady = true;
        // Holder callback on the UI thread. When the renderer callbacks have already set the flag,
        // nothing is sent to native here.
        updateLifecycleState();

        // Extras are rechecked here as well as in onResume and onNewIntent.
        Intent intent = GF2Activity.activityRef.get().getIntent();
        if (intent != null) { handleIntentExtras(intent); }
	}

    @Override
    public void surfaceCreated(SurfaceHolder holder) { Log.d("DW", "Surface Created"); }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Log.d("DW", "Surface Destroyed");

        // Runs before the holder's surface is released, so the pause and nativeDestroySurface
        // calls happen while the surface still exists.
        surfaceReady = false;
        updateLifecycleState();
    }

    // Null-safe entry point for native readiness; after it runs, the next showRootLayout tick or
    // layout pass makes the views visible.
    public static void engineReadyStatic()
    {
        if(activityRef != null)
        {
            GF2Activity activity = activityRef.get();
            if(activity != null)
                activity.setUiReady();
        }
    }

    public static void cloudLoadData() { }
    public static void cloudSaveData(byte[] dataP) { }

    // Implemented by the libraries loaded in the static block; they are static, so no activity
    // instance is passed to native.
    public static native void nativeDestroySurface();
    public static native boolean nativeDispatchKeyEvent(int action, int keyCode);
    public static native String nativeGetPlayfabId();
    public static native void nativeHardMemoryWarning();
    public static native void nativeInitializeAndroid();
    public static native void nativeOnCreate(AssetManager assetManager, Context context);
    public static native void nativeOnFocusChanged(boolean hasFocus);
    public static native void nativeOnPause();
    public static native void nativeOnResume();
    public static native void nativeOnCloudLoad(byte[] data);
    public static native void nativeRenderOneFrame();
    public static native void nativeSetPaths(String apkDir);
    public static native void nativeSetSurface(Surface surface);

    public static native void nativeProcessPlayfabHardcodedData(String playerTitleId);
}
