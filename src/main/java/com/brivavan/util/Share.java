/*
 * Starts a chooser for ACTION_SEND with a subject, a text and an optional address, either as plain
 * text or with a PNG attached as a stream.
 */
package com.brivavan.util;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Share {
	public static void sharePic(Context context, File file, String title, String emailTitle, String text, String email) {
		Intent intent = send("image/png", emailTitle, text, email);
		// The image is passed as a file URI.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		context.startActivity(Intent.createChooser(intent, title));
	}

	public static void shareText(Context context, String title, String emailTitle, String text, String email) {
		context.startActivity(Intent.createChooser(send("text/plain", emailTitle, text, email), title));
	}

	private static Intent send(String type, String emailTitle, String text, String email) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null or empty address adds nothing; EXTRA_EMAIL takes an array, so the single address
		// is wrapped in one.
		if (email != null && email.length() > 0) intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		return intent;
	}
}
