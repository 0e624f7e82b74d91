/*
 * Describes one consumer through chainable setters; each writes a fixed srcType code from 0 to 7
 * plus only the fields that kind uses. Fields a setter skips keep their earlier values, so calling
 * setDlnaIp after setPlayerId leaves playerId unchanged.
 */
package com.quatetor.api.bean;

public final class Consumer {
    public String otmId;
    public int srcType = 0;
    public String playerIp = null;
    /**
     * Stays -1 until one of the id-taking setters runs.
     */
    public long playerId = -1;

    public Consumer setDorraViaPlayerId(long playerId, String playerIp) {
        this.srcType = 7;
        this.playerId = playerId;
        this.playerIp = playerIp;
        return this;
    }

    public Consumer setDlnaIp(String playerIp) {
        this.srcType = 2;
        this.playerIp = playerIp;
        return this;
    }

    public Consumer setMiracastPlayerId(long playerId, String playerIp) {
        this.srcType = 5;
        this.playerId = playerId;
        this.playerIp = playerIp;
        return this;
    }

    public Consumer setOtmIp(String playerIp, String otmId) {
        this.srcType = 4;
        this.playerIp = playerIp;
        this.otmId = otmId;
        return this;
    }

    /**
     * Takes an int id, widened into the long field, unlike the other id setters, which take a
     * long.
     */
    public Consumer setPlayerId(int playerId, String playerIp) {
        this.srcType = 1;
        this.playerId = playerId;
        this.playerIp = playerIp;
        return this;
    }

    public Consumer setPlayerIp(String playerIp) {
        this.srcType = 0;
        this.playerIp = playerIp;
        return this;
    }

    public Consumer setSourceIp(String playerIp) {
        this.srcType = 6;
        this.playerIp = playerIp;
        return this;
    }

    public Consumer setWebcastId(String playerIp) {
        this.srcType = 3;
        this.playerIp = playerIp;
        return this;
    }

}
