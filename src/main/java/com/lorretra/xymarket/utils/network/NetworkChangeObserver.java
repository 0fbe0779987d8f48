/*
 * Callback contract for network status changes: a connection of a given type, or a disconnection.
 */
package com.lorretra.xymarket.utils.network;

public interface NetworkChangeObserver {


    void onConnect(NetworkUtil.NetType type);

    void onDisConnect();
}
