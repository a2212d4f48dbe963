/*
 * Keeps Storage.COUNT day stamps as big-endian ints in a file on external storage; init must run
 * before values or save are used.
 */
package com.brivavan.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import android.os.Environment;

/** The day stamps of the daily rewards, kept in a file named after the app's key. */
public class Storage {
	/** One stamp for each entry of R.array.reward_points. */
	public static final int COUNT = 3;
	public int[] values;
	private File file;

	public void init(String key) {
		file = new File(Environment.getExternalStorageDirectory(), key + ".rwd");
		values = new int[COUNT];
		// With a missing or short file, the values read so far stay and the rest stay 0, so those
		// rewards count as never taken.
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				for (int i = 0; i < COUNT; i++) values[i] = in.readInt();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// never taken
		}
	}

	public void save() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			for (int value : values) out.writeInt(value);
		} finally {
			out.close();
		}
	}
}
