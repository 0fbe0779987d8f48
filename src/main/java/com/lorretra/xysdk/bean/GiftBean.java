package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the game name request (action GetGameName2): the games that have gifts. Only the list
 * itself is handed on.
 */
public class GiftBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<GameNameBean> gameName;

    public List<GameNameBean> getGameName() {
        return gameName;
    }

    /**
     * One game of the list. Nothing in the SDK reads its fields.
     */
    public static class GameNameBean implements Serializable {

        private static final long serialVersionUID = 1L;
    }
}
