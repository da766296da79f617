/*
 * Stand-in for the native evaluator "omp" (the real library is not available): a small hand
 * evaluator and range-versus-range equity calculator written from its Java callers,
 * ranking/NativePokerHandEvaluator and ranking/NativePokerHandComboEvaluator.
 *
 * Cards: index rank * 4 + suit, ranks 2..A as 0..12, suits s, h, c, d as 0..3 (the order of
 * CombinatoricsCalculator's deck). In strings a card is a rank letter 2-9, T, J, Q, K, A followed
 * by a suit letter s, h, c, d.
 *
 * Hand value: category * 4096 + rank inside the category, higher is better; categories are
 * 1 high card, 2 pair, 3 two pair, 4 three of a kind, 5 straight, 6 flush, 7 full house,
 * 8 four of a kind, 9 straight flush. Fewer than five cards give the category they make.
 *
 * Equity: every player is "random", a hand such as "AsKd", or a comma-separated list of range
 * keys ("AA,AKs,T9o,98"); the board is 0 to 5 cards written one after the other. Combos that
 * clash with the board are dropped, deals where players share a card are skipped. Runouts are
 * enumerated when that is cheap, otherwise sampled (fixed seed). The answer lists, per player in
 * seat order, the equities in percent, then the wins, then the tie shares (a pot split k ways
 * adds 1/k); nothing to deal gives all zeros.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>

#define MAX_PLAYERS 4
#define MAX_COMBOS 1326
/* deals with up to this many combo tuples are listed one by one (heads-up always are) */
#define TUPLE_LIMIT 2000000
/* exact enumeration when valid tuples * runouts * players stays under this many evaluations */
#ifndef EXACT_BUDGET
#define EXACT_BUDGET 2500000.0
#endif
/* otherwise this many sampled deals: standard error of an equity below 0.12 % */
#define SAMPLES 200000
#define MAX_ATTEMPTS (SAMPLES * 100)
/* tie shares are counted in twelfths, so that 1/2, 1/3 and 1/4 stay exact */
#define SHARE_UNIT 12

static const int BINOM[13][6] = {
    {1, 0, 0, 0, 0, 0}, {1, 1, 0, 0, 0, 0}, {1, 2, 1, 0, 0, 0}, {1, 3, 3, 1, 0, 0},
    {1, 4, 6, 4, 1, 0}, {1, 5, 10, 10, 5, 1}, {1, 6, 15, 20, 15, 6}, {1, 7, 21, 35, 35, 21},
    {1, 8, 28, 56, 70, 56}, {1, 9, 36, 84, 126, 126}, {1, 10, 45, 120, 210, 252},
    {1, 11, 55, 165, 330, 462}, {1, 12, 66, 220, 495, 792}};

/* ---------------------------------------------------------------- hand evaluation */

/* Index of the highest straight in a 13-bit rank mask (0 = five high, 9 = ace high), or -1. */
static int straight_high(unsigned mask) {
    unsigned ext = (mask << 1) | ((mask >> 12) & 1u); /* the ace also plays low */
    int top;
    for (top = 13; top >= 4; top--) {
        if (((ext >> (top - 4)) & 0x1Fu) == 0x1Fu) {
            return top - 4;
        }
    }
    return -1;
}

/* Orders the top k ranks of a mask (fewer if the mask holds fewer) as a combinatorial number. */
static int top_ranks(unsigned mask, int k) {
    int taken = 0, r, value = 0, count = 0;
    for (r = 12; r >= 0; r--) {
        if ((mask >> r) & 1u) {
            count++;
        }
    }
    if (count < k) {
        k = count;
    }
    for (r = 12; r >= 0 && taken < k; r--) {
        if ((mask >> r) & 1u) {
            value += BINOM[r][k - taken];
            taken++;
        }
    }
    return value;
}

static int highest_rank(unsigned mask) {
    int r;
    for (r = 12; r >= 0; r--) {
        if ((mask >> r) & 1u) {
            return r;
        }
    }
    return 0;
}

