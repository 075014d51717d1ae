/*
 * Describes one template file of a report: its own id, the reportId it belongs to, the File, a
 * hash string, a log time, a float version and an enabled flag. With no constructor, numbers start
 * at 0, references at null and the flag at false.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class BirtReportFile implements Serializable {

	private long fileId;
	private long reportId;
	private File templateFile;
	private String hash;
	private Date logTime;
	/**
	 * A float holds decimal versions such as 1.1 only approximately.
	 */
	private float version;
	private boolean isEnable;

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public long getReportId() {
		return reportId;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	public File getTemplateFile() {
		return templateFile;
	}

	public void setTemplateFile(File templateFile) {
		this.templateFile = templateFile;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public Date getLogTime() {
		return logTime;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean enable) {
		isEnable = enable;
	}
}
