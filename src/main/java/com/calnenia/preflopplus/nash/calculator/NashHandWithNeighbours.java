/*
 * Holds a set of NashHand values together with eight separately named NashHand slots. The slots
 * are named for the positions around a centre cell: three above, two beside and three below. It is
 * a plain mutable holder with no logic. The full constructor fills every slot at once, while the
 * empty constructor leaves all of them null until the setters are called. Nothing checks that the
 * slots belong to the set or differ from one another.
 */
package com.calnenia.preflopplus.nash.calculator;

import java.util.Set;

/**
 * Grouping of {@link NashHand} with the neighbours.
 */
public class NashHandWithNeighbours {

    /**
     * Kept alongside the eight slots and stored as the reference passed in, so getAll returns that
     * same set object.
     */
    private Set<NashHand> all;
    private NashHand topLeft;
    private NashHand topMiddle;
    private NashHand topRight;
    private NashHand middleLeft;
    private NashHand middleRight;
    private NashHand bottomLeft;
    private NashHand bottomMiddle;
    private NashHand bottomRight;

    /**
     * Leaves every field null, so a getter called before its setter returns null.
     */
    public NashHandWithNeighbours() {
    }

    /**
     * Arguments run row by row: top left, middle and right, then middle left and right, then
     * bottom left, middle and right. Adjacent NashHand parameters can be swapped without a compile
     * error, so call sites must keep this order.
     */
    public NashHandWithNeighbours(
            Set<NashHand> all,
            NashHand topLeft, NashHand topMiddle, NashHand topRight,
            NashHand middleLeft, NashHand middleRight,
            NashHand bottomLeft, NashHand bottomMiddle, NashHand bottomRight) {
        this.all = all;
        this.topLeft = topLeft;
        this.topMiddle = topMiddle;
        this.topRight = topRight;
        this.middleLeft = middleLeft;
        this.middleRight = middleRight;
        this.bottomLeft = bottomLeft;
        this.bottomMiddle = bottomMiddle;
        this.bottomRight = bottomRight;
    }

    public void setAll(Set<NashHand> all) {
        this.all = all;
    }

    public void setTopLeft(NashHand topLeft) {
        this.topLeft = topLeft;
    }

    public void setTopMiddle(NashHand topMiddle) {
        this.topMiddle = topMiddle;
    }

    public void setTopRight(NashHand topRight) {
        this.topRight = topRight;
    }

    public void setMiddleLeft(NashHand middleLeft) {
        this.middleLeft = middleLeft;
    }

    public void setMiddleRight(NashHand middleRight) {
        this.middleRight = middleRight;
    }

    public void setBottomLeft(NashHand bottomLeft) {
        this.bottomLeft = bottomLeft;
    }

    public void setBottomMiddle(NashHand bottomMiddle) {
        this.bottomMiddle = bottomMiddle;
    }

    public void setBottomRight(NashHand bottomRight) {
        this.bottomRight = bottomRight;
    }

    public Set<NashHand> getAll() {
        return all;
    }

    public NashHand getTopLeft() {
        return topLeft;
    }

    public NashHand getTopMiddle() {
        return topMiddle;
    }

    public NashHand getTopRight() {
        return topRight;
    }

    public NashHand getMiddleLeft() {
        return middleLeft;
    }

    public NashHand getMiddleRight() {
        return middleRight;
    }

    public NashHand getBottomLeft() {
        return bottomLeft;
    }

    public NashHand getBottomMiddle() {
        return bottomMiddle;
    }

    public NashHand getBottomRight() {
        return bottomRight;
    }
}
