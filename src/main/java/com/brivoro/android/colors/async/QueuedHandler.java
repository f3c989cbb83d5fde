/*
 * A Handler whose message handling can be paused. While paused, messages that shouldQueue accepts
 * are copied into a queue and all others are dropped. resume re-sends the queued copies in arrival
 * order through sendMessage, so they pass through handleMessage again. Subclasses choose what to
 * keep and do the real work in processMessage.
 */
package com.brivoro.android.colors.async;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * キューに入れるHandler クラス。
 * 一時停止中に受信したメッセージをキューに入れ、
 * 再開時にまとめて送信します。
 */
public abstract class QueuedHandler extends Handler {
	private boolean paused;
	final Vector<Message> pendingMessages = new Vector<Message>();

	/**
	 * 一時停止を解除し、キューに入れたメッセージを送信します。
	 */
	public final void resume() {
		paused = false;
		// paused is cleared before re-sending, so the re-sent messages are processed instead of
		// queued again, unless pause is called before they are dispatched.
		while (pendingMessages.size() > 0) {
			Message m = pendingMessages.elementAt(0);
			pendingMessages.removeElementAt(0);
			sendMessage(m);
		}
	}

	/**
	 * キューに入れるかどうかを判断します。
	 *
	 * @param message
	 *            判断対象のメッセージ
	 * @return キューに入れる場合はtrue
	 */
	protected abstract boolean shouldQueue(final Message message);

	/**
	 * 通常のメッセージ処理を行います。
	 *
	 * @param message
	 *            受信したメッセージ
	 */
	protected abstract void processMessage(final Message message);

	/**
	 * メッセージ処理を一時停止します。
	 */
	public final void pause() {
		paused = true;
	}

	@Override
	public final void handleMessage(final Message message) {
		if (paused) {
			if (shouldQueue(message)) {
				// The message is copied because the Looper recycles the original once
				// handleMessage returns.
				Message copy = new Message();
				copy.copyFrom(message);
				pendingMessages.add(copy);
			}
		} else {
			processMessage(message);
		}
	}
}
