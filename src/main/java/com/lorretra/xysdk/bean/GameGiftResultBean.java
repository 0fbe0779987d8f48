/*
 * Models a response that groups gifts by game: an rc code and a list of GameGiftBean, each with a
 * game name, id, icon, source and its own list of GiftBean. Every class here is Serializable and
 * has getters only, so the shown code never assigns a field and each value is read back just as it
 * was filled in.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class GameGiftResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private int rc;
    private List<GameGiftBean> data;


    public int getRc() {
        return rc;
    }


    public List<GameGiftBean> getData() {
        return data;
    }


    /**
     * Static nested, so it can be built and serialized without an outer GameGiftResultBean.
     */
    public static class GameGiftBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String gameName;

        private String gameId;
        private String icon;
        private String source;
        private List<GiftBean> gifts;

        public List<GiftBean> getGifts() {
            return gifts;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameId() {
            return gameId;
        }

        public String getIcon() {
            return icon;
        }

        public String getSource() {
            return source;
        }

        /**
         * Includes gifts through List.toString. GiftBean does not override toString, so each gift
         * prints as its class name and hash.
         */
        @Override
        public String toString() {
            return "GameGiftBean{" +
                    "gameName='" + gameName + '\'' +
                    ", gameId='" + gameId + '\'' +
                    ", icon='" + icon + '\'' +
                    ", source='" + source + '\'' +
                    ", gifts=" + gifts +
                    '}';
        }

        /**
         * A separate type from GiftListResult.GiftBean: it stores the name as giftname, keeps
         * total and left as strings, and has no Parcelable support.
         */
        public static class GiftBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private String giftId;
            private String content;
            private String action;
            private String giftname;
            private String method;
            private String total;
            private String left;
            private String code;
            /**
             * A primitive int, so a status that was never set reads as 0, never as null.
             */
            private int status;

            public String getAction() {
                return action;
            }

            public String getContent() {
                return content;
            }

            public String getGiftname() {
                return giftname;
            }

            public String getGiftId() {
                return giftId;
            }

            public String getMethod() {
                return method;
            }

            public String getTotal() {
                return total;
            }

            public String getLeft() {
                return left;
            }

            public String getCode() {
                return code;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
