/*
 * Plain mutable holder for the range-selection flags that BuiltInRangeGenerator reads, one boolean
 * per option with a getter and a setter each. Every flag starts false, so a freshly built instance
 * yields an empty range; callers set the wanted flags, then pass the object to generateFor. The
 * setters do no checking, so any mix of flags, including overlapping ones, is accepted.
 */
package com.calnenia.preflopplus.ranking.ranges;

public class BuiltInRangeSelectedOptions {

	//This holds all the options the user could select

	private boolean anyPairs;
	/**
	 * anyPairs covers every hand these three cover, so setting it alongside them changes nothing
	 * in the generated set.
	 */
	private boolean highPairs;
	private boolean mediumPairs;
	private boolean lowPairs;
	private boolean broadway; //T to A, suited and offsuit

	/**
	 * These two flags cover disjoint hands, so turning on both gives 24 hands.
	 */
	private boolean blockMedium; //9 8 to 7 6, suited and offsuit
	private boolean blockLow; //5 4 to 3 2, suited and offsuit

	/**
	 * The generator reads connectorsAll as both of the other two at once; setting it true
	 * overrides false values in connectorsSuited and connectorsOffsuit.
	 */
	private boolean connectorsSuited; //A K suited to 3 2 suited
	private boolean connectorsOffsuit; //A K offsuit to 3 2 offsuit
	private boolean connectorsAll;//all combinations of A K to 3 2

	/**
	 * The five kicker flags never add the pair hand itself, e.g. ax adds no AA; pairs come only
	 * from the pair flags or some sklanksky flags.
	 */
	private boolean ax; //kicker options
	private boolean kx;
	private boolean qx;
	private boolean jx;
	private boolean tx;

	/**
	 * Each gap flag adds both suited and offsuit hands; there is no suited-only choice here.
	 */
	private boolean connector1Gap;
	private boolean connector2Gap;
	private boolean connector3Gap;

	/**
	 * The eight sklanksky flags each map to a fixed list in the generator and can be combined
	 * freely; their union is the range.
	 */
	private boolean sklanksky1;
	private boolean sklanksky2;
	private boolean sklanksky3;
	private boolean sklanksky4;
	private boolean sklanksky5;
	private boolean sklanksky6;
	private boolean sklanksky7;
	private boolean sklanksky8;

	public boolean isSklanksky1() {
		return sklanksky1;
	}

	public void setSklanksky1(boolean sklanksky1) {
		this.sklanksky1 = sklanksky1;
	}

	public boolean isSklanksky2() {
		return sklanksky2;
	}

	public void setSklanksky2(boolean sklanksky2) {
		this.sklanksky2 = sklanksky2;
	}

	public boolean isSklanksky3() {
		return sklanksky3;
	}

	public void setSklanksky3(boolean sklanksky3) {
		this.sklanksky3 = sklanksky3;
	}

	public boolean isSklanksky4() {
		return sklanksky4;
	}

	public void setSklanksky4(boolean sklanksky4) {
		this.sklanksky4 = sklanksky4;
	}

	public boolean isSklanksky5() {
		return sklanksky5;
	}

	public void setSklanksky5(boolean sklanksky5) {
		this.sklanksky5 = sklanksky5;
	}

	public boolean isSklanksky6() {
		return sklanksky6;
	}

	public void setSklanksky6(boolean sklanksky6) {
		this.sklanksky6 = sklanksky6;
	}

	public boolean isSklanksky7() {
		return sklanksky7;
	}

	public void setSklanksky7(boolean sklanksky7) {
		this.sklanksky7 = sklanksky7;
	}

	public boolean isSklanksky8() {
		return sklanksky8;
	}

	public void setSklanksky8(boolean sklanksky8) {
		this.sklanksky8 = sklanksky8;
	}

	public boolean isConnector1Gap() {
		return connector1Gap;
	}

	public void setConnector1Gap(boolean connector1Gap) {
		this.connector1Gap = connector1Gap;
	}

	public boolean isConnector2Gap() {
		return connector2Gap;
	}

	public void setConnector2Gap(boolean connector2Gap) {
		this.connector2Gap = connector2Gap;
	}

	public boolean isConnector3Gap() {
		return connector3Gap;
	}

	public void setConnector3Gap(boolean connector3Gap) {
		this.connector3Gap = connector3Gap;
	}

	public boolean isAx() {
		return ax;
	}

	public void setAx(boolean ax) {
		this.ax = ax;
	}

	public boolean isKx() {
		return kx;
	}

	public void setKx(boolean kx) {
		this.kx = kx;
	}

	public boolean isQx() {
		return qx;
	}

	public void setQx(boolean qx) {
		this.qx = qx;
	}

	public boolean isJx() {
		return jx;
	}

	public void setJx(boolean jx) {
		this.jx = jx;
	}

	public boolean isTx() {
		return tx;
	}

	public void setTx(boolean tx) {
		this.tx = tx;
	}

	public boolean isConnectorsAll() {
		return connectorsAll;
	}

	public void setConnectorsAll(boolean connectorsAll) {
		this.connectorsAll = connectorsAll;
	}

	public boolean isConnectorsOffsuit() {
		return connectorsOffsuit;
	}

	public void setConnectorsOffsuit(boolean connectorsOffsuit) {
		this.connectorsOffsuit = connectorsOffsuit;
	}

	public boolean isConnectorsSuited() {
		return connectorsSuited;
	}

	public void setConnectorsSuited(boolean connectorsSuited) {
		this.connectorsSuited = connectorsSuited;
	}

	public boolean isBroadway() {
		return broadway;
	}

	public void setBroadway(boolean broadway) {
		this.broadway = broadway;
	}

	public boolean isBlockMedium() {
		return blockMedium;
	}

	public void setBlockMedium(boolean blockMedium) {
		this.blockMedium = blockMedium;
	}

	public boolean isBlockLow() {
		return blockLow;
	}

	public void setBlockLow(boolean blockLow) {
		this.blockLow = blockLow;
	}

	/**
	 * Setters for the pair flags sit apart from their getters below but work the same way: plain
	 * assignment with no side effects.
	 */
	public void setAnyPairs(boolean anyPairs) {
		this.anyPairs = anyPairs;
	}

	public void setHighPairs(boolean highPairs) {
		this.highPairs = highPairs;
	}

	public void setMediumPairs(boolean mediumPairs) {
		this.mediumPairs = mediumPairs;
	}

	public void setLowPairs(boolean lowPairs) {
		this.lowPairs = lowPairs;
	}

	public boolean isAnyPairs() {
		return anyPairs;
	}

	public boolean isHighPairs() {
		return highPairs;
	}

	public boolean isMediumPairs() {
		return mediumPairs;
	}

	public boolean isLowPairs() {
		return lowPairs;
	}
}
