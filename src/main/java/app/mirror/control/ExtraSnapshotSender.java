package app.mirror.control;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.bean.SnapshotInfo;
import app.screenshot.ScreenCapture;
import app.text.LogMessages;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ReflectUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.internal.connection.RealCall;

public class ExtraSnapshotSender {
    private boolean running = false;
    private ModuleApi moduleApi;
    private ObjectManager<SnapshotInfo> snapshotQueue = new ObjectManager<>(SnapshotInfo.class, 32);
    private ImageSendThread imageSendThread;

    private ExtraSnapshotSender() {
        moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
    }

    private static class SnapshotHolder {
        static final ExtraSnapshotSender instance = new ExtraSnapshotSender();
    }

    public static ExtraSnapshotSender getInstance() {
        return SnapshotHolder.instance;
    }

    public void stop() {
        LogUtil.i("extra_snapshot", "exit()");
        snapshotQueue.clear();
        running = false;
        snapshotQueue.reset();
    }

    public void start() {
        LogUtil.i("extra_snapshot", "init()");
        running = true;
        // 启动图像发送线程
        if( imageSendThread == null || !imageSendThread.isAlive() ) {
            imageSendThread = new ImageSendThread();
            imageSendThread.start();
        }
    }

    public Bitmap captureScreen(int screenWidth, int screenHeight) {
        return moduleApi.mainServiceApi.screenShotByApp(screenWidth, screenHeight);
    }

    /**
     * 缓存待发送的截图
     * @param phoneIP 手机实际的IP地址
     * @param snapPort 待发送截图服务器的端口
     * @param snapId 截图的序号
     * @return 处理完成的状态，正常为0
     */
    public int enqueueSnapshot(String phoneIP, int snapPort, int snapId) {
        int rstCode = 0;
        if( !running ) {
            rstCode = 1;
            LogUtil.w("extra_snapshot", "sendSnapshotData() failure, rstCode=" + rstCode);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("sendSnapshotData() enter");
        sb.append(", ip=").append(phoneIP);
        sb.append(", snapPort=").append(snapPort);
        sb.append(", snapId=");
        LogMessages.logInfoAppendedIntValue(sb, snapId, "extra_snapshot");
        SnapshotInfo snapshotInfo = snapshotQueue.allocateObj();
        // 处理snapshotInfo的结果
        if( snapshotInfo != null ) {
            snapshotInfo.ip = phoneIP;
            snapshotInfo.port = snapPort;
            snapshotInfo.snapId = snapId;
            snapshotQueue.offerObj(snapshotInfo);
        }
        else {
            rstCode = 2;
        }
        LogMessages.logInfoConcat("sendSnapshotData() exit, rstCode=", rstCode, "extra_snapshot");
        return rstCode;
    }

    /**
     * 发送程序截屏的图像数据
     */
    private class ImageSendThread extends Thread {
        @Override
        public void run() {
            // 设置线程名称并生成进入信息
            String logResult = LogMessages.setThreadNameAndBuild("ExtraImageSend", "ImageSendThread.run() enter, name=")
                    .append(getName()).toString();
            // logResult只在进入线程或跳过一个截图时打印
            sendLoop:
            while ( true ) {
                LogUtil.i("extra_snapshot", logResult);
                while ( running ) {
                    SnapshotInfo snapshotInfo = snapshotQueue.takeObj();
                    if( snapshotInfo == null ) continue;
                    // 运行结束标志位为1
                    if ( 1 == snapshotInfo.clear_queue){
                        snapshotQueue.freeObj(snapshotInfo);
                        LogUtil.i("extra_snapshot", "ImageSendThread.run() break, because: (1 == snapshotInfo.clear_queue)");
                        break sendLoop;
                    }
                    // IP地址为空
                    if( TextUtils.isEmpty(snapshotInfo.ip) ) {
                        snapshotQueue.freeObj(snapshotInfo);
                        logResult = "ImageSendThread.run() continue, because: snapshotInfo.ip=" + snapshotInfo.ip;
                        continue sendLoop;
                    }
                    // 发送截图
                    int snapId = snapshotInfo.snapId;
                    String phoneIP = snapshotInfo.ip;
                    int snapPort = snapshotInfo.port;
                    snapshotQueue.freeObj(snapshotInfo);

                    int angleFix = ShareConfig.get_fix_wireless_angle();
                    if( angleFix == -1 ) angleFix = ShareConfig.get_device_angle();
                    int[] params = {ShareConfig.get_physical_w(), ShareConfig.get_physical_h(), 50, 0 - angleFix, 0};
                    moduleApi.mainServiceApi.adjustScreenshotSize(params);
                    byte[] bitmapArr = ScreenCapture.captureJpeg(params[0], params[1], params[2], params[3], params[4]);

                    if(  bitmapArr == null && BuiltConfig.i("screenshotType") != 0){
                        // 最多重试三次
                        for( int i = 0; i < 3; i++ ) {
                            try {
                                LogUtil.w("extra_snapshot", "ImageSendThread.run() call ScreenShot.getScreenShot() failure, try agin! i=" + i);
                                sleep(100);
                                bitmapArr = ScreenCapture.captureJpeg(params[0], params[1], params[2], params[3], params[4]);
                                if( bitmapArr != null ) break;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // 转成十六进制字符串用于网络通讯
                    String byteStr = null;
                    StringBuilder sb = new StringBuilder();
                    if( bitmapArr != null && bitmapArr.length > 0 ) {
                        for (int j = 0; j < bitmapArr.length; j++) {
                            String hex = Integer.toHexString(bitmapArr[j] & 0xFF);
                            if (hex.length() < 2) sb.append(0);
                            sb.append(hex);
                        }
                        byteStr = sb.toString();
                    }
                    if( byteStr == null ) {
                        logResult = "ImageSendThread.run() continue, because: (byteStr == null)";
                        continue sendLoop;   // 截图失败
                    }
                    String url = "http://" + phoneIP + ":" + snapPort;
                    // 打印截图信息
                    LogUtil.i("extra_snapshot", "ImageSendThread.run() snapId=" + snapId + ", bitmapArr.length=" + bitmapArr.length
                            + ", byteStr.length()=" + byteStr.length() + ", url=" + url);

                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("cmd_id", "snapId" + snapId + "snapId");
                    builder.add("byteStr", "byteStart" + byteStr + "byteEnd");
                    FormBody postBody = builder.build();

                    Request.Builder request = new Request.Builder();
                    request.url(url);
                    request.post(postBody);
                    request.addHeader("sessionId", "respone_snap");

                    OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
                    okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
                    okHttpClientBuilder.readTimeout(10, TimeUnit.SECONDS);
                    okHttpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);
                    final OkHttpClient okHttpClient = okHttpClientBuilder.build();
                    Request postReq = request.build();
                    Call call = okHttpClient.newCall(postReq);
                    final Callback callback = new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("extra_snapshot", "onFailure() e=" + e.toString());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            LogUtil.i("extra_snapshot", "onResponse() response=" + response.body().string());
                        }
                    };
                    ((RealCall) call).enqueue(callback);
                }
                break;
            }
            imageSendThread = null;
            LogUtil.i("extra_snapshot", "ImageSendThread.run() exit, name=" + getName());
        }
    }
}
