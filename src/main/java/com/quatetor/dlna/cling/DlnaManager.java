/*
 * Keeps one UPnP MediaRenderer device registered in a bound Cling Android service, and routes the
 * renderer's player calls either to in-process module APIs or to a remote callback. Start, stop
 * and restart requests each run on a ThreadPoolManager2 worker. Each worker sets three request
 * flags, then polls the shared status every 100 ms until it reaches the state it needs; it gives
 * up early when a newer, conflicting request raises the flag it watches, and proceeds anyway after
 * 10 s. The ServiceConnection callback completes a start by building the three services,
 * registering the device and marking the service started. While bound, a separate thread repeats
 * SSDP alive calls every 3 s toward the address given by setSenderAddress, and a daemon timer runs
 * an AliveSearchTask every 6 s.
 */
package com.quatetor.dlna.cling;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;

import app.dorravia.playback.PlaybackCallback;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.CommUtil;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ArgObjs;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.dlna.ipc.DlnaPlayerCallback;
import com.quatetor.dlna.ipc.FtAndroidUpnpService2Impl;

import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.fourthline.cling.android.AndroidRouter;
import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.binding.LocalServiceBinder;
import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.binding.xml.RecoveringUDA10DeviceDescriptorBinderImpl;
import org.fourthline.cling.binding.xml.ServiceDescriptorBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.protocol.RetrieveRemoteDescriptors;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.lastchange.LastChangeAwareServiceManager;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;
import org.fourthline.cling.transport.spi.DatagramIO;
import org.fourthline.cling.transport.spi.StreamClient;

public class DlnaManager {
    private static final String TAG = "dlna_MGR";
    /**
     * Holder idiom: INSTANCE is built only when getInstance() first touches this interface, and
     * JVM class initialization makes that happen exactly once.
     */
    interface DlnaManagerHolder {
        DlnaManager INSTANCE = new DlnaManager();
    }

    /**
     * Ids accepted by getFlag and setFlag, each selecting one of the three request booleans; any
     * other id reads as false and is ignored on write.
     */
    private interface DlnaServiceFlag {
        int SHUTDOWN_FLAG = 0;
        int START_FLAG    = 1;
        int STOP_FLAG     = 2;
    }

    /**
     * Lifecycle values kept in serviceStatus. Workers wait on STOPED or STARTED. Bind moves to
     * STARTING, stop to STOPING and restart to RESTARING. onServiceConnected ends at STARTED, or
     * at STOPED when the binder has the wrong type.
     */
    private interface DlnaServiceStatus {
        int STATUS_STOPED   = 0;
        int STATUS_STARTING = 1;
        int STATUS_STARTED  = 2;
        int STATUS_STOPING  = 3;
        int STATUS_RESTARING= 4;
    }

    public static DlnaManager getInstance() {
        return DlnaManagerHolder.INSTANCE;
    }

    private DlnaManager() {
    }


    /**
     * Set by onServiceConnected and cleared by shutdownUpnpService; null means there is no service
     * to register devices with or to ask for stream servers.
     */
    AndroidUpnpService         upnpService;
    private LocalService<DlnaAvTransportService> avTransportService;
    private LocalService<DlnaRenderingControl>   renderingControlService;
    private LocalService<DlnaConnectionManager>  connectionManagerService;
    /**
     * Daemon timer for AliveSearchTask, created lazily by startSendAlive and cancelled and dropped
     * by stopSendAlive or shutdownUpnpService.
     */
    private Timer   aliveTimer;

    /**
     * Read reflectively from ApiManager's static moduleApi field once, when the singleton is
     * built; invokeLocalApi routes every local call through it, and a null value ends in its
     * caught exception path.
     */
    private ModuleApi moduleApi = (ModuleApi)ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
    /**
     * Target of the SSDP alive calls plus a random per-address id; both stay null, and the SSDP
     * thread sends nothing, until one of the setSenderAddress methods runs.
     */
    private String senderAddress = null;
    private String senderUuid    = null;
    private DatagramSocket ssdpSocket = null;
    private Thread ssdpThread = null;

    private LocalDevice             localDevice  = null;
    /**
     * UDN used by the SSDP thread while no local device is registered; only setSenderAddressAndUdn
     * sets it.
     */
    private String                 fixedUuid     = null;
    /**
     * Reads the annotated service classes into LocalService models on every connection.
     */
    private LocalServiceBinder      serviceBinder= new AnnotationLocalServiceBinder();

    /**
     * Set by setDlnaPlayerCallback; in remote mode callServerApi hands every call to
     * dlnaPlayerCallback.
     */
    public DlnaPlayerCallback       dlnaPlayerCallback;
    public PlaybackCallback         playerCallback;

    /**
     * Friendly name for the next device created; it is written before the worker runs, so a
     * restart compares against the latest name.
     */
    private String                  dlnaDevName   = null;

