// Stand-in for the Facebook SDK's CallbackManager (SDK not served here): an activity hands its
// activity results to it, and it passes each on to the SDK part that asked for that request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    /** True when the result belonged to a request of the SDK and was handled. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Results();
        }
    }

    /** The manager Factory makes; the SDK's parts register for their request codes here. */
    final class Results implements CallbackManager {

        public interface Handler {
            void onActivityResult(int resultCode, Intent data);
        }

        private final Map<Integer, Handler> handlers = new HashMap<>();

        public void register(int requestCode, Handler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
