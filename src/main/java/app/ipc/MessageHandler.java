/*
 * A Handler that adds nothing of its own; both constructors bind it to the given Looper, and one
 * also takes a Callback.
 */
package app.ipc;

import android.os.Handler;
import android.os.Looper;

public class MessageHandler extends Handler {
	public MessageHandler(Looper looper) {
		super(looper);
	}

	public MessageHandler(Looper looper, Callback callback) {
		super(looper, callback);
	}
}
