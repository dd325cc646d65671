/*
 * Tracks one card read through a table of allowed CardState moves built in the constructor, where
 * SUCCESS, ERROR and ABORT can only return to NOT_INIT. The usual order is startGetCard, then
 * onCardRead, then, for non-MAG cards, startGoOnChip and setConnectionMode, plus finish when
 * ONLINE. It ends with succeed, fail or abort. Every move goes through transition, which checks
 * the table and notifies the listener. The terminal methods then clear the per-card fields with
 * reset.
 */
package com.alnolix.lar.bc.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.alnolix.lar.bc.common.CardStateMachine.CardState.*;
import static com.alnolix.lar.bc.common.CardStateMachine.ConnectionMode.*;

public class CardStateMachine {
    public EntryMode2 entryMode;
    public ConnectionMode connectionMode;

    public CardState getState() {
        return state;
    }

    /**
     * Current state and the lookup key into transitions; all ten CardState values have an entry,
     * so only a null state breaks canTransitionTo.
     */
    public CardState state;
    // allowed target states for each state
    public Map<CardState, List<CardState>> transitions = new HashMap<>();
    public CardStateMachineListener listener;
    public int errorCode;
    public boolean forced = false;

    /**
     * Updates state before calling the listener, so onStateChanged already sees the new
     * getState(); a move that is not listed returns false with no change and no callback.
     */
    public final boolean transition(CardState newState) {
        if (canTransitionTo(newState)) {
            final CardState oldState = this.state;
            this.state = newState;
            listener.onStateChanged(oldState, newState);
            return true;
        }
        return false;
    }

    public boolean onCardRead(EntryMode2 entryMode) {
        // GOT_CARD is listed only after START_GET_CARD, so the entry mode is stored only while
        // waiting for a card.
        if (canTransitionTo(GOT_CARD)) {
            this.entryMode = entryMode;
            transition(GOT_CARD);
            return true;
        }
        return false;
    }

    public boolean setConnectionMode(ConnectionMode connectionMode) {
        // WENT_ON_CHIP is listed only after START_GO_ON_CHIP; in any other state the connection
        // mode is left unchanged.
        if (canTransitionTo(WENT_ON_CHIP)) {
            this.connectionMode = connectionMode;
            transition(WENT_ON_CHIP);
            return true;
        }
        return false;
    }

    public boolean startGoOnChip() {
        // A MAG entry stops before any transition is tried, leaving a magstripe card in GOT_CARD
        // to be ended by succeed.
        return entryMode != EntryMode2.MAG && transition(START_GO_ON_CHIP);
    }

    public boolean startGetCard() {
        return transition(START_GET_CARD);
    }

    public boolean restart() {
        // START_GET_CARD is also reachable from NOT_INIT, so this check limits restart to the
        // EXPIRED case.
        if(state == EXPIRED) {
            return transition(START_GET_CARD);
        }
        return false;
    }

    public boolean finish() {
        return transition(FINISH);
    }

    public EntryMode2 getEntryMode() {
        return entryMode;
    }

