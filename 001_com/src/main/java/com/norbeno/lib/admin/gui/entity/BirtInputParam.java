/*
 * Carries a report code with its parameters and datasets, each in a map keyed by string.
 * LinkedHashMap keeps insertion order when iterated. With no constructor, both maps stay null
 * until their setters run.
 */
package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class BirtInputParam implements Serializable {

	private String reportCode;
	private LinkedHashMap<String, ReportParam> mapParam;
	private LinkedHashMap<String, ReportDataset> mapDataset;

	public String getReportCode() {
		return reportCode;
	}

	public void setReportCode(String reportCode) {
		this.reportCode = reportCode;
	}

	public LinkedHashMap<String, ReportParam> getMapParam() {
		return mapParam;
	}

	public void setMapParam(LinkedHashMap<String, ReportParam> mapParam) {
		this.mapParam = mapParam;
	}

	public LinkedHashMap<String, ReportDataset> getMapDataset() {
		return mapDataset;
	}

	public void setMapDataset(LinkedHashMap<String, ReportDataset> mapDataset) {
		this.mapDataset = mapDataset;
	}
}
