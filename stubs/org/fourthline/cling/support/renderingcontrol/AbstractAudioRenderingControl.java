// Stand-in for cling's AbstractAudioRenderingControl (cling is not served): the UPnP
// RenderingControl:1 mute and volume actions, read by org.jupnp's annotation binder; each action
// hands on to the abstract method below.
package org.fourthline.cling.support.renderingcontrol;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.model.Channel;
import org.jupnp.binding.annotations.UpnpAction;
import org.jupnp.binding.annotations.UpnpInputArgument;
import org.jupnp.binding.annotations.UpnpOutputArgument;
import org.jupnp.binding.annotations.UpnpService;
import org.jupnp.binding.annotations.UpnpServiceId;
import org.jupnp.binding.annotations.UpnpServiceType;
import org.jupnp.binding.annotations.UpnpStateVariable;
import org.jupnp.binding.annotations.UpnpStateVariables;
import org.jupnp.model.profile.RemoteClientInfo;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;

@UpnpService(
        serviceId = @UpnpServiceId("RenderingControl"),
        serviceType = @UpnpServiceType(value = "RenderingControl", version = 1),
        stringConvertibleTypes = LastChange.class)
@UpnpStateVariables({
        @UpnpStateVariable(name = "Mute", sendEvents = false, datatype = "boolean"),
        @UpnpStateVariable(name = "Volume", sendEvents = false, datatype = "ui2", allowedValueMinimum = 0, allowedValueMaximum = 100),
        @UpnpStateVariable(name = "A_ARG_TYPE_Channel", sendEvents = false, datatype = "string"),
        @UpnpStateVariable(name = "A_ARG_TYPE_InstanceID", sendEvents = false, datatype = "ui4")
})
public abstract class AbstractAudioRenderingControl {

    @UpnpStateVariable(eventMaximumRateMilliseconds = 200)
    private final LastChange lastChange = new LastChange(new RenderingControlLastChangeParser());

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

    @UpnpAction(name = "GetMute", out = @UpnpOutputArgument(name = "CurrentMute", stateVariable = "Mute"))
    public boolean getMute(@UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId,
                           @UpnpInputArgument(name = "Channel", stateVariable = "A_ARG_TYPE_Channel") String channelName, RemoteClientInfo client) {
        return getMute(id(instanceId, client), channelName);
    }

    @UpnpAction(name = "SetMute")
    public void setMute(@UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId,
                        @UpnpInputArgument(name = "Channel", stateVariable = "A_ARG_TYPE_Channel") String channelName,
                        @UpnpInputArgument(name = "DesiredMute", stateVariable = "Mute") boolean desiredMute, RemoteClientInfo client) {
        setMute(id(instanceId, client), channelName, desiredMute);
    }

    @UpnpAction(name = "GetVolume", out = @UpnpOutputArgument(name = "CurrentVolume", stateVariable = "Volume"))
    public org.jupnp.model.types.UnsignedIntegerTwoBytes getVolume(
            @UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId,
            @UpnpInputArgument(name = "Channel", stateVariable = "A_ARG_TYPE_Channel") String channelName, RemoteClientInfo client) {
        return new org.jupnp.model.types.UnsignedIntegerTwoBytes(getVolume(id(instanceId, client), channelName).getValue());
    }

    @UpnpAction(name = "SetVolume")
    public void setVolume(@UpnpInputArgument(name = "InstanceID", stateVariable = "A_ARG_TYPE_InstanceID") org.jupnp.model.types.UnsignedIntegerFourBytes instanceId,
                          @UpnpInputArgument(name = "Channel", stateVariable = "A_ARG_TYPE_Channel") String channelName,
                          @UpnpInputArgument(name = "DesiredVolume", stateVariable = "Volume") org.jupnp.model.types.UnsignedIntegerTwoBytes desiredVolume, RemoteClientInfo client) {
        setVolume(id(instanceId, client), channelName, new UnsignedIntegerTwoBytes(desiredVolume.getValue()));
    }

    public abstract boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName);

    public abstract void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute);

    public abstract UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName);

    public abstract void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume);

    protected abstract Channel[] getCurrentChannels();

    public abstract UnsignedIntegerFourBytes[] getCurrentInstanceIds();
}
