package app.model;

import c.b.b.v.c_2;

import java.io.Serializable;

/**
 * Has no setters or constructor, so fields are filled only from outside this class and every
 * getter may return null.
 */
public class CodecInfo implements Serializable {
	@c_2("codec_name")
	private String codecName;

	@c_2("codec_size")
	private Integer codecSize;

	@c_2("codec_description")
	private String codecDescription;

	@c_2("codec_date_ts")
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