/* Value of the best hand made from n (1 to 7) distinct cards. */
static int evaluate(const int *cards, int n) {
    int counts[13] = {0};
    unsigned suitMask[4] = {0, 0, 0, 0};
    int suitCount[4] = {0, 0, 0, 0};
    unsigned rankMask = 0;
    int i, r, s, st;
    int quads = -1, trips1 = -1, trips2 = -1, pair1 = -1, pair2 = -1;

    for (i = 0; i < n; i++) {
        r = cards[i] >> 2;
        s = cards[i] & 3;
        counts[r]++;
        suitMask[s] |= 1u << r;
        suitCount[s]++;
        rankMask |= 1u << r;
    }
    for (s = 0; s < 4; s++) {
        if (suitCount[s] >= 5) {
            st = straight_high(suitMask[s]);
            if (st >= 0) {
                return (9 << 12) | st;
            }
            return (6 << 12) | top_ranks(suitMask[s], 5);
        }
    }
    for (r = 12; r >= 0; r--) {
        if (counts[r] == 4) {
            if (quads < 0) quads = r;
        } else if (counts[r] == 3) {
            if (trips1 < 0) trips1 = r; else if (trips2 < 0) trips2 = r;
        } else if (counts[r] == 2) {
            if (pair1 < 0) pair1 = r; else if (pair2 < 0) pair2 = r;
        }
    }
    if (quads >= 0) {
        unsigned rest = rankMask & ~(1u << quads);
        return (8 << 12) | (quads * 13 + (rest ? highest_rank(rest) : 0));
    }
    if (trips1 >= 0 && (trips2 >= 0 || pair1 >= 0)) {
        return (7 << 12) | (trips1 * 13 + (trips2 > pair1 ? trips2 : pair1));
    }
    st = straight_high(rankMask);
    if (st >= 0 && n >= 5) {
        return (5 << 12) | st;
    }
    if (trips1 >= 0) {
        return (4 << 12) | (trips1 * 78 + top_ranks(rankMask & ~(1u << trips1), 2));
    }
    if (pair2 >= 0) {
        unsigned rest = rankMask & ~(1u << pair1) & ~(1u << pair2);
        return (3 << 12) | ((BINOM[pair1][2] + BINOM[pair2][1]) * 13 + (rest ? highest_rank(rest) : 0));
    }
    if (pair1 >= 0) {
        return (2 << 12) | (pair1 * 286 + top_ranks(rankMask & ~(1u << pair1), 3));
    }
    return (1 << 12) | top_ranks(rankMask, 5);
}

/* ---------------------------------------------------------------- parsing */

static int rank_of(char c) {
    switch (toupper((unsigned char) c)) {
        case '2': return 0;
        case '3': return 1;
        case '4': return 2;
        case '5': return 3;
        case '6': return 4;
        case '7': return 5;
        case '8': return 6;
        case '9': return 7;
        case 'T': return 8;
        case 'J': return 9;
        case 'Q': return 10;
        case 'K': return 11;
        case 'A': return 12;
        default: return -1;
    }
}

static int suit_of(char c) {
    switch (tolower((unsigned char) c)) {
        case 's': return 0;
        case 'h': return 1;
        case 'c': return 2;
        case 'd': return 3;
        default: return -1;
    }
}

static int card_of(const char *p) {
    int r = rank_of(p[0]), s = suit_of(p[1]);
    return (r < 0 || s < 0) ? -1 : r * 4 + s;
}

typedef struct {
    int n;
    unsigned char c1[MAX_COMBOS];
    unsigned char c2[MAX_COMBOS];
    uint64_t mask[MAX_COMBOS];
    unsigned char seen[52][52];
} Range;

