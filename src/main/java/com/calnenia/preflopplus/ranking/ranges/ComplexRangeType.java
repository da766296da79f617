/*
 * Fixed catalogue of hand ranges: each enum constant pairs a display label and a
 * ComplexRangeSeatPosition with a set of NashHand values passed as varargs. The constructor copies
 * those varargs into a HashSet when the enum class is initialised, so the order in which hands are
 * written here is not kept and repeats count once. rangesForSeat walks values() in declaration
 * order and keeps every constant whose seat field equals the argument, which is how callers group
 * the catalogue by seat. getLabel and getHands expose the other two fields. Where a constant sits
 * in this list therefore decides its position in the lists rangesForSeat builds.
 */
package com.calnenia.preflopplus.ranking.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Constants are grouped into blocks by their name prefix, but that prefix is not the grouping key;
 * the seatPosition argument is, and many constants carry a seat that differs from their prefix.
 */
public enum ComplexRangeType {
    /**
     * Lists 38 hands with seat EP; as the first constant declared, it is always element 0 of
     * rangesForSeat(EP).
     */
    EP_OPEN(
            "EP Open",
            ComplexRangeSeatPosition.EP,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.ATo,
            NashHand.AKs, NashHand.KK, NashHand.KQo, NashHand.KJo, NashHand.AQs, NashHand.KQs,
            NashHand.QQ, NashHand.AJs, NashHand.KJs, NashHand.QJs, NashHand.JJ, NashHand.ATs,
            NashHand.KTs, NashHand.QTs, NashHand.JTs, NashHand.TT, NashHand.A9s, NashHand.K9s,
            NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99, NashHand.A8s, NashHand.A7s,
            NashHand.A6s, NashHand.A5s, NashHand.A4s, NashHand.A3s, NashHand.A2s, NashHand._a98s,
            NashHand._a88, NashHand._a77, NashHand._a66
    ),
    /**
     * Seat is EP although the label reads "EP1 Flat", so rangesForSeat(EP) returns it right after
     * EP_OPEN; 14 hands are listed.
     */
    EP_OPEN_VS_EP1_FLAT_VILLAIN_GREEN(
            "EP1 Flat",
            ComplexRangeSeatPosition.EP,
            NashHand.AQo, NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.KJs,
            NashHand.QJs, NashHand.JJ, NashHand.JTs, NashHand.TT, NashHand.T9s, NashHand._a99,
            NashHand._a88, NashHand._a77
    ),
    /**
     * Seat is MP, so despite the EP_ prefix it is the first constant rangesForSeat(MP) returns,
     * ahead of MP_OPEN, because declaration order decides list order; 13 hands.
     */
    EP_OPEN_VS_MP_FLAT_VILLAIN_GREEN(
            "MP Flat",
            ComplexRangeSeatPosition.MP,
            NashHand.AQo, NashHand.AQs, NashHand.KQs, NashHand.AJs, NashHand.QJs, NashHand.JJ,
            NashHand.JTs, NashHand.TT, NashHand.T9s, NashHand._a99, NashHand._a88, NashHand._a77,
            NashHand._a66
    ),
    /**
     * Lists 20 hands; its label "CO Flat" is shared with the next constant and with
     * MP_OPEN_VS_CO_FLAT_VILLAIN_GREEN, so a label never identifies a single constant and lookups
     * must use the enum itself.
     */
    EP_OPEN_VS_CO_FLAT_VILLAIN_GREEN(
            "CO Flat",
            ComplexRangeSeatPosition.CO,
            NashHand.AQo, NashHand.KQo,
            NashHand.KQs, NashHand.AJs, NashHand.KJs, NashHand.QJs, NashHand.JJ,
            NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs, NashHand.TT, NashHand.A9s,
            NashHand.T9s, NashHand._a99, NashHand._a98s, NashHand._a88, NashHand._a77, NashHand._a66,
            NashHand._a55
    ),
    /**
     * Lists the same 10 hands as EP_RC_VS_CO_3_BET_VILLAIN_RED, but each constant builds its own
     * HashSet, so an edit to one list leaves the other unchanged.
     */
    EP_OPEN_VS_CO_FLAT_VILLAIN_RED(
            "CO Flat",
            ComplexRangeSeatPosition.CO,
            NashHand.AA, NashHand.AKo, NashHand.AKs, NashHand.KK, NashHand.AQs, NashHand.QQ,
            NashHand.K9s,
            NashHand.A8s, NashHand.A5s, NashHand.A4s
    ),
    /**
     * Seat BTN and 26 hands; being the first BTN-seat constant declared, it is element 0 of
     * rangesForSeat(BTN), before BTN_OPEN.
     */
    EP_OPEN_VS_BTN_FLAT_VILLAIN_GREEN(
            "BTN Flat",
            ComplexRangeSeatPosition.BTN,
            NashHand.AJo, NashHand.KQo, NashHand.KJo, NashHand.AJs, NashHand.KJs, NashHand.QJs,
            NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs, NashHand.TT, NashHand.A9s,
            NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99, NashHand.T8s,
            NashHand._a98s, NashHand._a88, NashHand._a77, NashHand._a66, NashHand._a55,
            NashHand._a44, NashHand._a33, NashHand._a22
    ),
    /**
     * Holds the same 17 hands as EP_RC_VS_BTN_3_BET_VILLAIN_RED and
     * MP_RC_VS_BTN_3_BET_VILLAIN_RED, written in a different order; since the set ignores order,
     * getHands compares equal across the three.
     */
    EP_OPEN_VS_BTN_FLAT_VILLAIN_RED(
            "BTN Flat",
            ComplexRangeSeatPosition.BTN,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.AQs,
            NashHand.KQs, NashHand.QQ, NashHand.JJ, NashHand.A5s, NashHand.A4s, NashHand.A3s,
            NashHand.A2s, NashHand._a97s, NashHand._a87s, NashHand._a86s, NashHand._a76s
    ),
    /**
     * Lists 86 hands with seat BB, the largest set in the EP_ block; it is the first BB-seat
     * constant declared and so heads rangesForSeat(BB).
     */
    EP_OPEN_VS_BB_FLAT_VILLAIN_GREEN(
            "BB Flat",
            ComplexRangeSeatPosition.BB,
            NashHand.AJo, NashHand.ATo, NashHand.A9o, NashHand.A8o,
            NashHand.A6o, NashHand.A5o, NashHand.A4o, NashHand.A3o, NashHand.A2o, NashHand.KQo,
            NashHand.KJo, NashHand.KTo, NashHand.K9o, NashHand.K8o, NashHand.K6o, NashHand.K5o,
            NashHand.QJo, NashHand.QTo, NashHand.Q9o, NashHand.Q8o, NashHand.KJs, NashHand.QJs,
            NashHand.JTo, NashHand.J9o, NashHand.J8o, NashHand.ATs, NashHand.KTs, NashHand.QTs,
            NashHand.JTs, NashHand.TT, NashHand.T9o, NashHand.T8o, NashHand.A9s, NashHand.K9s,
            NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99, NashHand._a98o,
            NashHand._a97o, NashHand.A8s, NashHand.K8s, NashHand.Q8s, NashHand.J8s, NashHand.T8s,
            NashHand._a98s, NashHand._a88, NashHand._a87o, NashHand.A7s, NashHand.K7s, NashHand.Q7s,
            NashHand.J7s, NashHand.T7s, NashHand._a97s, NashHand._a77, NashHand._a76o, NashHand.A6s,
            NashHand.J6s, NashHand.T6s, NashHand._a96s, NashHand._a66, NashHand._a65o, NashHand.A5s,
            NashHand._a85s, NashHand._a75s, NashHand._a65s, NashHand._a55, NashHand._a54o,
            NashHand.A4s, NashHand.K4s, NashHand._a74s, NashHand._a64s, NashHand._a54s,
            NashHand._a44, NashHand.A3s, NashHand.K3s, NashHand._a63s, NashHand._a53s,
            NashHand._a43s, NashHand._a33, NashHand.A2s, NashHand.K2s, NashHand._a52s,
            NashHand._a42s, NashHand._a32s, NashHand._a22
    ),
    /**
     * Lists 8 hands; this GREEN set and the RED set below share no hand, so a hand from either
     * list falls into exactly one of the two.
     */
    EP_RC_VS_EP1_3_BET_HERO_GREEN(
            "EP RC",
            ComplexRangeSeatPosition.EP,
            NashHand.AKo, NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.JJ,
            NashHand.TT, NashHand._a99
    ),
    /**
     * Lists 6 hands; AA, AKs, KK and ATs also appear in the VILLAIN_RED set that follows, so sets
     * of different constants may overlap.
     */
    EP_RC_VS_EP1_3_BET_HERO_RED(
            "EP RC",
            ComplexRangeSeatPosition.EP,
            NashHand.AA, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.KJs, NashHand.ATs
    ),
    /**
     * Seat EP, matching the EP1 wording of its label rather than a separate seat; 7 hands are
     * listed.
     */
    EP_RC_VS_EP1_3_BET_VILLAIN_RED(
            "EP1 3-Bet",
            ComplexRangeSeatPosition.EP,
            NashHand.AA, NashHand.AKo, NashHand.AKs, NashHand.KK, NashHand.ATs, NashHand.KTs,
            NashHand.A9s
    ),
    /**
     * Lists 11 hands; with the 9 of the following RED constant the pair covers 20 hands with no
     * hand in both.
     */
    EP_RC_VS_MP_3_BET_HERO_GREEN(
            "EP RC",
            ComplexRangeSeatPosition.EP,
            NashHand.AQo, NashHand.KQs, NashHand.AJs, NashHand.KJs, NashHand.QJs, NashHand.JJ,
            NashHand.ATs, NashHand.JTs, NashHand.TT, NashHand._a99, NashHand._a88
    ),
    /**
     * Lists 9 hands, none of which appear in the GREEN set just above.
     */
    EP_RC_VS_MP_3_BET_HERO_RED(
            "EP RC",
            ComplexRangeSeatPosition.EP,
            NashHand.AA, NashHand.AKo, NashHand.AKs, NashHand.KK, NashHand.AQs, NashHand.QQ,
            NashHand.KTs, NashHand.A9s, NashHand.K9s
    ),
    /**
     * Seat MP and 7 hands; KJs and ATs are here and in the HERO_GREEN set above but not in
     * HERO_RED, so GREEN and VILLAIN_RED sets can intersect.
     */
    EP_RC_VS_MP_3_BET_VILLAIN_RED(
            "MP 3-Bet",
            ComplexRangeSeatPosition.MP,
            NashHand.AA, NashHand.AKo, NashHand.AKs, NashHand.KK, NashHand.QQ, NashHand.KJs,
            NashHand.ATs
    ),
    /**
     * Lists 14 hands with seat EP, although the situation named involves CO.
     */
    EP_RC_VS_CO_3_BET_HERO_GREEN(
            "EP RC",
            ComplexRangeSeatPosition.EP,
            NashHand.AJs, NashHand.KJs, NashHand.QJs, NashHand.ATs, NashHand.KTs, NashHand.QTs,
            NashHand.JTs, NashHand.TT, NashHand.A9s, NashHand.K9s, NashHand._a99, NashHand._a88,
            NashHand._a77, NashHand._a66
    ),
    /**
     * Holds the same 9 hands as EP_RC_VS_BTN_3_BET_HERO_RED; the two are separate sets and
     * separate enum constants.
     */
    EP_RC_VS_CO_3_BET_HERO_RED(
            "EP RC",
            ComplexRangeSeatPosition.EP,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.AQs,
            NashHand.KQs, NashHand.QQ, NashHand.JJ
    ),
    /**
     * Same 10 hands as EP_OPEN_VS_CO_FLAT_VILLAIN_RED, with a different label, "CO 3-Bet" instead
     * of "CO Flat".
     */
    EP_RC_VS_CO_3_BET_VILLAIN_RED(
            "CO 3-Bet",
            ComplexRangeSeatPosition.CO,
            NashHand.AA, NashHand.AKo, NashHand.AKs, NashHand.KK, NashHand.AQs, NashHand.QQ,
            NashHand.K9s,
            NashHand.A8s, NashHand.A5s, NashHand.A4s
    ),
    /**
     * Lists 20 hands with seat EP.
     */
    EP_RC_VS_BTN_3_BET_HERO_GREEN(
            "EP RC",
            ComplexRangeSeatPosition.EP,
            NashHand.AJo, NashHand.KQo, NashHand.AJs, NashHand.KJs, NashHand.QJs, NashHand.ATs,
            NashHand.KTs, NashHand.QTs, NashHand.JTs, NashHand.TT, NashHand.A9s, NashHand.K9s,
            NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99, NashHand._a98s, NashHand._a88,
            NashHand._a77, NashHand._a66
    ),
    /**
     * Identical hand list to EP_RC_VS_CO_3_BET_HERO_RED (9 hands), so getHands().equals between
     * the two is true.
     */
    EP_RC_VS_BTN_3_BET_HERO_RED(
            "EP RC",
            ComplexRangeSeatPosition.EP,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.AQs,
            NashHand.KQs, NashHand.QQ, NashHand.JJ
    ),
    /**
     * Third constant carrying the same 17-hand set as EP_OPEN_VS_BTN_FLAT_VILLAIN_RED.
     */
    EP_RC_VS_BTN_3_BET_VILLAIN_RED(
            "BTN 3-Bet",
            ComplexRangeSeatPosition.BTN,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.AQs,
            NashHand.KQs, NashHand.QQ, NashHand.JJ, NashHand._a97s, NashHand._a87s, NashHand._a86s,
            NashHand._a76s, NashHand.A5s, NashHand.A4s, NashHand.A3s, NashHand.A2s
    ),
    /**
     * Lists 12 hands; the RED constant below adds only 4, and the two share none.
     */
    EP_RC_VS_SB_3_BET_HERO_GREEN(
            "EP RC",
            ComplexRangeSeatPosition.EP,
            NashHand.AQo, NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.KJs,
            NashHand.QJs, NashHand.JJ, NashHand.ATs, NashHand.JTs, NashHand.TT, NashHand._a99
    ),
    /**
     * Only 4 hands, the smallest set here; all four also appear in EP_RC_VS_SB_3_BET_VILLAIN_RED.
     */
    EP_RC_VS_SB_3_BET_HERO_RED(
            "EP RC",
            ComplexRangeSeatPosition.EP,
            NashHand.AA, NashHand.AKo, NashHand.AKs, NashHand.KK
    ),
    /**
     * First SB-seat constant declared, so rangesForSeat(SB) returns it first; 16 hands are listed.
     */
    EP_RC_VS_SB_3_BET_VILLAIN_RED(
            "SB 3-Bet",
            ComplexRangeSeatPosition.SB,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.KQo,
            NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.KJs, NashHand.JJ,
            NashHand.ATs, NashHand.TT, NashHand._a99, NashHand._a88
    ),
    /**
     * Lists 20 hands, none shared with the 6 of the RED constant that follows.
     */
    EP_RC_VS_BB_3_BET_HERO_GREEN(
            "EP RC",
            ComplexRangeSeatPosition.EP,
            NashHand.AQo, NashHand.AJo, NashHand.KQo, NashHand.KQs, NashHand.QQ, NashHand.KJs,
            NashHand.QJs, NashHand.JJ, NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs,
            NashHand.TT, NashHand.A9s, NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s,
            NashHand._a99, NashHand._a88
    ),
    /**
     * Lists 6 hands with seat EP.
     */
    EP_RC_VS_BB_3_BET_HERO_RED(
            "EP RC",
            ComplexRangeSeatPosition.EP,
            NashHand.AA, NashHand.AKo, NashHand.AKs, NashHand.KK, NashHand.AQs, NashHand.AJs
    ),
    /**
     * Seat BB, 19 hands; MP_RC_VS_BB_3_BET_VILLAIN_RED holds the same 19 in another order.
     */
    EP_RC_VS_BB_3_BET_VILLAIN_RED(
            "BB 3-Bet",
            ComplexRangeSeatPosition.BB,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.A7o, NashHand.AKs, NashHand.KK,
            NashHand.K7o,
            NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.JJ, NashHand._a87s,
            NashHand.K6s, NashHand.Q6s, NashHand._a86s, NashHand._a76s, NashHand.K5s, NashHand.Q5s
    ),

