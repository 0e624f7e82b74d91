// Stand-in for cling's AbstractAVTransportService (cling is not served): the UPnP AVTransport:1 service
// model, read by org.jupnp's annotation binder; each action hands on to the abstract method below.
package org.fourthline.cling.support.avtransport;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;
import org.jupnp.binding.annotations.UpnpAction;
import org.jupnp.binding.annotations.UpnpInputArgument;
import org.jupnp.binding.annotations.UpnpOutputArgument;
import org.jupnp.binding.annotations.UpnpService;
import org.jupnp.binding.annotations.UpnpServiceId;
import org.jupnp.binding.annotations.UpnpServiceType;
import org.jupnp.binding.annotations.UpnpStateVariable;
import org.jupnp.binding.annotations.UpnpStateVariables;
import org.jupnp.model.profile.RemoteClientInfo;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.lastchange.LastChange;

@UpnpService(
        serviceId = @UpnpServiceId("AVTransport"),
        serviceType = @UpnpServiceType(value = "AVTransport", version = 1),
        stringConvertibleTypes = LastChange.class)
@UpnpStateVariables({
        @UpnpStateVariable(name = "TransportState", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "TransportStatus", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "PlaybackStorageMedium", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "RecordStorageMedium", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "PossiblePlaybackStorageMedia", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "PossibleRecordStorageMedia", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "CurrentPlayMode", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "TransportPlaySpeed", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "RecordMediumWriteStatus", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "CurrentRecordQualityMode", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "PossibleRecordQualityModes", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "NumberOfTracks", sendEvents = false, datatype = "ui4"),
        @UpnpStateVariable(name = "CurrentTrack", sendEvents = false, datatype = "ui4"),
        @UpnpStateVariable(name = "CurrentTrackDuration", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "CurrentMediaDuration", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "CurrentTrackMetaData", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "CurrentTrackURI", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "AVTransportURI", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "AVTransportURIMetaData", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "NextAVTransportURI", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "NextAVTransportURIMetaData", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "RelativeTimePosition", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "AbsoluteTimePosition", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "RelativeCounterPosition", sendEvents = false, datatype = "i4"),
        @UpnpStateVariable(name = "AbsoluteCounterPosition", sendEvents = false, datatype = "i4"),
        @UpnpStateVariable(name = "CurrentTransportActions", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "A_ARG_TYPE_SeekMode", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "A_ARG_TYPE_SeekTarget", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "A_ARG_TYPE_InstanceID", sendEvents = false, datatype = "ui4")
})
public abstract class AbstractAVTransportService {

    @UpnpStateVariable(eventMaximumRateMilliseconds = 200)
    private final LastChange lastChange = new LastChange(new AVTransportLastChangeParser());

    public LastChange getLastChange() {
        return lastChange;
    }

    /**
     * The app reads the id as the sender's IPv4 address (CommUtil.longToIp): an action from the
     * network hands on its client's address, a local one the InstanceID.
     */
    private static UnsignedIntegerFourBytes id(org.jupnp.model.types.UnsignedIntegerFourBytes instanceId, RemoteClientInfo client) {
        InetAddress sender = client == null ? null : client.getRemoteAddress();
        return new UnsignedIntegerFourBytes(sender instanceof Inet4Address
                ? ByteBuffer.wrap(sender.getAddress()).getInt() & 0xFFFFFFFFL : instanceId.getValue());
    }

    @UpnpAction(name = "SetAVTransportURI")
    public void setAVTransportURI(
            @UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId,
            @UpnpInputArgument(name = "CurrentURI", stateVariable = "AVTransportURI") String currentURI,
            @UpnpInputArgument(name = "CurrentURIMetaData", stateVariable = "AVTransportURIMetaData") String currentURIMetaData, RemoteClientInfo client) {
        setAVTransportURI(id(instanceId, client), currentURI, currentURIMetaData);
    }

    @UpnpAction(name = "SetNextAVTransportURI")
    public void setNextAVTransportURI(
            @UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId,
            @UpnpInputArgument(name = "NextURI", stateVariable = "AVTransportURI") String nextURI,
            @UpnpInputArgument(name = "NextURIMetaData", stateVariable = "AVTransportURIMetaData") String nextURIMetaData, RemoteClientInfo client) {
        setNextAVTransportURI(id(instanceId, client), nextURI, nextURIMetaData);
    }

