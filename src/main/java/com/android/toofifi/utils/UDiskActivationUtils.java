/*
 * Reads and consumes activation codes kept in ActivateUpdate.txt, under the first USB disk path
 * that StorageUtils reports. getActiveCodeFromUDisk2 returns the first line not yet prefixed with
 * "used". writeActivateUpdate2 rewrites the file so the matching line gains that prefix, and a
 * code passed to it is skipped by later reads. Access goes through the lazily created getInstance
 * singleton, which holds no state of its own.
 */
package com.android.toofifi.utils;

import android.text.TextUtils;

import app.storage.StorageUtils;
import app.text.LogMessages;

import com.android.torsavel.common.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class UDiskActivationUtils
{
	private static final String TAG = "ATVActiveUtils";
  private static volatile UDiskActivationUtils instance = null;
  private static final String FILENAME = "/ActivateUpdate.txt";

  private UDiskActivationUtils() {}

  /**
   * Closes both readers, printing an IOException rather than throwing it. paramBufferedReader must
   * be non-null.
   */
  private void closeReaders(FileReader paramFileReader, BufferedReader paramBufferedReader)
  {
    try
    {
      if (paramFileReader != null)
        paramFileReader.close();

      paramBufferedReader.close();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }

  }

  /**
   * The whole check-and-create runs under the class lock, so concurrent first calls share one
   * instance.
   */
  public static UDiskActivationUtils getInstance()
  {
    synchronized (UDiskActivationUtils.class)
    {
      if (instance == null)
        instance = new UDiskActivationUtils();

      return instance;
    }
  }

  public List<String> getUDiskPathList()
  {
    StorageUtils localStorageUtils = new StorageUtils();
    return localStorageUtils.getUDiskPaths();
  }

  
  /**
   * Only the first disk path is used, even when several disks are listed. Returns null when no
   * disk is listed, the file is missing or cannot be opened, or every line starts with "used".
   * Otherwise it returns the first unused line, trimmed, so the lines "usedAB12" and " CD34 " give
   * "CD34".
   */
  public String getActiveCodeFromUDisk2()
  {
    AppLog.logInfo(TAG, "UActiveUtil getActiveCodeFromUDisk() enter");

    List<String> uDiskPathList = getUDiskPathList();
    int listSize = uDiskPathList.size();
    LogMessages.emitClassLog("UActiveUtil getActiveCodeFromUDisk() uDiskPathSize=", listSize, TAG);
    String activeCode = null;

    if (listSize < 1) {
      AppLog.logError(TAG, "UActiveUtil getActiveCodeFromUDisk() failed. uDiskPathSize < 1");
      return null;
    }

    for (String uDiskPath:uDiskPathList) {
    	LogMessages.logJoinedStrings("uDiskPath = ", uDiskPath, TAG);
    }
    
    StringBuilder sb = new StringBuilder();
    String filePath = LogMessages.appendTwoAndGet(sb, uDiskPathList.get(0), FILENAME);
    
    AppLog.logInfo(TAG, "UActiveUtil getActiveCodeFromUDisk() filePath=" + filePath);

    File file = new File(filePath);
    if ((!file.exists())) {
      AppLog.logError(TAG, "UActiveUtil getActiveCodeFromUDisk() failed. file == null || !file.exists()");
      return null;
    }

    FileReader fileReader = null;
    try {
      fileReader = new FileReader(file);
    } catch (IOException e) {
      e.printStackTrace();
    }

    if (fileReader == null) {
      AppLog.logError(TAG, "UActiveUtil getActiveCodeFromUDisk() failed. fileReader == null");
      return null;
    }

    BufferedReader br = new BufferedReader(fileReader);
    try {
      // Lines starting with "used" are skipped. The loop stops at the first other line, leaving it
      // in activeCode, or leaves activeCode null at end of file.
      while ((activeCode = br.readLine()) != null) {
        if (activeCode.startsWith("used"))
          continue;
        AppLog.logInfo(TAG, "UActiveUtil getActiveCodeFromUDisk() activeCode=" + activeCode);
        break;
      }
    } catch (IOException e) {
      e.printStackTrace();
      AppLog.logError(TAG, "UActiveUtil getActiveCodeFromUDisk() failed. call bufferedReader.readLine(). exception=" + e.getMessage());
    }

    closeReaders(fileReader, br);
    
    if(!TextUtils.isEmpty(activeCode)) {
        activeCode = activeCode.trim();
    }
    AppLog.logInfo(TAG, "UActiveUtil getActiveCodeFromUDisk() exit");
    return activeCode;
  }

  
  /**
   * Returns 0 on success, 1 with no disk, 2 when the file is missing, 3 when it cannot be opened
   * for reading, and 5 when it cannot be opened for writing. It returns 6 when writing fails and 7
   * when closing fails, and 7 overrides 6.
   */
  public int writeActivateUpdate2(String activeCode)
  {
    AppLog.logInfo(TAG, "UActiveUtil writeActivateUpdate() enter");

    List<String> uDiskPathList = new StorageUtils().getUDiskPaths();
    int listSize = uDiskPathList.size();

    LogMessages.emitClassLog("UActiveUtil writeActivateUpdate() uDiskPathSize=", listSize, TAG);
    if (listSize < 1) {
      AppLog.logError(TAG, "UActiveUtil writeActivateUpdate() failed. uDiskPathSize != 1");
      return 1;
    }

    StringBuilder sb = new StringBuilder();
    String filePath = LogMessages.appendTwoAndGet(sb, uDiskPathList.get(0), FILENAME);
    AppLog.logDebug(TAG, LogMessages.newBuilderFrom("writeActivateUpdate() filePath=").append(uDiskPathList.get(0)).toString());

    File file = new File(filePath);
    if (!file.exists()) {
      AppLog.logError(TAG, "UActiveUtil writeActivateUpdate() failed. file == null || !file.exists()");
      return 2;
    }

    FileReader fileReader = null;
    try {
      fileReader = new FileReader(file);
    } catch (IOException e) {
      e.printStackTrace();
      AppLog.logError(TAG, "UActiveUtil writeActivateUpdate() failed. call fileReader = new FileReader(file).exception=" + e.getMessage());
    }
    if (fileReader == null) {
      AppLog.logError(TAG, "UActiveUtil writeActivateUpdate() failed. fileReader == null");
      return 3;
    }

    StringBuffer stringBuffer = new StringBuffer();
    BufferedReader br = new BufferedReader(fileReader);
    String readline = "";
    try {
      while ((readline = br.readLine()) != null) {
        // Every line equal to activeCode, ignoring case, is replaced with "used" plus activeCode
        // as passed, and every line is written back ending in "\n". So "AB12\nCD34" marked with
        // "ab12" becomes "usedab12\nCD34\n".
        if (readline.equalsIgnoreCase(activeCode)) {
          readline = "used" + activeCode;
        }
        stringBuffer.append(readline + "\n");
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      AppLog.logError(TAG, "UActiveUtil writeActivateUpdate() failed. call bufferedReader.readLine().exception=" + e.getMessage());
    }

    closeReaders(fileReader, br);
    AppLog.logInfo(TAG, LogMessages.newBuilderFrom("UActiveUtil writeActivateUpdate() stringBuffer=").append(stringBuffer.toString()).toString());

    FileWriter fileWriter = null;
    try {
      // The whole file is read into stringBuffer first because opening a FileWriter on it
      // truncates it.
      fileWriter = new FileWriter(file);
    } catch (IOException e) {
      e.printStackTrace();
      AppLog.logError(TAG, "UActiveUtil writeActivateUpdate() failed. call fileWriter = new FileWriter(file).exception=" + e.getMessage());
    }

    int result = 0;
    if (fileWriter != null) {
      try {
        fileWriter.write(stringBuffer.toString());
        fileWriter.flush();
        try {
          // The sync command asks the system to flush file buffers to the disk. A failure here is
          // only printed and does not change the result.
          Runtime.getRuntime().exec("sync");
        } catch (Exception e) {
          e.printStackTrace();
        }
      } catch (IOException e) {
        e.printStackTrace();
        result = 6;
        AppLog.logError(TAG, "UActiveUtil writeActivateUpdate() failed. call fileWriter.write(stringBuffer.toString()).exception=" + e.getMessage());
      }

      try
      {
        fileWriter.close();
      } catch (IOException e) {
        e.printStackTrace();
        result = 7;
      }
    } else {
      result = 5;
      AppLog.logError(TAG, "UActiveUtil writeActivateUpdate() failed. fileWriter == null");
      return result;
    }

    AppLog.logInfo(TAG, "UActiveUtil writeActivateUpdate() exit");
    return result;
  }
}
