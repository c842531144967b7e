package com.valnevel.mlily3.mic.wifi;

import com.valnevel.mlily3.util.NetworkType;

/**
 * <pre>
 *     desc   :网络类型观察者
 * </pre>
 */

public interface NetStateChangeObserver {
    //连接到网络
    void onNetConnected(NetworkType networkType);

    //断开网络
    void onNetDisconnected();
}
