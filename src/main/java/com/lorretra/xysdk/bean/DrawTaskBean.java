package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the draw-task request: the lucky-draw tasks of the user.
 */
public class DrawTaskBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<Info> data;

    public List<Info> getData() {
        return data;
    }

    /**
     * One task: install the game pkgname to complete it. status 0 means not done yet. The draw
     * page also sends this object as JSON to the download bridge.
     */
    public static class Info implements Serializable {

        private static final long serialVersionUID = 1L;
        private String taskid;
        private int status;
        private String pkgname;
        private String gameid;
        private String gamefrom;

        public String getTaskid() {
            return taskid;
        }

        public int getStatus() {
            return status;
        }

        public String getPkgname() {
            return pkgname;
        }

        public String getGameid() {
            return gameid;
        }

        public String getGamefrom() {
            return gamefrom;
        }
    }
}