    /**
     * Lists 46 hands: all 38 of EP_OPEN plus QJo, K8s, _a87s, _a76s, _a55, _a44, _a33 and _a22 (38
     * + 8 = 46).
     */
    MP_OPEN(
            "MP Open",
            ComplexRangeSeatPosition.MP,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.AKs,
            NashHand.KK, NashHand.KQo, NashHand.KJo, NashHand.AQs, NashHand.KQs, NashHand.QQ,
            NashHand.QJo, NashHand.AJs, NashHand.KJs, NashHand.QJs, NashHand.JJ, NashHand.ATs,
            NashHand.KTs, NashHand.QTs, NashHand.JTs, NashHand.TT, NashHand.A9s, NashHand.K9s,
            NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99, NashHand.A8s, NashHand.K8s,
            NashHand._a98s, NashHand._a88, NashHand.A7s, NashHand._a87s, NashHand._a77,
            NashHand.A6s, NashHand._a76s, NashHand._a66, NashHand.A5s, NashHand._a55, NashHand.A4s,
            NashHand._a44, NashHand.A3s, NashHand._a33, NashHand.A2s, NashHand._a22
    ),
    /**
     * Seat CO with 24 hands; shares the "CO Flat" label with two EP_ constants, so
     * rangesForSeat(CO) returns three constants with that label.
     */
    MP_OPEN_VS_CO_FLAT_VILLAIN_GREEN(
            "CO Flat",
            ComplexRangeSeatPosition.CO,
            NashHand.AJo, NashHand.KJo, NashHand.KJs, NashHand.QJs, NashHand.ATs, NashHand.KTs,
            NashHand.QTs, NashHand.JTs, NashHand.TT, NashHand.A9s, NashHand.K9s, NashHand.Q9s,
            NashHand.J9s, NashHand.T9s, NashHand._a99, NashHand.A8s, NashHand._a98s, NashHand._a88,
            NashHand._a77, NashHand._a66, NashHand._a55, NashHand._a44, NashHand._a33,
            NashHand._a22
    ),
    /**
     * Declared before its GREEN partner, unlike the EP_ block, so in rangesForSeat(BTN) this RED
     * set comes first; 20 hands.
     */
    MP_OPEN_VS_BTN_FLAT_VILLAIN_RED(
            "BTN Flat",
            ComplexRangeSeatPosition.BTN,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.KQo,
            NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.JJ, NashHand.TT,
            NashHand._a97s, NashHand._a87s, NashHand._a86s, NashHand._a76s, NashHand.A5s,
            NashHand.A4s, NashHand.A3s, NashHand.A2s
    ),
    /**
     * Lists 33 hands; it shares no hand with the RED "BTN Flat" set just above.
     */
    MP_OPEN_VS_BTN_FLAT_VILLAIN_GREEN(
            "BTN Flat",
            ComplexRangeSeatPosition.BTN,
            NashHand.AJo, NashHand.ATo, NashHand.A5o, NashHand.A4o, NashHand.KJo, NashHand.KTo,
            NashHand.QJo, NashHand.KJs, NashHand.QJs, NashHand.ATs, NashHand.KTs, NashHand.QTs,
            NashHand.JTs, NashHand.A9s, NashHand.K8s, NashHand.Q8s, NashHand.J8s, NashHand.T9s,
            NashHand._a99, NashHand.A8s, NashHand.T8s, NashHand._a98s, NashHand._a88, NashHand.A7s,
            NashHand._a77, NashHand.A6s, NashHand._a66, NashHand._a65s, NashHand._a55,
            NashHand._a54s, NashHand._a44, NashHand._a33, NashHand._a22
    ),
    /**
     * Lists 101 hands with seat BB, 15 more than the corresponding EP_ constant lists.
     */
    MP_OPEN_VS_BB_FLAT_VILLAIN_GREEN(
            "BB Flat",
            ComplexRangeSeatPosition.BB,
            NashHand.AJo, NashHand.ATo, NashHand.A9o, NashHand.A8o, NashHand.A6o, NashHand.A5o,
            NashHand.A4o, NashHand.A3o, NashHand.A2o, NashHand.KQo, NashHand.KJo, NashHand.KTo,
            NashHand.K9o, NashHand.K8o, NashHand.K6o, NashHand.K5o, NashHand.K4o, NashHand.K3o,
            NashHand.K2o, NashHand.QJo, NashHand.QTo, NashHand.Q9o, NashHand.Q8o, NashHand.KJs,
            NashHand.QJs, NashHand.JTo, NashHand.J9o, NashHand.J8o, NashHand.ATs, NashHand.KTs,
            NashHand.QTs, NashHand.JTs, NashHand.TT, NashHand.T9o, NashHand.T8o, NashHand.A9s,
            NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99, NashHand._a98o,
            NashHand._a97o, NashHand.A8s, NashHand.K8s, NashHand.Q8s, NashHand.J8s, NashHand.T8s,
            NashHand._a98s, NashHand._a88, NashHand._a87o, NashHand.A7s, NashHand.K7s, NashHand.Q7s,
            NashHand.J7s, NashHand.T7s, NashHand._a97s, NashHand._a77, NashHand._a76o, NashHand.A6s,
            NashHand.J6s, NashHand.T6s, NashHand._a96s, NashHand._a66, NashHand._a65o, NashHand.A5s,
            NashHand.J5s, NashHand.T5s, NashHand._a95s, NashHand._a85s, NashHand._a75s,
            NashHand._a65s, NashHand._a55, NashHand._a54o, NashHand.A4s, NashHand.K4s, NashHand.Q4s,
            NashHand.J4s, NashHand.T4s, NashHand._a94s, NashHand._a84s, NashHand._a74s,
            NashHand._a64s, NashHand._a54s, NashHand._a44, NashHand.A3s, NashHand.K3s, NashHand.Q3s,
            NashHand.J3s, NashHand._a63s, NashHand._a53s, NashHand._a43s, NashHand._a33, NashHand.A2s,
            NashHand.K2s, NashHand.Q2s, NashHand.J2s, NashHand._a52s, NashHand._a42s, NashHand._a32s,
            NashHand._a22
    ),
    /**
     * Lists 23 hands; none of them are in the RED set that follows.
     */
    MP_RC_VS_CO_3_BET_HERO_GREEN(
            "MP RC",
            ComplexRangeSeatPosition.MP,
            NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.KQo, NashHand.AJs, NashHand.KJs,
            NashHand.QJs, NashHand.JJ, NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs,
            NashHand.TT, NashHand.A9s, NashHand.T9s, NashHand._a99, NashHand._a98s, NashHand._a88,
            NashHand._a87s, NashHand._a77, NashHand._a76s, NashHand._a66, NashHand._a55
    ),
    /**
     * Lists 9 hands with seat MP.
     */
    MP_RC_VS_CO_3_BET_HERO_RED(
            "MP RC",
            ComplexRangeSeatPosition.MP,
            NashHand.AA, NashHand.AKo, NashHand.AKs, NashHand.KK, NashHand.KJo, NashHand.AQs,
            NashHand.KQs, NashHand.QQ, NashHand.K9s
    ),
    /**
     * Label "CO 3-Bet" matches EP_RC_VS_CO_3_BET_VILLAIN_RED, yet the 16 hands listed here differ,
     * so equal labels do not mean equal sets.
     */
    MP_RC_VS_CO_3_BET_VILLAIN_RED(
            "CO 3-Bet",
            ComplexRangeSeatPosition.CO,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.ATo, NashHand.AKs, NashHand.KK,
            NashHand.KQo,
            NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.JJ, NashHand.A5s,
            NashHand.A4s, NashHand._a76s, NashHand._a65s
    ),
    /**
     * Lists 23 hands with seat MP.
     */
    MP_RC_VS_BTN_3_BET_HERO_GREEN(
            "MP RC",
            ComplexRangeSeatPosition.MP,
            NashHand.AJo, NashHand.ATo, NashHand.QJs, NashHand.KTs, NashHand.QTs, NashHand.JTs,
            NashHand.A9s, NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99,
            NashHand.A8s, NashHand._a98s, NashHand._a88, NashHand.A7s, NashHand._a77, NashHand.A6s,
            NashHand._a66, NashHand._a55, NashHand._a44, NashHand._a33, NashHand._a22
    ),
    /**
     * Lists 20 hands; with the 23 GREEN hands above the pair covers 43.
     */
    MP_RC_VS_BTN_3_BET_HERO_RED(
            "MP RC",
            ComplexRangeSeatPosition.MP,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.KQo,
            NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.KJs, NashHand.JJ,
            NashHand.ATs, NashHand.TT, NashHand._a87s, NashHand._a76s, NashHand.A5s, NashHand.A4s,
            NashHand.A3s, NashHand.A2s
    ),
    /**
     * Same 17 hands as the other BTN 3-Bet villain constants in the EP_ block.
     */
    MP_RC_VS_BTN_3_BET_VILLAIN_RED(
            "BTN 3-Bet",
            ComplexRangeSeatPosition.BTN,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.AQs,
            NashHand.KQs, NashHand.QQ, NashHand.JJ, NashHand._a97s, NashHand._a87s, NashHand._a86s,
            NashHand._a76s, NashHand.A5s, NashHand.A4s, NashHand.A3s, NashHand.A2s
    ),
    /**
     * Lists 27 hands with seat MP.
     */
    MP_RC_VS_SB_3_BET_HERO_GREEN(
            "MP RC",
            ComplexRangeSeatPosition.MP,
            NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.KQo, NashHand.KJo, NashHand.QJs,
            NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs, NashHand.A9s, NashHand.K9s,
            NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99, NashHand.A8s, NashHand._a98s,
            NashHand._a88, NashHand.A7s, NashHand._a77, NashHand.A6s, NashHand._a66, NashHand._a55,
            NashHand._a44, NashHand._a33, NashHand._a22
    ),
    /**
     * Lists 17 hands with seat MP.
     */
    MP_RC_VS_SB_3_BET_HERO_RED(
            "MP RC",
            ComplexRangeSeatPosition.MP,
            NashHand.AA, NashHand.AKo, NashHand.AKs, NashHand.KK, NashHand.AQs, NashHand.KQs,
            NashHand.QQ, NashHand.AJs, NashHand.KJs, NashHand.JJ, NashHand.TT, NashHand._a87s,
            NashHand._a76s, NashHand.A5s, NashHand.A4s, NashHand.A3s, NashHand.A2s
    ),
    /**
     * Seat SB with 23 hands, so rangesForSeat(SB) returns it second, after
     * EP_RC_VS_SB_3_BET_VILLAIN_RED.
     */
    MP_RC_VS_SB_3_BET_VILLAIN_RED(
            "SB 3-Bet",
            ComplexRangeSeatPosition.SB,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.AKs, NashHand.KK,
            NashHand.KQo,
            NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.KJs, NashHand.QJs,
            NashHand.JJ, NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs, NashHand.TT,
            NashHand._a99, NashHand._a88, NashHand.A5s, NashHand.A4s
    ),
    /**
     * Lists 30 hands, the largest of the MP_RC_ sets.
     */
    MP_RC_VS_BB_3_BET_HERO_GREEN(
            "MP RC",
            ComplexRangeSeatPosition.MP,
            NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.KQo, NashHand.QJs, NashHand.ATs,
            NashHand.KTs, NashHand.QTs, NashHand.JTs, NashHand.A9s, NashHand.K9s, NashHand.Q9s,
            NashHand.J9s, NashHand.T9s, NashHand._a99, NashHand.A8s, NashHand._a98s, NashHand._a88,
            NashHand.A7s, NashHand._a77, NashHand.A6s, NashHand._a66, NashHand.A5s, NashHand._a55,
            NashHand.A4s, NashHand._a44, NashHand.A3s, NashHand._a33, NashHand.A2s, NashHand._a22
    ),
    /**
     * Lists 16 hands with seat MP.
     */
    MP_RC_VS_BB_3_BET_HERO_RED(
            "MP RC",
            ComplexRangeSeatPosition.MP,
            NashHand.AA, NashHand.AKo, NashHand.AKs, NashHand.KK, NashHand.KJo, NashHand.AQs,
            NashHand.KQs, NashHand.QQ, NashHand.QJo, NashHand.AJs, NashHand.KJs, NashHand.JJ,
            NashHand.TT, NashHand.K8s, NashHand._a87s, NashHand._a76s
    ),
    /**
     * Same 19-hand set as EP_RC_VS_BB_3_BET_VILLAIN_RED.
     */
    MP_RC_VS_BB_3_BET_VILLAIN_RED(
            "BB 3-Bet",
            ComplexRangeSeatPosition.BB,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.A7o, NashHand.AKs, NashHand.KK,
            NashHand.K7o, NashHand.AQs,
            NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.JJ, NashHand.K6s, NashHand.Q6s,
            NashHand._a87s,
            NashHand._a86s, NashHand._a76s, NashHand.K5s, NashHand.Q5s
    ),

