/*
 * Serializable value object for one range: its name, type, sort order, optional database id and
 * the in-app key that links a premium range back to its PremiumRangeType. getLabel exposes the
 * name through PreflopEnum.
 */
package com.calnenia.preflopplus.ranges;

import com.calnenia.preflopplus.util.PreflopEnum;

import java.io.Serializable;

public class Range implements Serializable, PreflopEnum {
	
	private static final long serialVersionUID = -7083645728378753493L;

	private final String name;

	/**
	 * The four-argument constructor leaves this null.
	 */
	private Long id;
	
	private final RangeType rangeType;

	private final int order;
	
	/**
	 * For premium ranges this holds the PremiumRangeType constant name written by
	 * PremiumRangeInitializer.
	 */
	private String inAppIdentifyingKey;

	public Range(RangeType rangeType, String name, int order, String inAppIdentifyingKey) {
		this(null, rangeType, name, order, inAppIdentifyingKey);
	}
	
	public Range(Long id, RangeType rangeType, String name, int order, String inAppIdentifyingKey) {
		this.id = id;
		this.rangeType = rangeType;
		this.name = name;
		this.order = order;
		this.inAppIdentifyingKey = inAppIdentifyingKey;
	}

	public String getInAppIdentifyingKey() {
		return inAppIdentifyingKey;
	}

	/**
	 * Resolves the key case-insensitively against constant names, returning null when the key is
	 * null, blank or not a known PremiumRangeType.
	 */
	public PremiumRangeType getPremiumType() {
		return PremiumRangeType.valueOfSafely(inAppIdentifyingKey);
	}

	public int getOrder() {
		return order;
	}

	public RangeType getRangeType() {
		return rangeType;
	}

	public String getName() {
		return name;
	}

	public Long getId() {
		return id;
	}
	
	@Override
	public String getLabel() {
		return getName();
	}

}
