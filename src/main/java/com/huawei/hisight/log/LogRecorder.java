/*
 * Records log lines to gzip files on a lazily started background thread that stops itself after
 * two idle minutes. record packs each line into a Bundle message; RecordHandler appends it to a
 * shared in-memory buffer and writes the buffer out when it reaches 128 KiB or five seconds after
 * the first unwritten line. Files live in the app's logs directory, roll over past 512 KiB and the
 * oldest is deleted once 20 exist. Every write appends a new gzip member to the newest file.
 */
package com.huawei.hisight.log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.text.LogMessages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class LogRecorder {
  private static HandlerThread thread;
  private static Handler handler;

  /**
   * Queues a flush, then a quit request; the quit step still backs off with another idle check if
   * log or flush messages are queued by then.
   */
  public static synchronized void flush() {
    if (handler != null) {
      handler.sendEmptyMessage(2);
      handler.sendEmptyMessage(4);
    }
  }

  public static synchronized void record(String level, String tag, String text) {
    // Checked under the lock, so only one thread is created and a quitting handler is not used.
    if (thread == null) {
      startThread();
    }
    Message msg = Message.obtain();
    msg.what = 1;
    Bundle bundle = new Bundle();
    bundle.putString("level", level);
    bundle.putString("tag", tag);
    bundle.putString("text", text);
    msg.obj = bundle;
    handler.sendMessage(msg);
  }

  private static synchronized void startThread() {
    if (thread != null) {
      return;
    }
    android.util.Log.d("Hisight-LogRecord", "init log record");
    thread = new HandlerThread("Hisight-LogRecord");
    thread.start();
    handler = new RecordHandler(thread.getLooper());
    // First idle check two minutes after start; checkIdle then keeps rescheduling itself until the
    // thread quits.
    handler.sendEmptyMessageDelayed(3, 2 * 60 * 1000);
  }

  private static class RecordHandler extends Handler {
    private static final String TAG = "Hisight-LogRecord";
    private static final long flushDelay = 5000;
    private static final long idleDelay = 2 * 60 * 1000;
    private static final int maxBufferSize = 128 * 1024;
    private static final long maxFileSize = 512 * 1024;
    private static final int maxFileCount = 20;
    private static final int msgLog = 1;
    private static final int msgFlush = 2;
    private static final int msgIdle = 3;
    private static final int msgQuit = 4;
    /**
     * Time the last line was handled; checkIdle compares against it, and quit resets it to 0 for
     * the next thread.
     */
    private static long lastWriteTime = 0;
    private static final String processTag = android.os.Process.myUid()
        + "  " + android.os.Process.myPid();
    /**
     * True while a delayed flush is queued, so a burst of lines schedules only one flush.
     */
    private static volatile boolean scheduled = false;
    private static StringBuilder buffer;
    private static String logDir = "";

    RecordHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg == null) {
        return;
      }
      switch (msg.what) {
        case msgLog:
          handleLogMessage(msg);
          break;
        case msgFlush:
          flushBuffer();
          break;
        case msgIdle:
          checkIdle();
          break;
        case msgQuit:
          quit();
          break;
        default:
          android.util.Log.e(TAG, "error message");
          break;
      }
    }

    private void handleLogMessage(Message msg) {
      Object oData = msg.obj;
      if (!(oData instanceof Bundle)) {
        return;
      }
      Bundle data = (Bundle) oData;
      StringBuilder text = formatLine(data.getString("level"),
          data.getString("tag"), data.getString("text"));
      // text is the whole shared buffer, so this fires once accumulated lines reach 131072 chars;
      // they are written at once and the queued flush dropped.
      if (text.length() >= maxBufferSize) {
        writeGzip(currentLogFile(), text.toString());
        text.setLength(0);
        scheduled = false;
        removeMessages(msgFlush);
      } else if (!scheduled) {
        sendEmptyMessageDelayed(msgFlush, flushDelay);
        scheduled = true;
      }
      lastWriteTime = System.currentTimeMillis();
    }

    // appends one line to the shared buffer and returns the buffer
    private static StringBuilder formatLine(String level, String tag, String text) {
      if (buffer == null) {
        buffer = new StringBuilder(32 * 1024);
      }
      LogMessages.appendThreeAndLog(buffer,
          formatDate("MM-dd HH:mm:ss:SSS"), " ", " ");
      LogMessages.appendFourAndLog(buffer,
          processTag, " ", level, " ");
      buffer.append(tag)
          .append(":")
          .append(" ")
          .append(text)
          .append(System.lineSeparator());
      return buffer;
    }

    private void flushBuffer() {
      removeMessages(msgFlush);
      scheduled = false;
      if (buffer == null) {
        return;
      }
      File file = currentLogFile();
      String text = buffer.toString();
      writeGzip(file, text);
      buffer.setLength(0);
    }

    private static File currentLogFile() {
      if (TextUtils.isEmpty(logDir)) {
        logDir = ByteUtils.getAppContext().getDir("logs", Context.MODE_APPEND)
                .getAbsolutePath() + File.separator;
      }
      File dir = new File(logDir);
      if (!dir.exists() && !dir.mkdirs()) {
        android.util.Log.e(TAG, "create log directory failed");
        return null;
      }
      // Only names containing both applog and .gz count as log files.
      File[] fList = dir.listFiles((d, name) -> isLogFile(d, name));
      if (fList != null && fList.length != 0) {
        // Names embed yyyyMMdd-HHmmss, so sorting by name orders files oldest first and the last
        // entry is the newest.
        Arrays.sort(fList);
        File file = fList[fList.length - 1];
        long size = file.length();
        // Past 524288 bytes on disk, a new file stamped with the current time is used instead of
        // the newest one.
        if (size > maxFileSize) {
          file = new File(LogMessages.appendTwoAndGet(new StringBuilder().append(logDir).append("applog."),
                  formatDate("yyyyMMdd-HHmmss"), ".gz"));
        }
        int count = fList.length;
        // Checked on every call: once 20 or more log files exist, the oldest one is deleted.
        if (count >= maxFileCount) {
            android.util.Log.d(TAG, "delete result is " + fList[0].delete());
        }
        return file;
      }
      File file = new File(LogMessages.appendTwoAndGet(new StringBuilder().append(logDir).append("applog."),
              formatDate("yyyyMMdd-HHmmss"), ".gz"));
      android.util.Log.i(TAG, "create first log file success");
      return file;
    }

    private static boolean isLogFile(File dir, String fileName) {
      return fileName.contains("applog") && fileName.contains(".gz");
    }

    private static void writeGzip(File file, String content) {
      if (file == null) {
        android.util.Log.e(TAG, "log file is null, can't write file");
        return;
      }
      if (TextUtils.isEmpty(content)) {
        return;
      }
      // Append mode with a fresh GZIPOutputStream adds one complete gzip member per write, so the
      // file holds a concatenation of members.
      try (GZIPOutputStream output = new GZIPOutputStream(
          new FileOutputStream(file, true))) {
        output.write(content.getBytes(StandardCharsets.UTF_8));
        output.flush();
      } catch (FileNotFoundException e) {
        android.util.Log.e(TAG, "log file not found");
      } catch (IOException e) {
        android.util.Log.e(TAG, LogMessages.newBuilderFrom("IOException: ").
        append(e.toString()).toString());
      }
    }

    private void checkIdle() {
      long now = System.currentTimeMillis();
      // Quits only after more than 120000 ms with no line handled; otherwise checks again two
      // minutes later.
      if (now - lastWriteTime > idleDelay) {
        sendEmptyMessage(msgQuit);
      } else {
        sendEmptyMessageDelayed(msgIdle, idleDelay);
      }
    }

    private void quit() {
      // Holds the same lock as record and startThread, so no record call can post here between the
      // looper quitting and thread being cleared; the next record starts a new thread.
      synchronized (LogRecorder.class) {
        if (hasMessages(msgLog) || hasMessages(msgFlush)) {
          sendEmptyMessageDelayed(msgIdle, idleDelay);
          return;
        }
        File file = currentLogFile();
        // The quit line is appended to the shared buffer, so any unwritten lines go out with it in
        // this last write.
        StringBuilder line = formatLine("I", TAG, "log record thread quit");
        writeGzip(file, line.toString());
        // quitSafely lets messages already due run, then the looper stops and later messages are
        // dropped.
        getLooper().quitSafely();
        buffer.setLength(0);
        scheduled = false;
        thread = null;
        lastWriteTime = 0;
      }
      android.util.Log.d(TAG, "log record handler quit");
    }

    private static String formatDate(String format) {
      SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
      return formatter.format(System.currentTimeMillis());
    }
  }
}
