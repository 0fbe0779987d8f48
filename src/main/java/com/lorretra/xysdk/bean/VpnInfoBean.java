package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Reply of the booster (VPN) requests for the user's booster and its code. Only rc is read;
 * the reply is handed to the listener whole.
 */
public class VpnInfoBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
