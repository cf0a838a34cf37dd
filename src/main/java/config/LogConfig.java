/*
 * Compile-time log switches: warnings and errors are on, debug and info are off.
 */
package config;

/**
 * The app's log switches, read by AppLog: one flag per level.
 */
public class LogConfig {
	public static final boolean debugEnabled = false;
	public static final boolean infoEnabled = false;
	public static final boolean warnEnabled = true;
	public static final boolean errorEnabled = true;
}
