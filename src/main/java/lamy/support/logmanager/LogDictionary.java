/*
 * Fixed strings used when writing log entries through LogManager: the log type, the feature a
 * record concerns, the action taken and the state reached. Fields in these nested interfaces are
 * implicitly public static final compile-time constants, and their text is what callers hand to
 * LogManager, so changing a value changes what is written.
 */
package lamy.support.logmanager;

public class LogDictionary {

    /**
     * Log categories. LogManager.insetSystemOperateLog always uses APPLICATION_ACTION as its type,
     * while the other insert methods take the type from the caller.
     */
    public interface LogType {
        String SYSTEM_UPGRADE = "System.Upgrade";
        String DEVICE_STATUS = "Device.Status";
        String SYSTEM_DEV_INIT = "System.DevInit";
        String APPLICATION_ACTION = "Application.Action";
    }

    /**
     * Names of the feature or subsystem a record concerns. The text can differ from the constant
     * name, as with DEVICE_INIT holding "DeviceInited", so search logs by the string rather than
     * the name.
     */
    public interface DetailName {
        String UPGRADE_PLATFORM = "PlatformUpgrade";
        String UPGRADE_USB_DISC = "UsbDiskUpgrade";
        String DEVICE_TEMPERATURE = "DeviceTemperature";
        String PLATFORM_CONNECTION_STATUS = "PlatformConnectionStatus";
        String FINGERPRINT_UNLOCK = "FingerprintUnlock";
        String TOUCH_LOCK = "TouchLock";
        String DIGITAL_PASSWORD_UNLOCK = "DigitalPasswordUnlock";
        String GESTURE_CODE_UNLOCK = "GestureCodeUnlock";
        String PERSONAL_UNLOCK = "PersonalUnlock";
        String SCREEN_LOCK = "ScreenLock";
        String DEVICE_LOCK_STATUS = "DeviceLockStatus";
        String TARGET_RECOGNITION = "TargetRecognition";
        String VOICE_TRACKING = "VoiceTracking";
        String AUTO_FRAMING = "Autoframing";
        String GESTURES = "Gestures";
        String VOICE_ASSISTANT = "VoiceAssistant";
        String INTELLIGENT_SOUND_SCREEN = "IntelligentSoundScreen";
        String CAMERA = "Camera";
        String PLATFORM_SETTING = "PlatformSetting";
        String PERSONAL_MANAGER = "PersonalManager";
        String DATA_4G_SETTING = "Data4GSetting";
        String SYSTEM_SETTING = "SystemSetting";
        String USB_STORAGE = "UsbStorage";
        String DEVICE_INIT = "DeviceInited";
    }

    /**
     * Operations performed, grouped by feature. Password and gesture codes each have create,
     * change and remove, while fingerprints have only add and remove. CAMERA_PARAM_CHANGE holds
     * "CameraSettingsChanged", which differs from its constant name.
     */
    public interface DetailAction {
        // digital
        String DIGITAL_PASSWORD_CREATE = "DigitalPasswordCreate";
        String DIGITAL_PASSWORD_CHANGE = "DigitalPasswordChange";
        String DIGITAL_PASSWORD_REMOVE = "DigitalPasswordRemove";

        // gesture
        String GESTURE_CODE_CREATE = "GestureCodeCreate";
        String GESTURE_CODE_CHANGE = "GestureCodeChange";
        String GESTURE_CODE_REMOVE = "GestureCodeRemove";

        // fingerprint
        String FINGERPRINT_ADD = "FingerprintAdd";
        String FINGERPRINT_REMOVE = "FingerprintRemove";

        // person
        String FARADAY_PERSON_ADD = "FaradayPersonAdd";
        String FARADAY_PERSON_EDIT = "FaradayPersonEdit";
        String FARADAY_PERSON_REMOVE = "FaradayPersonRemove";

        String DEVICE_NAME_CHANGE = "DeviceNameChange";
        String CAMERA_PARAM_CHANGE = "CameraSettingsChanged";
        String CAMERA_SNAPSHOT = "CameraSnapshot";
    }

    /**
     * States, mostly as open/close pairs. Several values are the matching DetailName plus a
     * suffix, e.g. "Autoframing" + "_open" gives AUTO_FRAMING_OPEN. Others are not: the voice
     * tracking pair uses "Voice_tracking_" and the setting pair is "SettingOpen"/"SettingClose",
     * so compare against these constants rather than building strings.
     */
    public interface DetailStatus {
        String AUTO_FRAMING_OPEN = "Autoframing_open";
        String AUTO_FRAMING_CLOSE = "Autoframing_close";

        String VOICE_ASSISTANT_OPEN = "VoiceAssistant_open";
        String VOICE_ASSISTANT_CLOSE = "VoiceAssistant_close";

        String GESTURES_FROM_A_DISTANCE_OPEN = "Gestures_from_a_distance_open";
        String GESTURES_FROM_A_DISTANCE_CLOSE = "Gestures_from_a_distance_close";

        String PERSONAL_UNLOCK_OPEN = "PersonalUnlock_open";
        String PERSONAL_UNLOCK_CLOSE = "PersonalUnlock_close";

        String SETTING_OPEN = "SettingOpen";
        String SETTING_CLOSE = "SettingClose";

        String INTELLIGENT_SOUND_SCREEN_OPEN = "IntelligentSoundScreen_open";
        String INTELLIGENT_SOUND_SCREEN_CLOSE = "IntelligentSoundScreen_close";

        String DEVICE_LOCKED = "DeviceLocked";

        String TARGET_RECOGNITION_OPEN = "TargetRecognition_open";
        String TARGET_RECOGNITION_CLOSE = "TargetRecognition_close";

        /**
         * VOICE_TRAKING_CLOSE is the close counterpart of VOICE_TRACKING_OPEN and must be
         * referenced by this exact name.
         */
        String VOICE_TRACKING_OPEN = "Voice_tracking_open";
        String VOICE_TRAKING_CLOSE = "Voice_tracking_close";

        String CONNECTED = "Connected";
        String DISCONNECTED = "Disconnected";

        String TEMPERATURE_HIGH = "TemperatureHigh";
        String TEMPERATURE_NORMAL = "TemperatureNormal";
    }
}
