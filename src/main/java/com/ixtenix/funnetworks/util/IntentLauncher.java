/*
 * Opens URIs, e-mail and messages through activity intents. openRedirectUri checks a redirectUrl
 * query parameter. o7msg and o7wardrobe targets are handled here and reported to the server by a
 * CallbackRunnable on the HandlerQueue. Anything else follows vendor redirects over HTTP, then
 * opens with ACTION_VIEW and falls back to a chooser. Sending a message tries a chain of intents
 * until one starts.
 */
package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.springframework.util.Assert;

public class IntentLauncher {

	private static final String LOG_TAG = IntentLauncher.class.getName();

	public static OpenResult openUri(Activity activity, Uri uri) {
		// A request code of -1 makes startActivityForResult act like a plain startActivity, so no
		// result comes back.
		return openRedirectUri(activity, uri, null, -1);
	}

	public static OpenResult openUriForResult(Activity activity, Uri uri,
			int requestCode) {
		return openRedirectUri(activity, uri, null, requestCode);
	}

	/**
	 * Returns the route taken; the callback URL is the full original uri, with redirectUrl
	 * included.
	 */
	public static OpenResult openRedirectUri(Activity activity, Uri uri,
			IntentCustomizer intentCustomizer, int requestCode) {
		String redirectUrl = uri.getQueryParameter("redirectUrl");
		OpenResult result = OpenResult.NORMAL;
		if (redirectUrl == null) {
			// Normal.
		} else {
			Uri redirectUri = Uri.parse(redirectUrl);
			String scheme = redirectUri.getScheme();
			if (scheme != null
					&& (scheme.equals("o7msg") || scheme.equals("o7wardrobe"))) {
				String callbackUrl = uri.toString();
				result = OpenResult.NORMAL;
				String url = redirectUri.toString();
				if (scheme.equals("o7msg")) {
					String message = Uri.decode(url.replaceFirst(scheme
							+ "://", ""));
					sendMessage(activity, message, null,
							"vnd.android-dir/mms-sms", null, requestCode);

					result = OpenResult.O7MSG;
				} else if (scheme.equals("o7wardrobe")) {
					result = OpenResult.O7WARDROBE;
				}
				// Runs on the background queue so this thread does not wait on the network; its
				// outcome never changes the returned result.
				HandlerQueue.getInstance().enqueue(
						new CallbackRunnable(callbackUrl));
			} else {
				// Not known scheme, let it go the normal route.
			}
		}

		if (result == OpenResult.NORMAL) {
			// Runs on the calling thread and may block on up to five network requests.
			uri = resolveVendorRedirect(uri, 0);

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			if (intentCustomizer != null) {
				intentCustomizer.setProperties(intent);
			}
			try {
				activity.startActivityForResult(intent, requestCode);
				result = OpenResult.NORMAL;
			} catch (Exception generic) {
				Intent chooserIntent = Intent
						.createChooser(intent, (String) null);
				activity.startActivityForResult(chooserIntent, requestCode);
				result = OpenResult.CHOOSER;
			}
		}

		return result;
	}

	/**
	 * Follows the Location header of redirect hosts, at most five times.
	 */
	private static Uri resolveVendorRedirect(Uri uri, final int offset) {
		// Only the three listed hosts are followed, and only while the URI lacks the
		// o7noredirectinapp marker. A response without Location, any exception, or offset 5 ends
		// the chain and returns the last URI.
		if (("apps.vendor.example".equals(uri.getHost())
				|| "apps2.vendor.example".equals(uri.getHost()) || "dev.vendor-apps.example"
				.equals(uri.getHost()))
				&& !uri.toString().contains("o7noredirectinapp")
				&& offset < 5) {
			try {
				new StringBuilder().append("Calling vendor redirect #").append(offset).append(": ").append(uri);
				HttpResponse response = HttpUtil.get(uri.toString());
				Header location = response.getFirstHeader("Location");
				if (location != null) {
					Uri result = Uri.parse(location.getValue());
					new StringBuilder().append("Got vendor redirect location: ").append(result);
					return resolveVendorRedirect(result, offset + 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		new StringBuilder().append("Not a vendor redirect or exception or limit reached: ").append(uri);
		return uri;
	}

	/**
	 * Opens a mailto: URI to compose an e-mail.
	 */
	public static void composeEmail(Activity activity, String to,
			String subject, String body, int requestCode) {
		// Subject and body are URI-encoded, but to is inserted as given, so it must already be
		// valid in a mailto URI.
		Uri uri = Uri.parse("mailto:" + to + "?subject="
				+ Uri.encode(subject) + "&body=" + Uri.encode(body));

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void composeSms(Activity activity, String message,
			String title, int requestCode) {
		sendMessage(activity, message, null, "vnd.android-dir/mms-sms", title,
				requestCode);
	}

	@SuppressWarnings("unused")
	public static void shareText(Activity activity, String message,
			Uri imageUri, String type, String title) {
		// Always uses request code 7.
		sendMessage(activity, message, imageUri, type, title, 7);
	}

	/**
	 * Tries five intents in turn, each only after the previous startActivityForResult threw. A
	 * null message fails the assertion before any attempt.
	 */
	private static void sendMessage(Activity activity, String message,
			Uri imageUri, String type, String title, int requestCode) {
		Assert.notNull(message);
		try {

			Intent intent = new Intent("android.intent.action.SEND_MSG");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.setType(type);
			intent.putExtra("sms_body", message);
			if (imageUri != null) {
				intent.putExtra(Intent.EXTRA_STREAM, imageUri);
			}
			activity.startActivityForResult(intent, requestCode);

		} catch (Exception e) {
			try {

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setClassName("com.android.mms",
						"com.android.mms.ui.ComposeMessageActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.setType(type);
				intent.putExtra("sms_body", message);
				if (imageUri != null) {
					intent.putExtra(Intent.EXTRA_STREAM, imageUri);
				}
				activity.startActivityForResult(intent, requestCode);

			} catch (Exception e2) {
				try {

					// The third attempt passes the message as EXTRA_TEXT instead of sms_body.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setClassName("com.sonyericsson.conversations",
							"com.sonyericsson.conversations.ui.ConversationListActivity");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.setType(type);
					intent.putExtra(Intent.EXTRA_TEXT, message);
					if (imageUri != null) {
						intent.putExtra(Intent.EXTRA_STREAM, imageUri);
					}
					activity.startActivityForResult(intent, requestCode);

				} catch (Exception e3) {
					try {

						Intent intent = new Intent();
						// With an image, the fourth attempt sends it; without one, it falls back
						// to a view action.
						if (imageUri != null) {
							intent.setAction(Intent.ACTION_SEND);
							intent.putExtra(Intent.EXTRA_STREAM, imageUri);
						} else {
							intent.setAction(Intent.ACTION_VIEW);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						intent.setType(type);
						intent.putExtra("sms_body", message);
						activity.startActivityForResult(intent, requestCode);
					} catch (Exception e4) {

						// The last attempt sets both message extras and shows a chooser with the
						// given title; an exception here reaches the caller.
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						intent.setType(type);
						intent.putExtra("sms_body", message);
						intent.putExtra(Intent.EXTRA_TEXT, message);
						if (imageUri != null) {
							intent.putExtra(Intent.EXTRA_STREAM, imageUri);
						}

						activity.startActivityForResult(
								Intent.createChooser(intent, title),
								requestCode);

					}
				}
			}
		}

	}

}
