/*
 * Holds one credit record: credit and fincredit as doubles, and sfns, wcbs and year as strings,
 * each with its own getter and setter.
 */
package com.evriza.entitys;

public class FCCredit {

	private double credit;
	private double fincredit;
	private String sfns;
	private String wcbs;
	private String year;
	
	public double getCredit() {
		return credit;
	}
	/**
	 * The setter takes an int, widened to double, so values stored here are whole numbers;
	 * setFincredit works the same way.
	 */
	public void setCredit(int credit) {
		this.credit = credit;
	}
	public double getFincredit() {
		return fincredit;
	}
	public void setFincredit(int fincredit) {
		this.fincredit = fincredit;
	}
	public String getSfns() {
		return sfns;
	}
	public void setSfns(String sfns) {
		this.sfns = sfns;
	}
	public String getWcbs() {
		return wcbs;
	}
	public void setWcbs(String wcbs) {
		this.wcbs = wcbs;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
}
