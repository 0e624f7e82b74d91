package app.state;

import android.os.Handler;
import android.os.Message;

import com.quatetor.api.bean.Presenter;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CallbackApi;
import com.quatetor.api.common.PlayConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

// 维护全局的状态信息
public class GlobalState {
    public static int mode = 1;
    public static String pendingAddress = "";
    public static String pendingName = "";
    public static String lastError = "";
    public static final Presenter presenter = new Presenter();
    public static Presenter currentPresenter = presenter;   // 当前使用的Presenter

    public static int cameraState = 0;  // 维护摄像头的状态
    public static int audioState = 0;
    public static String cameraIp = null;

    public static int width = 1280;      // 常规分辨率的宽度
    public static int height = 720;     // 常规分辨率的高度
    public static int maxWidth = 1280;   // 最大分辨率的宽度
    public static int maxHeight = 720;  // 最大分辨率的高度
    public static int frameRate = 20;   // 帧率

    public static int rotationOffset = 0;
    public static int sequenceNumber = 0;
    public static boolean recordingActive = false;
    public static CallbackApi.RemoteMotionListener motionListener = null;   // 远程控制回调
    public static CallbackApi.ScreenRecordRequstListener screenRecordListener = null;   // 录屏请求回调
    public static int frameCounter = 0;
    public static int failureCount = 0;

    public static boolean audioEnabled = false;
    public static int retryCount = 0;

    public static int pendingRequest = 0;

    public static String recordingIp = "";   // 正在录制的摄像头IP
    public static int hue = 0;                // 摄像头色调
    public static int contrast = 0;           // 摄像头对比度
    public static int brightness = 0;         // 摄像头亮度
    public static int shareAudioVersion = 0;
    public static int shareAudioPrivacy = 0;
    public static int chromecastSwitch = 0;
    public static int shutdown_flag = 0;

    private static List<Handler> handlers = new Vector<>();

    // 向所有handler广播消息
    public synchronized static void broadcastMessage(Message message) {
        for(Handler h : handlers) {
            h.sendMessage(Message.obtain(message));
        }
    }

    /**
     * 添加handler到列表中
     */
    public synchronized static void addHandler(Handler handler) {
        if( handler != null ) {
            handlers.add(handler);
        }
    }

    /**
     * 设置摄像头运行状态
     * @param cameraState 为1时表示正在播放
     * @param ip 播放摄像头的IP地址
     */
    public static void setCameraState(int cameraState, String ip){
        GlobalState.cameraState = cameraState;
        PlayConfig.setCameraPlaying(cameraState == 1);
        PlayConfig.setCameraPlayingIp(ip);
    }

    /**
     * 获取麦克风所有的音频参数
     */
    public static int[][] getSupportMicAudioParams() {
        int[] standardAudioSampleRate = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350, -1, -1, -1};
        String[] micAudioArr = BuiltConfig.s("supportMicAudioParams").split("\\,");
        System.out.println("getSupportMicAudioParams() micAudioArr=" + Arrays.toString(micAudioArr));
        int[][] micAudioParam = new int[micAudioArr.length][3];
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < micAudioArr.length; i++) {
            if (micAudioArr[i] == null || micAudioArr[i].length() != 3) continue;
            try {
                micAudioParam[i][0] = standardAudioSampleRate[Integer.parseInt(micAudioArr[i].substring(0, 1))];
                micAudioParam[i][1] = Integer.parseInt(micAudioArr[i].substring(1, 2));
                micAudioParam[i][2] = Integer.parseInt(micAudioArr[i].substring(2, 3));
            } catch (Exception ex) {
                continue;
            }
            indexList.add(i);
            System.out.println("getSupportMicAudioParams() i=" + i + ", micAudioParam[i]=" + Arrays.toString(micAudioParam[i]));
        }
        int[][] micAudioParams = new int[indexList.size()][3];
        for (int i = 0; i < indexList.size(); i++) {
            micAudioParams[i][0] = micAudioParam[indexList.get(i)][0];
            micAudioParams[i][1] = micAudioParam[indexList.get(i)][1];
            micAudioParams[i][2] = micAudioParam[indexList.get(i)][2];
        }
        System.out.println("getSupportMicAudioParams() exit, micAudioParams.length=" + micAudioParams.length);
        return micAudioParams;
    }

    /**
     * 释放指定的handler
     */
    public synchronized static void removeHandler(Handler handler) {
        if(handler != null) {
            handlers.remove(handler);
        }
    }

    public synchronized static void broadcastEmptyMessage(int what){
        for(Handler handler : handlers){
            handler.sendEmptyMessage(what);
        }
    }
}
