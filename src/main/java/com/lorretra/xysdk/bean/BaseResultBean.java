package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Common part of the server replies: rc is 0 when the request succeeded. The result beans that
 * extend this class add the rest of the reply.
 */
public class BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private int rc;

    public int getRc() {
        return rc;
    }
}