    public ConnectionMode getConnectionMode() {
        return connectionMode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CardStateMachine(CardStateMachineListener listener) {
        transitions.put(NOT_INIT, Arrays.asList(START_GET_CARD, NOT_INIT));
        transitions.put(START_GET_CARD, Arrays.asList(GOT_CARD, NOT_INIT, EXPIRED, ABORT, ERROR));
        transitions.put(EXPIRED, Arrays.asList(START_GET_CARD, ABORT));
        transitions.put(GOT_CARD, Arrays.asList(SUCCESS, ERROR, ABORT, NOT_INIT, START_GO_ON_CHIP));
        transitions.put(START_GO_ON_CHIP, Arrays.asList(WENT_ON_CHIP, NOT_INIT, ABORT, ERROR));
        transitions.put(WENT_ON_CHIP, Arrays.asList(SUCCESS, ERROR, NOT_INIT, FINISH));
        transitions.put(SUCCESS, Collections.singletonList(NOT_INIT));
        transitions.put(FINISH, Arrays.asList(SUCCESS, NOT_INIT, ERROR));
        transitions.put(ERROR, Collections.singletonList(NOT_INIT));
        transitions.put(ABORT, Collections.singletonList(NOT_INIT));

        entryMode = EntryMode2.MAG;
        connectionMode = OFFLINE;
        state = NOT_INIT;
        this.listener = listener != null ? listener : CardStateMachineListener.NO_OP;
    }

    public boolean canFinish() {
        return canTransitionTo(FINISH);
    }

    public boolean canGoOnChip() {
        return entryMode != EntryMode2.MAG && canTransitionTo(START_GO_ON_CHIP);
    }

    public boolean isExpired() {
        return state == EXPIRED;
    }

    public boolean abort() {
        // a magstripe card that was already read cannot be aborted
        if (state == GOT_CARD && entryMode == EntryMode2.MAG) return false;
        // ABORT is listed only from START_GET_CARD, EXPIRED, GOT_CARD and START_GO_ON_CHIP, so
        // abort returns false after WENT_ON_CHIP; reset runs after the listener has seen the old
        // modes.
        if (transition(ABORT)) {
            reset();
            return true;
        }
        return false;
    }

    public boolean initialize() {
        return transition(NOT_INIT);
    }

    public boolean fail(int code) {
        // errorCode is set before transition so the listener can read it in onStateChanged; the
        // reset that follows sets it back to 0.
        if (canTransitionTo(ERROR)) {
            errorCode = code;
            transition(ERROR);
            reset();
            return true;
        }
        return false;
    }

    public boolean expire() {
        return transition(EXPIRED);
    }

    public boolean succeed() {
        // There are three ways to succeed: a MAG card in GOT_CARD, a CLESS or CHIP card in
        // WENT_ON_CHIP while OFFLINE, or any card in FINISH. For example, an ONLINE CHIP card in
        // WENT_ON_CHIP must call finish first.
        if (! (state == GOT_CARD && entryMode == EntryMode2.MAG ||
                state == WENT_ON_CHIP && entryMode != EntryMode2.MAG && connectionMode == OFFLINE ||
                state == FINISH)) return false;
        if (transition(SUCCESS)) {
            reset();
            return true;
        }
        return false;
    }

    /**
     * Clears per-card data only; state is left to the caller, and initialize moves it back to
     * NOT_INIT.
     */
    public final void reset() {
        entryMode = EntryMode2.MAG;
        connectionMode = OFFLINE;
        errorCode = 0;
        forced = false;
    }

    public boolean canAcceptCard() {
        return canTransitionTo(GOT_CARD);
    }

    public final boolean canTransitionTo(CardState destinationState) {
        return transitions.get(state).contains(destinationState);
    }

    public boolean isCardPresent() {
        return state == GOT_CARD || state == START_GO_ON_CHIP || state == WENT_ON_CHIP;
    }

    public boolean isGoingOnChip() {
        return state == START_GO_ON_CHIP;
    }

    public boolean isOnline() {
        return connectionMode == ONLINE;
    }

    public void force() {
        forced = true;
    }

    public boolean isForced() {
        return forced;
    }

    public interface CardStateMachineListener {
        CardStateMachineListener NO_OP = new CardStateMachineListener() {
            @Override
            public void onStateChanged(CardState oldState, CardState newState) { /* no op */ }
        };

        void onStateChanged(CardState oldState, CardState newState);
    }

    public enum CardState {
        NOT_INIT, START_GET_CARD, GOT_CARD, START_GO_ON_CHIP, WENT_ON_CHIP, FINISH, SUCCESS, ABORT, ERROR, EXPIRED
    }

    public enum ConnectionMode {OFFLINE, ONLINE}

    public enum EntryMode2 {MAG, CLESS, CHIP}
}