    /**
     * Lists 68 hands and includes every hand of MP_OPEN, so any hand in MP_OPEN also tests true
     * here.
     */
    CO_OPEN(
            "CO Open",
            ComplexRangeSeatPosition.CO,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.A9o,
            NashHand.A5o,
            NashHand.AKs,
            NashHand.KK, NashHand.KQo, NashHand.KJo, NashHand.KTo, NashHand.AQs, NashHand.KQs,
            NashHand.QQ,
            NashHand.QJo,
            NashHand.QTo, NashHand.AJs, NashHand.KJs, NashHand.QJs, NashHand.JJ, NashHand.JTo,
            NashHand.ATs,
            NashHand.KTs, NashHand.QTs, NashHand.JTs, NashHand.TT, NashHand.T9o, NashHand.A9s,
            NashHand.K9s,
            NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99, NashHand.A8s, NashHand.K8s,
            NashHand.Q8s, NashHand.J8s, NashHand.T8s, NashHand._a98s, NashHand._a88, NashHand.A7s,
            NashHand.K7s, NashHand._a97s, NashHand._a87s, NashHand._a77, NashHand.A6s, NashHand.K6s,
            NashHand._a86s, NashHand._a76s, NashHand._a66, NashHand.A5s, NashHand.K5s, NashHand._a75s,
            NashHand._a65s, NashHand._a55, NashHand.A4s, NashHand.K4s, NashHand._a64s, NashHand._a54s,
            NashHand._a44, NashHand.A3s, NashHand.K3s, NashHand._a43s, NashHand._a33, NashHand.A2s,
            NashHand.K2s, NashHand._a22
    ),
    /**
     * Seat BTN with 43 hands.
     */
    CO_OPEN_VS_BTN_FLAT_VILLAIN_GREEN(
            "BTN Flat",
            ComplexRangeSeatPosition.BTN,
            NashHand.A9o, NashHand.A5o, NashHand.A4o, NashHand.A3o, NashHand.A2o, NashHand.KJo,
            NashHand.KTo, NashHand.K9o, NashHand.QJo, NashHand.JTo, NashHand.KTs, NashHand.QTs,
            NashHand.JTs, NashHand.A9s, NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s,
            NashHand._a99, NashHand.A8s, NashHand.K8s, NashHand.Q8s, NashHand.J8s, NashHand.T8s,
            NashHand._a98s, NashHand._a88, NashHand.A7s, NashHand.K7s, NashHand._a77, NashHand.A6s,
            NashHand.K6s, NashHand._a66, NashHand.K5s, NashHand._a75s, NashHand._a65s, NashHand._a55,
            NashHand._a64s, NashHand._a54s, NashHand._a44, NashHand._a53s, NashHand._a43s,
            NashHand._a33, NashHand._a22
    ),
    /**
     * Same 25 hands as CO_RC_VS_BTN_3_BET_VILLAIN_RED.
     */
    CO_OPEN_VS_BTN_FLAT_VILLAIN_RED(
            "BTN Flat",
            ComplexRangeSeatPosition.BTN,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.AKs,
            NashHand.KK, NashHand.KQo, NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs,
            NashHand.KJs, NashHand.QJs, NashHand.JJ, NashHand.ATs, NashHand.TT, NashHand._a97s,
            NashHand._a87s, NashHand._a86s, NashHand._a76s, NashHand.A5s, NashHand.A4s,
            NashHand.A3s, NashHand.A2s
    ),
    /**
     * Lists 114 hands, written in the same order as BTN_OPEN_VS_BB_FLAT_VILLAIN_GREEN; the two
     * still hold separate sets.
     */
    CO_OPEN_VS_BB_FLAT_VILLAIN_GREEN(
            "BB Flat",
            ComplexRangeSeatPosition.BB,
            NashHand.AJo, NashHand.ATo, NashHand.A9o, NashHand.A8o, NashHand.A4o, NashHand.A3o,
            NashHand.A2o, NashHand.KQo, NashHand.KJo, NashHand.KTo, NashHand.K9o, NashHand.K8o,
            NashHand.K6o, NashHand.K5o, NashHand.K4o, NashHand.K3o, NashHand.K2o, NashHand.QJo,
            NashHand.QTo, NashHand.Q9o, NashHand.Q8o, NashHand.Q7o, NashHand.KJs, NashHand.QJs,
            NashHand.JTo, NashHand.J9o, NashHand.J8o, NashHand.J7o, NashHand.ATs, NashHand.KTs,
            NashHand.QTs, NashHand.JTs, NashHand.TT, NashHand.T9o, NashHand.T8o, NashHand.T7o,
            NashHand.A9s, NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99,
            NashHand._a98o, NashHand._a97o, NashHand.A8s, NashHand.K8s, NashHand.Q8s, NashHand.J8s,
            NashHand.T8s, NashHand._a98s, NashHand._a88, NashHand._a87o, NashHand._a86o,
            NashHand.A7s, NashHand.K7s, NashHand.Q7s, NashHand.J7s, NashHand.T7s, NashHand._a77,
            NashHand._a76o, NashHand._a75o, NashHand.A6s, NashHand.J6s, NashHand.T6s, NashHand._a96s,
            NashHand._a66, NashHand._a65o, NashHand._a64o, NashHand.A5s, NashHand.J5s, NashHand.T5s,
            NashHand._a95s, NashHand._a85s, NashHand._a75s, NashHand._a65s, NashHand._a55,
            NashHand._a54o, NashHand.A4s, NashHand.K4s, NashHand.Q4s, NashHand.J4s, NashHand.T4s,
            NashHand._a94s, NashHand._a84s, NashHand._a74s, NashHand._a64s, NashHand._a54s,
            NashHand._a44, NashHand._a43o, NashHand.A3s, NashHand.K3s, NashHand.Q3s, NashHand.J3s,
            NashHand.T3s, NashHand._a93s, NashHand._a83s, NashHand._a73s, NashHand._a63s,
            NashHand._a53s, NashHand._a43s, NashHand._a33, NashHand.A2s, NashHand.K2s, NashHand.Q2s,
            NashHand.J2s, NashHand.T2s, NashHand._a92s, NashHand._a82s, NashHand._a72s,
            NashHand._a62s, NashHand._a52s, NashHand._a42s, NashHand._a32s, NashHand._a22
    ),

