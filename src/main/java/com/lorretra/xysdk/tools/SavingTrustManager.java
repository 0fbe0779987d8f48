/*
 * Validates a server's certificate chain in two stages. First the chain is checked against the
 * system default trust store through X509TrustManagerExtensions, together with the host name. Then
 * the leaf certificate's public key is compared with two built-in hex strings. A chain passes only
 * if both stages succeed, and a failure in either is thrown as a CertificateException, which
 * aborts the TLS handshake.
 */
package com.lorretra.xysdk.tools;

import android.net.http.X509TrustManagerExtensions;

import com.lorretra.xysdk.config.XYSDKConfig;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SavingTrustManager implements X509TrustManager {

    /**
     * Each key is a hex string assembled from XYSDKConfig pieces around a literal middle. It is
     * compared with the hex form of the certificate's encoded public key, so it must be written
     * without leading zeros, the way BigInteger.toString(16) writes it.
     */
    private static String PUB_KEY = XYSDKConfig.first_public_key + XYSDKConfig.second_public_key +
            "9b412508be2bcf861eaf909c5269b622b41be991a29d61f045b32074d8b278bf12" +
            "bca3787d7d094634997096e0d2460dc2db4954a16506f0377623d2ed77b72418f1" +
            "066e5402001e5d510fc473208b74ec20742f293987eaaa5b58461cf42f27a5e9a" +
            "c34a4796d45e2695a3fd8ba369994b50fa8ebf91d0d7c4c7f7c1c9e7fdca307d9" +
            "ff06268335d24d1969d230e92a0903964f28b153d887a7245c4864a6674954d42" +
            "a4db2acfc4d0c61e1f882c7577069f1ede14e1fa5be2c5b6f64" + XYSDKConfig.last_public_key;

    public static String PUB_KEY2 = XYSDKConfig.first_public_key2 + XYSDKConfig.second_public_key2 +
            "d7767eb1f948736461372e3bebcfe3d0791b3f3bc94ab0a1e4a539e46d14d487" +
            "1745a69b81c34bc2fff13755aa14a646dd45608faf1c06edab59dc54d4ce22e7" +
            "3e915dd0adf3aca49c1cfc604bafa9514b02bbacb833ffb214cf72a1c3b67ebc" +
            "768f4c1e0e1f69c1918295bb74df745df2e32d313239afe0771986adf0f59077" +
            "17922e86fdce9a5bc782ed668305eb32886fbd98f9202f9871575192b9011514" +
            "02ed22bb55a6a3298ce787a3618a24fa76fd15f83ab852ebb8e177b1762bcb16c" +
            "6e651e7729cb1f26ab829b11124567952ec28d2" + XYSDKConfig.last_public_key2;

    final String hostName;

    SavingTrustManager(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A null or empty chain is rejected with IllegalArgumentException, thrown before the try
        // block and so not wrapped as a CertificateException.
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (chain.length <= 0) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        try {
            TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // Using null here initializes the TMF with the default trust store.
            tmFactory.init((KeyStore) null);

            // Get hold of the default trust manager
            X509TrustManager x509Tm = null;
            TrustManager tms[] = tmFactory.getTrustManagers();
            // Only the first trust manager is used, and it must be an X509TrustManager; the
            // extension's check takes the host name as well as the chain.
            if (tms != null && tms.length > 0 && tms[0] instanceof X509TrustManager) {
                x509Tm = (X509TrustManager) tms[0];
                X509TrustManagerExtensions tme = new X509TrustManagerExtensions(x509Tm);
                tme.checkServerTrusted(chain, authType, hostName);
            } else {

                throw new IllegalStateException("No default X509TrustManager available.");
            }
        } catch (Exception e) {
            // Any failure in this stage, including a rejected chain, is rethrown as a
            // CertificateException with its cause, so the key comparison below never runs.
            throw new CertificateException(e);
        }

        // Only the leaf certificate chain[0] is compared; the keys of the other certificates in
        // the chain are not checked.
        X509Certificate cert = chain[0];
        boolean hasOne = false;
        PublicKey pk = cert.getPublicKey();
        // Signum 1 reads the encoded bytes as a positive number, so a high first byte gives no
        // minus sign. Hex letters come out lowercase, hence equalsIgnoreCase.
        String curKey = new BigInteger(1, pk.getEncoded()).toString(16);
        if(PUB_KEY.equalsIgnoreCase(curKey) || PUB_KEY2.equalsIgnoreCase(curKey)){
            hasOne = true;
        }
        if (!hasOne) {
            throw new CertificateException("server not trusted");
        }

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
