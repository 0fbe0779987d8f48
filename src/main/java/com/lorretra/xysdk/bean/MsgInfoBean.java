package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the message request: the user's messages, in msg.
 */
public class MsgInfoBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<Info> msg;

    public List<Info> getMsg() {
        return msg;
    }

    /**
     * One message; linkurl, when set, is the page the message links to.
     */
    public static class Info implements Serializable {

        private static final long serialVersionUID = 1L;
        private String id;
        private String title;
        private String date;
        private String body;
        private String linkurl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getBody() {
            return body;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
