/*
 * Loads an asset's whole text through the app Context by copying its stream into memory in
 * 1024-byte chunks and decoding the bytes as UTF-8; if the asset cannot be opened or read, the
 * result is an empty string.
 */
package com.jalrolio.apps.finger.blood.pressure;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app's assets.
 */
public class Read_File {
	private Context context;

	public Read_File(Context context) {
		this.context = context;
	}

	/**
	 * Returns the whole text of the named asset, or an empty string if it cannot be read.
	 */
	public String LoadData(String inFile) {
		try {
			InputStream stream = context.getAssets().open(inFile);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 only at end of stream, and a short last chunk is written with its
			// real length rather than the full buffer.
			while ((length = stream.read(buffer)) != -1) {
				text.write(buffer, 0, length);
			}
			stream.close();
			return text.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
