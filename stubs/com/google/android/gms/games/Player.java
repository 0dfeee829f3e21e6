// Stand-in for Google Play Games' Player.
package com.google.android.gms.games;

/**
 * Here a class; in the SDK, an interface.
 */
public class Player {
    private final String displayName, playerId;

    public Player(String displayName, String playerId) {
        this.displayName = displayName;
        this.playerId = playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerId() {
        return playerId;
    }
}
