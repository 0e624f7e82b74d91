/*
 * Bridges an RtspSession and an RtspCtlListener: outgoing requests and data go to the session, and
 * session callbacks are decoded, parsed with RtspMessage and passed on as requests, responses,
 * readiness or disconnection. A dedicated HandlerThread runs a TimeoutHandler that drives timers
 * with delayed messages: what 5 asks the listener for a keep-alive, what 6 reports a disconnect
 * unless cancelled within 5 s, and what 7 reports a negotiation timeout. Periodic keep-alive
 * starts only with enableKeepAlive; after that each parsed incoming message pushes the next
 * keep-alive back to 40 s. closeSocket ends the session and the thread, after which the setters
 * and sendRtspRequest only log.
 */
package com.huawei.hisight.hisight.rtsp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hisight.hisight.rtsp.net.NetEventListener;
import com.huawei.hisight.hisight.rtsp.net.RtspSession;
import com.huawei.hisight.log.HiSightLog;

import java.nio.charset.StandardCharsets;

/**
 * Passes session events to the RTSP controller listener and runs the keep-alive timers.
 *
 */
public class RtspNetManager implements NetEventListener
{
    private static final String TAG = "HiSight-RTSP-NetM";

    private HandlerThread netThread;
    private Handler handler;
    private RtspCtlListener listener;
    private boolean keepAliveEnabled;
    private int keepAliveIntervalMs;
    private RtspSession session;

    /**
     * The session gets this object as its event listener; the 40 s interval set here is the delay
     * the first enableKeepAlive uses.
     */
    public RtspNetManager(RtspCtlListener listener)
    {
        this.listener = null;
        keepAliveEnabled = false;
        keepAliveIntervalMs = 40000;
        session = new RtspSession(this, true);

        this.listener = listener;
        HiSightLog.debug(TAG, "Controller is SetRtspCtlListener.");

        // Timer messages are handled on this thread's looper, so keep-alive and timeout callbacks
        // reach the listener on the "RtspNetSender" thread, not on the caller's thread.
        netThread = new HandlerThread("RtspNetSender");
        netThread.start();
        handler = new TimeoutHandler(netThread.getLooper());
    }

    private void refreshKeepAlive(int intervalMs)
    {
        // Removing the pending message first keeps at most one keep-alive queued from here, so
        // rescheduling replaces the old deadline rather than adding a second one.
        handler.removeMessages(5);
        keepAliveIntervalMs = intervalMs;
        HiSightLog.debug(TAG, "Refresh keep alive message.");
        handler.sendEmptyMessageDelayed(5, keepAliveIntervalMs);
    }

    /**
     * With encryption the session's encrypted path is used and localPort is not passed; otherwise
     * the plain send gets all addressing arguments. The session's int result is returned as is.
     */
    public int sendRtspData(String ipAddr, String localIP, int localPort, boolean needEncrypt, byte[] data)
    {
        if (needEncrypt)
        {
            return session.sendEncryptedData(ipAddr, localIP, data);
        }

        return session.sendData(ipAddr, localIP, localPort, data);
    }

    @Override
    public void onConnected()
    {
        listener.onConnected();
    }

    @Override
    public void onLocalReady(int localPort)
    {
        HiSightLog.debug(TAG, "onLocalReady.");
        listener.onLocalReady(localPort);
    }

    /**
     * The error text is not used; any receive error is reported to the listener as a
     * disconnection.
     */
    @Override
    public void onRecvError(String error)
    {
        HiSightLog.error(TAG, "onRcvError.");
        listener.onDisconnected();
    }

    public void setIgnoreEncryption(boolean ignore)
    {
        if(session == null)
        {
            HiSightLog.error(TAG, "Set ignore encryption flag fail for session closed.");
            return;
        }
        HiSightLog.debug(TAG, "Set ignore encryption flag is " + ignore);
        session.setIgnoreEncryption(ignore);
    }

    @Override
    public void onData(byte[] data)
    {
        // Bytes are decoded as UTF-8; RTSP responses begin with the version token "RTSP/", so that
        // prefix tells responses from requests here and again below.
        String string = new String(data, StandardCharsets.UTF_8);
        StringBuilder sbTmp = new StringBuilder();
        sbTmp.append("OnData ");
        sbTmp.append(string.startsWith("RTSP/")? "Response" : "Request");
        sbTmp.append(System.lineSeparator());
        HiSightLog.debug(TAG, sbTmp.toString());
        RtspMessage msg = RtspMessage.parse(string);
        // Unparseable data is dropped without touching the keep-alive timer or the listener.
        if(msg == null)
        {
            HiSightLog.error(TAG, "OnData invalid msg.");
            return;
        }

        // Any valid incoming message counts as liveness and moves the next keep-alive to 40 s from
        // now, even when the 10 s cadence set by TimeoutHandler was in effect.
        if (keepAliveEnabled)
        {
            // refresh keep alive time
            refreshKeepAlive(40000);
        }

        if (string.startsWith("RTSP/"))
        {
            listener.onResponse(msg);
        }
        else
        {
            listener.onRequest(msg);
        }
    }

