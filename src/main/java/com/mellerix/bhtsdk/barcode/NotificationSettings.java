package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * Represents notification settings for sound, vibration and LED.
 */
public class NotificationSettings {

    /**
     * Represents the purpose of Notification Sound.
     */
    public enum UsageType {
        /**
         * Ringtone.
         */
        RINGTONE(0),
        /**
         * Media.
         */
        MEDIA(1),
        /**
         * Alarm.
         */
        ALARM(2);

        /**
         * Explicit id per constant, not the ordinal. Keep the numbers unchanged when editing the
         * enum.
         */
        private final int id;
        UsageType(int id) { this.id = id; }

        /**
         * Gets the ID.
         * @return the id.
         */
        public int getId() { return id; }
    }

    /**
     * Represents notification sound settings.
     */
    public static class NotificationSound {
        /**
         * Enable sound notification.<br/>
         * (Factory default: <em>true</em>)
         */
        public boolean enabled = true;
        /**
         * Purpose of notification sound.<br/>
         * (Factory default: {@link NotificationSettings.UsageType#RINGTONE} )
         */
        public UsageType usageType = UsageType.RINGTONE;
        /**
         * The file path for decode sound notification.<br/>
         * (Factory default: Empty character)
         */
        public String goodDecodeFilePath = "";
        /**
         * The file path for OCR sound notification.<br/>
         * (Factory default: Empty character)
         */
        public String goodOcrFilePath = "";

        // for null check.
        static void requireNonNull(NotificationSound val) {
            // The paths must be non-null but may be empty, which is their factory default.
            Objects.requireNonNull(val, "sound must not be null.");
            Objects.requireNonNull(val.usageType, "sound.usageType must not be null.");
            Objects.requireNonNull(val.goodDecodeFilePath, "sound.goodDecodeFilePath must not be null.");
            Objects.requireNonNull(val.goodOcrFilePath, "sound.goodOcrFilePath must not be null.");
        }
    }

    /**
     * Represents notification vibrate settings.
     */
    public static class NotificationVibrate {
        /**
         * Enable vibration notification.<br/>
         * (Factory default: <em>false</em>)
         */
        public boolean enabled = false;
    }

    /**
     * Represents notification led settings.
     */
    public static class NotificationLed {
        /**
         * Enable led notification.<br/>
         * (Factory default: <em>true</em>)
         */
        public boolean enabled = true;
    }

    /**
     * Notification sound settings.
     */
    public NotificationSound sound = new NotificationSound();

    /**
     * Notification vibrate settings.
     */
    public NotificationVibrate vibrate = new NotificationVibrate();

    /**
     * Notification LED settings.
     */
    public NotificationLed led = new NotificationLed();

    // for null check.
    static void requireNonNull(NotificationSettings val) {
        // vibrate and led hold only booleans, so a null test is enough. sound is delegated because
        // it has object fields.
        Objects.requireNonNull(val, "notification must not be null.");
        NotificationSound.requireNonNull(val.sound);
        Objects.requireNonNull(val.vibrate, "notification.vibrate must not be null.");
        Objects.requireNonNull(val.led, "notification.led must not be null.");
    }
}
