/*
 * Keeps one process-wide controller that owns a single SourcePlayerImpl and the client callback,
 * and links them to the module services read from ApiManager. setPlayerCallback creates the
 * player, so it must run before any method that reads player, and destroy clears both fields
 * again. Player commands come in through SourcePlayerImpl and leave as device and notify calls.
 * The dispatch methods carry events the other way, to the callback.
 */
package app.player;

import android.os.SystemClock;
import android.view.Surface;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.ISourcePlayer;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ReflectUtil;

public class SourcePlayerController {

    /**
     * Read by reflection from a static field of ApiManager when the instance is built. The holder
     * builds only one instance, so this read happens once.
     */
    private ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");


    private SourcePlayerImpl player;
    private ISourcePlayer.SourcePlayerCallback callback;

    /**
     * The holder class delays building the singleton until getInstance first touches it.
     */
    static class InstanceHolder {
        static SourcePlayerController instance = new SourcePlayerController();
    }

    public void notifyPlayStopped() {

        player.setPlaying(false);
        moduleApi.selneLiaServiceApi.onNotify(3, new String[]{player.getIp(), player.getDeviceName()},0L);
    }

    public void notifyPlayStarted() {

        player.setPlaying(true);
        moduleApi.selneLiaServiceApi.onNotify(0, new String[]{player.getIp(), player.getDeviceName()},0L);
    }

    public int addDevice(String deviceName) {

        moduleApi.ballServiceApi.addOrRefreshDevice(player.getIp(), deviceName.trim(), 0, 18, SystemClock.uptimeMillis());
        return 0;
    }

    public void dispatchSoundChange(String ip, boolean soundOn) {

        // The player IP is always the loopback string, so only events for that IP reach the
        // callback.
        if (callback != null && player.getIp().equals(ip)) {
            callback.onSoundChange(player, soundOn);
        }
    }

    public int removeDevice() {

        moduleApi.ballServiceApi.removeDeviceOfIp(player.getIp(), 6);
        return 0;
    }

    public static SourcePlayerController getInstance() {
        return InstanceHolder.instance;
    }



    public int setPlayerCallback(ISourcePlayer.SourcePlayerCallback callback) {

        this.callback=callback;

        // A later call reuses the existing player and keeps its play state and device name, but it
        // still fires onPlayerCreate with that player.
        if(player==null){
            player = new SourcePlayerImpl();
        }

        if (null != this.callback) {
            this.callback.onPlayerCreate(player);
        }
        return 0;
    }


    public SourcePlayerImpl getPlayer() {
        return player;
    }

    public void dispatchStart() {


        if(callback!=null)
            callback.onStart(player);
    }

    public void dispatchStop() {

        if(callback!=null){
            player.setPlaying(false);
            callback.onStop(player);
        }
    }

    public void dispatchSurface(Surface surface) {

        if(null != callback) {
            callback.onSurface(player, surface);
        }
    }

    public void destroy() {
        LogUtil.i("if","destroy()  ");
        player=null;
        callback=null;
    }


}