    /**
     * Lists 33 hands with seat CO.
     */
    CO_RC_VS_BTN_3_BET_HERO_GREEN(
            "CO RC",
            ComplexRangeSeatPosition.CO,
            NashHand.AJo, NashHand.ATo, NashHand.KQo, NashHand.AJs, NashHand.KJs, NashHand.QJs,
            NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs, NashHand.A9s, NashHand.K9s,
            NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99, NashHand.A8s, NashHand._a98s,
            NashHand._a88, NashHand._a87s, NashHand._a77, NashHand._a76s, NashHand._a66,
            NashHand.A5s, NashHand._a65s, NashHand._a55, NashHand.A4s, NashHand._a54s, NashHand._a44,
            NashHand.A3s, NashHand._a33, NashHand.A2s, NashHand._a22
    ),
    /**
     * Lists 13 hands with seat CO.
     */
    CO_RC_VS_BTN_3_BET_HERO_RED(
            "CO RC",
            ComplexRangeSeatPosition.CO,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.AQs,
            NashHand.KQs, NashHand.QQ, NashHand.JJ, NashHand.TT, NashHand.K8s, NashHand.A7s,
            NashHand.A6s
    ),
    /**
     * Same 25-hand set as CO_OPEN_VS_BTN_FLAT_VILLAIN_RED, with label "BTN 3-Bet" instead of "BTN
     * Flat".
     */
    CO_RC_VS_BTN_3_BET_VILLAIN_RED(
            "BTN 3-Bet",
            ComplexRangeSeatPosition.BTN,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.AKs,
            NashHand.KK, NashHand.KQo, NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs,
            NashHand.KJs, NashHand.QJs, NashHand.JJ, NashHand.ATs, NashHand.TT, NashHand._a97s,
            NashHand._a87s, NashHand._a86s, NashHand._a76s, NashHand.A5s, NashHand.A4s, NashHand.A3s,
            NashHand.A2s
    ),
    /**
     * Lists 38 hands with seat CO.
     */
    CO_RC_VS_SB_3_BET_HERO_GREEN(
            "CO RC",
            ComplexRangeSeatPosition.CO,
            NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.KQo, NashHand.KJo, NashHand.AQs,
            NashHand.KQs, NashHand.AJs, NashHand.KJs, NashHand.QJs, NashHand.ATs, NashHand.KTs,
            NashHand.QTs, NashHand.JTs, NashHand.A9s, NashHand.K9s, NashHand.Q9s, NashHand.J9s,
            NashHand.T9s, NashHand._a99, NashHand.A8s, NashHand.K8s, NashHand._a98s, NashHand._a88,
            NashHand.A7s, NashHand._a87s, NashHand._a77, NashHand.A6s, NashHand._a66, NashHand.A5s,
            NashHand._a55, NashHand.A4s, NashHand._a54s, NashHand._a44, NashHand.A3s, NashHand._a33,
            NashHand.A2s, NashHand._a22
    ),
    /**
     * Lists 13 hands, among them A9o, which is not in the GREEN set above.
     */
    CO_RC_VS_SB_3_BET_HERO_RED(
            "CO RC",
            ComplexRangeSeatPosition.CO,
            NashHand.AA, NashHand.AKo, NashHand.A9o, NashHand.AKs, NashHand.KK, NashHand.QQ,
            NashHand.JJ, NashHand.TT, NashHand._a86s, NashHand._a76s, NashHand._a75s, NashHand._a65s,
            NashHand._a64s
    ),
    /**
     * Seat SB with 38 hands.
     */
    CO_RC_VS_SB_3_BET_VILLAIN_RED(
            "SB 3-Bet",
            ComplexRangeSeatPosition.SB,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.AKs,
            NashHand.KK, NashHand.KQo, NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs,
            NashHand.KJs, NashHand.QJs, NashHand.JJ, NashHand.ATs, NashHand.KTs, NashHand.QTs,
            NashHand.JTs, NashHand.TT, NashHand.A9s, NashHand.K9s, NashHand.T9s, NashHand._a99,
            NashHand.A8s, NashHand._a98s, NashHand._a88, NashHand.A7s, NashHand._a87s, NashHand._a77,
            NashHand.A6s, NashHand._a76s, NashHand._a66, NashHand.A5s, NashHand._a55, NashHand.A4s,
            NashHand.A3s, NashHand.A2s
    ),
    /**
     * Lists 38 hands with seat CO.
     */
    CO_RC_VS_BB_3_BET_HERO_GREEN(
            "CO RC",
            ComplexRangeSeatPosition.CO,
            NashHand.AJo, NashHand.ATo, NashHand.A9o, NashHand.KJo, NashHand.KTo, NashHand.QJo,
            NashHand.KJs, NashHand.QJs, NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs,
            NashHand.A9s, NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99,
            NashHand.A8s, NashHand.K8s, NashHand.T8s, NashHand._a98s, NashHand._a88, NashHand.A7s,
            NashHand._a97s, NashHand._a87s, NashHand._a77, NashHand.A6s, NashHand._a66, NashHand.A5s,
            NashHand._a55, NashHand.A4s, NashHand._a54s, NashHand._a44, NashHand.A3s, NashHand._a33,
            NashHand.A2s, NashHand._a22
    ),
    /**
     * Lists 17 hands with seat CO.
     */
    CO_RC_VS_BB_3_BET_HERO_RED(
            "CO RC",
            ComplexRangeSeatPosition.CO,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.KQo,
            NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.JJ, NashHand.TT,
            NashHand._a86s, NashHand._a76s, NashHand._a75s, NashHand._a65s, NashHand._a64s
    ),
    /**
     * Identical 22-hand list to BTN_RC_VS_BB_3_BET_VILLAIN_RED.
     */
    CO_RC_VS_BB_3_BET_VILLAIN_RED(
            "BB 3-Bet",
            ComplexRangeSeatPosition.BB,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.A7o, NashHand.A6o, NashHand.A5o,
            NashHand.AKs,
            NashHand.KK, NashHand.K7o, NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs,
            NashHand.JJ, NashHand.K6s, NashHand.Q6s, NashHand.K5s, NashHand.Q5s, NashHand._a97s,
            NashHand._a87s, NashHand._a86s, NashHand._a76s
    ),