static void add_combo(Range *range, int a, int b, uint64_t dead) {
    uint64_t m;
    if (a < 0 || b < 0 || a == b) return;
    if (a > b) { int t = a; a = b; b = t; }
    m = (1ULL << a) | (1ULL << b);
    if ((m & dead) || range->seen[a][b] || range->n >= MAX_COMBOS) return;
    range->seen[a][b] = 1;
    range->c1[range->n] = (unsigned char) a;
    range->c2[range->n] = (unsigned char) b;
    range->mask[range->n] = m;
    range->n++;
}

/* One token: a hand "AsKd", a pair "QQ", "AKs", "AKo", or "AK" for both. */
static void add_token(Range *range, const char *t, int len, uint64_t dead) {
    int r1, r2, s1, s2;
    if (len == 4 && suit_of(t[1]) >= 0 && suit_of(t[3]) >= 0) {
        add_combo(range, card_of(t), card_of(t + 2), dead);
        return;
    }
    if (len < 2 || len > 3) return;
    r1 = rank_of(t[0]);
    r2 = rank_of(t[1]);
    if (r1 < 0 || r2 < 0) return;
    for (s1 = 0; s1 < 4; s1++) {
        for (s2 = 0; s2 < 4; s2++) {
            if (r1 == r2 && s1 == s2) continue;
            if (r1 != r2 && len == 3) {
                char kind = (char) tolower((unsigned char) t[2]);
                if (kind == 's' && s1 != s2) continue;
                if (kind == 'o' && s1 == s2) continue;
            }
            add_combo(range, r1 * 4 + s1, r2 * 4 + s2, dead);
        }
    }
}

static void parse_player(Range *range, const char *text, uint64_t dead) {
    const char *p = text, *start, *end;
    memset(range, 0, sizeof(*range));
    while (*p == ' ') p++;
    if (strncasecmp(p, "random", 6) == 0) {
        int a, b;
        for (a = 0; a < 52; a++) {
            for (b = a + 1; b < 52; b++) {
                add_combo(range, a, b, dead);
            }
        }
        return;
    }
    while (*p) {
        start = p;
        while (*p && *p != ',') p++;
        end = p;
        while (start < end && isspace((unsigned char) *start)) start++;
        while (end > start && isspace((unsigned char) end[-1])) end--;
        add_token(range, start, (int) (end - start), dead);
        if (*p == ',') p++;
    }
}

/* Board cards into out; returns their number, or -1 for a bad or repeated card. */
static int parse_board(const char *text, int *out, uint64_t *mask) {
    int n = 0, len = (int) strlen(text), i, c;
    *mask = 0;
    for (i = 0; i + 1 < len; i += 2) {
        c = card_of(text + i);
        if (c < 0 || ((*mask >> c) & 1ULL) || n >= 5) return -1;
        *mask |= 1ULL << c;
        out[n++] = c;
    }
    return n;
}

/* ---------------------------------------------------------------- equity */

typedef struct {
    int players;
    uint64_t games;
    uint64_t wins[MAX_PLAYERS];
    uint64_t shares[MAX_PLAYERS]; /* in 1/SHARE_UNIT of a pot */
} Tally;

static uint64_t rng_next(uint64_t *state) {
    uint64_t z = (*state += 0x9E3779B97F4A7C15ULL);
    z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
    z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
    return z ^ (z >> 31);
}

static int rng_below(uint64_t *state, int bound) {
    return (int) (((rng_next(state) >> 32) * (uint64_t) bound) >> 32);
}

/* Scores one complete deal: hole[p] are each player's two cards, board the five shared cards. */
static void showdown(Tally *tally, const int hole[][2], const int *board) {
    int cards[7], value[MAX_PLAYERS], best = -1, winners = 0, p;
    memcpy(cards + 2, board, 5 * sizeof(int));
    for (p = 0; p < tally->players; p++) {
        cards[0] = hole[p][0];
        cards[1] = hole[p][1];
        value[p] = evaluate(cards, 7);
        if (value[p] > best) {
            best = value[p];
            winners = 1;
        } else if (value[p] == best) {
            winners++;
        }
    }
    tally->games++;
    for (p = 0; p < tally->players; p++) {
        if (value[p] == best) {
            if (winners == 1) tally->wins[p]++;
            else tally->shares[p] += SHARE_UNIT / winners;
        }
    }
}

