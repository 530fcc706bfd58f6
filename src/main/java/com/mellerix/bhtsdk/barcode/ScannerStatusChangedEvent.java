package com.mellerix.bhtsdk.barcode;

/**
 * The class that provides information on the occurrence of scanner status change.
 */
public class ScannerStatusChangedEvent {
    /**
     * The scanner status.
     */
    public enum ScannerStatus {
        /** Scanner status message has not been acquired. */
        UNKNOWN,
        /** Scanner is available. */
        CLOSED,
        /** Scanner is in use. */
        CLAIMED
    }

    /**
     * ScannerStatusChangedEvent constructor
     *
     * @param scannerStatus scanner status
     * @param ownerId owner id
     * @param ownerPriority owner priority
     */
    ScannerStatusChangedEvent(ScannerStatus scannerStatus, long ownerId, int ownerPriority) {
        // Only code in this package can create an event. Values are stored as given, and
        // scannerStatus is not null-checked.
        mScannerStatus = scannerStatus;
        mOwnerId = ownerId;
        mOwnerPriority = ownerPriority;
    }

    /**
     * Returns the scanner status.
     * @return Scanner status
     */
    public ScannerStatus getStatus(){ return mScannerStatus; }

    /**
     * Returns the scanner holder's ID.
     * @return Scanner holder's ID
     */
    public long getOwnerId(){ return mOwnerId; }

    /**
     * Returns the scanner holder's priority
     * @return Scanner holder's priority
     */
    public int getOwnerPriority(){ return mOwnerPriority; }

    /**
     * These fields are written only by the constructor and have no setters, so an event keeps the
     * state it was built with.
     */
    private ScannerStatus mScannerStatus;
    private long mOwnerId;
    private int mOwnerPriority;
}
