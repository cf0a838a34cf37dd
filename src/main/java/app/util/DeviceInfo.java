/*
 * Collects basic device fields from android.os.Build, plus fixed app version strings, into a Gson
 * JsonObject.
 */
package app.util;

import android.os.Build;

import com.google.gson.JsonObject;

public class DeviceInfo {
	public JsonObject getDeviceInfo() {
		JsonObject infoJson = new JsonObject();
		// Concatenating with "" turns a null Build field into the text "null", so every property
		// is written as a string.
		infoJson.addProperty("device_brand", Build.BRAND + "");
		infoJson.addProperty("device_device", Build.DEVICE + "");
		infoJson.addProperty("device_hardware", Build.HARDWARE + "");
		infoJson.addProperty("device_id", Build.ID + "");
		infoJson.addProperty("device_manufacturer", Build.MANUFACTURER + "");
		infoJson.addProperty("device_model", Build.MODEL + "");
		infoJson.addProperty("device_serial", Build.SERIAL + "");
		infoJson.addProperty("device_version", Build.VERSION.RELEASE + "");
		infoJson.addProperty("app_version_code", "337");
		infoJson.addProperty("app_version_name", "1.337");

		return infoJson;
	}
}
