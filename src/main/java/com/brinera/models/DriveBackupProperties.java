/*
 * Describes a database backup stored on Google Drive as string app properties of the Drive file.
 * newInstance stamps a new backup with this device, a random fingerprint, the current time and the
 * current file type; toMap turns it into the property map, and fromMetadata reads it back from a
 * Drive file. A file without app properties yields only a timestamp taken from its modified time,
 * so it reports "Unknown device" and counts as legacy.
 */
package com.brinera.models;

import android.os.Build;

import com.google.api.services.drive.model.File;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DriveBackupProperties implements Serializable {

    String DeviceManufacturer;
    String DeviceModel;
    String BackupFingerprint;
    Long Timestamp;
    String FileType;

    private DriveBackupProperties() {
    }

    public static DriveBackupProperties fromMetadata(File file) {
        DriveBackupProperties props = new DriveBackupProperties();
        // The keys match the field names written by toMap; a missing key leaves its field null.
        if (file.getAppProperties() != null) {

            Map<String, String> map = file.getAppProperties();

            props.DeviceManufacturer = map.get("DeviceManufacturer");
            props.DeviceModel = map.get("DeviceModel");
            props.BackupFingerprint = map.get("BackupFingerprint");
            props.FileType = map.get("FileType");
            String timestamp = map.get("Timestamp");

            if (timestamp != null)
                props.Timestamp = Long.parseLong(timestamp);

        } else
            props.Timestamp = file.getModifiedTime().getValue();

        return props;
    }

    private boolean isDeviceSet() {
        return DeviceManufacturer != null && DeviceModel != null;
    }

    public static DriveBackupProperties newInstance() {
        DriveBackupProperties props = new DriveBackupProperties();
        props.DeviceManufacturer = Build.MANUFACTURER;
        props.DeviceModel = Build.MODEL;
        // A random UUID lets hasSameFingerprint tell apart two backups made on the same device.
        props.BackupFingerprint = UUID.randomUUID().toString();
        props.FileType = "com.brinera.gestoreservizio:database-backup:1";
        props.Timestamp = System.currentTimeMillis();

        return props;
    }

    public String getDevice() {

        if (isDeviceSet())
            return DeviceManufacturer + " " + DeviceModel;
        else
            return "Unknown device";
    }

    public Long getTimestamp() {
        return Timestamp;
    }

    public boolean hasSameFingerprint(DriveBackupProperties props) {
        // False when the other backup has no fingerprint; otherwise the strings must match
        // exactly.
        return props.BackupFingerprint != null && BackupFingerprint.contentEquals(props.BackupFingerprint);
    }

    public boolean isLegacy() {
        // Any file type other than the exact current marker, including a missing one, counts as
        // legacy.
        return FileType == null || !FileType.contentEquals("com.brinera.gestoreservizio:database-backup:1");
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        map.put("DeviceManufacturer", DeviceManufacturer);
        map.put("DeviceModel", DeviceModel);
        map.put("BackupFingerprint", BackupFingerprint);
        map.put("FileType", FileType);
        map.put("Timestamp", String.valueOf(Timestamp));

        return map;
    }
}
