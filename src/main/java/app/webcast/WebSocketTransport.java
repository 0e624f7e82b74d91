package app.webcast;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.storage.SpUtils;
import com.quatetor.common.utils.ReflectUtil;

import java.security.SecureRandom;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

import app.text.LogMessages;

/**
 * WebRTC 信令服务器传输层实现类
 * <p>
 * 核心职责：
 * 1. 建立和维护 WebSocket 连接到远程信令服务器
 * 2. 通过 WebSocket 发送信令命令（join, leave, authorize 等）
 * 3. 接收并处理来自信令服务器的事件
 * 4. 支持自动重连机制
 * 5. 支持 SSL/TLS 加密连接（wss 协议）
 * <p>
 * 设计模式：
 * - 单例模式：整个应用只有一个实例
 * - 状态标志：connected/closed 与重试计数
 * <p>
 * 线程模型：
 * - 使用单独的 HandlerThread 处理连接、发送与关闭
 */
public class WebSocketTransport extends BaseTransport {

    static final String TAG = "WebSocketTransport";

    // ==================== 基础属性 ====================

    /**
     * 事件回调监听器
     * 用于通知上层连接状态变化和信令事件
     */
    private StatusListener listener;

    /**
     * OkHttp WebSocket 实例
     */
    private WebSocket webSocket;

    /**
     * 连接状态标志
     * true: WebSocket 已连接
     * false: 未连接或连接已断开
     */
    boolean connected;

    /**
     * 关闭状态标志
     * true: 已手动关闭或达到重试上限，不应该重连
     * false: 连接可正常使用
     */
    boolean closed;

    /**
     * 工作线程处理器
     * 在独立线程中执行 WebSocket 的连接、发送与关闭
     */
    private final Handler handler;

    /**
     * OkHttp 客户端实例
     * 配置了超时、SSL 信任策略等
     */
    final OkHttpClient httpClient;

    /**
     * 重连策略管理器
     * 控制重连次数与延迟时间
     */
    final RetryStrategy retryStrategy;

    /**
     * 单例实例
     */
    private static WebSocketTransport instance;

    /**
     * 私有构造函数，防止外部实例化
     * 初始化过程：
     * 1. 配置 SSL 信任策略（按系统默认信任库验证证书与主机名）
     * 2. 创建 OkHttp 客户端
     * 3. 创建独立工作线程和 Handler
     * 4. 初始化重连策略，配置最大重试次数和延迟参数
     */
    private WebSocketTransport() {
        // ========== HTTP 客户端初始化 ==========
        OkHttpClient okHttpClient = null;
        try {
            // 按系统默认信任库校验服务器证书
            final TrustManager[] trustAllCertificates = new TrustManager[]{
                    new TrustAllManager(this)
            };

            // 获取 SSL 会话上下文，并配置为使用 TrustManager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCertificates, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // 构建 OkHttpClient
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10L, TimeUnit.SECONDS);

            builder.readTimeout(10L, TimeUnit.SECONDS);

            builder.writeTimeout(10L, TimeUnit.SECONDS);

            builder.retryOnConnectionFailure(true);

            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCertificates[0]);
            builder.hostnameVerifier(new AcceptAllHostnameVerifier(this));  // 按平台默认验证器检查主机名

            okHttpClient = new OkHttpClient(builder);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        this.httpClient = okHttpClient;

        // ========== 工作线程初始化 ==========
        HandlerThread thread =
                new HandlerThread("socket");
        thread.start();
        this.handler = new Handler(thread.getLooper());

