/*
 * Carries the cross-promotion data shown for one tournament. It holds the tournament's name,
 * location, image URL and creation time, and a training player's name, avatar URL and hand count.
 * It also holds a second player's name, avatar URL and five stat values. There is no logic:
 * PokerDbNewTournamentService.fetch builds it through the constructor from stored preferences, and
 * any field can later be replaced through its setter.
 */
package com.calnenia.preflopplus.pokerdb;

/**
 * Facilitates cross promotion for PokerDb.
 */
public class PokerDbNewTournamentInfo {

    private String name;
    private String locationName;
    private String imageUrl;
    /**
     * When nothing is stored, fetch fills this with System.currentTimeMillis, so it is read as
     * milliseconds since the epoch.
     */
    private long createdOn;

    /**
     * Stored as a long in preferences and narrowed to int by fetch.
     */
    private int trainingPlayerHands;
    private String trainingPlayerAvatarUrl;
    private String trainingPlayerName;

    /**
     * The stat values are floats. The defaults fetch supplies are fractions between 0 and 1, such
     * as 0.27, but nothing here checks the range.
     */
    private String proStatsPlayerAvatarUrl;
    private String proStatsName;
    private float proStatsVpip;
    private float proStatsRaise;
    private float proStatsThreeBet;
    private float proStatsCall;
    private float proStatsOpenShove;

    /**
     * Parameter order differs from field order. The training player's avatar URL and name come
     * before the hand count, and the stats player's name comes before its avatar URL. Each name
     * and avatar URL pair are both Strings, so swapping them at a call site compiles without
     * complaint.
     */
    public PokerDbNewTournamentInfo(String name, String locationName, String imageUrl, long createdOn, String trainingPlayerAvatarUrl, String trainingPlayerName, int trainingPlayerHands, String proStatsName, String proStatsPlayerAvatarUrl, float proStatsVpip, float proStatsRaise, float proStatsThreeBet, float proStatsCall, float proStatsOpenShove) {
        this.name = name;
        this.locationName = locationName;
        this.imageUrl = imageUrl;
        this.createdOn = createdOn;
        this.trainingPlayerHands = trainingPlayerHands;
        this.trainingPlayerAvatarUrl = trainingPlayerAvatarUrl;
        this.trainingPlayerName = trainingPlayerName;

        this.proStatsPlayerAvatarUrl = proStatsPlayerAvatarUrl;
        this.proStatsName = proStatsName;
        this.proStatsVpip = proStatsVpip;
        this.proStatsRaise = proStatsRaise;
        this.proStatsThreeBet = proStatsThreeBet;
        this.proStatsCall = proStatsCall;
        this.proStatsOpenShove = proStatsOpenShove;
    }

    public String getProStatsPlayerAvatarUrl() {
        return proStatsPlayerAvatarUrl;
    }

    public void setProStatsPlayerAvatarUrl(String proStatsPlayerAvatarUrl) {
        this.proStatsPlayerAvatarUrl = proStatsPlayerAvatarUrl;
    }

    public String getProStatsName() {
        return proStatsName;
    }

    public void setProStatsName(String proStatsName) {
        this.proStatsName = proStatsName;
    }

    public float getProStatsVpip() {
        return proStatsVpip;
    }

    public void setProStatsVpip(float proStatsVpip) {
        this.proStatsVpip = proStatsVpip;
    }

    public float getProStatsRaise() {
        return proStatsRaise;
    }

    public void setProStatsRaise(float proStatsRaise) {
        this.proStatsRaise = proStatsRaise;
    }

    public float getProStatsThreeBet() {
        return proStatsThreeBet;
    }

    public void setProStatsThreeBet(float proStatsThreeBet) {
        this.proStatsThreeBet = proStatsThreeBet;
    }

    public float getProStatsCall() {
        return proStatsCall;
    }

    public void setProStatsCall(float proStatsCall) {
        this.proStatsCall = proStatsCall;
    }

    public float getProStatsOpenShove() {
        return proStatsOpenShove;
    }

    public void setProStatsOpenShove(float proStatsOpenShove) {
        this.proStatsOpenShove = proStatsOpenShove;
    }

    public int getTrainingPlayerHands() {
        return trainingPlayerHands;
    }

    public void setTrainingPlayerHands(int trainingPlayerHands) {
        this.trainingPlayerHands = trainingPlayerHands;
    }

    public void setTrainingPlayerAvatarUrl(String trainingPlayerAvatarUrl) {
        this.trainingPlayerAvatarUrl = trainingPlayerAvatarUrl;
    }

    public String getTrainingPlayerName() {
        return trainingPlayerName;
    }

    public void setTrainingPlayerName(String trainingPlayerName) {
        this.trainingPlayerName = trainingPlayerName;
    }

    public String getTrainingPlayerAvatarUrl() {
        return trainingPlayerAvatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }
}
