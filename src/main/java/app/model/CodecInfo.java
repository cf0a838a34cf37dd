/*
 * Holds one codec's metadata as Gson reads it from JSON, with each field bound to its snake_case
 * key through @SerializedName. Implementing Serializable lets an instance be written with Java
 * serialization.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CodecInfo implements Serializable {
	@SerializedName("codec_name")
	private String codecName;

	/**
	 * Integer rather than int, so a key absent from the JSON leaves the field null instead of 0.
	 */
	@SerializedName("codec_size")
	private Integer codecSize;

	@SerializedName("codec_description")
	private String codecDescription;

	@SerializedName("codec_date_ts")
	private Integer codecDateTs;

	public Integer getCodecDateTs() {
		return codecDateTs;
	}

	public String getCodecDescription() {
		return codecDescription;
	}

	public String getCodecName() {
		return codecName;
	}

	@Override
	public String toString() {
		return "CodecInfo{" +
				"codecName='" + codecName + '\'' +
				", codecSize=" + codecSize +
				", codecDescription='" + codecDescription + '\'' +
				", codecDateTs=" + codecDateTs +
				'}';
	}
}