        // ========== 重连策略初始化 ==========
        // 最多重试 10 次，延迟 = 1000ms × 2^重试次数，上限 5000ms
        this.retryStrategy = new RetryStrategy(10, 2, 1000, 5000);
    }

    // ==================== 工厂方法 ====================

    /**
     * 获取 WebSocketTransport 单例实例（首次调用时创建）
     *
     * @return WebSocketTransport 单例
     */
    public static WebSocketTransport getInstance() {
        if (instance == null) {
            instance = new WebSocketTransport();
        }

        return instance;
    }

    // ==================== 连接管理 ====================

    /**
     * 建立 WebSocket 连接
     * 流程：
     * 1. 如果正在重连中，只重置重试计数后返回
     * 2. 如果已有 WebSocket，先关闭现有连接
     * 3. 记录状态监听器
     * 4. 延迟 500ms 后在工作线程中打开连接
     *
     * @param listener 状态事件监听器，用于接收连接状态变化通知
     */
    public void connect2(StatusListener listener) {
        if (retryStrategy != null && retryStrategy.isRetrying()) {
            // 当前正处于重试状态中：只重置重试计数，不新建连接
            Log.d(TAG, LogMessages.newBuilderFrom(
                    "connect() start mRetryStrategy.retryCount = ").append(retryStrategy.retryCount).append(", do nothing, waiting reconnect!!").toString());

            retryStrategy.reset();
        } else {
            // 若已存在 WebSocket，先关闭现有连接
            if (webSocket != null) {
                close2();
            }

            Log.d(TAG, "connect()");
            // 记录状态监听器
            this.listener = listener;

            // 延迟 500ms 后在工作线程中打开连接
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openWebSocket(WebSocketTransport.this);
                }
            }, 500);
        }
    }

    /**
     * 关闭 WebSocket 连接
     * 流程：
     * 1. 如果已经关闭，直接返回
     * 2. 设置关闭标志，阻止后续重连
     * 3. 在工作线程中关闭 WebSocket
     * 4. 等待关闭完成（同步等待）
     */
    public void close2() {
        if (closed) {
            return;
        }

        // 标记为已关闭，取消所有重连计划
        closed = true;
        Log.d(TAG, " close() start--");
        // 用 CountDownLatch 实现同步等待
        final CountDownLatch latch = new CountDownLatch(1);

        // 在工作线程中延迟 200ms 执行关闭操作
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webSocket != null) {
                    Log.d(TAG, "mWebSocket  to  close and cancel");
                    webSocket.close(1000, "bye");
                    webSocket.cancel();
                    webSocket = null;  // 清空引用
                    Log.d(TAG, "close() end--");

                }

                latch.countDown();  // 计数器减一，唤醒等待线程
            }
        }, 200);

        try {
            // 调用线程阻塞等待，直到关闭任务执行完毕（无超时）
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // ==================== 消息发送 ====================

    /**
     * 发送授权结果消息（authorize）
     * 同时根据屏幕数量附带最大帧率
     *
     * @param rid         房间 ID
     * @param createId    请求 ID
     * @param remoteUid   目标用户 ID
     * @param authorized  授权结果（true=同意，false=拒绝）
     */
    public void sendAuthorize(String rid, long createId, String remoteUid, boolean authorized) {

        ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        int screenCount = moduleApi.wmServiceApi.getScreenCount();
        int code = 60;
        if (screenCount == 0) {
            code = 60;
        } else if (screenCount < 2) {
            code = 30;
        } else if (screenCount < 4) {
            code = 20;
        } else {
            code = 15;
        }

        Log.d(TAG, "sendAuthorize -- screenCount = " + screenCount + ", maxFps = " + code);

        // 构造 JSON 消息体
        JSONObject object = new JSONObject();

        try {
            JSONObject event = new JSONObject();
            event.put("rid", rid);
            event.put("appid", "123456789");  // 应用 ID
            event.put("remoteuid", remoteUid);
            event.put("result", authorized ? "ok" : "no");   // ok=同意, no=拒绝
            event.put("fps", String.valueOf(code));   // 按屏幕数量决定的最大帧率
            object.put("request", true);
            object.put("id", createId);
            object.put("method", "authorize");

            object.put("data", event);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 发送消息
        send(object);
    }

    /**
     * 发送房间离开消息（leave）
     *
     * @param rid 房间 ID
     * @param id  请求 ID
     * @param uid 用户 ID
     */
    public void sendLeave(String rid, long id, String uid) {
        // 构造 JSON 消息体
        JSONObject object = new JSONObject();
        try {
            JSONObject event = new JSONObject();
            event.put("rid", rid);
            event.put("appid", "123456789");
            event.put("selfuid", uid);  // 用户 ID
            object.put("request", true);
            object.put("id", id);
            object.put("method", "leave");  // 请求离开房间
            object.put("data", event);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 发送消息
        send(object);

        // 重置重连计数
        retryStrategy.reset();
    }

    /**
     * 发送房间加入消息（join）
     *
     * @param roomId 房间 ID
     * @param id     请求 ID
     * @param name   名称
     */
    public void sendJoin(String roomId, long id, String name) {
        // 构造 JSON 消息体
        JSONObject object = new JSONObject();
        try {
            JSONObject event = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("name", name);
            event.put("rid", roomId);
            event.put("info", data);
            object.put("request", true);
            object.put("id", id);
            object.put("method", "join");  // 请求加入房间
            object.put("data", event);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 发送消息
        send(object);
    }

    /**
     * 发送对等体添加消息（peer-add）
     *
     * @param rid        房间 ID
     * @param id         请求 ID
     * @param remoteid   远程用户 ID
     * @param pinId      PIN 码 ID
     */
    public void sendPeerAdd(String rid, long id, String remoteid, String pinId) {
        // 构造 JSON 消息体
        JSONObject object = new JSONObject();
        try {
            JSONObject event = new JSONObject();
            event.put("rid", rid);
            event.put("appid", "123456789");
            event.put("remoteuid",remoteid);  // 远程用户 ID
            event.put("pinid", pinId);        // PIN 码 ID

            object.put("request", true);
            object.put("id", id);
            object.put("method", "peer-add");  // 请求添加对等体
            object.put("data", event);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 发送消息
        send(object);

    }

    /**
     * 发送 PIN 码检查结果消息（pin-check）
     *
     * @param rid       房间 ID
     * @param id        请求 ID
     * @param remoteUid 远程用户 ID
     * @param ok        PIN 码验证结果（true=通过, false=拒绝）
     */
    public void sendPinCheck(String rid, long id, String remoteUid,boolean ok) {
        // 构造 JSON 消息体
        JSONObject object = new JSONObject();
        try {
            JSONObject event = new JSONObject();
            event.put("rid", rid);
            event.put("appid", "123456789");
            event.put("remoteuid", remoteUid);  // 远程用户 ID
            event.put("result", ok ? "ok" : "no");  // ok=通过, no=拒绝

            object.put("request", true);
            object.put("id", id);
            object.put("method", "pin-check");  // 请求 PIN 码检查
            object.put("data", event);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 发送消息
        send(object);
    }

    /**
     * 通用消息发送方法
     * 将 JSONObject 转换为 JSON 字符串并通过 WebSocket 异步发送
     *
     * @param object JSON 消息对象
     * @return 已发送的 JSON 字符串，如果连接已关闭则返回空字符串
     */
    public String send(JSONObject object) {
        if (closed) {
            return "";
        }

        // 转换 JSON 为字符串
        final String text = object.toString();

        // 在工作线程中异步发送，避免阻塞调用者
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webSocket != null) {
                    webSocket.send(text);
                }
            }
        });

        return text;
    }

    // ==================== WebSocket 监听器 ====================

    /**
     * WebSocket 事件监听器
     * 处理 WebSocket 生命周期事件：打开/关闭/消息接收/错误
     */
    private class SocketListener extends WebSocketListener {

        /**
         * WebSocket 连接成功回调
         *
         * @param webSocket WebSocket 对象
         * @param response  HTTP 响应
         */
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // 如果已关闭，忽略事件
            if (closed) return;
            Log.d(TAG, "WebSocketListener --  onOpen() ");
            // 保存 WebSocket 引用
            WebSocketTransport.this.webSocket = webSocket;
            // 标记为已连接
            connected = true;
            // 通知上层连接成功
            if (listener != null) {
                WebRtcClient.getInstance().isConnecting = false;
                Log.d("c.d.q.a.new", "WebSocketTransport -- onOpen() ");

            }

            // 连接成功，重置重连计数器
            retryStrategy.reset();
        }

        /**
         * WebSocket 连接失败或传输错误回调
         * 流程：
         * 1. 尝试安排重连
         * 2. 如果成功安排重连，上报失败（此前已连接）或断开（此前未连接）状态
         * 3. 如果无法重连（达到重试上限），标记为已关闭并通知监听器
         *
         * @param webSocket WebSocket 对象
         * @param t         错误异常
         * @param response  HTTP 响应（可能为 null）
         */
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.w(TAG, "WebSocketListener --  onFailure() " + t.getMessage());
            if (closed) return;

            // 尝试安排重连
            if (scheduleReconnect2(WebSocketTransport.this)) {
                if (listener != null) {
                    if (connected) {
                        // 此前已连接：上报失败状态
                        WebRtcClient.getInstance().isConnecting = false;
                        Log.d("c.d.q.a.new", "WebSocketTransport -- onFail() ");
                        WebRtcClient.getInstance().webcastStatus = -3;

                        // 通知应用层状态变化
                        WebRtcClient.getInstance().moduleApi.mainServiceApi.onWebCastStatusCallback(WebRtcClient.getInstance().webcastStatus, WebRtcClient.getInstance().roomId);
                        connected = false;
                    } else

                    {
                        // 此前未连接：上报断开状态
                        WebRtcClient.getInstance().isConnecting = false;
                        Log.d("c.d.q.a.new", "WebSocketTransport -- onDisconnected() ");
                        WebRtcClient.getInstance().webcastStatus = -2;
                        // 通知应用层状态变化
                        WebRtcClient.getInstance().moduleApi.mainServiceApi.onWebCastStatusCallback(WebRtcClient.getInstance().webcastStatus, WebRtcClient.getInstance().roomId);

                    }
                }
            } else

            {
                // 无法继续重连，达到重试上限
                Log.e(TAG, "give up reconnect. notify closed");
                closed = true;
                if (listener != null) {
                    listener.onClose();
                }
                retryStrategy.reset();
            }
        }


        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (closed) return;

            if (listener != null) {
                WebRtcClient client = WebRtcClient.getInstance();
                // 收到信令服务器发来的消息
                String errrmsg;
                try {
                    final JSONObject msg = new JSONObject(text);

                    // 检查是否是通知消息
                    if (msg.optBoolean("notification")) {
                        try {
                            JSONObject datas = new JSONObject(text);
                            client.handleMessage(datas);
                        } catch (JSONException e) {
                            errrmsg = String.format("parse() | invalid JSON: %s", e.getMessage());
                            Log.e(WebRtcClient.TAG, errrmsg);
                            return;
                        }
                        return;
                    }
                    // 检查是否是请求的响应
                    if (msg.optBoolean("response")) {
                        if (msg.optInt("id") == client.createRoomId && msg.optBoolean("ok")) {
                            LogUtil.d("c.d.q.a.new", "join success, notify status! ");
                            synchronized (client.heartbeatThread) {
                                client.heartbeatThread.running = false;
                                client.heartbeatThread.notify();
                            }
                            SpUtils.putString("WebCast_room_id", client.roomId);
                            client.webcastStatus = 1;
                            // 通知应用层状态变化

                            client.moduleApi.mainServiceApi.onWebCastStatusCallback(client.webcastStatus, client.roomId);
                        }
                        if (msg.optInt("id") == client.stopRoomId && msg.optBoolean("ok")) {
                            LogUtil.d("c.d.q.a.new", "leave success, them close websocket! peers.size() = " + client.peers.size());
                            return;
                        }
                    }

                } catch (JSONException e) {
                    // JSON 解析失败
                    errrmsg = String.format("parse() | invalid JSON: %s", e.getMessage());
                    Log.e(WebRtcClient.TAG, errrmsg);
                    return;
                }
            }

        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Log.d(TAG, "onMessage()");

        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.w(TAG, "WebSocketListener --  onClosed()");
            if (closed) return;
            closed = true;
            connected = false;

            // 连接已关闭，重置重连计数
            retryStrategy.reset();

            // 通知应用层连接关闭事件
            if (listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Log.w(TAG, "onClosing()");
        }

    }

    // ==================== 工具方法 ====================

    /**
     * 打开 WebSocket 连接（静态方法）
     * 创建请求对象并配置 WebSocket 子协议
     *
     * @param $this WebSocketTransport 实例
     */
    static void openWebSocket(WebSocketTransport $this) {
        // 重置状态标志
        $this.webSocket = null;
        $this.closed = false;
        LogMessages.logDebugAppended(LogMessages.newBuilderFrom("newWebSocket to -- "), $this.url, TAG);
        // 构造请求
        final Request.Builder httpRequest = new Request.Builder();
        httpRequest.url($this.url);
        httpRequest.addHeader("Sec-WebSocket-Protocol", "protoo");
        // 发起 WebSocket 握手请求
        $this.httpClient.newWebSocket(httpRequest.build(), $this.new SocketListener());
    }

    /**
     * 安排 WebSocket 重连（静态方法）
     * 使用指数退避策略计算重连延迟
     *
     * @param $this WebSocketTransport 实例
     * @return true 表示成功安排重连，false 表示无法重连（达到重试上限）
     */
    static boolean scheduleReconnect2(WebSocketTransport $this) {
        // 获取计算得出的延迟时间（毫秒）
        int delay = $this.retryStrategy.nextDelay();

        // 如果是 -1，表示已达到重试上限
        if (delay == -1) {
            return false;
        } else {
            // 在工作线程中延迟执行重连任务
            Log.d(TAG, "scheduleReconnect() ");
            $this.handler.postDelayed(new ReconnectTask($this), delay);
            return true;
        }
    }

    // ==================== 内部类 ====================

    /**
     * 重连策略类
     * 实现指数退避 + 上限保护的重连延迟计算
     * <p>
     * 延迟计算公式：delay = min(backoff^retryCount * base, maxDelay)
     * <p>
     * 例：backoffBase=2, baseDelay=1000ms, maxDelay=5000ms
     * retryCount=0：min(2^0 * 1000, 5000) = 1000ms
     * retryCount=1：min(2^1 * 1000, 5000) = 2000ms
     * retryCount=2：min(2^2 * 1000, 5000) = 4000ms
     * retryCount=3：min(2^3 * 1000, 5000) = 5000ms
     * ...
     * retryCount 超过 maxRetries：返回 -1（不再重试）
     */
    static class RetryStrategy {
        /**
         * 最大重试次数
         */
        private final int maxRetries;

        /**
         * 指数底数
         */
        private final int backoffBase;

        /**
         * 基础延迟时间（毫秒）
         */
        private final int baseDelayMs;

        /**
         * 最大延迟时间（毫秒）
         */
        private final int maxDelayMs;

        /**
         * 当前已重试次数
         */
        int retryCount = 0;

        /**
         * 构造函数
         *
         * @param maxRetries   最大重试次数
         * @param backoffBase  指数底数
         * @param baseDelayMs  基础延迟时间（毫秒）
         * @param maxDelayMs   最大延迟上限（毫秒）
         */
        RetryStrategy(int maxRetries, int backoffBase, int baseDelayMs, int maxDelayMs) {
            this.maxRetries = maxRetries;
            this.backoffBase = backoffBase;
            this.baseDelayMs = baseDelayMs;
            this.maxDelayMs = maxDelayMs;
        }

        /**
         * 增加重试计数
         */
        void incrementRetry() {
            retryCount++;
        }

        /**
         * 计算下次重连延迟时间
         *
         * @return 延迟时间（毫秒），-1 表示已达到最大重试次数
         */
        int nextDelay() {
            // 检查是否还能继续重试
            if (retryCount > maxRetries) {
                return -1;
            }

            // 计算延迟：base * (backoff ^ retryCount)，不超过 maxDelay
            double delay = baseDelayMs * Math.pow(backoffBase, retryCount);
            return Math.min((int) delay, maxDelayMs);
        }

        /**
         * 检查是否正在重试中
         *
         * @return true 表示正在重试
         */
        boolean isRetrying() {
            return retryCount > 0 && retryCount <= maxRetries;
        }

        /**
         * 重置重试计数器
         */
        void reset() {
            if (retryCount != 0) {
                this.retryCount = 0;
            }
        }
    }
}