/* Cards of the tuple with mixed-radix index idx into hole; returns their mask. */
static uint64_t decode_tuple(const Range *ranges, int players, uint32_t idx, int hole[][2]) {
    uint64_t mask = 0;
    int p, i;
    for (p = 0; p < players; p++) {
        i = (int) (idx % (uint32_t) ranges[p].n);
        idx /= (uint32_t) ranges[p].n;
        hole[p][0] = ranges[p].c1[i];
        hole[p][1] = ranges[p].c2[i];
        mask |= ranges[p].mask[i];
    }
    return mask;
}

static double choose(int n, int k) {
    double r = 1;
    int i;
    if (k < 0 || k > n) return 0;
    for (i = 1; i <= k; i++) r = r * (n - k + i) / i;
    return r;
}

static void enumerate_runouts(Tally *tally, const int hole[][2], const int *board, int boardCount,
                              uint64_t dead) {
    int deck[52], n = 0, c, k = 5 - boardCount, idx[5], full[5], i, j;
    for (c = 0; c < 52; c++) {
        if (!((dead >> c) & 1ULL)) deck[n++] = c;
    }
    memcpy(full, board, boardCount * sizeof(int));
    if (k == 0) {
        showdown(tally, hole, full);
        return;
    }
    for (i = 0; i < k; i++) idx[i] = i;
    for (;;) {
        for (i = 0; i < k; i++) full[boardCount + i] = deck[idx[i]];
        showdown(tally, hole, full);
        for (i = k - 1; i >= 0 && idx[i] == n - k + i; i--) {
        }
        if (i < 0) break;
        idx[i]++;
        for (j = i + 1; j < k; j++) idx[j] = idx[j - 1] + 1;
    }
}

static void sample_runout(Tally *tally, const int hole[][2], const int *board, int boardCount,
                          uint64_t dead, uint64_t *rng) {
    int full[5], i, c;
    memcpy(full, board, boardCount * sizeof(int));
    for (i = boardCount; i < 5; i++) {
        do {
            c = rng_below(rng, 52);
        } while ((dead >> c) & 1ULL);
        dead |= 1ULL << c;
        full[i] = c;
    }
    showdown(tally, hole, full);
}

static void calculate(Tally *tally, int players, const char **texts, const char *boardText) {
    int board[5], boardCount, p, hole[MAX_PLAYERS][2];
    uint64_t boardMask, rng = 0x5EED0F0A11ULL;
    double product = 1, runouts;
    Range *ranges;

    memset(tally, 0, sizeof(*tally));
    tally->players = players;
    boardCount = parse_board(boardText, board, &boardMask);
    if (boardCount < 0) return;
    ranges = (Range *) malloc(sizeof(Range) * players);
    if (ranges == NULL) return;
    for (p = 0; p < players; p++) {
        parse_player(&ranges[p], texts[p], boardMask);
        product *= ranges[p].n;
    }
    runouts = choose(52 - boardCount - 2 * players, 5 - boardCount);

    if (product == 0) {
        /* an empty or fully blocked range: nothing to deal */
    } else if (product <= TUPLE_LIMIT) {
        /* list the deals where no two players share a card */
        uint32_t *valid = (uint32_t *) malloc(sizeof(uint32_t) * (size_t) product);
        uint32_t idx, count = 0, total = (uint32_t) product;
        if (valid != NULL) {
            for (idx = 0; idx < total; idx++) {
                uint32_t rest = idx;
                uint64_t mask = 0;
                int clash = 0;
                for (p = 0; p < players && !clash; p++) {
                    int i = (int) (rest % (uint32_t) ranges[p].n);
                    rest /= (uint32_t) ranges[p].n;
                    clash = (mask & ranges[p].mask[i]) != 0;
                    mask |= ranges[p].mask[i];
                }
                if (!clash) valid[count++] = idx;
            }
            if (count > 0 && (double) count * runouts * players <= EXACT_BUDGET) {
                for (idx = 0; idx < count; idx++) {
                    uint64_t dead = boardMask | decode_tuple(ranges, players, valid[idx], hole);
                    enumerate_runouts(tally, hole, board, boardCount, dead);
                }
            } else if (count > 0) {
                int s;
                for (s = 0; s < SAMPLES; s++) {
                    uint32_t pick = valid[rng_below(&rng, (int) count)];
                    uint64_t dead = boardMask | decode_tuple(ranges, players, pick, hole);
                    sample_runout(tally, hole, board, boardCount, dead, &rng);
                }
            }
            free(valid);
        }
    } else {
        /* too many deals to list: draw each player's combo, redraw the deal on a clash */
        long attempts = 0;
        int s = 0;
        while (s < SAMPLES && attempts < MAX_ATTEMPTS) {
            uint64_t dead = boardMask;
            int clash = 0;
            attempts++;
            for (p = 0; p < players && !clash; p++) {
                int i = rng_below(&rng, ranges[p].n);
                clash = (dead & ranges[p].mask[i]) != 0;
                dead |= ranges[p].mask[i];
                hole[p][0] = ranges[p].c1[i];
                hole[p][1] = ranges[p].c2[i];
            }
            if (clash) continue;
            sample_runout(tally, hole, board, boardCount, dead, &rng);
            s++;
        }
    }
    free(ranges);
}

