/*
 * Validates a server's TLS certificate chain in two stages. First, the platform's default X.509
 * trust managers must accept the chain. Then the leaf certificate's public key must match one of
 * two expected keys. Each expected key is a hex string built once, at class load, by joining
 * configuration fragments with fixed segments.
 */
package com.lorretra.xymarket.personal.tools;

import com.lorretra.xysdk.config.XYSDKConfig;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SavingTrustManager implements X509TrustManager {
    /**
     * The expected key is the hex form of an encoded public key, and its pieces are joined in this
     * exact order, so changing any fragment changes the key being matched.
     */
    private static String PUB_KEY = XYSDKConfig.first_public_key + XYSDKConfig.second_public_key
            + "9b412508be2bcf861eaf909c5269b622b41be991a29d61f045b32074d8b278bf12bca3787d7"
            + "d094634997096e0d2460dc2db4954a16506f0377623d2ed77b72418f1066e5402001e5d510fc"
            + "473208b74ec20742f293987eaaa5b58461cf42f27a5e9ac34a4796d45e2695a3fd8ba369994b"
            + "50fa8ebf91d0d7c4c7f7c1c9e7fdca307d9ff06268335d24d1969d230e92a0903964f28b153d"
            + "887a7245c4864a6674954d42a4db2acfc4d0c61e1f882c7577069f1ede14e1fa5be2c5b6f64"
            + XYSDKConfig.last_public_key;

    /**
     * This second accepted key is built the same way, and a server key that matches either string
     * passes.
     */
    public static String PUB_KEY2 = XYSDKConfig.first_public_key2 + XYSDKConfig.second_public_key2
            + "d7767eb1f948736461372e3bebcfe3d0791b3f3bc94ab0a1e4a539e46d14d487174"
            + "5a69b81c34bc2fff13755aa14a646dd45608faf1c06edab59dc54d4ce22e73e915d"
            + "d0adf3aca49c1cfc604bafa9514b02bbacb833ffb214cf72a1c3b67ebc768f4c1e0"
            + "e1f69c1918295bb74df745df2e32d313239afe0771986adf0f5907717922e86fdce9"
            + "a5bc782ed668305eb32886fbd98f9202f9871575192b901151402ed22bb55a6a3298c"
            + "e787a3618a24fa76fd15f83ab852ebb8e177b1762bcb16c6e651e7729cb1f26ab829b1"
            + "1124567952ec28d2" + XYSDKConfig.last_public_key2;

    public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (chain == null) {
            throw new IllegalArgumentException(
                    "checkServerTrusted: X509Certificate array is null");
        }
        // A null or empty chain raises IllegalArgumentException rather than CertificateException,
        // so callers get a different exception type for a malformed argument than for an untrusted
        // server.
        if (!(chain.length > 0)) {
            throw new IllegalArgumentException(
                    "checkServerTrusted: X509Certificate is empty");
        }
        // The substring test ignores case, so auth types such as ECDHE_RSA or RSA pass, while a
        // null auth type or one without rsa is rejected.
        if (!(null != authType && authType.toLowerCase().indexOf("rsa") != -1)) {
            throw new CertificateException(
                    "checkServerTrusted: AuthType is not RSA");
        }

        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            // With a null KeyStore the factory uses the platform's default trust store, so the
            // chain must pass ordinary CA validation first; any failure from any returned manager
            // is rewrapped as CertificateException.
            tmf.init((KeyStore) null);
            for (TrustManager trustManager : tmf.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain,
                        authType);
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }

        // Pin the leaf certificate to one of the known public keys
        RSAPublicKey tos = (RSAPublicKey) chain[0].getPublicKey();
        // getEncoded gives the DER SubjectPublicKeyInfo bytes; reading them as a positive
        // BigInteger and printing in base 16 gives lowercase hex with no separators, which is why
        // the comparison below ignores case.
        String server_key = new BigInteger(1, tos.getEncoded()).toString(16);

        boolean checkflag = false;
        // The whole encoded key must equal one of the strings, so a certificate with a new key
        // pair fails here even if its CA passed the default check.
        if (PUB_KEY.equalsIgnoreCase(server_key)
                || PUB_KEY2.equalsIgnoreCase(server_key)) {
            checkflag = true;
        }
        if (!checkflag) {
            throw new CertificateException("server not trusted");

        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
