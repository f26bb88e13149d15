/*
 * Plain holder for account fields, all strings with no parsing or validation, so dates and month
 * counts stay exactly as given. The constants are key names, and the field behind getPackage and
 * setPackage is named packages.
 */
package com.example.magnum.entity;

public class EntityLogin {

	private String userCode;
	private String months;
	private String startDate;
	private String expireDate;
	private String userId;
	private String packages;
	private String status;
	private String adultStatus;

	public static final String UserCode = "userCode";
	public static final String Months = "months";
	public static final String StartDate = "startDate";
	public static final String ExpireDate = "expireDate";
	public static final String UserId = "userId";
	public static final String Package = "package";
	public static final String Status = "status";
	public static final String Adult = "adult";
	
	public EntityLogin(){
		
	}
	
	@Override
	public String toString() {
		return "userCode = " + userCode + "\n" +
		" months = " + months + "\n" +
		" startDate = " + startDate + "\n" +
		" expireDate = " + expireDate + "\n" +
		" userId = " + userId + "\n" +
		" package = " + packages + "\n" +
		" status = " + status;

	}

	public String getAdultStatus() {
		return adultStatus;
	}

	public void setAdultStatus(String adultStatus) {
		this.adultStatus = adultStatus;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getMonths() {
		return months;
	}

	public void setMonths(String months) {
		this.months = months;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPackage() {
		return packages;
	}

	public void setPackage(String pkg) {
		this.packages = pkg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
