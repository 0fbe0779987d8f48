/*
 * Carries the details of one downloadable item as a plain mutable bean: a producer fills it
 * through the setters and a consumer reads the same values back through the matching getters.
 * Nothing is validated or converted, so whatever a setter receives, null included, is what its
 * getter returns.
 */
package com.lorretra.xymarket.personal.common;

public class DownloadInfo {

    /**
     * Starts false on a new instance; it is read through isInstall() and written through
     * setInstall().
     */
    private boolean isInstall;
    private String downloadCategoryName;
    private String downloadDescription;
    /**
     * Experience and points are kept as Strings, so a caller must parse them before any
     * arithmetic.
     */
    private String downloadExperience;
    private String downloadFrom;
    private String downloadIcon;
    private String downloadPackageName;
    private String downloadPoints;
    private String downloadTitle;
    private String downloadURL;

    /**
     * Leaves every String field null until its setter runs, so readers must cope with null for
     * anything a producer never set.
     */
    public DownloadInfo() {
    }

    public String getDownloadCategoryName() {
        return downloadCategoryName;
    }

    public String getDownloadDescription() {
        return downloadDescription;
    }

    public String getDownloadExperience() {
        return downloadExperience;
    }

    public String getDownloadFrom() {
        return downloadFrom;
    }

    public String getDownloadIcon() {
        return downloadIcon;
    }

    public String getDownloadPackageName() {
        return downloadPackageName;
    }

    public String getDownloadPoints() {
        return downloadPoints;
    }

    public String getDownloadTitle() {
        return downloadTitle;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setDownloadCategoryName(String downloadCategoryName) {
        this.downloadCategoryName = downloadCategoryName;
    }

    public void setDownloadDescription(String downloadDescription) {
        this.downloadDescription = downloadDescription;
    }

    public void setDownloadExperience(String downloadExperience) {
        this.downloadExperience = downloadExperience;
    }

    public void setDownloadFrom(String downloadFrom) {
        this.downloadFrom = downloadFrom;
    }

    public void setDownloadIcon(String downloadIcon) {
        this.downloadIcon = downloadIcon;
    }

    /**
     * The parameter is named downloadPackage, but it fills downloadPackageName, the value
     * getDownloadPackageName() returns.
     */
    public void setDownloadPackageName(String downloadPackage) {
        this.downloadPackageName = downloadPackage;
    }

    public void setDownloadPoints(String downloadPoints) {
        this.downloadPoints = downloadPoints;
    }

    public void setDownloadTitle(String downloadTitle) {
        this.downloadTitle = downloadTitle;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

}
