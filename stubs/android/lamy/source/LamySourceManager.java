// Stand-in for the TV platform's LamySourceManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.source;

import android.lamy.DeviceState;

public class LamySourceManager {
    public LamySourceManager() {
    }

    /** The source switched to becomes the current one; the one before it the previous one. */
    public boolean changeToSource(lamy.support.enums.EnumSourceItem p0) {
        DeviceState.put(DeviceState.key("LamySourceManager", "PreviousSource"), getCurrentSource());
        DeviceState.put(DeviceState.key("LamySourceManager", "CurrentSource"), p0);
        return true;
    }

    public boolean createAuxAccess() {
        return true;
    }

    public boolean destroyAuxAccess() {
        return true;
    }

    public java.util.List<lamy.support.enums.EnumSourceItem> getAllSourceIdList() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamySourceManager", "AllSourceIdList")));
    }

    public java.util.List<lamy.support.enums.EnumSourceItem> getAvailableSourceList() {
        return new java.util.ArrayList<>(DeviceState.list(DeviceState.key("LamySourceManager", "AvailableSourceList")));
    }

    public lamy.support.enums.EnumSourceItem getCurrentSource() {
        return DeviceState.get(DeviceState.key("LamySourceManager", "CurrentSource"), lamy.support.enums.EnumSourceItem.values()[0]);
    }

    public int getNoSignalStandByTime() {
        return DeviceState.get(DeviceState.key("LamySourceManager", "NoSignalStandByTime"), 0);
    }

    public lamy.support.enums.EnumSourceItem getPowerOnChannel() {
        return DeviceState.get(DeviceState.key("LamySourceManager", "PowerOnChannel"), lamy.support.enums.EnumSourceItem.values()[0]);
    }

    public lamy.support.enums.EnumSourceItem getPreviousSource() {
        return DeviceState.get(DeviceState.key("LamySourceManager", "PreviousSource"), lamy.support.enums.EnumSourceItem.values()[0]);
    }

    public lamy.support.entity.EntitySourceInformation getSourceInformation(lamy.support.enums.EnumSourceItem p0) {
        return DeviceState.get(DeviceState.key("LamySourceManager", "SourceInformation", p0), (lamy.support.entity.EntitySourceInformation) null);
    }

    public String getSourceUpdateLabel(String p0) {
        return DeviceState.get(DeviceState.key("LamySourceManager", "SourceUpdateLabel", p0), "");
    }

    public boolean hasSourceSignal(lamy.support.enums.EnumSourceItem p0) {
        return DeviceState.get(DeviceState.key("LamySourceManager", "SourceSignal", p0), false);
    }

    public boolean isAutoSwitchSource() {
        return DeviceState.get(DeviceState.key("LamySourceManager", "AutoSwitchSource"), false);
    }

    public boolean isSourcePlugIn(lamy.support.enums.EnumSourceItem p0) {
        return DeviceState.get(DeviceState.key("LamySourceManager", "SourcePlugIn", p0), false);
    }

    public boolean isWOLEnable() {
        return DeviceState.get(DeviceState.key("LamySourceManager", "WOL"), false);
    }

    public void registerSourcePlugChangeListener(lamy.support.callback.ISourcePlugChangeListener p0) {
        DeviceState.add(DeviceState.key("LamySourceManager", "SourcePlugChangeListener"), p0);
    }

    public void registerSourcePlugInOrOutListener(lamy.support.callback.ISourcePlugInOrOutListener p0) {
        DeviceState.add(DeviceState.key("LamySourceManager", "SourcePlugInOrOutListener"), p0);
    }

    public boolean setAutoSwitchSource(boolean p0) {
        DeviceState.put(DeviceState.key("LamySourceManager", "AutoSwitchSource"), p0);
        return true;
    }

    public boolean setNoSignalStandByTime(int p0) {
        DeviceState.put(DeviceState.key("LamySourceManager", "NoSignalStandByTime"), p0);
        return true;
    }

    public boolean setPowerOnChannel(lamy.support.enums.EnumSourceItem p0) {
        DeviceState.put(DeviceState.key("LamySourceManager", "PowerOnChannel"), p0);
        return true;
    }

    public boolean setSourceItemEnable(lamy.support.enums.EnumSourceItem p0, boolean p1) {
        DeviceState.put(DeviceState.key("LamySourceManager", "SourceItem", p0), p1);
        return true;
    }

    public boolean setWOLEnable(boolean p0) {
        DeviceState.put(DeviceState.key("LamySourceManager", "WOL"), p0);
        return true;
    }

    public void unRegisterSourceChangeListener(lamy.support.callback.ISourcePlugChangeListener p0) {
    }

    public void unregisterSourcePlugInOrOutListener(lamy.support.callback.ISourcePlugInOrOutListener p0) {
        DeviceState.remove(DeviceState.key("LamySourceManager", "SourcePlugInOrOutListener"), p0);
    }
}