    /**
     * statusLock guards serviceStatus and flagLock guards the three request booleans, so reading
     * one never waits on the other.
     */
    private ReentrantLock           statusLock    = new ReentrantLock();
    private ReentrantLock           flagLock      = new ReentrantLock();
    private int                     serviceStatus = DlnaServiceStatus.STATUS_STOPED;
    /**
     * Bind sets the start and stop flags, stop sets shutdown and stop, and restart sets shutdown
     * and start; each waiting worker aborts when the flag it watches turns true.
     */
    private boolean                 startRequested = false;
    private boolean                 shutdownRequested = false;
    private boolean                 stopRequested = false;
    private boolean                 serviceBound  = false;
    /**
     * Uptime of the first successful connection; it is written only while still 0, so the 5 s
     * restart guard counts from that first connection.
     */
    private long                    lastRebindTime= 0;
    /**
     * False when FtAndroidUpnpServiceImpl was bound last, true for FtAndroidUpnpService2Impl;
     * callServerApi uses it to choose local or remote dispatch.
     */
    private boolean                 remoteMode      = false;

    /**
     * java.util.logging logger names that setDlnaLogLevel sets, entry by entry, after each
     * connection.
     */
    public static final String[] loggerNames = {
            StreamClient.class.getName(),
            RetrieveRemoteDescriptors.class.getName(),
            "trieveRemoteDescriptors",
            ServiceDescriptorBinder.class.getName(),
            RecoveringUDA10DeviceDescriptorBinderImpl.class.getName(),
            "iceDescriptorBinderImpl",
            DatagramIO.class.getName(),
            "iceDescriptorBinderImpl"
    };

    /**
     * String forms of three TransportState values, resolved once in the static block below.
     */
    public static final String playingState;
    public static final String pausedState;
    public static final String noMediaPresentState;

    static {
        TransportState.STOPPED.getValue();
        playingState = TransportState.PLAYING.getValue();
        TransportState.TRANSITIONING.getValue();
        pausedState = TransportState.PAUSED_PLAYBACK.getValue();
        TransportState.PAUSED_RECORDING.getValue();
        TransportState.RECORDING.getValue();
        noMediaPresentState = TransportState.NO_MEDIA_PRESENT.getValue();
        TransportState.CUSTOM.getValue();
    }

    /**
     * Shared transport and position state, starting from the library defaults.
     */
    public TransportInfo transportInfo = new TransportInfo();
    public PositionInfo  positionInfo  = new PositionInfo();

    /**
     * onServiceConnected completes a start or restart by registering the renderer and marking the
     * service started; onServiceDisconnected tears down without changing the status.
     */
    private ServiceConnection serviceConnection= new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            LogUtil.i(TAG, "AndroidUpnpService(dlna service) onServiceConnected() enter, service="+service+", className="+className);
            // A binder of another type cannot host the device, so the status goes straight to
            // STOPED, which a waiting bind treats as ready.
            if (!(service instanceof AndroidUpnpService)) {
                LogUtil.e(TAG, "AndroidUpnpService(dlna service) onServiceConnected() failed, cause by: service="+service+", set dlnaservice_stoped");
                setServiceStatus(DlnaServiceStatus.STATUS_STOPED);
                return;
            }
            upnpService = (AndroidUpnpService)service;
            // Service models are rebuilt on each connection, so a device created afterwards
            // carries the current ones.
            avTransportService = (LocalService<DlnaAvTransportService>) serviceBinder.read(DlnaAvTransportService.class);
            renderingControlService  = (LocalService<DlnaRenderingControl>) serviceBinder.read(DlnaRenderingControl.class);
            connectionManagerService = (LocalService<DlnaConnectionManager>) serviceBinder.read(DlnaConnectionManager.class);
            // AVTransport and RenderingControl get LastChange-aware managers with their matching
            // parsers, so their state variables are reported through LastChange events;
            // ConnectionManager gets a plain manager.
            LastChangeAwareServiceManager<DlnaAvTransportService>manager1 = new LastChangeAwareServiceManager<DlnaAvTransportService>(avTransportService, DlnaAvTransportService.class, new AVTransportLastChangeParser());
            avTransportService.setManager(manager1);
            LastChangeAwareServiceManager<DlnaRenderingControl> manager2 = new LastChangeAwareServiceManager<DlnaRenderingControl>(renderingControlService, DlnaRenderingControl.class,
                    new RenderingControlLastChangeParser());
            renderingControlService.setManager(manager2);
            DefaultServiceManager<DlnaConnectionManager> manager3 = new DefaultServiceManager<DlnaConnectionManager>(connectionManagerService, DlnaConnectionManager.class);
            connectionManagerService.setManager(manager3);
            // Requests the ConnectionManager implementation from its manager as soon as the
            // manager is attached; the returned value is not kept.
            manager3.getImplementation();

            // Reuses a device that is still set, otherwise builds one named dlnaDevName. If
            // creation fails, addLocalDevice skips the null device and localDevice stays null.
            addLocalDevice(
                    localDevice==null ? createLocalDevice(dlnaDevName) : localDevice
            );

            // Silences the listed Cling loggers each time a connection completes.
            setDlnaLogLevel(Level.OFF);

