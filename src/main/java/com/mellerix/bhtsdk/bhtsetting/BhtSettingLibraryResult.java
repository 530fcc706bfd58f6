package com.mellerix.bhtsdk.bhtsetting;

/**
 * Plain holder filled only through its setters. Until they are called, isSuccess is false and both
 * strings are null. Unlike the exception, the error code here is a String, not an ErrorCode.
 */
public class BhtSettingLibraryResult {

    // whether request has been succeeded or not.
    private boolean isSuccess;
    // returned error code
    private String errorCode;
    // import/export finish time
    private String finishTime;

    /**
     * return whether request has been succeeded or not
     *
     * @return isSuccess
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * return error code
     *
     * @return error code
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * import/export finish time
     *
     * @return finishTime
     */
    public String getFinishTime() {
        return finishTime;
    }

    /**
     * set whether request has been succeeded or not
     *
     * @param success boolean
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * set error code
     *
     * @param errorCode error code
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * set import/export finish time
     *
     * @param finishTime finish time
     */
    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

}
