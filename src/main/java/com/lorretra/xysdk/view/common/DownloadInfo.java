/*
 * Holds the fields of one downloadable item as a mutable bean: an install flag and nine strings
 * for text, icon, package name, source, category, URL, points and experience. It has no logic
 * beyond paired getters and setters, so whatever fills it decides what the values mean.
 */
package com.lorretra.xysdk.view.common;

public class DownloadInfo {

	/**
	 * This plain boolean is read through isInstall and written through setInstall, following the
	 * boolean getter naming pattern.
	 */
	private boolean isInstall;

	/**
	 * All nine strings start as null, and the setters store whatever they receive, null included.
	 * Points and experience are kept as strings, so any arithmetic on them needs the caller to
	 * parse them first.
	 */
	private String downloadDescription;
	private String downloadExperience;
	private String downloadFrom;
	private String downloadIcon;
	private String downloadPackageName;
	private String downloadPoints;
	private String downloadTitle;
	private String downloadURL;
	private String downloadCategoryName;

	public boolean isInstall() {
		return isInstall;
	}

	public void setInstall(boolean isInstall) {
		this.isInstall = isInstall;
	}

	public String getDownloadExperience() {
		return downloadExperience;
	}

	public void setDownloadExperience(String downloadExperience) {
		this.downloadExperience = downloadExperience;
	}

	public String getDownloadPoints() {
		return downloadPoints;
	}

	public void setDownloadPoints(String downloadPoints) {
		this.downloadPoints = downloadPoints;
	}

	public String getDownloadCategoryName() {
		return downloadCategoryName;
	}

	public void setDownloadCategoryName(String downloadCategoryName) {
		this.downloadCategoryName = downloadCategoryName;
	}

	public String getDownloadFrom() {
		return downloadFrom;
	}

	public void setDownloadFrom(String downloadFrom) {
		this.downloadFrom = downloadFrom;
	}

	public String getDownloadPackageName() {
		return downloadPackageName;
	}

	public void setDownloadPackageName(String downloadPackageName) {
		this.downloadPackageName = downloadPackageName;
	}

	public String getDownloadIcon() {
		return downloadIcon;
	}

	public void setDownloadIcon(String downloadIcon) {
		this.downloadIcon = downloadIcon;
	}

	public String getDownloadTitle() {
		return downloadTitle;
	}

	public void setDownloadTitle(String downloadTitle) {
		this.downloadTitle = downloadTitle;
	}

	public String getDownloadDescription() {
		return downloadDescription;
	}

	public void setDownloadDescription(String downloadDescription) {
		this.downloadDescription = downloadDescription;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
