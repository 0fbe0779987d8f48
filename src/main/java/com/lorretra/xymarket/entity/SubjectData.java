/*
 * Holds the topics as plain data: a Serializable outer list of IamgesBean entries, each
 * Serializable with String fields, getters and setters. Being Serializable at both levels lets the
 * whole list or a single topic be written out and restored, so any field added to IamgesBean must
 * be serializable too.
 */
package com.lorretra.xymarket.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The topics.
 */
public class SubjectData implements Serializable {

    private List<IamgesBean> iamges;

    public List<IamgesBean> getIamges() {
        return iamges;
    }

    public void setIamges(List<IamgesBean> iamges) {
        this.iamges = iamges;
    }

    /** One topic: its name, pictures and text. */
    public static class IamgesBean implements Serializable {

        private String name;
        /**
         * urlSmall and urlFull are two separate addresses for the same topic picture. This class
         * does not choose between them, so the reader decides which one to load.
         */
        private String urlSmall;
        private String urlFull;
        private String title;
        private String description;
        private String recommend;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrlSmall() {
            return urlSmall;
        }

        public void setUrlSmall(String urlSmall) {
            this.urlSmall = urlSmall;
        }

        public String getUrlFull() {
            return urlFull;
        }

        public void setUrlFull(String urlFull) {
            this.urlFull = urlFull;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }
    }
}
