/*
 * Implements a UPnP audio rendering-control service whose mute and volume actions become calls on
 * DlnaManager, keyed by an IP string derived from the instance id. Mute is modelled as volume 0:
 * getMute reports a zero volume as muted, and setMute records the current volume in
 * instanceVolumes before sending 0. setVolume either forwards the requested value to the manager
 * or, when a build flag is set, nudges the Android music stream one step relative to the
 * previously requested volume held in DlnaController.pendingPlayMode. Only the Master channel and
 * instance id 0 are advertised.
 */
package com.quatetor.dlna.cling;

import android.media.AudioManager;

import app.dlna.task.DlnaController;
import app.text.LogMessages;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.model.Channel;
import org.fourthline.cling.support.renderingcontrol.AbstractAudioRenderingControl;

public class DlnaRenderingControl
  extends AbstractAudioRenderingControl
{
  /**
   * Volume saved per instance id at mute time; a ConcurrentHashMap, so concurrent actions can read
   * and write it without extra locking.
   */
  private Map<UnsignedIntegerFourBytes, Integer> instanceVolumes;
  
  public DlnaRenderingControl()
  {
    instanceVolumes = new ConcurrentHashMap();
  }
  
  public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName)
  {
    // The instance id's numeric value is turned into a dotted IP string, which keys every manager
    // call in this class.
    String ip = CommUtil.longToIp(instanceId.getValue());
    // The manager dispatches its volume calls by method name.
    int intValue = ((Integer)DlnaManager.getInstance().callServerApi("getUrlVolume", ip, 0)).intValue();
    boolean bool;
    // Muted only when the volume is exactly 0; volume 5 reports false.
    if (0 == intValue) {
      bool = true;
    } else {
      bool = false;
    }
    LogMessages.logInfoAppendedBoolean(new StringBuilder().append("getMute() instanceId=").append(instanceId).append(", ip=").append(ip).append(", channelName=").append(channelName).append(", mute="), bool, "dlna_ARC");
    return bool;
  }
  
  public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName)
  {
    long l = instanceId.getValue();
    String ip = CommUtil.longToIp(l);
    int i = ((Integer)DlnaManager.getInstance().callServerApi("getUrlVolume", ip, 0)).intValue();
    StringBuilder message = new StringBuilder().append("getVolume() instanceId=").append(instanceId).append(", ip=").append(ip).append(", channelName=").append(channelName).append(", return volume=");
    message.append(i);
    LogUtil.v("dlna_ARC", message.toString());
    return new UnsignedIntegerTwoBytes(i);
  }
  
  public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute)
  {
    long l = instanceId.getValue();
    String ip = CommUtil.longToIp(l);
    // i stays 0 when muting, so the manager receives volume 0. Example: volume 40, mute stores 40
    // and sends 0; unmute then sends 40. The entry is not removed, so a second unmute also sends
    // 40.
    int i = 0;
    int intValue = ((Integer)DlnaManager.getInstance().callServerApi("getUrlVolume", ip, 0)).intValue();
    if (desiredMute) {
      // Unmuting reads the volume saved by an earlier mute of the same instance id, else keeps the current one.
      instanceVolumes.put(instanceId, Integer.valueOf(intValue));
    } else {
      Integer saved = instanceVolumes.get(instanceId);
      i = saved != null ? saved.intValue() : intValue;
    }
    // Both manager calls get the same value in this order, matching the non-bar branch of
    // setVolume.
    DlnaManager.getInstance().callServerApi("onUrlVolume", ip, i);
    DlnaManager.getInstance().callServerApi("setUrlVolume", ip, i);
    StringBuilder message = new StringBuilder().append("setMute() instanceId=").append(instanceId).append(", ip=").append(ip).append(", channelName=").append(channelName).append(", desiredMute=").append(desiredMute);
    message.append(", volume=");
    LogMessages.logDebugAppendedInt(message, i, "dlna_ARC");
  }
  
  public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume)
  {
    String ip = CommUtil.longToIp(instanceId.getValue());
    String logMessage = "setVolume() instanceId=" + instanceId + ", ip=" + ip + ", channelName=" + channelName + ", desiredVolume=" + desiredVolume;
    LogUtil.i("dlna_ARC", logMessage);
    int i;
    // With the flag at 1 the requested value is not forwarded to the manager; only the device's
    // music stream is changed.
    if (BuiltConfig.i("dlna_display_volume_bar") == 1)
    {
      AudioManager audioManager = (AudioManager)CtxUtil.getContext().getSystemService("audio");
      // FLAG_SHOW_UI makes the system show its volume bar.
      i = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      int j = desiredVolume.getValue().intValue();
      LogMessages.logDebugAppendedInt(LogMessages.concatStringIntString2("setVolume() before setVolume. temp_vol=", j, "; DlnaServiceTask.cur_dlna_vol="), DlnaController.pendingPlayMode, "dlna_ARC");
      // pendingPlayMode holds the last requested volume, and -1 means none yet, so a first request
      // only records it. A higher request raises the stream by one step and a lower one drops it
      // by one. An equal request moves it only at the ends: at 0 one step down, at 100 one step
      // up. Example: last 30, request 35 moves the stream from i to i+1.
      if (DlnaController.pendingPlayMode != -1)
      {
        if (j > DlnaController.pendingPlayMode) {
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i + 1, AudioManager.FLAG_SHOW_UI);
        } else if (j == DlnaController.pendingPlayMode) {
          if (j == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i - 1, AudioManager.FLAG_SHOW_UI);
          } else if (j == 100) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i + 1, AudioManager.FLAG_SHOW_UI);
          }
        } else {
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i - 1, AudioManager.FLAG_SHOW_UI);
        }
      }
      // Recorded for the next comparison even when no step was taken.
      DlnaController.pendingPlayMode = j;
      LogMessages.logDebugAppendedInt(LogMessages.concatStringIntString2("setVolume() after setVolume. temp_vol=", j, "; DlnaServiceTask.cur_dlna_vol="), DlnaController.pendingPlayMode, "dlna_ARC");
    }
    else
    {
      DlnaManager.getInstance().callServerApi("onUrlVolume", ip, desiredVolume.getValue().intValue());
      DlnaManager.getInstance().callServerApi("setUrlVolume", ip, desiredVolume.getValue().intValue());
    }
  }
  
  protected Channel[] getCurrentChannels()
  {
    LogUtil.i("dlna_ARC", "getCurrentChannels() return Channel.Master");
    // Only the Master channel is exposed, so per-channel requests all map onto the one volume.
    return new Channel[] { Channel.Master };
  }
  
  public UnsignedIntegerFourBytes[] getCurrentInstanceIds()
  {
    UnsignedIntegerFourBytes[] arrayOfUnsignedIntegerFourBytes = new UnsignedIntegerFourBytes[1];
    // A single instance id of 0 is advertised.
    arrayOfUnsignedIntegerFourBytes[0] = new UnsignedIntegerFourBytes(0L);
    LogUtil.i("dlna_ARC", new StringBuilder().append("getCurrentInstanceIds() instanceIds=").append(Arrays.toString(arrayOfUnsignedIntegerFourBytes)).toString());
    return arrayOfUnsignedIntegerFourBytes;
  }
}
