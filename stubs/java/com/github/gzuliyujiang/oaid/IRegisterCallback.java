package com.github.gzuliyujiang.oaid;

/** Stand-in for the OAID library's registration callback (see DeviceIdentifier). */
public interface IRegisterCallback {
    void onComplete();
}
