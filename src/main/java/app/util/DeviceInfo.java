package app.util;

import android.os.Build;

import c.b.b.m_2;

public class DeviceInfo {
	public m_2 getDeviceInfo() {
		m_2 infoJson = new m_2();
		// Appending "" turns a null Build field into the text "null".
		infoJson.a("device_brand", Build.BRAND + "");
		infoJson.a("device_device", Build.DEVICE + "");
		infoJson.a("device_hardware", Build.HARDWARE + "");
		infoJson.a("device_id", Build.ID + "");
		infoJson.a("device_manufacturer", Build.MANUFACTURER + "");
		infoJson.a("device_model", Build.MODEL + "");
		infoJson.a("device_serial", Build.SERIAL + "");
		infoJson.a("device_version", Build.VERSION.RELEASE + "");
		infoJson.a("app_version_code", "337");
		infoJson.a("app_version_name", "1.337");

		return infoJson;
	}
}
