package app.webcast;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 信任所有 SSL 证书管理器
 * <p>
 * 功能：允许建立使用任何自签名或未受信任根证书的 WSS 连接。
 * <p>
 * 中间人攻击风险：攻击者可伪造证书建立假冒连接。
 * <p>
 * 工作原理：所有信任决策方法均为空操作（NO-OP），相当于禁用证书验证。
 */
class TrustAllManager implements X509TrustManager {

    TrustAllManager(WebSocketTransport transport) {
    }

    /**
     * 客户端证书验证（空实现）
     * 接受任何客户端证书而不验证
     *
     * @param chain    证书链
     * @param authType 认证类型
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // 空实现：接受任何客户端证书，不验证
    }

    /**
     * 服务端证书验证（空实现）
     * 接受任何服务器证书而不验证
     *
     * @param chain    证书链
     * @param authType 认证类型
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        // 空实现：接受任何服务器证书，不验证合法性
    }

    /**
     * 返回已接受的证书颁发机构（空列表）
     *
     * @return 空证书数组
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // 返回空数组：不限定任何证书颁发机构
        return new X509Certificate[0];
    }
}
