/*
 * Stand-in for android.app.SystemWriteManager, a vendor firmware class that the Android SDK lacks.
 * The device supplies the real class at run time (context.getSystemService("system_write")); this
 * one only lets the code compile and run off the device, reading and writing the sysfs files
 * directly. It must not be packaged with the app.
 */
package android.app;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SystemWriteManager {

	/**
	 * Returns the first line of the file, or null when it cannot be read.
	 */
	public String readSysfs(String path) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				return reader.readLine();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes value to the file; false when it cannot be written.
	 */
	public boolean writeSysfs(String path, String value) {
		try {
			FileWriter writer = new FileWriter(path);
			try {
				writer.write(value);
			} finally {
				writer.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