/* Writes a non-negative number with four decimals, independent of the C locale. */
static int put_fixed(char *out, size_t size, double value) {
    long long scaled = (long long) (value * 10000.0 + 0.5);
    return snprintf(out, size, "%lld.%04lld", scaled / 10000, scaled % 10000);
}

/* equities (percent), wins, tie shares: each in seat order, all comma-separated */
static void format_tally(const Tally *tally, char *out, size_t size) {
    size_t used = 0;
    int p, part;
    for (part = 0; part < 3; part++) {
        for (p = 0; p < tally->players; p++) {
            if (used > 0 && used < size) out[used++] = ',';
            if (used >= size) break;
            if (part == 0) {
                double equity = 0;
                if (tally->games > 0) {
                    equity = 100.0 * ((double) tally->wins[p] * SHARE_UNIT + (double) tally->shares[p])
                             / ((double) tally->games * SHARE_UNIT);
                }
                used += (size_t) put_fixed(out + used, size - used, equity);
            } else if (part == 1) {
                used += (size_t) snprintf(out + used, size - used, "%llu",
                                          (unsigned long long) tally->wins[p]);
            } else {
                used += (size_t) put_fixed(out + used, size - used,
                                           (double) tally->shares[p] / SHARE_UNIT);
            }
        }
    }
    if (used >= size) used = size - 1;
    out[used] = '\0';
}

/* ---------------------------------------------------------------- JNI */

