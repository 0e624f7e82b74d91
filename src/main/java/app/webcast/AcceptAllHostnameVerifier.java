package app.webcast;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 接受所有主机名的验证器
 * <p>
 * 功能：不对 SSL/TLS 连接的主机名做任何验证。
 * <p>
 * 绕过主机名验证后，攻击者可进行中间人攻击。
 * <p>
 * 工作原理：verify() 方法始终返回 true。
 * 与 TrustAllManager 一起使用。
 */
class AcceptAllHostnameVerifier implements HostnameVerifier {

    /**
     * 构造函数（参数未使用）
     *
     * @param transport WebSocketTransport 实例
     */
    AcceptAllHostnameVerifier(WebSocketTransport transport) {
    }

    /**
     * 验证主机名是否有效
     * 始终返回 true，绕过任何主机名验证！
     *
     * @param host    主机名
     * @param session SSL 会话对象
     * @return 始终返回 true，接受所有主机名
     */
    @Override
    public boolean verify(String host, SSLSession session) {
        // 始终接受所有主机名，不进行任何检查
        return true;
    }
}
