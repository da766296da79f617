/*
 * Holds two shared 169-entry tables. Each is a 13 by 13 grid in row-major order, with rows and
 * columns running from A down to 2. The top and bottom generators use these tables to rank hands
 * under each model, reading each entry by its position. A generator walks NashHand.values() in
 * declaration order and takes the table entry at the same index. So each table's order must match
 * that enum, and neither table may be reordered in place.
 */
package com.calnenia.preflopplus.ui.preflop_hand_ranking;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractPreflopHandRankingMatchGenerator  {

    /**
     * Used for the RAW_EQUITY model, where the generators treat larger numbers as stronger hands.
     * The diagonal holds each row's largest value, for example 85.2 at A/A and 50.33 at 2/2. The
     * grid is not symmetric, so A/K (67.04) and K/A (65.32) are separate entries.
     */
    protected static final List<Float> CARD_RAW_EQUITY = Arrays.asList(
            /*      A ,     K  ,    Q ,     J ,     T ,     9 ,     8 ,     7 ,     6 ,     5 ,     4 ,     3 ,     2 */
            /*A*/  85.2f , 67.04f, 66.21f, 65.39f, 64.60f, 62.78f, 61.94f, 60.98f, 59.91f, 59.92f, 59.03f, 58.22f, 57.38f,
            /*K*/  65.32f, 82.40f, 63.40f, 62.57f, 61.79f, 59.99f, 58.31f, 57.54f, 56.64f, 55.79f, 54.88f, 54.06f, 53.21f,
            /*Q*/  64.43f, 61.46f, 79.92f, 60.26f, 59.47f, 57.66f, 56.02f, 54.30f, 53.61f, 52.77f, 51.86f, 51.02f, 50.17f,
            /*J*/  63.56f, 60.57f, 58.14f, 77.47f, 57.53f, 55.66f, 54.02f, 52.33f, 50.61f, 49.99f, 49.07f, 48.23f, 47.38f,
            /*T*/  62.72f, 59.74f, 57.29f, 55.25f, 75.01f, 54.03f, 52.33f, 50.64f, 48.94f, 47.22f, 46.53f, 45.69f, 44.84f,
            /*9*/  60.77f, 57.81f, 55.36f, 53.25f, 51.53f, 72.06f, 50.80f, 49.12f, 47.43f, 45.72f, 43.86f, 43.26f, 42.41f,
            /*8*/  59.87f, 56.02f, 53.60f, 51.49f, 49.72f, 48.10f, 69.16f, 47.94f, 46.24f, 44.54f, 42.70f, 40.87f, 40.27f,
            /*7*/  58.84f, 55.19f, 51.77f, 49.68f, 47.91f, 46.30f, 45.05f, 66.24f, 45.37f, 43.68f, 41.85f, 40.04f, 38.16f,
            /*6*/  57.68f, 54.22f, 51.02f, 47.84f, 46.09f, 44.49f, 43.24f, 42.32f, 63.28f, 43.13f, 41.33f, 39.53f, 37.67f,
            /*5*/  57.70f, 53.31f, 50.12f, 47.18f, 44.25f, 42.67f, 41.43f, 40.51f, 39.94f, 60.32f, 41.45f, 39.69f, 37.85f,
            /*4*/  56.73f, 52.33f, 49.13f, 46.19f, 43.50f, 40.67f, 39.45f, 38.55f, 38.01f, 38.16f, 57.02f, 38.64f, 36.83f,
            /*3*/  55.84f, 51.43f, 48.22f, 45.28f, 42.59f, 40.02f, 37.48f, 36.60f, 36.08f, 36.26f, 35.15f, 53.69f, 35.98f,
            /*2*/  54.93f, 50.51f, 47.30f, 44.35f, 41.67f, 39.10f, 36.83f, 34.58f, 34.08f, 34.28f, 33.20f, 32.30f, 50.33f);

    /**
     * Used for every model other than RAW_EQUITY. Values are only compared, with larger meaning
     * stronger, so 169 at A/A ranks first. Some values repeat (42 appears twice), and equal values
     * always fall on the same side of any cutoff, so a selection can exceed the requested share.
     */
    protected static final List<Float> RANDOM_EQUITY = Arrays.asList(
          /* A ,   K ,   Q ,   J ,   T ,   9 ,   8 ,   7 ,   6 ,   5 ,   4 ,   3 ,   2 */
            169f,	166f,	164f,	162f,	158f, 153f,	147f,	141f,	138f,	145f,	140f,	139f,	136.5f,
            160f,	168f,	163f,	161f,	156f, 148f, 135f,	128f,	124f,	122f,	117f,	115f,	108f,
            152f,	150f,	167f,	157f,	155f, 146f,	129f,	109f,	106f,	105f,	100f,	99f,	96f,
            142f,	137f,	133f,	165f,	154f, 143f,	130f, 107f,	94f,	87f,	84f,	83f,	80f,
            131f,	125f,	123f,	127f,	159f, 149f,	134f, 111f, 101f,	82f,	77f,	76f,	68f,
            98f,	90f,	88f,	92f,	95f,	151f,	132f,	119f,	103f,	81f,	67f,	64f,	54f,
            89f,	61f,	57f,	63f,	74f,	75f,	144f,	121f,	110f,	93f,	70f,	55f,	50f,
            71f,	52f,	40f,	42f,	47f,	51f,	59f,	136f,	120f,	104f,	86f,	60f,	46f,
            69f,	49f,	36f,	30f,	32f,	37f,	44f,	53f,	126f,	114f,	97f,	79f,	58f,
            78f,	43f,	33f,	25f,	19f,	22f,	31f,	41f,	48f,	118f,	102f,	91f,	73f,
            72f,	42f,	29f,	23f,	16f,	11f,	15f,	26f,	38f,	45f,	116f,	85f,	65f,
            66f,	39f,	28f,	21f,	14f,	7f,	5f,	12f,	20f,	34f,	27f,	112f,	56f,
            62f,	35f,	24f,	17f,	10f,	6f,	4f,	3f,	8f,	18f,	13f,	9f,	113f
    );

    /**
     * Package-private, so only classes in this package can extend it.
     */
    AbstractPreflopHandRankingMatchGenerator() {
    }

}
