/*
 * Checked exception that pairs a message with the ErrorCode each constructor is given. The message
 * comes from the code's fixed text, from a caller's detail message, or from both joined by a
 * newline. The static getErrorCode(int) turns numeric failure results into codes.
 */
package com.mellerix.bhtsdk.touchtrigger;

public class TouchTriggerException extends Exception {
	
	/**
	 * For codes whose text is null, such as OS_VERSION_TOO_OLD, this constructor leaves the
	 * message null, so callers use a detail-message form for them.
	 */
	TouchTriggerException(ErrorCode errorCode) {
		super(errorCode.getErrorMessage());
		mErrorCode = errorCode;
	}
	
	TouchTriggerException(String detailMessage, Throwable throwable, ErrorCode errorCode) {
		super(detailMessage, throwable);
		mErrorCode = errorCode;
	}
	
	TouchTriggerException(String detailMessage, ErrorCode errorCode) {
		super(detailMessage);
		mErrorCode = errorCode;
	}
	
	TouchTriggerException(Throwable throwable, ErrorCode errorCode) {
		super(errorCode.getErrorMessage(), throwable);
		mErrorCode = errorCode;
	}

	/**
	 * Joins the code's text and the detail with a newline. For example, UNKNOWN with detail "boom"
	 * gives the message "An unknown error occurred.\nboom".
	 */
	TouchTriggerException(ErrorCode errorCode, String detailMessage) {
		super(errorCode.getErrorMessage() + "\n" + detailMessage);
		mErrorCode = errorCode;
	}

	public enum ErrorCode {
		//Use Detail Message when ErrorMessage is null.
		SERVICE_NOT_INSTALLED("The TouchTriggerService must be installed."),
		SERVICE_VERSION_TOO_OLD(null),

		UNKNOWN("An unknown error occurred."),

		SDK_VERSION_TOO_OLD(null),
		OS_VERSION_TOO_OLD(null),

		SERVICE_HAS_STOPPED("The TouchTriggerService has stopped, please destroy the TouchTriggerLibrary, re-create and use it."),

		FAILED_TO_GET_SETTINGS("Failed to get trigger settings."),
		FAILED_TO_SET_SETTINGS("Failed to set trigger settings."),
		FAILED_TO_GET_START_STATUS("Failed to get trigger start status.");

		private final String message;

		ErrorCode(String message) {
			this.message = message;
		}

		String getErrorMessage() {
			return message;
		}
	}

	public ErrorCode getErrorCode() {
		return mErrorCode;
	}

	private final ErrorCode mErrorCode;


	/**
	 * Values 1, 2 and 3 map to the three settings and status failures. Every other value,
	 * including -1, -2 and -3, yields UNKNOWN, so the result is never null.
	 */
	public static ErrorCode getErrorCode(int errorNo) {
		ErrorCode errorCode = null;
		switch (errorNo) {
			case 1:
				errorCode = ErrorCode.FAILED_TO_GET_SETTINGS;
				break;
			case 2:
				errorCode = ErrorCode.FAILED_TO_SET_SETTINGS;
				break;
			case 3:
				errorCode = ErrorCode.FAILED_TO_GET_START_STATUS;
				break;
			default:
				errorCode = ErrorCode.UNKNOWN;
				break;
		}
		return errorCode;
	}
}
