/*
 * Wraps the device Vibrator in a lazily created singleton and sends most play requests one of two
 * ways. When mRichTapEnable is true, effects are built by reflection on an extended effect class
 * or handed to HapticManager. Otherwise they fall back to standard one-shot and waveform effects,
 * or to a NonRichTapLoopThread for looping patterns. init must run first: it gets the Vibrator,
 * settles the mode through useNonRichTap and, in fallback mode, starts the loop thread. The mode
 * flag, the loop thread and a MemoryFile holding the last streamed .act file are shared by all
 * calls, and quit releases them.
 */
package com.lanratro.haptic;

import android.content.Context;
import android.os.Build;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.lanratro.haptic.base.Utils;
import com.lanratro.haptic.base.Version;
import com.lanratro.haptic.base.HapticPattern;
import com.lanratro.haptic.base.NonRichTapLoopThread;
import com.lanratro.haptic.base.HapticManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Singleton entry point for vibration control, with a fallback for systems without richTap
 */
public class AACHapticUtils extends Version {
  private static final String TAG = "AACHapticUtils";
  private static final int MAX_SCALE = 100;
  /**
   * Sample-rate codes read from byte 5 of an .act header; 48K divides the sample count by 48 and
   * 24K by 24 to get milliseconds.
   */
  private static final int ACT_SAMPLE_RATE_48K = 0;
  private static final int ACT_SAMPLE_RATE_24K = 1;
  private static final String SUFFIX_ACT = ".act";
  /**
   * Upper bound for amplitudes passed to the vibrator, while MAX_SCALE is the 1..100 strength
   * scale; strength is mapped onto amplitude as strength * 255 / 100.
   */
  private static final int MAX_STRENGTH_VALUE = 255;
  /**
   * Passed to HapticManager and to the loop thread; set by init and cleared by quit.
   */
  private Context mContext;
  /**
   * Stays null until init; most public entry points check it and only log when it is missing.
   */
  private Vibrator vibrator;
  /**
   * Starts true and is rewritten by useNonRichTap; true selects the reflective and HapticManager
   * paths, false selects the standard-vibrator fallback.
   */
  private boolean mRichTapEnable = true;
  private NonRichTapLoopThread mNonRichTapLoopThread;
  /**
   * Resolved once in the constructor and stays null only if neither class can be loaded; every
   * reflective call looks its methods up on this class.
   */
  private Class clazzVibrationEffect;
  private static AACHapticUtils sInstance;
  /**
   * Holds the bytes of the most recent stream for playRTPStream; it is replaced on each stream and
   * closed by freeSharedMemory.
   */
  private MemoryFile mf = null;
  private final boolean DEBUG = true;

  /**
   * Prefers the extended effect class and only loads the standard VibrationEffect when that lookup
   * fails. With the standard class, supportRichTap finds no createPatternHeWithParam and reports
   * no support.
   */
  private AACHapticUtils() {
    try {
      clazzVibrationEffect = Class.forName("android.os.RichTapVibrationEffect");
    } catch (ClassNotFoundException e) {
      Log.i(TAG, "failed to reflect class: \"android.os.RichTapVibrationEffect\"!");
    }
    if (null == clazzVibrationEffect) {
      try {
        clazzVibrationEffect = Class.forName("android.os.VibrationEffect");
      } catch (ClassNotFoundException e) {
        Log.i(TAG, "failed to reflect class: \"android.os.VibrationEffect\"!");
      }
    }
  }

  /**
   * The second null check inside the lock keeps two racing threads from each building an instance.
   * quit clears sInstance, so a later call returns a new instance that needs init again.
   */
  public static AACHapticUtils getInstance() {
    if (null == sInstance) {
      synchronized (AACHapticUtils.class) {
        if (null == sInstance) {
          sInstance = new AACHapticUtils();
        }
      }
    }
    return sInstance;
  }