static jstring equity_call(JNIEnv *env, int players, jstring *args, jstring boardArg) {
    const char *texts[MAX_PLAYERS];
    const char *boardText;
    char out[512];
    Tally tally;
    int p;

    for (p = 0; p < players; p++) {
        texts[p] = args[p] != NULL ? (*env)->GetStringUTFChars(env, args[p], NULL) : NULL;
    }
    boardText = boardArg != NULL ? (*env)->GetStringUTFChars(env, boardArg, NULL) : NULL;

    {
        const char *safeTexts[MAX_PLAYERS];
        for (p = 0; p < players; p++) safeTexts[p] = texts[p] != NULL ? texts[p] : "";
        calculate(&tally, players, safeTexts, boardText != NULL ? boardText : "");
    }
    format_tally(&tally, out, sizeof(out));

    for (p = 0; p < players; p++) {
        if (texts[p] != NULL) (*env)->ReleaseStringUTFChars(env, args[p], texts[p]);
    }
    if (boardText != NULL) (*env)->ReleaseStringUTFChars(env, boardArg, boardText);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_calnenia_preflopplus_ranking_NativePokerHandEvaluator_evaluateRange(
        JNIEnv *env, jobject self, jstring hero, jstring villain, jstring board) {
    jstring args[2] = {hero, villain};
    (void) self;
    return equity_call(env, 2, args, board);
}

JNIEXPORT jstring JNICALL Java_com_calnenia_preflopplus_ranking_NativePokerHandEvaluator_evaluateRangeForThreePlayers(
        JNIEnv *env, jobject self, jstring hero, jstring villain1, jstring villain2, jstring board) {
    jstring args[3] = {hero, villain1, villain2};
    (void) self;
    return equity_call(env, 3, args, board);
}

JNIEXPORT jstring JNICALL Java_com_calnenia_preflopplus_ranking_NativePokerHandEvaluator_evaluateRangeForFourPlayers(
        JNIEnv *env, jobject self, jstring hero, jstring villain1, jstring villain2, jstring villain3,
        jstring board) {
    jstring args[4] = {hero, villain1, villain2, villain3};
    (void) self;
    return equity_call(env, 4, args, board);
}

/* Value of n card indexes as a decimal string; "0" for a card out of range or given twice. */
static jstring hand_call(JNIEnv *env, const int *cards, int n) {
    char out[16];
    uint64_t seen = 0;
    int i;
    for (i = 0; i < n; i++) {
        if (cards[i] < 0 || cards[i] > 51 || ((seen >> cards[i]) & 1ULL)) {
            return (*env)->NewStringUTF(env, "0");
        }
        seen |= 1ULL << cards[i];
    }
    snprintf(out, sizeof(out), "%d", evaluate(cards, n));
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_calnenia_preflopplus_ranking_NativePokerHandComboEvaluator_nativeEvaluateHand2(
        JNIEnv *env, jobject self, jint c1, jint c2) {
    int cards[2] = {c1, c2};
    (void) self;
    return hand_call(env, cards, 2);
}

JNIEXPORT jstring JNICALL Java_com_calnenia_preflopplus_ranking_NativePokerHandComboEvaluator_nativeEvaluateHand3(
        JNIEnv *env, jobject self, jint c1, jint c2, jint c3) {
    int cards[3] = {c1, c2, c3};
    (void) self;
    return hand_call(env, cards, 3);
}

JNIEXPORT jstring JNICALL Java_com_calnenia_preflopplus_ranking_NativePokerHandComboEvaluator_nativeEvaluateHand4(
        JNIEnv *env, jobject self, jint c1, jint c2, jint c3, jint c4) {
    int cards[4] = {c1, c2, c3, c4};
    (void) self;
    return hand_call(env, cards, 4);
}

JNIEXPORT jstring JNICALL Java_com_calnenia_preflopplus_ranking_NativePokerHandComboEvaluator_nativeEvaluateHand5(
        JNIEnv *env, jobject self, jint c1, jint c2, jint c3, jint c4, jint c5) {
    int cards[5] = {c1, c2, c3, c4, c5};
    (void) self;
    return hand_call(env, cards, 5);
}

JNIEXPORT jstring JNICALL Java_com_calnenia_preflopplus_ranking_NativePokerHandComboEvaluator_nativeEvaluateHand6(
        JNIEnv *env, jobject self, jint c1, jint c2, jint c3, jint c4, jint c5, jint c6) {
    int cards[6] = {c1, c2, c3, c4, c5, c6};
    (void) self;
    return hand_call(env, cards, 6);
}

JNIEXPORT jstring JNICALL Java_com_calnenia_preflopplus_ranking_NativePokerHandComboEvaluator_nativeEvaluateHand7(
        JNIEnv *env, jobject self, jint c1, jint c2, jint c3, jint c4, jint c5, jint c6, jint c7) {
    int cards[7] = {c1, c2, c3, c4, c5, c6, c7};
    (void) self;
    return hand_call(env, cards, 7);
}
