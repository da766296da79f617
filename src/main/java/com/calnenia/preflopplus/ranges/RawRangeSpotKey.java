/*
 * Immutable key for one range spot, made of five strings: stack size, hero position type, hero
 * action type, villain position type and table size. Equality and hash code both cover all five
 * fields, so equal keys always hash alike.
 */
package com.calnenia.preflopplus.ranges;

import java.util.Objects;

public class RawRangeSpotKey {
	private final String stacksize, hero_position_type, hero_action_type, villain_position_type, tablesize;

	public RawRangeSpotKey(final String stacksize, final String hero_position_type, final String hero_action_type,
						   final String villainPositionType, final String tablesize) {
		this.stacksize = stacksize;
		this.hero_position_type = hero_position_type;
		this.hero_action_type = hero_action_type;
		// A null villain position is stored as the empty string, so a key built with null equals
		// and hashes like one built with ""; the other fields keep null if given null.
		villain_position_type = (villainPositionType == null) ? "" : villainPositionType;
		this.tablesize = tablesize;
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = true;
		if (this == o) {
			result = true;
		} else if (o == null || getClass() != o.getClass()) {
			result = false;
		} else {
			final RawRangeSpotKey key = (RawRangeSpotKey) o;

			result = Objects.equals(stacksize, key.stacksize) &&
					Objects.equals(hero_position_type, key.hero_position_type) &&
					Objects.equals(hero_action_type, key.hero_action_type) &&
					Objects.equals(villain_position_type, key.villain_position_type) &&
					Objects.equals(tablesize, key.tablesize);
		}

		return result;
	}

	@Override
	public int hashCode() {
		return Objects.hash(stacksize, hero_position_type, hero_action_type, villain_position_type, tablesize);
	}
}
