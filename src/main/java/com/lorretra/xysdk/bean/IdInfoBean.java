package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Reply of the ID info request: the real name and ID number stored for the user, under the
 * "idcard" key. Both are empty when none is stored.
 */
public class IdInfoBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private Info idcard;

    public Info getIdcard() {
        return idcard;
    }

    public static class Info implements Serializable {

        private static final long serialVersionUID = 1L;
        private String name;
        private String idnumber;

        public String getName() {
            return name;
        }

        public String getIdnumber() {
            return idnumber;
        }
    }
}
