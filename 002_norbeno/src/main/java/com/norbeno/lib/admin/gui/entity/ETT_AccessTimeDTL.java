package com.norbeno.lib.admin.gui.entity;

import java.io.Serializable;

/**
 * Bản ghi của lớp này thể hiện các tùy chọn thời gian truy cập trong một ngày
 * Ngày được xét cụ thể là ngày của tuần: Thứ Hai, Thứ Ba, ..., Thứ Bảy và Chủ nhật
 */
public class ETT_AccessTimeDTL implements Serializable {

	private static final long serialVersionUID = 1L;
	private String AT_ID = "";				// ID của đối tượng (biến cố) mà bản ghi thuộc về.
	private String DAY_ID;					// Một trong số các ngày của tuần, từ Monday đến Sunday (Thứ Hai đến Chủ nhật)
	private String start_Time;				// "Start Time" thể hiện thời điểm bắt đầu được phép truy cập
	private String end_Time;				// "End Time" thể hiện thời điểm kết thúc được phép truy cập

	/**
	 * Only the day is set here; start and end time begin as empty strings, and AT_ID keeps its
	 * empty default until setAT_ID is called.
	 */
	public ETT_AccessTimeDTL(String day_ID) {
		super();
		DAY_ID = day_ID;
		this.start_Time = "";
		this.end_Time = "";
	}
	
	/**
	 * Every string field starts empty rather than null, so callers can compare or display them
	 * without null checks.
	 */
	public ETT_AccessTimeDTL() {
		super();
		this.DAY_ID = "";
		this.start_Time = "";
		this.end_Time = "";		
	}
	
	public String getAT_ID() {
		return AT_ID;
	}
	public void setAT_ID(String aT_ID) {
		AT_ID = aT_ID;
	}
	public String getDAY_ID() {
		return DAY_ID;
	}
	public void setDAY_ID(String day_ID) {
		DAY_ID = day_ID;
	}
	public String getStart_Time() {
		return start_Time;
	}
	public void setStart_Time(String start_Time) {
		this.start_Time = start_Time;
	}
	public String getEnd_Time() {
		return end_Time;
	}
	public void setEnd_Time(String end_Time) {
		this.end_Time = end_Time;
	}
	
}
