package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Reply of the booster game list request. Only rc is read; the reply is handed to the listener
 * whole.
 */
public class VpnGameBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