    /**
     * Seat BTN, but several BTN-seat constants are declared above it, so it is not the first
     * element rangesForSeat(BTN) returns; the HashSet built from this list drops any hand that
     * appears more than once.
     */
    BTN_OPEN(
            "BTN Open",
            ComplexRangeSeatPosition.BTN,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.A9o,
            NashHand.A8o, NashHand.A7o, NashHand.A6o, NashHand.A5o, NashHand.A4o, NashHand.A3o,
            NashHand.A2o, NashHand.AKs, NashHand.KK, NashHand.KQo, NashHand.KJo, NashHand.KTo,
            NashHand.K9o, NashHand.K8o, NashHand.K7o, NashHand.K6o, NashHand.K5o, NashHand.AQs,
            NashHand.KQs, NashHand.QQ, NashHand.QJo, NashHand.QTo, NashHand.Q9o, NashHand.AJs,
            NashHand.KJs, NashHand.QJs, NashHand.JJ, NashHand.JTo, NashHand.J9o, NashHand.ATs,
            NashHand.KTs, NashHand.QTs, NashHand.JTs, NashHand.TT, NashHand.T9o, NashHand.T8o,
            NashHand.A9s, NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99,
            NashHand._a98o, NashHand.A8s, NashHand.K8s, NashHand.Q8s, NashHand.J8s, NashHand.T8s,
            NashHand._a98s, NashHand._a88, NashHand.A7s, NashHand.K7s, NashHand.Q7s, NashHand.J7s,
            NashHand.T7s, NashHand._a97s, NashHand._a87s, NashHand._a77, NashHand.A6s, NashHand.K6s,
            NashHand.Q6s, NashHand.J6s, NashHand.T6s, NashHand._a96s, NashHand._a86s, NashHand._a76s,
            NashHand._a66, NashHand.A5s, NashHand.K5s, NashHand.Q5s, NashHand.J5s, NashHand.T5s,
            NashHand._a95s, NashHand._a85s, NashHand._a75s, NashHand._a65s, NashHand._a55, NashHand.A4s,
            NashHand.K4s, NashHand.Q4s, NashHand._a64s, NashHand._a54s, NashHand._a44, NashHand.A4s,
            NashHand.K4s, NashHand.Q4s, NashHand._a64s, NashHand._a54s, NashHand._a44, NashHand.A3s,
            NashHand.K3s, NashHand.Q3s, NashHand._a53s, NashHand._a43s, NashHand._a33, NashHand.A2s,
            NashHand.K2s, NashHand.Q2s, NashHand._a42s, NashHand._a32s, NashHand._a22
    ),
    /**
     * Seat SB, 11 hands.
     */
    BTN_OPEN_VS_SB_FLAT_VILLAIN_GREEN(
            "SB Flat",
            ComplexRangeSeatPosition.SB,
            NashHand.A9o, NashHand.A5o, NashHand.KTo, NashHand.K9o, NashHand.QJo, NashHand.QTo,
            NashHand.JTo, NashHand.K8s, NashHand.Q8s, NashHand.J8s, NashHand.T8s
    ),
    /**
     * Same 114-hand list as CO_OPEN_VS_BB_FLAT_VILLAIN_GREEN.
     */
    BTN_OPEN_VS_BB_FLAT_VILLAIN_GREEN(
            "BB Flat",
            ComplexRangeSeatPosition.BB,
            NashHand.AJo, NashHand.ATo, NashHand.A9o, NashHand.A8o, NashHand.A4o, NashHand.A3o,
            NashHand.A2o, NashHand.KQo, NashHand.KJo, NashHand.KTo, NashHand.K9o, NashHand.K8o,
            NashHand.K6o, NashHand.K5o, NashHand.K4o, NashHand.K3o, NashHand.K2o, NashHand.QJo,
            NashHand.QTo, NashHand.Q9o, NashHand.Q8o, NashHand.Q7o, NashHand.KJs, NashHand.QJs,
            NashHand.JTo, NashHand.J9o, NashHand.J8o, NashHand.J7o, NashHand.ATs, NashHand.KTs,
            NashHand.QTs, NashHand.JTs, NashHand.TT, NashHand.T9o, NashHand.T8o, NashHand.T7o,
            NashHand.A9s, NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99,
            NashHand._a98o, NashHand._a97o, NashHand.A8s, NashHand.K8s, NashHand.Q8s, NashHand.J8s,
            NashHand.T8s, NashHand._a98s, NashHand._a88, NashHand._a87o, NashHand._a86o,
            NashHand.A7s, NashHand.K7s, NashHand.Q7s, NashHand.J7s, NashHand.T7s, NashHand._a77,
            NashHand._a76o, NashHand._a75o, NashHand.A6s, NashHand.J6s, NashHand.T6s, NashHand._a96s,
            NashHand._a66, NashHand._a65o, NashHand._a64o, NashHand.A5s, NashHand.J5s, NashHand.T5s,
            NashHand._a95s, NashHand._a85s, NashHand._a75s, NashHand._a65s, NashHand._a55,
            NashHand._a54o, NashHand.A4s, NashHand.K4s, NashHand.Q4s, NashHand.J4s, NashHand.T4s,
            NashHand._a94s, NashHand._a84s, NashHand._a74s, NashHand._a64s, NashHand._a54s,
            NashHand._a44, NashHand._a43o, NashHand.A3s, NashHand.K3s, NashHand.Q3s, NashHand.J3s,
            NashHand.T3s, NashHand._a93s, NashHand._a83s, NashHand._a73s, NashHand._a63s,
            NashHand._a53s, NashHand._a43s, NashHand._a33, NashHand.A2s, NashHand.K2s, NashHand.Q2s,
            NashHand.J2s, NashHand.T2s, NashHand._a92s, NashHand._a82s, NashHand._a72s,
            NashHand._a62s, NashHand._a52s, NashHand._a42s, NashHand._a32s, NashHand._a22
    ),
    /**
     * Lists 41 hands with seat BTN.
     */
    BTN_RC_VS_SB_3_BET_HERO_GREEN(
            "BTN RC",
            ComplexRangeSeatPosition.BTN,
            NashHand.AJo, NashHand.ATo, NashHand.A9o, NashHand.A8o, NashHand.KQo, NashHand.KJo,
            NashHand.KTo, NashHand.K9o, NashHand.QJo, NashHand.QTo, NashHand.AJs, NashHand.KJs,
            NashHand.QJs, NashHand.JTo, NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs,
            NashHand.A9s, NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand.A8s,
            NashHand.K8s, NashHand.Q8s, NashHand.J8s, NashHand.T8s, NashHand._a98s, NashHand._a88,
            NashHand.A7s, NashHand.K7s, NashHand._a77, NashHand.A6s, NashHand.K6s, NashHand._a66,
            NashHand.K5s, NashHand._a55, NashHand._a44, NashHand._a33, NashHand._a22
    ),
    /**
     * Lists 19 hands with seat BTN.
     */
    BTN_RC_VS_SB_3_BET_HERO_RED(
            "BTN RC",
            ComplexRangeSeatPosition.BTN,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.AQs,
            NashHand.KQs, NashHand.QQ, NashHand.JJ, NashHand.TT, NashHand._a99, NashHand._a97s,
            NashHand._a87s, NashHand._a86s, NashHand._a76s, NashHand.A5s, NashHand.A4s, NashHand.A3s,
            NashHand.A2s
    ),
    /**
     * Seat SB with 41 hands.
     */
    BTN_RC_VS_SB_3_BET_VILLAIN_RED(
            "SB 3-Bet",
            ComplexRangeSeatPosition.SB,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.AKs,
            NashHand.KK,
            NashHand.KQo, NashHand.KJo, NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs,
            NashHand.KJs,
            NashHand.QJs, NashHand.JJ, NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs,
            NashHand.TT,
            NashHand.A9s, NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99,
            NashHand.A8s,
            NashHand._a98s, NashHand._a88, NashHand.A7s, NashHand._a87s, NashHand._a77, NashHand.A6s,
            NashHand._a76s, NashHand._a66, NashHand.A5s, NashHand._a55, NashHand.A4s, NashHand.A3s,
            NashHand.A2s
    ),
    /**
     * Lists 44 hands with seat BTN.
     */
    BTN_RC_VS_BB_3_BET_HERO_GREEN(
            "BTN RC",
            ComplexRangeSeatPosition.BTN,
            NashHand.AJo, NashHand.ATo, NashHand.A9o, NashHand.KQo, NashHand.KJo, NashHand.KTo,
            NashHand.K9o, NashHand.QJo, NashHand.QTo, NashHand.AJs, NashHand.KJs, NashHand.QJs,
            NashHand.JTo, NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs, NashHand.A9s,
            NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand.A8s, NashHand.K8s,
            NashHand.Q8s, NashHand.J8s, NashHand.T8s, NashHand._a98s, NashHand._a88, NashHand.A7s,
            NashHand.K7s, NashHand._a77, NashHand.A6s, NashHand.K6s, NashHand._a66, NashHand.A5s,
            NashHand.K5s, NashHand._a55, NashHand.A4s, NashHand._a44, NashHand.A3s, NashHand._a33,
            NashHand.A2s, NashHand._a22
    ),
    /**
     * Lists 22 hands with seat BTN.
     */
    BTN_RC_VS_BB_3_BET_HERO_RED(
            "BTN RC",
            ComplexRangeSeatPosition.BTN,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.A8o, NashHand.A7o, NashHand.A6o,
            NashHand.A5o,
            NashHand.AKs, NashHand.KK, NashHand.K8o, NashHand.K7o, NashHand.K6o, NashHand.AQs,
            NashHand.KQs, NashHand.QQ, NashHand.JJ, NashHand.TT, NashHand._a99, NashHand._a97s,
            NashHand._a87s, NashHand._a86s, NashHand._a76s
    ),
    /**
     * Same 22 hands as CO_RC_VS_BB_3_BET_VILLAIN_RED.
     */
    BTN_RC_VS_BB_3_BET_VILLAIN_RED(
            "BB 3-Bet",
            ComplexRangeSeatPosition.BB,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.A7o, NashHand.A6o, NashHand.A5o,
            NashHand.AKs,
            NashHand.KK, NashHand.K7o, NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs,
            NashHand.JJ, NashHand.K6s, NashHand.Q6s, NashHand.K5s, NashHand.Q5s, NashHand._a97s,
            NashHand._a87s, NashHand._a86s, NashHand._a76s
    ),

