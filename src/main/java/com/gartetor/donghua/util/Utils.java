/*
 * Saves a bitmap as a PNG file and reports failure as false instead of throwing.
 */
package com.gartetor.donghua.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {

	/** Writes the bitmap to file as PNG; false when it can't be written. */
	public static boolean savePNGToSD(Context context, Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect; false here means the bitmap
			// could not be encoded.
			boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return saved;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
