// Stand-in for the Facebook SDK 4.x: the outcome of a login (the permissions granted).
package com.facebook.login;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class LoginResult {

    private final Set<String> recentlyGrantedPermissions;

    LoginResult(Set<String> recentlyGrantedPermissions) {
        this.recentlyGrantedPermissions = Collections.unmodifiableSet(new HashSet<>(recentlyGrantedPermissions));
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }
}