    @UpnpAction(name = "GetMediaInfo", out = {
            @UpnpOutputArgument(name = "NrTracks", stateVariable = "NumberOfTracks", getterName = "getNumberOfTracks"),
            @UpnpOutputArgument(name = "MediaDuration", stateVariable = "CurrentMediaDuration", getterName = "getMediaDuration"),
            @UpnpOutputArgument(name = "CurrentURI", stateVariable = "AVTransportURI", getterName = "getCurrentURI"),
            @UpnpOutputArgument(name = "CurrentURIMetaData", stateVariable = "AVTransportURIMetaData", getterName = "getCurrentURIMetaData"),
            @UpnpOutputArgument(name = "NextURI", stateVariable = "NextAVTransportURI", getterName = "getNextURI"),
            @UpnpOutputArgument(name = "NextURIMetaData", stateVariable = "NextAVTransportURIMetaData", getterName = "getNextURIMetaData"),
            @UpnpOutputArgument(name = "PlayMedium", stateVariable = "PlaybackStorageMedium", getterName = "getPlayMedium"),
            @UpnpOutputArgument(name = "RecordMedium", stateVariable = "RecordStorageMedium", getterName = "getRecordMedium"),
            @UpnpOutputArgument(name = "WriteStatus", stateVariable = "RecordMediumWriteStatus", getterName = "getWriteStatus")})
    public org.jupnp.support.model.MediaInfo getMediaInfo(
            @UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId, RemoteClientInfo client) {
        return getMediaInfo(id(instanceId, client));
    }

    @UpnpAction(name = "GetTransportInfo", out = {
            @UpnpOutputArgument(name = "CurrentTransportState", stateVariable = "TransportState", getterName = "getCurrentTransportState"),
            @UpnpOutputArgument(name = "CurrentTransportStatus", stateVariable = "TransportStatus", getterName = "getCurrentTransportStatus"),
            @UpnpOutputArgument(name = "CurrentSpeed", stateVariable = "TransportPlaySpeed", getterName = "getCurrentSpeed")})
    public org.jupnp.support.model.TransportInfo getTransportInfo(
            @UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId, RemoteClientInfo client) {
        return getTransportInfo(id(instanceId, client)).toJupnp();
    }

    @UpnpAction(name = "GetPositionInfo", out = {
            @UpnpOutputArgument(name = "Track", stateVariable = "CurrentTrack", getterName = "getTrack"),
            @UpnpOutputArgument(name = "TrackDuration", stateVariable = "CurrentTrackDuration", getterName = "getTrackDuration"),
            @UpnpOutputArgument(name = "TrackMetaData", stateVariable = "CurrentTrackMetaData", getterName = "getTrackMetaData"),
            @UpnpOutputArgument(name = "TrackURI", stateVariable = "CurrentTrackURI", getterName = "getTrackURI"),
            @UpnpOutputArgument(name = "RelTime", stateVariable = "RelativeTimePosition", getterName = "getRelTime"),
            @UpnpOutputArgument(name = "AbsTime", stateVariable = "AbsoluteTimePosition", getterName = "getAbsTime"),
            @UpnpOutputArgument(name = "RelCount", stateVariable = "RelativeCounterPosition", getterName = "getRelCount"),
            @UpnpOutputArgument(name = "AbsCount", stateVariable = "AbsoluteCounterPosition", getterName = "getAbsCount")})
    public org.jupnp.support.model.PositionInfo getPositionInfo(
            @UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId, RemoteClientInfo client) {
        return getPositionInfo(id(instanceId, client));
    }

    @UpnpAction(name = "GetDeviceCapabilities", out = {
            @UpnpOutputArgument(name = "PlayMedia", stateVariable = "PossiblePlaybackStorageMedia", getterName = "getPlayMediaString"),
            @UpnpOutputArgument(name = "RecMedia", stateVariable = "PossibleRecordStorageMedia", getterName = "getRecMediaString"),
            @UpnpOutputArgument(name = "RecQualityModes", stateVariable = "PossibleRecordQualityModes", getterName = "getRecQualityModesString")})
    public org.jupnp.support.model.DeviceCapabilities getDeviceCapabilities(
            @UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId, RemoteClientInfo client) {
        return getDeviceCapabilities(id(instanceId, client));
    }

