/*
 * A poker session recorded as a bankroll event, holding its times, location, game settings,
 * optional cash or tournament details, its bullets and the finish result. From the bullets and the
 * finish it derives the win or loss outcome, the net total, the playing time without breaks and
 * any open break. A null end time is what marks a session as in progress. Bullets are added
 * through addAllBullets, which keeps them in creation order, and the first-bullet, current-bullet
 * and outcome methods need at least one of them.
 */
package com.calnenia.preflopplus.bankroll.session;

import com.calnenia.preflopplus.bankroll.BankrollEvent;
import com.calnenia.preflopplus.bankroll.BankrollEventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PokerSession implements BankrollEvent {
    private static final long serialVersionUID = -4983416099512786870L;

    private Long id;
    private Long bankrollId;
    private Date startTime;
    private Date endTime;
    private String location;
    /**
     * Kept sorted by creation time by addAllBullets. Index 0 is the first buy-in and the last
     * index is the current one.
     */
    private List<Bullet> bullets;

    private GameType gameType;
    private TablesizeType tablesizeType;
    private PokerSessionType type;
    // Cash fields
    private PokerSessionCashFields cashFields;

    // Tournament fields
    private PokerSessionTournamentFields tournamentFields;
    private PokerSessionFinished sessionFinished;


    public PokerSession(Long id, Long bankrollId, Date startTime, Date endTime, String location, PokerSessionType type, GameType gameType, TablesizeType tablesizeType) {
        this.type = type;
        this.bankrollId = bankrollId;
        this.id = id;
        this.endTime = endTime;
        this.startTime = startTime;
        this.location = location;
        this.gameType = gameType;
        this.tablesizeType = tablesizeType;
        this.bullets = new ArrayList<Bullet>();
    }


    /**
     * Compares only the first bullet's buy-in with the finish total, so rebuys and add-ons do not
     * count. For example, a buy-in of 10000 with a finish of 15000 is WIN, and a finish of 10000
     * is BREAK_EVEN. Once an end time is set, this needs at least one bullet and a non-null
     * sessionFinished.
     */
    public PokerSessionOutcomeStatus getOutcomeStatus() {
        if (isFinished()) {
            Bullet firstBullet = getFirstBullet();
            long buyInAmount = firstBullet.getBuyInInCents();

            PokerSessionFinished sessionFinished = getSessionFinished();
            // The Long from getTotalInCents is unboxed here, so it must not be null.
            long cashOut = sessionFinished.getTotalInCents();

            if (cashOut == buyInAmount) {
                return PokerSessionOutcomeStatus.BREAK_EVEN;
            }

            if (cashOut > buyInAmount) {
                return PokerSessionOutcomeStatus.WIN;
            }

            return PokerSessionOutcomeStatus.LOSS;
        }

        return PokerSessionOutcomeStatus.INCOMPLETE;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public TablesizeType getTablesizeType() {
        return tablesizeType;
    }

    public void setTablesizeType(TablesizeType tablesizeType) {
        this.tablesizeType = tablesizeType;
    }

    public PokerSessionTournamentFields getTournamentFields() {
        return tournamentFields;
    }

    public void setTournamentFields(PokerSessionTournamentFields tournamentFields) {
        this.tournamentFields = tournamentFields;
    }

    public PokerSessionCashFields getCashFields() {
        return cashFields;
    }

    public void setCashFields(PokerSessionCashFields cashFields) {
        this.cashFields = cashFields;
    }

    public PokerSessionFinished getSessionFinished() {
        return sessionFinished;
    }

    public void setSessionFinished(PokerSessionFinished sessionFinished) {
        this.sessionFinished = sessionFinished;
    }

    /**
     * Returns a new list, so callers cannot add to or reorder the session's own list, though the
     * Bullet objects themselves are shared.
     */
    public List<Bullet> getBullets() {
        return new ArrayList<Bullet>(this.bullets);
    }

    public Long getBankrollId() {
        return bankrollId;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Wall time from start to end, or to now while in progress, minus every break on every bullet.
     * Example: a 3-hour session with one 20-minute break gives 9600000 ms.
     */
    public long getDurationInMilliseconds() {
        long startTime = getStartTime().getTime();

        long sessionTimeInMilliseconds;
        if (isInProgress()) {
            sessionTimeInMilliseconds = System.currentTimeMillis() - startTime;
        } else {
            sessionTimeInMilliseconds = getEndTime().getTime() - startTime;
        }

        for (Bullet bullet : this.bullets) {
            for (BulletBreak bulletBreak : bullet.getBreaks()) {
                long breakTime = bulletBreak.getDurationInMilliseconds();
                sessionTimeInMilliseconds -= breakTime;
            }
        }
        return sessionTimeInMilliseconds;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    /**
     * Throws IndexOutOfBoundsException when no bullets have been added, as getCurrentBullet does
     * too.
     */
    public Bullet getFirstBullet() {
        return bullets.get(0);
    }

    public Bullet getCurrentBullet() {
        int currentBulletIndex = bullets.size() - 1;
        return bullets.get(currentBulletIndex);
    }

    /**
     * Sums each bullet's signed total and then adds the finish total when one exists. For example,
     * a bullet total of -10000 and a finish of 15000 give 5000.
     */
    @Override
    public long getTotalInCents() {
        long totalInCents = 0;
        for (Bullet bullet : bullets) {
            long signedTotalPerBullet = bullet.getSignedTotalInCents();
            totalInCents = totalInCents + signedTotalPerBullet;
        }

        // Add the session finished amount
        if (sessionFinished != null) {
            long sessionFinishTotal = sessionFinished.getTotalInCents();
            totalInCents = totalInCents + sessionFinishTotal;
        }

        return totalInCents;
    }

    public PokerSessionType getPokerSessionType() {
        return type;
    }


    @Override
    public BankrollEventType getType() {
        return BankrollEventType.SESSION;
    }

    @Override
    public Long getForeignTypeId() {
        return null;
    }

    @Override
    public Date getTimestamp() {
        return getStartTime();
    }

    public boolean isInProgress() {
        return this.endTime == null;
    }


    public boolean isFinished() {
        return !isInProgress();
    }

    /**
     * Appends and then re-sorts by creation time. Collections.sort is stable, so bullets with
     * equal times keep their relative order. Passing the same bullets twice stores them twice.
     */
    public void addAllBullets(List<Bullet> allBulletsForSession) {
        bullets.addAll(allBulletsForSession);
        Collections.sort(bullets, new Comparator<Bullet>() {
            @Override
            public int compare(Bullet lhs, Bullet rhs) {
                return lhs.getCreatedOn().compareTo(rhs.getCreatedOn());
            }
        });
    }

    public boolean isOnBreak() {
        return getBreak() != null;
    }

    /**
     * Scans bullets in creation order and returns the first break that reports itself as ongoing,
     * or null if none does.
     */
    public BulletBreak getBreak() {
        for (Bullet bullet : bullets) {
            List<BulletBreak> listBreaks = bullet.getBreaks();
            for (BulletBreak bulletBreak : listBreaks) {
                if (bulletBreak.isOnBreak()) {
                    return bulletBreak;
                }
            }
        }

        return null;
    }

}
