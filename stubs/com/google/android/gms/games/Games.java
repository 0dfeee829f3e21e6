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
            String account = GoogleApiClient.account;
            return account == null ? null : new Player(account, "g" + SignInActivity.idOf("Google", account));
        }
    }
}
