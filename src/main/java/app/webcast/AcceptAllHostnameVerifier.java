package app.webcast;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 主机名验证器
 * <p>
 * 功能：使用平台默认验证器检查 SSL/TLS 连接的主机名。
 * <p>
 * 工作原理：verify() 方法委托给平台默认的主机名验证器。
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
     * 委托给平台默认的主机名验证器
     *
     * @param host    主机名
     * @param session SSL 会话对象
     * @return 主机名与证书匹配时返回 true
     */
    @Override
    public boolean verify(String host, SSLSession session) {
        // 使用平台默认验证器检查主机名
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