  /**
   * Check whether the current system supports richTap software
   * After 26 android systems are supported, only systems integrating RICHTAP software are supported
   *
   * @return true for support，and false for not support
   */
  public boolean supportRichTap() {
    // Needs the Vibrator from init; init sets it before calling useNonRichTap, which calls this
    // method.
    if (null == vibrator) {
      Log.e(TAG, "Please call the init method first");
      return false;
    }

    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      boolean supported = false;
      // Support first requires that createPatternHeWithParam(int[], int, int, int, int) exists on
      // the resolved class; a missing method turns the flag back to false.
      if (null != clazzVibrationEffect) {
        supported = true;
        try {
          clazzVibrationEffect.getMethod("createPatternHeWithParam", int[].class, int.class, int.class,
              int.class, int.class);
        } catch (NoSuchMethodException e) {
          Log.e(TAG, "The system doesn't integrate richTap software");
          supported = false;
        }
      }

      // The system is then asked directly, and only a result equal to
      // Utils.VIBRATION_EFFECT_SUPPORT_NO disables support; an exception during the call leaves
      // the earlier true in place.
      if (supported && null != clazzVibrationEffect) {
        try {
          Method method = clazzVibrationEffect.getMethod("checkIfRichTapSupport");
          Object result = method.invoke(null);
          int re = (Integer) result;
          Log.d(TAG, "checkIfRichTapSupport result:" + re);
          if (Utils.VIBRATION_EFFECT_SUPPORT_NO == re) {
            supported = false;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      return supported;
    } else {
      Log.e(TAG, "android api is lower than o,can not support!!");
      return false;
    }
  }

  /**
   * Checks that the content is non-empty, loop is at least 1 and interval is within 0..1000. In
   * fallback mode it stops current playback before giving the pattern to the loop thread;
   * otherwise HapticManager.playHePath plays it.
   */
  private void playPatternHe(String string, int loop, int interval, int amplitude, int freq) {
    if (string == null || string.isEmpty()) {
      throw new IllegalArgumentException("Wrong parameter {string: " + string + "} is null!");
    }
    if (loop < 1) {
      throw new IllegalArgumentException("Wrong parameter {loop: " + loop + "} less than 1!");
    }
    if (interval < 0 || interval > 1000) {
      throw new IllegalArgumentException("Wrong parameter {interval: " + interval + "} less than 0, or greater than 1000!");
    }

    if (!mRichTapEnable) {
      stop();

      HapticPattern pattern = new HapticPattern(string, loop, interval, amplitude, freq);
      this.mNonRichTapLoopThread.startPattern(pattern);
    } else {
      HapticManager.getInstance(this.mContext).playHePath(string, loop, interval, amplitude, freq);
    }
  }

  /**
   * Checks loop and the .he path, then reads the file into one string. Lines are joined with no
   * separators, and a read failure is only printed, so playback continues with whatever text was
   * read.
   */
  private void playPatternHeFile(File file, int loop, int interval, int amplitude, int freq) {
    if (loop < 1) {
      throw new IllegalArgumentException("Wrong parameter {loop: " + loop + "} less than 1!");
    }
    if (!Utils.validatePath(file.getPath(), ".he")) {
      throw new IllegalArgumentException("Wrong parameter {patternFile: " + file.getPath()
          + "} doesn't exist or has wrong file format!");
    }

    StringBuilder sb = new StringBuilder();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
      String tmp;
      while (null != (tmp = reader.readLine())) {
        sb.append(tmp);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (Utils.fileMatchSuffix(file.getPath(), ".he")) {
      if (!mRichTapEnable) {
        stop();

        HapticPattern pattern = new HapticPattern(sb.toString(), loop, interval, amplitude, freq);
        this.mNonRichTapLoopThread.startPattern(pattern);
      } else {
        HapticManager.getInstance(this.mContext).playHePath(sb.toString(), loop, interval, amplitude, freq);
      }
    } else {
      Log.e(TAG, "Input file is not he format!!");
    }

  }

  /**
   * Uses the full 255 scale.
   */
  public void playEnvelope(int[] tmBs, float[] amS, int[] fS, boolean autoNullNode) {
    this.playEnvelope(tmBs, amS, fS, autoNullNode, MAX_STRENGTH_VALUE);
  }

  /**
   * The loop checks only the first four entries, so each array needs at least four elements. scale
   * may be -1, the default amplitude named in the message, or 1..255; 0 and anything outside that
   * range throw.
   */
  public void playEnvelope(final int[] tmBs, final float[] amS, final int[] fS, boolean autoNullNode, int scale) {
    if (vibrator == null) {
      Log.e(TAG, "Please call the init method");
      return;
    }

    int curDat, curFreq;
    float curAmp;
    for (int i = 0; i < 4; i++) {
      curDat = tmBs[i];
      curAmp = amS[i];
      curFreq = fS[i];
      if (curDat < 0) {
        throw new IllegalArgumentException("relative time can not be negative");
      }
      if (curAmp < 0.0f) {
        throw new IllegalArgumentException("scale can not be negative");
      }
      if (curFreq < 0) {
        throw new IllegalArgumentException("freq must be positive");
      }
    }

    if (scale < -1 || scale == 0 || scale > MAX_STRENGTH_VALUE) {
      throw new IllegalArgumentException("amplitude must either be DEFAULT_AMPLITUDE, or between 1 and 255 inclusive (amplitude="
          + scale + ")");
    }
    // a has one slot per amplitude, but t and f keep only the first four time and frequency
    // points.
    int[] a = new int[amS.length];
    int[] t = Arrays.copyOfRange(tmBs, 0, 4);
    if (mRichTapEnable) {
      for (int i = 0; i < amS.length; i++) {
        // Amplitudes are fractions mapped to percent, for example 0.5 becomes 50.
        a[i] = (int) (amS[i] * MAX_SCALE);
      }
      int[] f = Arrays.copyOfRange(fS, 0, 4);
      // createEnvelope is looked up by reflection; any failure, including a missing method, is
      // printed and logged, and nothing vibrates.
      try {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          Method method = clazzVibrationEffect.getMethod(
              "createEnvelope", new Class[]{int[].class, int[].class, int[].class, boolean.class, int.class});
          Object result = method.invoke(null, t, a, f, autoNullNode, scale);
          vibrator.vibrate((VibrationEffect) result);
        } else {
          Log.e(TAG, "The system is low than 26,does not support richTap!!");
        }
      } catch (Exception e) {
        e.printStackTrace();
        Log.w(TAG, "The system doesn't integrate richTap software");
      }
    } else {
      // The fallback turns the envelope into one pulse lasting t[3], with intensity max(amS[1],
      // amS[2]) * scale. For example 0.5 * 255 = 127.5 truncates to 127, and the callee then
      // clamps the value to 1..255.
      int time = t[3];
      int intensity = (int) (Math.max(amS[1], amS[2]) * (float) scale);
      playEnvelopeOnNonRichTap(time, intensity);
    }
  }

  /**
   * Always uses the standard API. In fallback mode any running vibration is cancelled first, and
   * below API 26 the amplitude is dropped.
   */
  public void playOneShot(long milliseconds, int amplitude) {
    if (vibrator == null) {
      Log.e(TAG, "Please call the init method");
      return;
    }
    Log.d(TAG, "playOneShot amplitude:" + amplitude);
    if (!mRichTapEnable) {
      vibrator.cancel();
    }

    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds, amplitude);
      vibrator.vibrate(vibrationEffect);
    } else {
      vibrator.vibrate(milliseconds);
    }

  }