    /**
     * Seat SB; later in the list than five other SB-seat constants, so in rangesForSeat(SB) it
     * comes sixth; any hand listed twice is stored once.
     */
    SB_OPEN(
            "SB Open",
            ComplexRangeSeatPosition.SB,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.A9o,
            NashHand.A8o, NashHand.A7o, NashHand.A6o, NashHand.A5o, NashHand.A4o, NashHand.A3o,
            NashHand.A2o, NashHand.AKs, NashHand.KK, NashHand.KQo, NashHand.KJo, NashHand.KTo,
            NashHand.K9o, NashHand.K8o, NashHand.K7o, NashHand.K6o, NashHand.K5o, NashHand.K4o,
            NashHand.K3o, NashHand.K2o, NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.QJo,
            NashHand.QTo, NashHand.Q9o, NashHand.Q8o, NashHand.Q7o, NashHand.Q6o, NashHand.Q5o,
            NashHand.AJs, NashHand.KJs, NashHand.QJs, NashHand.JJ, NashHand.JTo, NashHand.J9o,
            NashHand.J8o, NashHand.J7o, NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs,
            NashHand.TT, NashHand.T9o, NashHand.T8o, NashHand.T7o, NashHand.A9s, NashHand.K9s,
            NashHand.Q9s, NashHand.J9s, NashHand.T9s, NashHand._a99, NashHand._a98o, NashHand._a97o,
            NashHand.A8s, NashHand.K8s, NashHand.Q8s, NashHand.J8s, NashHand.T8s, NashHand._a98s,
            NashHand._a88, NashHand._a87o, NashHand.A7s, NashHand.K7s, NashHand.Q7s, NashHand.J7s,
            NashHand.T7s, NashHand._a97s, NashHand._a87s, NashHand._a77, NashHand.A6s, NashHand.K6s,
            NashHand.Q6s, NashHand.J6s, NashHand.T6s, NashHand._a96s, NashHand._a86s, NashHand._a76s,
            NashHand._a66, NashHand.A5s, NashHand.K5s, NashHand.Q5s, NashHand.J5s, NashHand.T5s,
            NashHand._a95s, NashHand._a85s, NashHand._a75s, NashHand._a65s, NashHand._a55, NashHand.A4s,
            NashHand.K4s, NashHand.Q4s, NashHand.J4s, NashHand.T4s, NashHand._a94s, NashHand._a84s,
            NashHand._a84s, NashHand._a74s, NashHand._a64s, NashHand._a54s, NashHand._a44, NashHand.A3s,
            NashHand.K3s, NashHand.Q3s, NashHand.J3s, NashHand.T3s, NashHand._a93s, NashHand._a83s,
            NashHand._a73s, NashHand._a63s, NashHand._a53s, NashHand._a43s, NashHand._a33, NashHand.A2s,
            NashHand.K2s, NashHand.Q2s, NashHand.J2s, NashHand.T2s, NashHand._a92s, NashHand._a82s,
            NashHand._a72s, NashHand._a62s, NashHand._a52s, NashHand._a42s, NashHand._a32s, NashHand._a22
    ),
    /**
     * Seat BB with label "BB Call" and 97 hands; although its name starts with SB_,
     * rangesForSeat(SB) does not return it.
     */
    SB_OPEN_VS_BB_CALL_VILLAIN_GREEN(
            "BB Call",
            ComplexRangeSeatPosition.BB,
            NashHand.ATo, NashHand.A9o, NashHand.A8o, NashHand.A4o, NashHand.A3o, NashHand.A2o,
            NashHand.KJo, NashHand.KTo, NashHand.K9o, NashHand.K8o, NashHand.K4o, NashHand.K3o,
            NashHand.K2o, NashHand.QJo, NashHand.QTo, NashHand.Q9o, NashHand.Q8o, NashHand.Q7o,
            NashHand.JTo, NashHand.J9o, NashHand.J8o, NashHand.J7o, NashHand.T9o, NashHand.T8o,
            NashHand.T7o, NashHand.A9s, NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s,
            NashHand._a98o, NashHand._a97o, NashHand.A8s, NashHand.K8s, NashHand.Q8s, NashHand.J8s,
            NashHand.T8s, NashHand._a98s, NashHand._a87o, NashHand._a86o, NashHand.A7s,
            NashHand.J7s, NashHand.T7s, NashHand._a77, NashHand._a76o, NashHand._a75o,
            NashHand.A6s, NashHand.J6s, NashHand.T6s, NashHand._a96s, NashHand._a66, NashHand._a65o,
            NashHand._a64o, NashHand.A5s, NashHand.J5s, NashHand.T5s, NashHand._a95s, NashHand._a85s,
            NashHand._a75s, NashHand._a65s, NashHand._a55, NashHand._a54o, NashHand.A4s, NashHand.J4s,
            NashHand.T4s, NashHand._a94s, NashHand._a84s, NashHand._a74s, NashHand._a64s,
            NashHand._a54s, NashHand._a44, NashHand._a43o, NashHand.A3s, NashHand.K3s, NashHand.Q3s,
            NashHand.J3s, NashHand.T3s, NashHand._a93s, NashHand._a83s, NashHand._a73s, NashHand._a63s,
            NashHand._a53s, NashHand._a43s, NashHand._a33, NashHand.A2s, NashHand.K2s, NashHand.Q2s,
            NashHand.J2s, NashHand.T2s, NashHand._a92s, NashHand._a82s, NashHand._a72s, NashHand._a62s,
            NashHand._a52s, NashHand._a42s, NashHand._a32s, NashHand._a22
    ),
    /**
     * Lists 72 hands with seat SB.
     */
    SB_RC_VS_BB_3_BET_HERO_GREEN(
            "SB RC",
            ComplexRangeSeatPosition.SB,
            NashHand.AJo, NashHand.ATo, NashHand.A9o, NashHand.A8o, NashHand.A7o, NashHand.A6o,
            NashHand.A5o, NashHand.A4o, NashHand.A3o, NashHand.A2o, NashHand.KJo, NashHand.KTo,
            NashHand.K9o, NashHand.QJo, NashHand.QTo, NashHand.Q9o, NashHand.KJs, NashHand.QJs,
            NashHand.JTo, NashHand.J9o, NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs,
            NashHand.T9o, NashHand.A9s, NashHand.K9s, NashHand.Q9s, NashHand.J9s, NashHand.T9s,
            NashHand.A8s, NashHand.K8s, NashHand.Q8s, NashHand.J8s, NashHand.T8s, NashHand._a98s,
            NashHand.A7s, NashHand.K7s, NashHand.Q7s, NashHand.J7s, NashHand.T7s, NashHand._a77,
            NashHand.A6s, NashHand.K6s, NashHand.Q6s, NashHand._a66, NashHand.A5s, NashHand.K5s,
            NashHand.Q5s, NashHand._a85s, NashHand._a75s, NashHand._a65s, NashHand._a55, NashHand.A4s,
            NashHand.K4s, NashHand.Q4s, NashHand._a74s, NashHand._a64s, NashHand._a54s, NashHand._a44,
            NashHand.A3s, NashHand.K3s, NashHand.Q3s, NashHand._a63s, NashHand._a53s, NashHand._a43s,
            NashHand._a33, NashHand.A2s, NashHand.K2s, NashHand.Q2s, NashHand._a32s, NashHand._a22
    ),
    /**
     * Lists 19 hands with seat SB; it is the last SB-seat constant, so rangesForSeat(SB) returns 8
     * constants in total.
     */
    SB_RC_VS_BB_3_BET_HERO_RED(
            "SB RC",
            ComplexRangeSeatPosition.SB,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AKs, NashHand.KK, NashHand.KQo,
            NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.JJ, NashHand.TT,
            NashHand._a99, NashHand._a88, NashHand._a97s, NashHand._a96s, NashHand._a87s,
            NashHand._a86s, NashHand._a76s
    ),
    /**
     * Last constant; seat BB with 39 hands, so it is the final element of rangesForSeat(BB). The
     * semicolon after it ends the constant list.
     */
    SB_RC_VS_BB_3_BET_VILLAIN_RED(
            "BB 3-Bet",
            ComplexRangeSeatPosition.BB,
            NashHand.AA, NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.A7o, NashHand.A6o,
            NashHand.A5o, NashHand.AKs, NashHand.KK, NashHand.KQo, NashHand.K7o, NashHand.K6o,
            NashHand.K5o, NashHand.AQs, NashHand.KQs, NashHand.QQ, NashHand.AJs, NashHand.KJs,
            NashHand.QJs, NashHand.JJ, NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs,
            NashHand.TT, NashHand._a99, NashHand._a88, NashHand.K7s, NashHand.Q7s, NashHand.K6s,
            NashHand.Q6s, NashHand.K5s, NashHand.Q5s, NashHand.K4s, NashHand.Q4s, NashHand._a97s,
            NashHand._a87s, NashHand._a86s, NashHand._a76s
    );

