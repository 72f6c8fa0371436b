// Stand-in for the Facebook SDK's AccessToken: the token a login hands out, carrying the granted
// permissions and the signed-in account's profile (what the Graph API would answer for "me").
package com.facebook;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    final JSONObject profile;
    final Set<String> permissions;

    public AccessToken(String token, JSONObject profile, Collection<String> permissions) {
        this.token = token;
        this.profile = profile;
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " permissions:" + permissions + "}";
    }
}