    @Override
    public void onClosed()
    {
        HiSightLog.error(TAG, "onClosed.");
        listener.onDisconnected();
    }

    public void setNegAlgorithmId(int id)
    {
        if(session == null)
        {
            HiSightLog.error(TAG, "setNegAlgorithmId fail for session closed.");
            return;
        }
        StringBuilder sbTmp = new StringBuilder();
        sbTmp.append("AuthNeg: setting NegAlgorithmId ");
        sbTmp.append(id);
        String s = sbTmp.toString();
        HiSightLog.debug(TAG, s);
        session.setNegAlgorithmId(id);
    }

    public boolean sendRtspRequest(String request)
    {
        // Null and empty strings are both rejected by TextUtils.isEmpty.
        if (TextUtils.isEmpty(request))
        {
            HiSightLog.error(TAG, "request string is null");
            return false;
        }

        byte[] data = request.getBytes(StandardCharsets.UTF_8);

        if(session != null)
        {
            return session.sendRequest(data);
        }

        HiSightLog.error(TAG, "sendRtspRequest session is null.");

        return false;
    }

    /**
     * Removes only the pending keep-alive timeout (what 6); the periodic keep-alive (what 5) keeps
     * running.
     */
    public void cancelTimeoutCheck()
    {
        handler.removeMessages(6);
    }

    public void startKeepAliveTimeout()
    {
        // Arms a 5 s deadline; unless cancelTimeoutCheck runs first, TimeoutHandler reports a
        // disconnect and removes the pending keep-alive.
        handler.sendEmptyMessageDelayed(6, 5000L);
    }

    public void enableKeepAlive()
    {
        keepAliveEnabled = true;
        // The first keep-alive fires after the current interval, 40 s unless refreshKeepAlive has
        // already changed it.
        handler.sendEmptyMessageDelayed(5, keepAliveIntervalMs);
    }

    public void closeSocket()
    {
        HiSightLog.info(TAG, "closeSocket.");
        // Nulling the session makes the null checks in setIgnoreEncryption, setNegAlgorithmId and
        // sendRtspRequest fail softly after close.
        if(session != null)
        {
            session.close();
            session = null;
        }
        StringBuilder sbTmp = new StringBuilder();
        sbTmp.append("removing message and stop thread is ");
        sbTmp.append(netThread != null);
        String s = sbTmp.toString();
        HiSightLog.debug(TAG, s);
        if (netThread != null)
        {
            // Pending timers are removed first so none of them fire; quitSafely then lets only
            // messages already due be handled before the looper stops.
            handler.removeMessages(5);
            handler.removeMessages(6);
            handler.removeMessages(7);
            netThread.quitSafely();
        }
    }

    /**
     * Handles keep-alive and timeout messages on the net thread
     *
     */
    private class TimeoutHandler extends Handler
    {
        TimeoutHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            StringBuilder sbTmp = new StringBuilder();
            sbTmp.append("handleMessage id: ");
            sbTmp.append(msg.what);
            String s = sbTmp.toString();
            HiSightLog.debug(TAG, s);
            switch(msg.what)
            {
                // keep alive due
                case 5:
                    // The listener is asked for a keep-alive with a 5000 ms argument, then the
                    // next one is scheduled 10 s later instead of 40 s.
                    listener.onKeepAlive(5000L);
                    HiSightLog.debug(TAG, "on time keep alive.");
                    refreshKeepAlive(10000);
                    break;
                // keep alive timeout
                case 6:
                    HiSightLog.error(TAG, "KA timeout.");
                    listener.onDisconnected();
                    // After this no keep-alive is sent until one is scheduled again, by
                    // enableKeepAlive or by incoming data while keepAliveEnabled is true.
                    handler.removeMessages(5);
                    break;
                // negotiation timeout
                case 7:
                    HiSightLog.error(TAG, "NEG timeout.");
                    listener.onDisconnected();
                    break;
            }
        }
    }
}
