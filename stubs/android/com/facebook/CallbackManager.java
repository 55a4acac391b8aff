// Stand-in for the Facebook SDK 4.x: the activity-result router. The stand-in's login and share open no Facebook activity and report straight to their callbacks, so no result is ever theirs.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * @return true when the result belonged to a Facebook request (never, in the stand-in)
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            // The real factory returns a manager that passes results to callbacks registered for
            // its request codes; this one registers nothing and ignores every argument.
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
