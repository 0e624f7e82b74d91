package app.webcast;

/**
 * Transport 传输层的基类
 * <p>
 * 核心职责：
 * 1. 保存 WebSocket 信令服务器的地址
 * 2. 定义状态监听器接口
 * <p>
 * 使用场景：
 * - WebSocketTransport 继承此类实现 WebSocket 传输
 */
public abstract class BaseTransport {

    /**
     * 状态监听器接口
     */
    public static interface StatusListener {
        void onClose();
    }

    // ==================== 核心属性 ====================

    // WebSocket 信令服务器的完整 URL 地址
    protected String url;
}
