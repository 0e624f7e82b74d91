package app.webcast;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL 证书管理器
 * <p>
 * 功能：建立 WSS 连接时按系统默认信任库验证服务端证书。
 * <p>
 * 服务端证书链须由系统信任的根证书签发。
 * <p>
 * 工作原理：客户端信任决策为空操作（NO-OP），服务端证书委托系统默认信任管理器验证。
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
     * 服务端证书验证
     * 使用系统默认信任管理器验证服务器证书
     *
     * @param chain    证书链
     * @param authType 认证类型
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // 委托系统默认信任管理器验证服务器证书合法性
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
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
