package com.brivoro.android.colors.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.brivoro.android.colors.async.QueuedHandler;

/**
 * A base class for Fragments.
 */
public abstract class BaseFragment extends Fragment {
    private FragmentListener listener = null;

    /**
     * Messages go through this handler and are delivered to the fragment via handleMessage.
     */
    public MessageHandler messageHandler = new MessageHandler();

    public interface FragmentListener {
    }

    static class MessageHandler extends QueuedHandler {
        protected BaseFragment fragment;

        /**
         * Set Fragment
         *
         * @param fragment the BaseFragment
         */
        final void setFragment(BaseFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Accepts every message.
         *
         * @param message the Message
         * @return always true
         */
        @Override
        protected final boolean shouldQueue(Message message) {
            // Every message is accepted for queuing; none is filtered by type.
            return true;
        }

        /**
         * Processes a queued message.
         *
         * @param message the Message
         */
        @Override
        protected final void processMessage(Message message) {
            // Messages processed before the first onResume have no fragment attached and are
            // skipped.
            if (fragment == null) return;
            fragment.handleMessage(message);
        }
    }

    /**
     * Called for each message processed by the handler.
     * @param msg the Message
     */
    abstract public void handleMessage(Message msg);

    /**
     * Sets a listener.
     * @param listener a FragmentListener
     */
    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * super is not called, so results are dropped unless a subclass overrides this.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is attached before resume(), so processMessage can find it for queued
        // messages.
        messageHandler.setFragment(this);
        messageHandler.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pause() is paired with resume() in onResume; the handler is paused whenever the fragment
        // is not resumed.
        messageHandler.pause();
    }
}
