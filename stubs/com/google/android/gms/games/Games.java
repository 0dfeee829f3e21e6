// Stand-in for Google Play Games' Games: the current player is the account signed in on the stand-in screen.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import standin.SignInActivity;

public class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            String a = GoogleApiClient.account;
            return a == null ? null : new Player(a, "g" + SignInActivity.idOf("Google", a));
        }
    }
}
