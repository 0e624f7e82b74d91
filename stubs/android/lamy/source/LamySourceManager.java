// Stand-in for the TV platform's LamySourceManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.source;

import android.lamy.DeviceState;

public class LamySourceManager {
    public LamySourceManager() {
    }

    /** The source switched to becomes the current one; the one before it the previous one. */
    public boolean changeToSource(lamy.support.enums.EnumSourceItem value) {
        DeviceState.put(DeviceState.key("LamySourceManager", "PreviousSource"), getCurrentSource());
        DeviceState.put(DeviceState.key("LamySourceManager", "CurrentSource"), value);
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

    public lamy.support.entity.EntitySourceInformation getSourceInformation(lamy.support.enums.EnumSourceItem value) {
        return DeviceState.get(DeviceState.key("LamySourceManager", "SourceInformation", value), (lamy.support.entity.EntitySourceInformation) null);
    }

    public String getSourceUpdateLabel(String value) {
        return DeviceState.get(DeviceState.key("LamySourceManager", "SourceUpdateLabel", value), "");
    }

    public boolean hasSourceSignal(lamy.support.enums.EnumSourceItem value) {
        return DeviceState.get(DeviceState.key("LamySourceManager", "SourceSignal", value), false);
    }

    public boolean isAutoSwitchSource() {
        return DeviceState.get(DeviceState.key("LamySourceManager", "AutoSwitchSource"), false);
    }

    public boolean isSourcePlugIn(lamy.support.enums.EnumSourceItem value) {
        return DeviceState.get(DeviceState.key("LamySourceManager", "SourcePlugIn", value), false);
    }

    public boolean isWOLEnable() {
        return DeviceState.get(DeviceState.key("LamySourceManager", "WOL"), false);
    }

    public void registerSourcePlugChangeListener(lamy.support.callback.ISourcePlugChangeListener value) {
        DeviceState.add(DeviceState.key("LamySourceManager", "SourcePlugChangeListener"), value);
    }

    public void registerSourcePlugInOrOutListener(lamy.support.callback.ISourcePlugInOrOutListener value) {
        DeviceState.add(DeviceState.key("LamySourceManager", "SourcePlugInOrOutListener"), value);
    }

    public boolean setAutoSwitchSource(boolean value) {
        DeviceState.put(DeviceState.key("LamySourceManager", "AutoSwitchSource"), value);
        return true;
    }

    public boolean setNoSignalStandByTime(int value) {
        DeviceState.put(DeviceState.key("LamySourceManager", "NoSignalStandByTime"), value);
        return true;
    }

    public boolean setPowerOnChannel(lamy.support.enums.EnumSourceItem value) {
        DeviceState.put(DeviceState.key("LamySourceManager", "PowerOnChannel"), value);
        return true;
    }

    public boolean setSourceItemEnable(lamy.support.enums.EnumSourceItem value1, boolean value2) {
        DeviceState.put(DeviceState.key("LamySourceManager", "SourceItem", value1), value2);
        return true;
    }

    public boolean setWOLEnable(boolean value) {
        DeviceState.put(DeviceState.key("LamySourceManager", "WOL"), value);
        return true;
    }

    public void unRegisterSourceChangeListener(lamy.support.callback.ISourcePlugChangeListener sourcePlugInOrOutListener) {
    }

    public void unregisterSourcePlugInOrOutListener(lamy.support.callback.ISourcePlugInOrOutListener value) {
        DeviceState.remove(DeviceState.key("LamySourceManager", "SourcePlugInOrOutListener"), value);
    }
}