  public void playWaveform(long[] timings, int amplitude) {
    if (vibrator == null) {
      Log.e(TAG, "Please call the init method");
      return;
    }

    if (!mRichTapEnable) {
      vibrator.cancel();
    }

    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      VibrationEffect vibrationEffect = VibrationEffect.createWaveform(timings, amplitude);
      vibrator.vibrate(vibrationEffect);
    } else {
      vibrator.vibrate(timings, amplitude);
    }
  }

  public void playWaveform(long[] timings, int[] amplitudes, int repeat) {
    if (vibrator == null) {
      Log.e(TAG, "Please call the init method");
      return;
    }

    if (!mRichTapEnable) {
      vibrator.cancel();
    }

    // Below API 26 the amplitudes are dropped and only the timings and the repeat index reach the
    // legacy call.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      VibrationEffect vibrationEffect = VibrationEffect.createWaveform(timings, amplitudes, repeat);
      vibrator.vibrate(vibrationEffect);
    } else {
      vibrator.vibrate(timings, repeat);
    }
  }


  /**
   * The Vibrator is fetched before useNonRichTap because that method calls supportRichTap, which
   * needs it. The context is assigned only afterwards, so on a first init useNonRichTap cannot
   * create the loop thread itself. Returns the singleton for chaining.
   */
  public AACHapticUtils init(Context context) {
    if (null == context) {
      throw new IllegalArgumentException("context shouldn't be null");
    }

    Log.d(TAG, "init ,version:" + VERSION_NAME + " versionCode:" + VERSION_CODE);
    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    useNonRichTap(false);
    mContext = context;

    // The fallback loop thread is created when non-richTap mode is in use and none exists yet. The
    // non-richTap paths call it without a null check.
    if (isNonRichTapMode() && null == this.mNonRichTapLoopThread) {
      this.mNonRichTapLoopThread = new NonRichTapLoopThread(mContext);
      this.mNonRichTapLoopThread.start();
    }
    return sInstance;
  }

  /**
   * True when the system lacks support or a caller turned the fallback on; because it calls
   * supportRichTap it also needs init.
   */
  public boolean isNonRichTapMode() {
    return !supportRichTap() || !mRichTapEnable;
  }

  /**
   * Closes and forgets the stream buffer; calling it with no buffer does nothing.
   */
  private void freeSharedMemory() {
    if (null != mf) {
      if (DEBUG)
        Log.d(TAG, "freeSharedMemory, length:" + mf.length());
      mf.close();
      mf = null;
    }
  }

  /**
   * Set whether or not to use the normal vibrator instead of richTap.
   * <p>
   * When the system does not integrate richTap, the normal vibrator is always used.
   *
   * @param enable true to use the normal vibrate mode, and false for not
   */
  public void useNonRichTap(boolean enable) {
    Log.d(TAG, "useNonRichTap start nonRichTap = " + !mRichTapEnable);

    // The argument is inverted into mRichTapEnable, so useNonRichTap(true) sets it to false.
    // Without system support the flag is forced to false whatever the caller asked.
    if (supportRichTap()) {
      enable = !enable;
    } else {
      enable = false;
      Log.w(TAG, "the system doesn't integrate richTap software");
    }

    mRichTapEnable = enable;
    // A loop thread is created at most once, and only after a context exists.
    if (!mRichTapEnable && null == mNonRichTapLoopThread && null != mContext) {
      mNonRichTapLoopThread = new NonRichTapLoopThread(mContext);
      mNonRichTapLoopThread.start();
    }
    Log.d(TAG, "useNonRichTap end nonRichTap = " + !mRichTapEnable);
  }

  public void playPattern(final File file, final int loop) {
    this.playPattern(file, loop, MAX_STRENGTH_VALUE);
  }

  /**
   * File overloads play with interval 0 and freq 0 unless given, and return quietly before init.
   * The String overloads below have no such check.
   */
  public void playPattern(final File heFile, final int loop, final int scale) {
    if (vibrator == null) {
      Log.e(TAG, "Please call the init method");
      return;
    }

    this.playPatternHeFile(heFile, loop, 0, scale, 0);
  }

  public void playPattern(final File heFile, final int loop, final int interval_ms, final int scale, final int freq) {
    if (vibrator == null) {
      Log.e(TAG, "Please call the init method");
      return;
    }

    this.playPatternHeFile(heFile, loop, interval_ms, scale, freq);
  }

  public void playPattern(final String patternString, final int loop) {
    this.playPattern(patternString, loop, MAX_STRENGTH_VALUE);
  }

  public void playPattern(final String patternString, final int loop, final int scale) {
    this.playPatternHe(patternString, loop, 0, scale, 0);
  }

  public void playPattern(final String patternString, final int loop, final int interval_ms, final int scale, final int freq) {
    this.playPatternHe(patternString, loop, interval_ms, scale, freq);
  }

  /**
   * effect must not be negative and strength must be 1..100. The fallback plays a one-shot of the
   * default transient duration, for example strength 50 gives 50 * 255 / 100 = 127.
   */
  public void playExtPreBaked(int effect, int strength) {
    if (vibrator == null) {
      Log.e(TAG, "Please call the init method");
      return;
    }
    if (effect < 0) {
      throw new IllegalArgumentException("Wrong parameter effect is null!");
    }
    if (strength < 1 || strength > MAX_SCALE) {
      throw new IllegalArgumentException("Wrong parameter {strength=" + strength + "}, which should be between 1 and 100 included!");
    }

    if (!mRichTapEnable) {
      int duration = Utils.HE_NON_RICH_TAP_TRANSIENT_DEFAULT_DURATION;
      int amplitude = strength * MAX_STRENGTH_VALUE / MAX_SCALE;
      playExtPreBakedOnNonRichTap(duration, amplitude);
    } else {
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
          // createExtPreBaked(effect, strength) is called by reflection; a failure only logs, and
          // nothing vibrates.
          Method method = clazzVibrationEffect.getMethod("createExtPreBaked", int.class, int.class);
          Object result = method.invoke(null, effect, strength);
          vibrator.vibrate((VibrationEffect) result);
        } catch (Exception e) {
          e.printStackTrace();
          Log.w(TAG, "The system doesn't integrate richTap software");
        }
      } else {
        Log.e(TAG, "The system is low than 26,does not support richTap!!");
      }
    }
  }

  /**
   * Both values are accepted in 0..100. The fallback plays a 20 ms pulse using strength directly
   * as the amplitude, so 0 is clamped up to 1. The other mode forwards both values to
   * HapticManager.setStrength.
   */
  public void playExtPreBakedForHe(int strenth, int freq) {
    if (strenth < 0 || strenth > MAX_SCALE) {
      throw new IllegalArgumentException("Wrong parameter {intensity:" + strenth + "}, which should be between [1, 100]!");
    }
    if (freq < 0 || freq > 100) {
      throw new IllegalArgumentException("Wrong parameter {freq:" + freq + "}, which should be between [1, 100]!");
    }
    if (!this.mRichTapEnable) {
      playExtPreBakedOnNonRichTap(20, strenth);
    } else {
      HapticManager.getInstance(this.mContext).setStrength(strenth, freq);
    }
  }

  /**
   * Changes a pattern that is already looping. The fallback sends the loop thread a HapticPattern
   * with null content, -1 for loop and freq, and the new interval and amplitude; the other mode
   * passes freq 0 to HapticManager.playEffect.
   */
  public void sendLoopParameter(int amplitude, int interval) {
    if (amplitude < 1 || amplitude > MAX_STRENGTH_VALUE) {
      throw new IllegalArgumentException("Wrong parameter {amplitude: " + amplitude + "}, which should be [1, 255]!");
    }
    if (interval < 0 || interval > 1000) {
      throw new IllegalArgumentException("Wrong parameter {interval: " + interval + "}, which should be [0, 1000]!");
    }

    if (!this.mRichTapEnable) {
      HapticPattern pattern = new HapticPattern(null, -1, interval, amplitude, -1);
      this.mNonRichTapLoopThread.updateParameter(pattern);
    } else {
      HapticManager.getInstance(this.mContext).playEffect(interval, amplitude, 0);
    }
  }
  public void sendLoopParameter(int amplitude, int interval, int freq) {
    if (amplitude < 1 || amplitude > MAX_STRENGTH_VALUE) {
      throw new IllegalArgumentException("Wrong parameter {amplitude: " + amplitude + "}, which should be [1, 255]!");
    }
    if (interval < 0 || interval > 1000) {
      throw new IllegalArgumentException("Wrong parameter {interval: " + interval + "}, which should be [0, 1000]!");
    }

    if (!this.mRichTapEnable) {
      HapticPattern pattern = new HapticPattern(null, -1, interval, amplitude, freq);
      this.mNonRichTapLoopThread.updateParameter(pattern);
    } else {
      HapticManager.getInstance(this.mContext).playEffect(interval, amplitude, freq);
    }
  }

  public void playRTPStream(String strRealFile) {
    this.playRTPStream(strRealFile, MAX_STRENGTH_VALUE);
  }

  /**
   * The whole .act file is read into a new MemoryFile and a duplicated descriptor is passed to
   * createStream. The previous buffer is freed first, so only one stream buffer is held at a time.
   * The fallback mode goes to playStreamOnNonRichTap.
   */
  public void playRTPStream(String strRealFile, int scale) {
    if (vibrator == null) {
      Log.e(TAG, "Please call the init method");
      return;
    }
    if (!Utils.validatePath(strRealFile, SUFFIX_ACT)) {
      throw new IllegalArgumentException("Wrong parameter {filePath: " + strRealFile + "} doesn't exist or has illegal format!");
    }

    if (!mRichTapEnable) {
      playStreamOnNonRichTap(strRealFile, scale);
      return;
    }

    FileInputStream fs = null;
    try {
      fs = new FileInputStream(strRealFile);
      /**加入shared memory*/
      int availableLength = fs.available();
      byte[] cbuf = new byte[availableLength];
      fs.read(cbuf);
      // The computed duration is only logged; it does not limit playback.
      int time = getRTPStreamDuration(cbuf);
      if (DEBUG)
        Log.d(TAG, "duration:" + time);
      freeSharedMemory();
      mf = new MemoryFile("run-act", availableLength);
      mf.writeBytes(cbuf, 0, 0, availableLength);
      if (DEBUG)
        Log.d(TAG, "memory file buffer length:" + availableLength);

      ParcelFileDescriptor pfd = null;
      try {
        // The MemoryFile descriptor is fetched through its declared getFileDescriptor method and
        // duplicated; if either step fails no stream is played.
        Method method = mf.getClass().getDeclaredMethod("getFileDescriptor");
        pfd = ParcelFileDescriptor.dup((FileDescriptor) method.invoke(mf));
      } catch (Exception e) {
        Log.w(TAG, "Failed to get file descriptor.");
        e.printStackTrace();
      }

      if (pfd == null) {
        Log.e(TAG, "Failed to get file descriptor.");
        return;
      }

      try {
        // API 29 and above take the ParcelFileDescriptor itself, while API 26..28 take the raw
        // FileDescriptor; both also receive the path and scale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          Method method = clazzVibrationEffect.getMethod("createStream", ParcelFileDescriptor.class, String.class, int.class);
          Object result = method.invoke(null, pfd, strRealFile, scale);
          vibrator.vibrate((VibrationEffect) result);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          Method method = clazzVibrationEffect.getMethod("createStream", FileDescriptor.class, String.class, int.class);
          Object result = method.invoke(null, pfd.getFileDescriptor(), strRealFile, scale);
          vibrator.vibrate((VibrationEffect) result);
        } else {
          Log.e(TAG, "The system is low than 26,does not support richTap!!");
        }
      } catch (Exception e) {
        e.printStackTrace();
        Log.w(TAG, "The system doesn't integrate richTap software");
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fs != null) {
        try {
          fs.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * The loop thread is stopped only when isNonRichTapMode holds. That check goes through
   * supportRichTap, which still works here because the Vibrator reference is kept.
   */
  public void quit() {
    freeSharedMemory();

    sInstance = null;
    mContext = null;
    if (isNonRichTapMode()) {
      mNonRichTapLoopThread.quitThread();
      mNonRichTapLoopThread = null;
    }
  }

  /**
   * Needs init first, since vibrator.cancel is called in both modes after the mode-specific stop.
   */
  public void stop() {
    Log.d(TAG, "stop");
    if (mRichTapEnable) {
      HapticManager.getInstance(this.mContext).release();
    } else {
      this.mNonRichTapLoopThread.stopPattern();
    }
    vibrator.cancel();
  }

  /**
   * ************************************************************************************
   * 非Richtap 归兼
   */
  private void playExtPreBakedOnNonRichTap(int duration, int scale) {
    if (null == vibrator) {
      Log.e(TAG, "Please call the init method");
      return;
    }
    if (!mRichTapEnable) {
      vibrator.cancel();
      this.mNonRichTapLoopThread.pauseLoop(20);
    }

    int dur = duration;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibrator.vibrate(VibrationEffect.createOneShot(dur, Math.max(1, Math.min(scale, MAX_STRENGTH_VALUE))));
    } else {
      vibrator.vibrate(dur);
    }
  }

  /**
   * Plays the pattern once through HapticManager with interval 0 and freq 0.
   */
  private void playHePatternOnNonRichTap(String patternString, int scale) {
    Log.w(TAG, "The system doesn't integrate richTap software");
    HapticManager.getInstance(this.mContext).playPatternPath(patternString, 1, 0, scale, 0);
  }


  /**
   * Plays one pulse of time milliseconds with the scale clamped to 1..255.
   */
  private void playEnvelopeOnNonRichTap(int time, int scale) {
    Log.w(TAG, "The system doesn't integrate richTap software");
    if (!this.mRichTapEnable) {
      this.vibrator.cancel();
    }
    int dur = (time);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibrator.vibrate(VibrationEffect.createOneShot(dur, Math.max(1, Math.min(scale, MAX_STRENGTH_VALUE))));
    } else {
      vibrator.vibrate(dur);
    }
  }

  /**
   * Reads the .act layout in order: 5 skipped bytes, a sample-rate byte at offset 5, 2 version
   * bytes, a 4-byte sample count, a 4-byte pair count, 16 padding bytes, the samples, a 4-byte
   * marker, then pairs of 2-byte time and 2-byte amplitude. The pairs, not the samples, become a
   * standard waveform.
   */
  private void playStreamOnNonRichTap(String strRealFile, int scale) {
    Log.w(TAG, "The system doesn't integrate richTap software");
    FileInputStream fs = null;
    try {
      fs = new FileInputStream(strRealFile);
      byte[] cbuf = new byte[5];
      fs.read(cbuf);

      int dataType = fs.read();
      byte[] version = new byte[2];
      fs.read(version);
      byte[] arrayDataLength = new byte[4];
      fs.read(arrayDataLength);
      int length = (int) Utils.byteArrayToLong(arrayDataLength);
      Log.d(TAG, "data point number = " + length);
      byte[] googleNum = new byte[4];
      fs.read(googleNum);
      int gSNum = (int) Utils.byteArrayToLong(googleNum);

      // A file with no pairs returns without vibrating.
      if (gSNum == 0) {
        try {
          fs.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        return;
      }
      Log.d(TAG, "google sin count = " + gSNum);

      byte[] padding2 = new byte[16];
      fs.read(padding2);
      long[] time = new long[gSNum];
      int[] amplitude = new int[gSNum];
      byte[] datas = new byte[length];
      fs.read(datas);

      byte[] eofByte = new byte[4];
      fs.read(eofByte);
      long eof = Utils.byteArrayToLong(eofByte);
      // The pairs are read only when the 4 bytes after the samples equal this fixed marker; any
      // other value returns without vibrating.
      if (eof == 538968870L) {
        for (int i = 0; i < gSNum; i++) {
          byte[] arrayTime = new byte[2];
          fs.read(arrayTime);
          Log.d(TAG, "time[" + i + "] = " + Utils.byteArrayToLong(arrayTime));
          time[i] = Utils.byteArrayToLong(arrayTime);

          byte[] array_a = new byte[2];
          fs.read(array_a);
          Log.d(TAG, "amplitude[" + i + "] = " + Utils.byteArrayToLong(array_a));
          // The raw amplitude is scaled by scale/255 with integer division, for example 200 * 128
          // / 255 = 100.
          amplitude[i] = (int) ((Utils.byteArrayToLong(array_a) * scale) / MAX_STRENGTH_VALUE);
        }
      } else {
        return;
      }

      int duration = 0;
      // For example 48000 samples at the 48K code gives 48000 / 48 + 0.5, which truncates to 1000
      // ms. The result is only logged, while an unknown code aborts playback.
      if (dataType == ACT_SAMPLE_RATE_48K) {
        duration = (int) ((float) length * 1.0f / 48.0f + 0.5);
      } else if (dataType == ACT_SAMPLE_RATE_24K) {
        duration = (int) ((float) length * 1.0f / 24.0f + 0.5);
      } else {
        Log.e(TAG, "rtp sampleRate is invalid");
        try {
          fs.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        return;
      }
      Log.d(TAG, "rtp data duration(ms) = " + duration);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The waveform plays once, with no repeat.
        vibrator.vibrate(VibrationEffect.createWaveform(time, amplitude, -1));
      } else {
        vibrator.vibrate(time, -1);
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fs != null) {
        try {
          fs.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

  }

  /**
   * Reads the same header fields from the in-memory copy: the rate code at index 5 and the sample
   * count at bytes 8..11. It returns -1 for an unknown rate code, for example 24000 samples at the
   * 24K code gives 1000 ms.
   */
  private int getRTPStreamDuration(byte[] cbuf) {
    int duration = 0;
    int dataType = cbuf[5];
    byte[] arrayDataLength = new byte[4];
    System.arraycopy(cbuf, 8, arrayDataLength, 0, 4);
    int dataLength = (int) Utils.byteArrayToLong(arrayDataLength);
    if (dataType == ACT_SAMPLE_RATE_48K) {
      duration = (int) ((float) dataLength * 1.0f / 48.0f + 0.5);
    } else if (dataType == ACT_SAMPLE_RATE_24K) {
      duration = (int) ((float) dataLength * 1.0f / 24.0f + 0.5);
    } else {
      Log.e(TAG, "RTP sampleRate is invalid");
      return -1;
    }
    Log.d(TAG, "from byte,RTP data duration(ms) = " + duration + ", sampleRate:" + dataType + ", dataLength:" + Arrays.toString(arrayDataLength));
    return duration;
  }

}