            LogUtil.i(TAG, "AndroidUpnpService(dlna service) onServiceConnected() exit, set dlnaService_started.");
            // Only the first connection records its time, which anchors the restart guard in
            // rebindDlnaService2.
            if(lastRebindTime==0){
                lastRebindTime = SystemClock.uptimeMillis();
            }
            // STARTED is what a waiting stop or restart polls for; it is set even when no device
            // could be registered.
            setServiceStatus(DlnaServiceStatus.STATUS_STARTED);
            startSendAlive(localDevice);
        }

        // Uses the asynchronous whole-service shutdown and cancels the alive timer, but leaves
        // serviceStatus as it was.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtil.i(TAG, "AndroidUpnpService(dlna service) onServiceDisconnected().");
            removeLocalDevice();
            shutdownUpnpService(false);
            stopSendAlive();
        }
    };

    /**
     * Builds the MediaRenderer:1 device from the three current services. The UDN is a name-based
     * UUID computed from the bytes of CommUtil.getUUID(), so the same input yields the same UDN
     * across restarts. Returns null, after a warning, when the library rejects the device model.
     */
    private LocalDevice createLocalDevice(String name) {

        LogUtil.i(TAG, "createDevice() enter, dlnaDevName="+name);

        LocalDevice device = null;
        try {

            device = new LocalDevice(
                          new DeviceIdentity(
                                   new UDN(UUID.nameUUIDFromBytes(CommUtil.getUUID().getBytes()))
                          ),
                          new UDADeviceType("MediaRenderer", 1),
                          new DeviceDetails(name),
                          new LocalService[]{
                                   avTransportService,
                                   renderingControlService,
                                   connectionManagerService
                          });

        } catch (ValidationException e) {
            LogUtil.w(TAG, "createDevice() failure, becasue: exception e="+e.toString());
        }

        LogUtil.i(TAG, "createDevice() exit, dlnaDevice="+device);
        return device;
    }

    /**
     * Registers the device and only then records it as localDevice, so a null service or a null
     * device changes nothing.
     */
    private void addLocalDevice(LocalDevice device) {

        LogUtil.i(TAG, "upnpServiceAddDevice() upnpService="+upnpService+", dlnaDevice="+device);

        if(upnpService!=null && device!=null) {
            upnpService.getRegistry().addDevice(device);
            localDevice = device;
        }
    }

    /**
     * Unregisters and forgets the current device; with no service or no device it does nothing, so
     * a second call has no effect.
     */
    private synchronized void removeLocalDevice() {

        LogUtil.i(TAG, "upnpServiceRemoveDevice() upnpService="+upnpService+", dlnaDevice="+localDevice);

        if(upnpService!=null && localDevice!=null) {
            upnpService.getRegistry().removeDevice(localDevice);
            localDevice = null;
        }
    }

    /**
     * The bound flag and mode are recorded before bindService, whose result arrives later through
     * serviceConnection. BIND_AUTO_CREATE starts the chosen service if it is not running. The SSDP
     * thread starts here, before any device exists, and uses fixedUuid until one is registered.
     */
    private synchronized void bindUpnpService(boolean remote) {

        serviceBound = true ;
        remoteMode = remote;
        LogUtil.i(TAG, "_bindDlnaService() enter, remote="+remote);
        Intent intent;
        if(!remote) {
            intent = new Intent(CtxUtil.getContext(), FtAndroidUpnpServiceImpl.class);
        } else {
            intent = new Intent(CtxUtil.getContext(), FtAndroidUpnpService2Impl.class);
        }

        CtxUtil.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        LogUtil.i(TAG, "_bindDlnaService() exit.");

        startSsdpThread();
    }

    /**
     * Unbinds only when a bind was recorded, so a second call does not unbind twice; the SSDP
     * socket and thread are stopped either way.
     */
    private synchronized void unbindUpnpService() {

        LogUtil.i(TAG, "_unbindDlnaService() enter. isServiceBinded="+serviceBound);

        if (serviceBound) {
            serviceBound = false;
            if (serviceConnection != null) {
                CtxUtil.getContext().unbindService(serviceConnection);
            }
        }

        LogUtil.i(TAG, "_unbindDlnaService() exit. isServiceBinded="+serviceBound);

        stopSsdp();
    }

    /**
     * Creates the socket once and starts a new sender thread only when none is alive, so repeated
     * binds do not stack threads.
     */
    public void startSsdpThread() {
        try {
            if(ssdpSocket==null) {
                ssdpSocket = new DatagramSocket();
                ssdpSocket.setReuseAddress(true);
            }
            if(ssdpThread==null || !ssdpThread.isAlive()) {
                ssdpThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Thread.currentThread().setName("DLAN_ssdp");
                        // Thread.interrupted() both checks and clears the flag; an interrupt
                        // during the sleep ends the loop through the catch below instead.
                        while (!Thread.interrupted()) {
                            try {
                                String uuid = null;
                                // The registered device's UDN takes precedence; fixedUuid is the
                                // fallback while no device exists.
                                if(localDevice!=null) {
                                    uuid = localDevice.getIdentity().getUdn().getIdentifierString();
                                } else {
                                    uuid = fixedUuid;
                                }
                                // Nothing is sent until a sender address is known and some UDN is
                                // available.
                                if (senderAddress != null && uuid != null) {
                                    String inetAddress = senderAddress;
                                    LogUtil.v(TAG, "notifySenderAlive() uuid="+uuid);
                                    // Six calls per round, all with the same socket, UDN, address
                                    // and sender id. They cover the root device, a null type, the
                                    // MediaRenderer device type and the three service types.
                                    MediaSessionCompat.sendSsdpAlive(ssdpSocket, uuid, "upnp:rootdevice", inetAddress, senderUuid);
                                    MediaSessionCompat.sendSsdpAlive(ssdpSocket, uuid, null, inetAddress, senderUuid);
                                    MediaSessionCompat.sendSsdpAlive(ssdpSocket, uuid, "urn:schemas-upnp-org:device:MediaRenderer:1", inetAddress, senderUuid);
                                    MediaSessionCompat.sendSsdpAlive(ssdpSocket, uuid, "urn:schemas-upnp-org:service:ConnectionManager:1", inetAddress, senderUuid);
                                    MediaSessionCompat.sendSsdpAlive(ssdpSocket, uuid, "urn:schemas-upnp-org:service:RenderingControl:1", inetAddress, senderUuid);
                                    MediaSessionCompat.sendSsdpAlive(ssdpSocket, uuid, "urn:schemas-upnp-org:service:AVTransport:1", inetAddress, senderUuid);
                                }
                            } catch (Exception e) {
                                // A failed round is printed and the loop keeps going, so one bad
                                // round does not stop later rounds.
                                e.printStackTrace();
                            }
                            try {
                                // Rounds repeat every 3 s.
                                Thread.sleep(3000);
                            } catch (InterruptedException ex) {
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                ssdpThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes and drops the socket, then interrupts the thread, which leaves its loop at the next
     * interrupt check or sleep.
     */
    public void stopSsdp() {
        if(ssdpSocket!=null) {
            ssdpSocket.close();
            ssdpSocket.disconnect();
            ssdpSocket = null;
        }
        if(ssdpThread!=null) {
            ssdpThread.interrupt();
            ssdpThread = null;
        }
    }

    /**
     * Stop request, run on a pool thread. It waits for STARTED so that it does not tear down a
     * start still in progress during the first 10 s. A later bind or restart that raises the start
     * flag cancels it. Teardown then removes the device, shuts the service down synchronously,
     * unbinds, and finally sets STOPED, which releases a waiting bind.
     */
    public void stopDlnaService() {

        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                LogUtil.d(TAG, "unbindDlnaService() execute runnable on name=" + Thread.currentThread().getName());
                LogUtil.i(TAG, "unbindDlnaService() enter.");

                // Clearing start keeps an earlier start request from aborting this stop's own
                // wait. Raising shutdown and stop aborts a bind or restart that is still waiting.
                setFlag(DlnaServiceFlag.SHUTDOWN_FLAG, true);
                setFlag(DlnaServiceFlag.START_FLAG, false);
                setFlag(DlnaServiceFlag.STOP_FLAG, true);

                long start_ms = SystemClock.uptimeMillis();
                long escape_ms = 0;
                boolean needInterrupt = false;
                for(;;) {
                    int status = getServiceStatus();
                    if(status == DlnaServiceStatus.STATUS_STARTED) {
                        break;
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Example: a start still connecting reaches STARTED after 2 s, so the loop
                    // breaks then. If nothing changes, needInterrupt stays false and after 10 s
                    // the loop falls through to the forced stop.
                    escape_ms = SystemClock.uptimeMillis() - start_ms;
                    if (escape_ms < 10*1000){
                        needInterrupt = getFlag(DlnaServiceFlag.START_FLAG);
                        if(!needInterrupt) {
                            continue;
                        }
                    }

                    // Reached with needInterrupt true only before 10 s, meaning a newer start
                    // arrived, so this stop abandons its work. Past 10 s the value is the last
                    // false read and the stop goes ahead.
                    if(needInterrupt) {
                        LogUtil.e(TAG, "unbindDlnaService() failed, status=" + status + ", wait_time=" + escape_ms + ", needInterrupt=" + needInterrupt);
                        return;
                    } else {
                        LogUtil.w(TAG, "unbindDlnaService() wait timeout to force unbind, status=" + status + ", wait_time=" + escape_ms + ", needInterrupt=" + needInterrupt);
                    }
                    break;
                }

                LogUtil.i(TAG, "unbindDlnaService() set dlnaService_stoping, wait_time=" + escape_ms);
                setServiceStatus(DlnaServiceStatus.STATUS_STOPING);

                // Device first, then synchronous shutdown, then unbind, so the registry is emptied
                // while the service still exists.
                removeLocalDevice();

                start_ms = SystemClock.uptimeMillis();
                LogUtil.d(TAG, "unbindDlnaService() before call upnpServiceShutdown(true)");

                shutdownUpnpService(true);

                escape_ms = SystemClock.uptimeMillis() - start_ms;
                LogUtil.d(TAG, "unbindDlnaService() after call upnpServiceShutdown(tre) time=" + escape_ms);

                unbindUpnpService();

                LogUtil.i(TAG, "unbindDlnaService() set dlnaservice_stoped");
                setServiceStatus(DlnaServiceStatus.STATUS_STOPED);
                LogUtil.i(TAG, "unbindDlnaService() exit.");
            }
        });
    }

    /**
     * Start request. The name is stored at once, and the worker then waits for STOPED. A stop or
     * restart issued meanwhile raises shutdown and cancels this bind; after 10 s it binds anyway.
     * On success the status becomes STARTING, and onServiceConnected later finishes the start.
     */
    public void bindDlnaService2(final String devName, final boolean remote) {
        dlnaDevName = devName ;
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                LogUtil.d(TAG, "bindDlnaService() execute runnable on name=" + Thread.currentThread().getName());

                LogUtil.i(TAG, "bindDlnaService() enter, finalDlnaDevName=" + devName);

                // Clearing shutdown lets this wait run; raising start cancels a waiting stop, and
                // raising stop cancels a waiting restart.
                setFlag(DlnaServiceFlag.SHUTDOWN_FLAG, false);
                setFlag(DlnaServiceFlag.START_FLAG, true);
                setFlag(DlnaServiceFlag.STOP_FLAG, true);

                long start_ms = SystemClock.uptimeMillis() ;
                long escape_ms = 0;
                boolean needInterrupt = false;
                for(;;) {
                    int status = getServiceStatus() ;
                    if(status == DlnaServiceStatus.STATUS_STOPED){
                        break;
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Example: a stop that finishes 1.5 s in sets STOPED and the loop breaks; a
                    // status stuck at STARTED for 10 s ends in a forced bind.
                    escape_ms = SystemClock.uptimeMillis() - start_ms;
                    if (escape_ms < 10 * 1000) {
                        needInterrupt = getFlag(DlnaServiceFlag.SHUTDOWN_FLAG);
                        if (!needInterrupt) {
                            continue;
                        }
                    }
                    if (needInterrupt) {
                        LogUtil.e(TAG, "bindDlnaService() failed, status=" + status + ", wait_time=" + escape_ms + ", needInterrupt=" + needInterrupt);
                        return;
                    } else {
                        LogUtil.w(TAG, "bindDlnaService() wait timeout to force bind, status=" + status + ", wait_time=" + escape_ms + ", needInterrupt=" + needInterrupt);
                    }
                    break;
                }

                LogUtil.i(TAG, "bindDlnaService() set dlnaService_starting, wait_time=" + escape_ms);
                setServiceStatus(DlnaServiceStatus.STATUS_STARTING);
                bindUpnpService(remote);

                LogUtil.i(TAG, "bindDlnaService() exit.");
            }
        });
    }

    /**
     * Restart request. It is refused outright when the name is unchanged and less than 5 s have
     * passed since lastRebindTime. For example, with the first connection at uptime 20000 ms, a
     * call at 23000 with the same name is refused and one at 26000 goes ahead.
     */
    public void rebindDlnaService2(final String devName, final boolean remote) {
        long difftime = SystemClock.uptimeMillis() - lastRebindTime;
        if(dlnaDevName!=null && dlnaDevName.equals(devName) && difftime<5*1000) {
            LogUtil.w(TAG, "rebindDlnaService() refused by: (dlnaDevName != null && dlnaDevName.equals(finalDlnaDevName) && " +
                    "difftime < 5000), dlnaDevName="+dlnaDevName+", finalDlnaDevName="+devName+", difftime="+difftime);
            return;
        }
        dlnaDevName = devName ;
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                LogUtil.d(TAG, "rebindDlnaService() execute runnable on name=" + Thread.currentThread().getName());

                LogUtil.i(TAG, "rebindDlnaService() enter, finalDlnaDevName=" + devName);

                // Raising shutdown and start cancels a waiting bind and a waiting stop; clearing
                // stop keeps an older request's stop flag from cancelling this wait.
                setFlag(DlnaServiceFlag.SHUTDOWN_FLAG, true);
                setFlag(DlnaServiceFlag.START_FLAG, true);
                setFlag(DlnaServiceFlag.STOP_FLAG, false);

                long start_ms = SystemClock.uptimeMillis() ;
                long escape_ms = 0;
                boolean needInterrupt = false;
                // Waits for STARTED so the restart follows a start in progress. A later bind or
                // stop that raises the stop flag cancels it, and after 10 s it proceeds anyway.
                for(;;) {
                    int status = getServiceStatus() ;
                    if(status == DlnaServiceStatus.STATUS_STARTED){
                        break;
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    escape_ms = SystemClock.uptimeMillis() - start_ms;
                    if (escape_ms < 10 * 1000) {
                        needInterrupt = getFlag(DlnaServiceFlag.STOP_FLAG);
                        if (!needInterrupt) {
                            continue;
                        }
                    }
                    if (needInterrupt) {
                        LogUtil.e(TAG, "rebindDlnaService() failed, status=" + status + ", wait_time=" + escape_ms + ", needInterrupt=" + needInterrupt);
                        return;
                    } else {
                        LogUtil.w(TAG, "rebindDlnaService() wait timeout to force rebind, status="+status+", wait_time="+escape_ms+", needInterrupt="+needInterrupt);
                    }
                    break;
                }

                LogUtil.d(TAG, "rebindDlnaService() getDlnaserviceStatus()="+getServiceStatus());
                // After a forced timeout the status can still be STARTING or RESTARING; then this
                // call does nothing and leaves the pending connection to finish.
                if(getServiceStatus() != DlnaServiceStatus.STATUS_RESTARING && getServiceStatus() != DlnaServiceStatus.STATUS_STARTING) {
                    LogUtil.i(TAG, "rebindDlnaService() on (getDlnaserviceStatus() != dlnaService_restaring) set dlnaService_restaring, wait_time=" + escape_ms + ", getDlnaserviceStatus()=" + getServiceStatus());
                    setServiceStatus(DlnaServiceStatus.STATUS_RESTARING);
                    rebindService(remote);
                } else {
                    LogUtil.w(TAG, "rebindDlnaService() on empty, getDlnaserviceStatus()=" + getServiceStatus() + ", wait_time=" + escape_ms);
                }
                LogUtil.i(TAG, "rebindDlnaService() exit.");
            }
        });
    }

    /**
     * Full cycle on the calling worker: remove the device, shut the service down synchronously,
     * unbind, then bind the chosen service class again. Because localDevice is cleared first,
     * onServiceConnected builds a new device under the latest dlnaDevName.
     */
    private synchronized void rebindService(boolean remote) {
        LogUtil.i(TAG, "_rebindDlnaService() enter. isServiceBinded=" + serviceBound);

        removeLocalDevice();

        long start_ms = SystemClock.uptimeMillis();

        LogUtil.d(TAG, "unbindDlnaService() before call upnpServiceShutdown(true)");

        shutdownUpnpService(true);

        long escape_ms = SystemClock.uptimeMillis() - start_ms ;
        LogUtil.d(TAG, "unbindDlnaService() after call upnpServiceShutdown(true) time="+escape_ms);

        unbindUpnpService();

        bindUpnpService(remote);

        LogUtil.i(TAG, "_rebindDlnaService() exit. isServiceBinded=" + serviceBound);
    }

    /**
     * Each call adds another AliveSearchTask to the timer, first run after 100 ms and then every
     * 6000 ms. The timer thread is a daemon, so it does not keep the process alive.
     */
    private void startSendAlive(LocalDevice device) {
        LogUtil.d(TAG, "dlnaSendAlive dlnaDevice="+device);
        if(aliveTimer==null) {
            aliveTimer = new Timer("dlnaSendAlive",true);
        }
        aliveTimer.scheduleAtFixedRate(new AliveSearchTask(this), 100, 6000);
    }

    private void stopSendAlive() {
        if(aliveTimer!=null) {
            aliveTimer.cancel();
            aliveTimer = null;
        }
    }

    /**
     * Reads under flagLock so the worker threads see each other's latest requests.
     */
    private boolean getFlag(int flagid) {
        flagLock.lock();
        boolean flag = false;
        if(flagid == DlnaServiceFlag.SHUTDOWN_FLAG) {
            flag = shutdownRequested ;
        } else if (flagid == DlnaServiceFlag.START_FLAG){
            flag = startRequested ;
        } else if (flagid == DlnaServiceFlag.STOP_FLAG){
            flag = stopRequested ;
        }
        flagLock.unlock();
        return flag ;
    }

    private void setFlag(int flagid, boolean flag) {
        flagLock.lock();
        if(flagid == DlnaServiceFlag.SHUTDOWN_FLAG) {
            shutdownRequested = flag ;
        } else if (flagid == DlnaServiceFlag.START_FLAG){
            startRequested = flag ;
        } else if (flagid == DlnaServiceFlag.STOP_FLAG){
            stopRequested = flag ;
        }
        flagLock.unlock();
    }

    /**
     * Status reads and writes go through statusLock, so a polling worker sees the value written by
     * another thread.
     */
    private int getServiceStatus() {
        statusLock.lock();
        int status = serviceStatus ;
        statusLock.unlock();
        return status ;
    }

    private void setServiceStatus(int status) {
        statusLock.lock();
        serviceStatus = status ;
        statusLock.unlock();
    }

    /**
     * Applies one level to every name in loggerNames through java.util.logging.
     */
    private void setDlnaLogLevel(Level level) {
        LogUtil.d(TAG, "setDlnaLogLevel() loglevel=7");
        for(int i=0; i<loggerNames.length; i++) {
            LogUtil.d(TAG, "setDlnaLogLevel() DLNA_LOG_NAMES[" + i + "]=" + loggerNames[i]);
            Logger.getLogger(loggerNames[i]).setLevel(level);
        }
    }

    /**
     * Tears down the Cling service held by upnpService. With sync false the service's own shutdown
     * runs. With sync true the router's broadcast receiver is unregistered first, then registry,
     * configuration and router are shut down in that order. Either way the alive timer is
     * cancelled and upnpService is cleared, even after an exception; only a missing service
     * returns early and leaves the timer alone.
     */
    private synchronized void shutdownUpnpService(boolean sync) {

        LogUtil.i(TAG, "upnpServiceShutdown() enter, sync="+sync);

        if (upnpService==null || upnpService.get()==null) {

            LogUtil.w(TAG, "upnpServiceShutdown() failure, because: " +
                    (upnpService==null ? "upnpService=null" : "upnpService.get()=null"));

            return;
        }

        try {
            if (!sync) {
                upnpService.get().shutdown();
            } else {
                ((AndroidRouter) upnpService.get().getRouter()).unregisterBroadcastReceiver();
                LogUtil.d(TAG, "upnpServiceShutdown() before call getRegistry().shutdown()");
                upnpService.get().getRegistry().shutdown();
                LogUtil.d(TAG, "upnpServiceShutdown() after call getRegistry().shutdown()");
                upnpService.get().getConfiguration().shutdown();
                LogUtil.d(TAG, "upnpServiceShutdown() after call getConfiguration().shutdown()");
                upnpService.get().getRouter().shutdown();
                LogUtil.d(TAG, "upnpServiceShutdown() after call getRouter().shutdown()");
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "upnpServiceShutdown() failure, because: exception e="+e.toString());
            // A failure of the service's own shutdown is retried through the step-by-step path.
            if (!sync) {
                shutdownUpnpService(true);
            }
        }
        if(aliveTimer!=null) {
            aliveTimer.cancel();
            aliveTimer = null;
        }
        // Clearing the reference makes later shutdown calls return early and
        // getDescriptionLocation return null.
        upnpService = null;
        LogUtil.i(TAG, "upnpServiceShutdown() exit.");
    }

    /**
     * Keeps the remote callback and builds a PlaybackCallback whose startPlayback goes through
     * callServerApi with -1 as the default result. The fourth value is 0 when listIndex is 0 and
     * null otherwise, for example (url, 3, title, null, -1).
     */
    public void setDlnaPlayerCallback(DlnaPlayerCallback playerCallback) {
        this.dlnaPlayerCallback = playerCallback;
        this.playerCallback = new PlaybackCallback() {
            @Override
            public int startPlayback(String url, int listIndex, String title) {
                Integer ret = (Integer)callServerApi("playerModeSet", url, listIndex, title, listIndex==0?0:null, -1);
                return ret;
            }
        };
    }

    /**
     * Dispatches a named call, with the last argument doubling as the default result. In local
     * mode all arguments go to invokeLocalApi, and a null result becomes the default. In remote
     * mode the arguments, default included, go to dlnaPlayerCallback, and the reply is converted
     * to the default's type. Any failure, or a missing callback, yields the default.
     */
    public <T> T callServerApi(String methodName, Object... args) {
        boolean isTestApi = true;
        HashMap<String, Object> argsMap = new LinkedHashMap<String, Object>();
        Object result = null;
        int argc = 0;
        Object defRet = null;
        // the last argument is the default return value
        if(args.length>0) {
            argc =  args.length;
            defRet = args[argc-1];
        }
        {
            if (!remoteMode) {

                result = invokeLocalApi(methodName, args);

                if (result == null)
                    result = defRet;

                return (T) result;
            }

            if(dlnaPlayerCallback == null){
                LogUtil.e(TAG, "callServerApi(" + methodName + ") failed, cause by: (iDlnaPlayerCallback == null), args=" + Arrays.toString(args));
                return (T)defRet;
            }

            // Only these four names set isTestApi to false; the flag is passed to both LogUtil.vh
            // calls.
            int id = -1;
            switch (methodName) {
                case "getUrlPosition":
                    id = 0;
                    break;
                case "getUrlDuration":
                    id = 1;
                    break;
                case "getUrlPlayState":
                    id = 2;
                    break;
                case "addOrRefreshDevice":
                    id = 3;
                    break;
            }

            switch(id) {
                case 0:
                case 1:
                case 2:
                case 3:{
                    isTestApi = false;
                    break;
                }
            }

            try {
                LogUtil.vh(isTestApi, TAG, "callServerApi(" + methodName + ") enter, args=" + Arrays.toString(args));
                // Keys run arg0 to argN-1 in argument order, and the LinkedHashMap keeps that
                // order for the handler.
                for(int i=0; i<argc; i++){
                    argsMap.put("arg"+i, args[i]);
                }

                result = (Object)dlnaPlayerCallback.handleEvent(methodName, argsMap);
                // A null reply becomes the default's string form, so the parsing below turns it
                // back into the default; for example -1 becomes "-1" and then -1 again.
                if(result==null){
                    result = ""+defRet;
                }

                Class cls = String.class;
                if(defRet!=null) {
                    cls = defRet.getClass();
                }
                // The default's runtime type picks the conversion. With default -1, a reply of
                // "42" becomes Integer 42, while "abc" throws NumberFormatException and falls back
                // to -1. A reply that is not a String makes the cast throw, which also ends in the
                // default; with a String default the reply is returned as given.
                if(defRet instanceof String){
                    cls.cast(result);
                } else if(defRet instanceof Integer){
                    result = Integer.parseInt((String)result);
                    result = cls.cast(result);
                } else if(defRet instanceof Byte){
                    result = Byte.parseByte((String)result);
                    result = cls.cast(result);
                } else if(defRet instanceof Boolean){
                    result = Boolean.parseBoolean((String)result);
                    result = cls.cast(result);
                } else if(defRet instanceof Long){
                    result = Long.parseLong((String)result);
                    result = cls.cast(result);
                } else if(defRet instanceof Float){
                    result = Float.parseFloat((String)result);
                    result = cls.cast(result);
                }
            } catch (Exception e){
                LogUtil.e(TAG, "callServerApi(" + methodName + ") failed, e=" + e.toString());
                result = null;
            }
            if(result==null) {
                result = defRet ;
            }

            LogUtil.vh(isTestApi, TAG, "callServerApi(" + methodName + ") exit, ret="+result);
            return (T)result;
        }
    }

    /**
     * Maps a method name to an id and calls the matching module API, with arguments read by
     * position through ArgObjs. Only the getters for volume, play state, position and duration
     * produce a value. Every other name, known or not, returns null, which callServerApi replaces
     * with the caller's default. Exceptions, including a null moduleApi, are logged and leave the
     * result as it was.
     */
    public <T> T invokeLocalApi(String methodName, Object... args) {
        ArgObjs argObjs = new ArgObjs(args);
        int id = -1;
        Integer ret = null;
        try {
            switch (methodName) {
                case "playerModeSet":
                    id = 0;
                    break;
                case "setUrlTitle":
                    id = 1;
                    break;
                case "getUrlVolume":
                    id = 2;
                    break;
                case "onUrlVolume":
                    id = 3;
                    break;
                case "setUrlVolume":
                    id = 4;
                    break;
                case "onToastCallback":
                    id = 5;
                    break;
                case "onUrlSeekTo":
                    id = 6;
                    break;
                case "setUrlSeekTo":
                    id = 7;
                    break;
                case "addOrRefreshDevice":
                    id = 8;
                    break;
                case "setUrlPlayState":
                    id = 9;
                    break;
                case "getUrlPlayState":
                    id = 10;
                    break;
                case "getUrlPosition":
                    id = 11;
                    break;
                case "getUrlDuration":
                    id = 12;
                    break;
            }

            Screen screen;
            switch(id) {
                case 1:
                    // Getters look the screen up by the address in the first argument and return
                    // null when no screen matches.
                    screen = moduleApi.wmServiceApi.getScreenByIp(argObjs.s(0));
                    if (screen != null) {
                        screen.setUrlTitle(argObjs.s(1));
                    }
                    break;
                case 2:
                    screen = moduleApi.wmServiceApi.getScreenByIp(argObjs.s(0));
                    if (screen != null) {
                        ret = screen.getUrlVolume();
                    }
                    break;
                case 3:
                    moduleApi.mainServiceApi.onUrlVolume(argObjs.s(0), argObjs.i(1));
                    break;
                case 4:
                    moduleApi.ijkServiceApi.setUrlVolume(argObjs.s(0), argObjs.i(1));
                    break;
                case 5:
                    moduleApi.mainServiceApi.onToastCallback(argObjs.i(0), argObjs.s(1));
                    break;
                case 6:
                    moduleApi.mainServiceApi.onUrlSeekTo(argObjs.s(0), argObjs.i(1));
                    break;
                case 7:
                    moduleApi.ijkServiceApi.setUrlSeekTo(argObjs.s(0), argObjs.i(1));
                    break;
                case 8:
                    moduleApi.ballServiceApi.addOrRefreshDevice(argObjs.s(0), argObjs.s(1), argObjs.i(2), argObjs.i(3), argObjs.l(4));
                    break;
                case 9:
                    // A play-state change is reported to both the main and the player service
                    // APIs.
                    moduleApi.mainServiceApi.onUrlPlayState(argObjs.s(0), argObjs.i(1));
                    moduleApi.ijkServiceApi.setUrlPlayState(argObjs.s(0), argObjs.i(1));
                    break;
                case 10:
                    screen = moduleApi.wmServiceApi.getScreenByIp(argObjs.s(0));
                    // Play state is returned only for a screen whose getStatus() is 1; otherwise
                    // the caller's default applies.
                    if (screen != null && screen.getStatus() == 1) {
                        ret = screen.getUrlPlayState();
                    }
                    break;
                case 11:
                    screen = moduleApi.wmServiceApi.getScreenByIp(argObjs.s(0));
                    if (screen != null) {
                        ret = screen.getUrlPosition();
                    }
                    break;
                case 12:
                    screen = moduleApi.wmServiceApi.getScreenByIp(argObjs.s(0));
                    if (screen != null) {
                        ret = screen.getUrlDuration();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "callbackMethod(" + methodName + ") failed, cause by: exception, e=" + e.toString());
        }
        return (T) ret;
    }

    /**
     * Where senders fetch the registered renderer's description: its path on the first active
     * stream server. Null while no device is registered.
     */
    public String getDescriptionLocation() {
        // Both fields are copied to locals once, so the check and the later uses see the same
        // references even if another thread clears the fields.
        AndroidUpnpService service = upnpService;
        LocalDevice device = localDevice;
        try {
            // The first active server's address is joined with the descriptor path that the
            // configuration's namespace gives for this device. No service, no server, or a
            // RouterException all give null.
            java.util.List<org.jupnp.model.NetworkAddress> servers = service == null || device == null ? null
                    : service.get().getRouter().getActiveStreamServers(null);
            return servers == null || servers.isEmpty() ? null : new org.jupnp.model.Location(servers.get(0),
                    service.getConfiguration().getNamespace().getDescriptorPathString(device.getDevice())).getURL().toString();
        } catch (org.jupnp.transport.RouterException e) {
            return null;
        }
    }

    /**
     * Each call also picks a fresh random sender id, so the SSDP thread's next round uses the new
     * address and id; fixedUuid is left as it is.
     */
    public void setSenderAddress(String senderAddress) {
        LogUtil.d(TAG, "notifySenderAlive() enter.");

        this.senderAddress = senderAddress;
        this.senderUuid = UUID.randomUUID().toString();
    }

    /**
     * Same as setSenderAddress, and also sets the UDN the SSDP thread falls back on while no
     * device is registered.
     */
    public void setSenderAddressAndUdn(String senderAddress, String fixedUdn) {
        LogUtil.d(TAG, "notifySenderAlive() enter.");

        this.senderAddress = senderAddress;
        this.senderUuid = UUID.randomUUID().toString();
        this.fixedUuid = fixedUdn;
    }

}