    /**
     * Display text; several constants share the same value, so it works for display but not as a
     * key.
     */
    private final String label;
    /**
     * Grouping key read by rangesForSeat with ==; every constant passes a non-null value here.
     */
    private final ComplexRangeSeatPosition seatPosition;
    /**
     * Built once per constant in the constructor and handed out by getHands.
     */
    private final Set<NashHand> hands;

    /**
     * Runs once per constant when the enum class initialises, in declaration order; the varargs
     * form lets each constant list any number of hands.
     */
    ComplexRangeType(String label, ComplexRangeSeatPosition seatPosition, NashHand... hands) {
        this.label = label;
        this.seatPosition = seatPosition;
        // Copying into a HashSet collapses repeated hands, so getHands().size() can be smaller
        // than the number of arguments, and iteration order need not match the order written
        // above.
        this.hands = new HashSet<>(Arrays.asList(hands));
    }

    /**
     * Builds a new ArrayList on each call; a seat that no constant uses, or null, matches nothing
     * and yields an empty list, not null.
     */
    public static List<ComplexRangeType> rangesForSeat(ComplexRangeSeatPosition position) {
        List<ComplexRangeType> ranges = new ArrayList<>();
        // values() returns constants in declaration order, so the result keeps that order; for SB
        // it is EP_RC_VS_SB_3_BET_VILLAIN_RED first and SB_RC_VS_BB_3_BET_HERO_RED last.
        for (ComplexRangeType type : ComplexRangeType.values()) {
            // Reference equality suffices because ComplexRangeSeatPosition values are enum
            // constants; a null argument compares unequal to every field.
            if (type.seatPosition == position) {
                ranges.add(type);
            }
        }
        return ranges;
    }

    /**
     * May return text shared by several constants, as with "CO Flat" and "EP RC".
     */
    public String getLabel() { return label; }

    /**
     * Returns the constant's own HashSet, not a copy, so every call and every caller receive the
     * same instance; a change made through it is seen by all later callers.
     */
    public Set<NashHand> getHands() { return hands; }

}