    @UpnpAction(name = "GetTransportSettings", out = {
            @UpnpOutputArgument(name = "PlayMode", stateVariable = "CurrentPlayMode", getterName = "getPlayMode"),
            @UpnpOutputArgument(name = "RecQualityMode", stateVariable = "CurrentRecordQualityMode", getterName = "getRecQualityMode")})
    public org.jupnp.support.model.TransportSettings getTransportSettings(
            @UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId, RemoteClientInfo client) {
        return getTransportSettings(id(instanceId, client));
    }

    @UpnpAction(name = "Stop")
    public void stop(@UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId, RemoteClientInfo client) {
        stop(id(instanceId, client));
    }

    @UpnpAction(name = "Play")
    public void play(@UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId,
                     @UpnpInputArgument(name = "Speed", stateVariable = "TransportPlaySpeed") String speed, RemoteClientInfo client) {
        play(id(instanceId, client), speed);
    }

    @UpnpAction(name = "Pause")
    public void pause(@UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId, RemoteClientInfo client) {
        pause(id(instanceId, client));
    }

    @UpnpAction(name = "Record")
    public void record(@UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId, RemoteClientInfo client) {
        record(id(instanceId, client));
    }

    @UpnpAction(name = "Seek")
    public void seek(@UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId,
                     @UpnpInputArgument(name = "Unit", stateVariable = "A_ARG_TYPE_SeekMode") String unit,
                     @UpnpInputArgument(name = "Target", stateVariable = "A_ARG_TYPE_SeekTarget") String target, RemoteClientInfo client) {
        seek(id(instanceId, client), unit, target);
    }

    @UpnpAction(name = "Next")
    public void next(@UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId, RemoteClientInfo client) {
        next(id(instanceId, client));
    }

    @UpnpAction(name = "Previous")
    public void previous(@UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId, RemoteClientInfo client) {
        previous(id(instanceId, client));
    }

    @UpnpAction(name = "SetPlayMode")
    public void setPlayMode(@UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId,
                            @UpnpInputArgument(name = "NewPlayMode", stateVariable = "CurrentPlayMode") String newPlayMode, RemoteClientInfo client) {
        setPlayMode(id(instanceId, client), newPlayMode);
    }

    @UpnpAction(name = "SetRecordQualityMode")
    public void setRecordQualityMode(@UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId,
                                     @UpnpInputArgument(name = "NewRecordQualityMode", stateVariable = "CurrentRecordQualityMode") String newRecordQualityMode, RemoteClientInfo client) {
        setRecordQualityMode(id(instanceId, client), newRecordQualityMode);
    }

    @UpnpAction(name = "GetCurrentTransportActions", out = @UpnpOutputArgument(name = "Actions", stateVariable = "CurrentTransportActions"))
    public String getCurrentTransportActionsString(
            @UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId, RemoteClientInfo client) {
        TransportAction[] actions = getCurrentTransportActions(id(instanceId, client));
        StringBuilder csv = new StringBuilder();
        if (actions != null) {
            for (TransportAction action : actions) {
                csv.append(csv.length() > 0 ? "," : "").append(action.name());
            }
        }
        return csv.toString();
    }

    public abstract void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData);

    public abstract void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData);

    public abstract MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId);

    public abstract TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId);

    public abstract PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId);

    public abstract DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId);

    public abstract TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId);

    public abstract void stop(UnsignedIntegerFourBytes instanceId);

    public abstract void play(UnsignedIntegerFourBytes instanceId, String speed);

    public abstract void pause(UnsignedIntegerFourBytes instanceId);

    public abstract void record(UnsignedIntegerFourBytes instanceId);

    public abstract void seek(UnsignedIntegerFourBytes instanceId, String unit, String target);

    public abstract void next(UnsignedIntegerFourBytes instanceId);

    public abstract void previous(UnsignedIntegerFourBytes instanceId);

    public abstract void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode);

    public abstract void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode);

    protected abstract TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId);

    public abstract UnsignedIntegerFourBytes[] getCurrentInstanceIds();
}
