package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Reply of the booster package list request. Only rc is read; the reply is handed to the
 * listener whole.
 */
public class VpnGoodsBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
