/*
 * Gathers hardware and telephony identifiers and condenses them into one device key. Each getter
 * reads one source through a system service and checks the permission it needs. When a source is
 * missing, most getters fall back to the text "null", while getImei falls back to an empty string.
 * getDeviceId passes the four getter results to hashDeviceIds, which labels them, MD5-hashes the
 * combined text and returns 32 upper-case hex digits, so a change in any one source changes the
 * whole key. getDeviceUuid works separately and packs hash codes of the Android ID, device ID and
 * SIM serial into a UUID.
 */
package com.lornelia.cloud.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sunmoon.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class DeviceIdUtils {

    /**
     * Permission name checked through hasPermission before the Bluetooth adapter is read.
     */
    private static String
            BLUETOOTH_PERMISSION = "android.permission.BLUETOOTH";

    /**
     * 获取wifi的Mac地址
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                                                 .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Starts as the text "null" rather than a null reference, so a missing connection or a
        // null MAC still gives a printable value for hashDeviceIds.
        String wifimac = "null";
        if (wifiInfo != null) {
            wifimac = wifiInfo.getMacAddress();
            if (wifimac == null) {
                wifimac = "null";
            }
        }
        return wifimac;
    }

    /**
     * 获取蓝牙的Mac地址
     */
    public static String getBluetoothMacAddress(Context context) {
        // If the permission is missing, there is no adapter, or the adapter reports no address,
        // the text "null" is returned.
        if (hasPermission(context, BLUETOOTH_PERMISSION)) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null && mBluetoothAdapter.getAddress() != null) {
                return mBluetoothAdapter.getAddress();
            }
        }
        return "null";
    }

    /**
     * IMEI码
     */
    public static String getImei(Context context) {
        String imei = "";
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Without READ_PHONE_STATE the method returns "" before reading any identifier, and
            // any exception from the calls below, such as a SecurityException, also ends in "".
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            if (null != telephonyManager) {
                // API 26 (O) and later read getImei, and older releases read getDeviceId, where
                // appending "" turns a null result into the text "null".
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId() + "";
                }
            }
        } catch (Exception e) {
            return "";
        }
        if (TextUtils.isEmpty(imei)) {
            return "";
        }
        return imei;
    }

    /**
     * sim卡序列号
     */
    public static String getSimSerialNumber(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (null == telephonyManager) {
            return "null";
        }

        try {
            // A missing READ_PHONE_STATE permission returns a null reference here, while an absent
            // service, an absent serial or an exception each return the text "null".
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            String simSerialNumber = telephonyManager.getSimSerialNumber();

            if (null != simSerialNumber) {
                return simSerialNumber.toString();
            }
        } catch (Exception e) {
            return "null";
        }
        return "null";
    }

    /**
     * 获取设备的UUID
     */
    public static String getDeviceUuid(Context context) {

        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Prefixing "" turns a null Android ID into the text "null", so the hashCode calls below
        // always have a string to work on.
        final String ANDROID_ID = "" + android.provider.Settings.Secure.getString(
                context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Without phone-state permission only the Android ID counts: its int hash,
            // sign-extended to long, fills the most significant 64 bits and the least significant
            // 64 bits are zero.
            return new UUID(ANDROID_ID.hashCode(), 0).toString();
        }

        final String DeviceId = "" + telephonyManager.getDeviceId();

        // The low 64 bits of the UUID take the device ID hash shifted up 32 bits and ORed with the
        // SIM hash, so hashes 1 and 2 give 0x0000000100000002. The int SIM hash is sign-extended
        // before the OR, so a negative one sets all of the upper 32 bits.
        final String SIMSERIALNUMBER = "" + telephonyManager.getSimSerialNumber();

        // ANDROID_ID、设备ID与SIM卡序列号组成的UUID, 后两者可能为null.
        UUID deviceUuid = new UUID(ANDROID_ID.hashCode(),
                (long) DeviceId.hashCode() << 32 | SIMSERIALNUMBER.hashCode());

        return deviceUuid.toString().toString();
    }

    /**
     * 多个设备id通过MD5的方式得到一个唯一的id
     *
     * @param WIFImac        wifi的mac地址
     * @param BlueToothmac   蓝牙的mac地址
     * @param IMEImac        imei
     * @param SNmac          sim卡序列号
     */
    public static String hashDeviceIds(String WIFImac, String BlueToothmac, String IMEImac,
            String SNmac) {
        MessageDigest md5 = null;

        // The labels keep the four fields apart. With every source unavailable the hashed text is
        // "WIFImac = null BlueToothmac = null IMEImac = null SNmac = null".
        String deviceIdshexes =
                "WIFImac = " + WIFImac + " BlueToothmac = " + BlueToothmac + " IMEImac = "
                        + IMEImac + " SNmac = " + SNmac;

        Logger.debug("00000000000","---------" + deviceIdshexes);
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        byte[] source = deviceIdshexes.getBytes();

        int length = deviceIdshexes.length();

        md5.update(source, 0, length);

        byte[] digest = md5.digest();

        String hex = new String();

        int msize = digest.length;
        // Each digest byte is masked to 0–255 and written as two hex digits, and a value of 15 or
        // less gets a leading "0". So byte 0x0A becomes "0a" and byte -1 becomes "ff", and the 16
        // MD5 bytes give 32 characters that are upper-cased on return.
        for (int i = 0; i < msize; i++) {
            int shift = 0xff & digest[i];
            if (shift <= 15) {
                hex += "0";
            }
            hex += Integer.toHexString(shift);
        }
        return hex.toUpperCase().toString();
    }

    /**
     * 得到机器唯一标识(非真实mac地址)
     */
    @Deprecated
    public static String getDeviceId(Context context) {
        // Each getter result goes into the hash, including its "null" or "" fallback. The key
        // therefore changes when a permission is granted or revoked or a source appears or
        // disappears.
        String WIFImac = getWifiMacAddress(context);

        String BlueToothmac = getBluetoothMacAddress(context);

        String IMEImac = getImei(context);

        String SNmac = getSimSerialNumber(context);

        return hashDeviceIds(WIFImac, BlueToothmac, IMEImac, SNmac);
    }

    /**
     * check application's permission.
     *
     * @param context context
     * @param permission permission
     */
    public static boolean hasPermission(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        int result = packageManager.checkPermission(permission, "com.lornelia.phonepc");
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
