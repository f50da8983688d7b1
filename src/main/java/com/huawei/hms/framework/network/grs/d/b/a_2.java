/*
 * Supplies the TLS pieces for outgoing connections: a strict hostname verifier, and a socket
 * factory built on a BKS key store that is read from the app's assets.
 */
package com.huawei.hms.framework.network.grs.d.b;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import ssl.BksKeyStore;
import ssl.TlsSocketFactory;

import verifier.StrictHostnameVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class a_2 {
    
    public static HostnameVerifier a() {
        return new StrictHostnameVerifier();
    }

    
    public static SSLSocketFactory a(Context context) {
        InputStream keyStoreInputStream;
        try {
            // The asset name is the result of getBrand("/") followed by grs_sp.bks, and the stream
            // is handed straight to the key store.
            keyStoreInputStream = context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            BksKeyStore bksKeyStore = new BksKeyStore(keyStoreInputStream, "");
            return new TlsSocketFactory(bksKeyStore);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Any failure to open the asset or to set up TLS is rethrown as an AssertionError, so
            // callers never get a null factory.
            throw new AssertionError(e);
        }
    }
}
