/*
 * Holds three mutable values, a success flag and two strings for an error code and a finish time.
 * Each setter stores its argument as given, and each getter returns it unchanged, with no checks.
 */
package com.mellerix.bhtsdk.systemupdate;

public class SystemUpdateResult {

	private String finishTime;

	private String errorCode;

	private boolean isSuccess;

	public String getErrorCode() {
		return this.errorCode;
	}

	public String getFinishTime() {
		return this.finishTime;
	}

	public boolean isSuccess() {
		return this.isSuccess;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setSuccess(boolean success) {
		this.isSuccess = success;
	}
}
