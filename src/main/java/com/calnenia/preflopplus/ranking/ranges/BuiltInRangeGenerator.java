/*
 * Turns a set of checkbox-style flags into a concrete set of NashHand values. generateFor checks
 * each flag of a BuiltInRangeSelectedOptions in turn and, for every flag that is true, adds a
 * fixed hand list to one HashSet, so the result is the union of all selected lists. No state is
 * kept between calls, and the flags may be set in any combination.
 */
package com.calnenia.preflopplus.ranking.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds no fields, so one instance can serve any number of calls.
 */
public class BuiltInRangeGenerator {

	/**
	 * Builds a new set on each call, which the caller owns. With every flag false the set comes
	 * back empty, and a null argument fails with a NullPointerException at the first flag check.
	 */
	public Set<NashHand> generateFor(BuiltInRangeSelectedOptions selectedOptions) {
		// A HashSet makes overlapping lists harmless: a hand named by several selected flags is
		// stored once, and iteration order follows hashing, not the order of the lists below.
		Set<NashHand> handsToAdd = new HashSet<>();

		// The anyPairs list is exactly the union of the highPairs, mediumPairs and lowPairs lists,
		// 13 hands, so selecting it together with any of those adds nothing more.
		if(selectedOptions.isAnyPairs()){
			handsToAdd.addAll(Arrays.asList(NashHand.AA, NashHand.KK, NashHand.QQ, NashHand.JJ, NashHand.TT, NashHand._a99, NashHand._a88, NashHand._a77, NashHand._a66, NashHand._a55, NashHand._a44, NashHand._a33, NashHand._a22));
		}
		if(selectedOptions.isHighPairs()){
			handsToAdd.addAll(Arrays.asList(NashHand.AA, NashHand.KK, NashHand.QQ));
		}
		if(selectedOptions.isMediumPairs()){
			handsToAdd.addAll(Arrays.asList(NashHand.JJ, NashHand.TT, NashHand._a99, NashHand._a88, NashHand._a77));
		}
		if(selectedOptions.isLowPairs()){
			handsToAdd.addAll(Arrays.asList(NashHand._a66, NashHand._a55, NashHand._a44, NashHand._a33, NashHand._a22));
		}
		// Broadway adds 20 hands; combined with Ax (24 hands) the set holds 36, since the eight
		// hands AKo, AQo, AJo, ATo, AKs, AQs, AJs and ATs are in both.
		if(selectedOptions.isBroadway()){
			handsToAdd.addAll(Arrays.asList(NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.KQo, NashHand.KJo, NashHand.KTo, NashHand.QJo, NashHand.QTo, NashHand.JTo
					, NashHand.AKs, NashHand.AQs, NashHand.KQs, NashHand.AJs, NashHand.KJs, NashHand.QJs, NashHand.ATs, NashHand.KTs, NashHand.QTs, NashHand.JTs));
		}
		// blockMedium and blockLow each add 12 hands, six offsuit and six suited.
		if(selectedOptions.isBlockMedium()){
			handsToAdd.addAll(Arrays.asList(NashHand._a98o, NashHand._a97o, NashHand._a96o, NashHand._a87o, NashHand._a86o, NashHand._a76o
					, NashHand._a98s, NashHand._a97s, NashHand._a87s, NashHand._a96s, NashHand._a86s, NashHand._a76s));
		}
		if(selectedOptions.isBlockLow()){
			handsToAdd.addAll(Arrays.asList(NashHand._a54o, NashHand._a53o, NashHand._a52o, NashHand._a43o, NashHand._a42o , NashHand._a32o
					, NashHand._a54s, NashHand._a53s, NashHand._a43s, NashHand._a52s, NashHand._a42s , NashHand._a32s));
		}

		// connectorsAll turns on this list and the offsuit one below, whatever connectorsSuited
		// and connectorsOffsuit hold; each list has 12 hands.
		if(selectedOptions.isConnectorsSuited() || selectedOptions.isConnectorsAll()){
			handsToAdd.addAll(Arrays.asList(NashHand.AKs, NashHand.KQs, NashHand.QJs, NashHand.JTs, NashHand.T9s
					, NashHand._a98s, NashHand._a87s, NashHand._a76s, NashHand._a65s, NashHand._a54s, NashHand._a43s , NashHand._a32s));
		}
		if(selectedOptions.isConnectorsOffsuit() || selectedOptions.isConnectorsAll()){
			handsToAdd.addAll(Arrays.asList(NashHand.AKo, NashHand.KQo, NashHand.QJo, NashHand.JTo, NashHand.T9o
					, NashHand._a98o, NashHand._a87o, NashHand._a76o, NashHand._a65o, NashHand._a54o, NashHand._a43o, NashHand._a32o));
		}

		// The kicker lists shrink by two per step, Ax 24, Kx 22, Qx 20, Jx 18, Tx 16, because each
		// leaves out its pair and the hands led by a higher letter, e.g. Kx has no AKs or AKo.
		if(selectedOptions.isAx()){
			handsToAdd.addAll(Arrays.asList(NashHand.AKs, NashHand.AQs, NashHand.AJs, NashHand.ATs, NashHand.A9s, NashHand.A8s, NashHand.A7s, NashHand.A6s, NashHand.A5s, NashHand.A4s, NashHand.A3s, NashHand.A2s
					, NashHand.AKo, NashHand.AQo, NashHand.AJo, NashHand.ATo, NashHand.A9o, NashHand.A8o, NashHand.A7o, NashHand.A6o, NashHand.A5o, NashHand.A4o, NashHand.A3o, NashHand.A2o));
		}
		if(selectedOptions.isKx()){
			handsToAdd.addAll(Arrays.asList(NashHand.KQs, NashHand.KJs, NashHand.KTs, NashHand.K9s, NashHand.K8s, NashHand.K7s, NashHand.K6s, NashHand.K5s, NashHand.K4s, NashHand.K3s, NashHand.K2s
					, NashHand.KQo, NashHand.KJo, NashHand.KTo, NashHand.K9o, NashHand.K8o, NashHand.K7o, NashHand.K6o, NashHand.K5o, NashHand.K4o, NashHand.K3o, NashHand.K2o));
		}

		if(selectedOptions.isQx()){
			handsToAdd.addAll(Arrays.asList(NashHand.QJs, NashHand.QTs, NashHand.Q9s, NashHand.Q8s, NashHand.Q7s, NashHand.Q6s, NashHand.Q5s, NashHand.Q4s, NashHand.Q3s, NashHand.Q2s
					, NashHand.QJo, NashHand.QTo, NashHand.Q9o, NashHand.Q8o, NashHand.Q7o, NashHand.Q6o, NashHand.Q5o, NashHand.Q4o, NashHand.Q3o, NashHand.Q2o));
		}

		if(selectedOptions.isJx()){
			handsToAdd.addAll(Arrays.asList(NashHand.JTs, NashHand.J9s, NashHand.J8s, NashHand.J7s, NashHand.J6s, NashHand.J5s, NashHand.J4s, NashHand.J3s, NashHand.J2s
					, NashHand.JTo, NashHand.J9o,  NashHand.J8o, NashHand.J7o, NashHand.J6o, NashHand.J5o, NashHand.J4o, NashHand.J3o, NashHand.J2o));
		}

		if(selectedOptions.isTx()){
			handsToAdd.addAll(Arrays.asList(NashHand.T9s, NashHand.T8s, NashHand.T7s, NashHand.T6s, NashHand.T5s, NashHand.T4s, NashHand.T3s, NashHand.T2s,
					NashHand.T9o, NashHand.T8o, NashHand.T7o, NashHand.T6o, NashHand.T5o, NashHand.T4o, NashHand.T3o, NashHand.T2o));
		}

		// Each gap option adds its suited list and then its offsuit list in two separate addAll
		// calls.
		if(selectedOptions.isConnector1Gap()){
			handsToAdd.addAll(Arrays.asList(NashHand.AQs, NashHand.KJs, NashHand.QTs, NashHand.J9s, NashHand.T8s, NashHand._a97s, NashHand._a86s, NashHand._a97s, NashHand._a86s, NashHand._a75s, NashHand._a64s, NashHand._a53s, NashHand._a42s));
			handsToAdd.addAll(Arrays.asList(NashHand.AQo, NashHand.KJo, NashHand.QTo, NashHand.J9o, NashHand.T8o, NashHand._a97o, NashHand._a86o, NashHand._a75o, NashHand._a64o, NashHand._a53o, NashHand._a42o));
		}
		if(selectedOptions.isConnector2Gap()){
			handsToAdd.addAll(Arrays.asList(NashHand.AJs, NashHand.KTs, NashHand.Q9s, NashHand.J8s, NashHand.T7s, NashHand._a96s, NashHand._a85s, NashHand._a74s, NashHand._a63s, NashHand._a52s));
			handsToAdd.addAll(Arrays.asList(NashHand.AJo, NashHand.KTo, NashHand.Q9o, NashHand.J8o, NashHand.T7o, NashHand._a96o, NashHand._a85o, NashHand._a74o, NashHand._a63o, NashHand._a52o));
		}
		if(selectedOptions.isConnector3Gap()){
			handsToAdd.addAll(Arrays.asList(NashHand.ATs, NashHand.K9s, NashHand.Q8s, NashHand.J7s, NashHand.T6s, NashHand._a95s, NashHand._a84s, NashHand._a73s, NashHand._a62s));
			handsToAdd.addAll(Arrays.asList(NashHand.ATo, NashHand.K9o, NashHand.Q8o, NashHand.J7o, NashHand.T6o, NashHand._a95o, NashHand._a84o, NashHand._a73o, NashHand._a62o));
		}

		// The eight sklanksky lists overlap with each other and with the lists above, e.g. AKs is
		// in sklanksky1, sklanksky2, Broadway, Ax and connectorsSuited, and the set stores it
		// once.
		if(selectedOptions.isSklanksky1()){
			handsToAdd.addAll(Arrays.asList(NashHand.AA, NashHand.AKs, NashHand.KK, NashHand.QQ, NashHand.JJ));
		}
		if(selectedOptions.isSklanksky2()){
			handsToAdd.addAll(Arrays.asList(NashHand.AKs, NashHand.AKo, NashHand.AQs, NashHand.AJs, NashHand.KQs, NashHand.TT));
		}
		if(selectedOptions.isSklanksky3()){
			handsToAdd.addAll(Arrays.asList(NashHand.AQs, NashHand.AQo, NashHand.ATs, NashHand.KJs, NashHand.QJs, NashHand.JTs, NashHand._a99));
		}
		if(selectedOptions.isSklanksky4()){
			handsToAdd.addAll(Arrays.asList(NashHand.AJs, NashHand.AJo, NashHand.KQs, NashHand.KQo, NashHand.KTs, NashHand.QTs, NashHand.J9s, NashHand.T9s, NashHand._a98s, NashHand._a88));
		}
		if(selectedOptions.isSklanksky5()){
			handsToAdd.addAll(Arrays.asList(NashHand.A9s, NashHand.A8s, NashHand.A7s, NashHand.A6s, NashHand.A5s, NashHand.A4s, NashHand.A3s, NashHand.A2s, NashHand.KJo, NashHand.KJs, NashHand.QJo, NashHand.QJs, NashHand.JTs, NashHand.JTo, NashHand.Q9s, NashHand.T8s, NashHand._a97s, NashHand._a87s, NashHand._a77, NashHand._a76s, NashHand._a66));
		}
		if(selectedOptions.isSklanksky6()){
			handsToAdd.addAll(Arrays.asList(NashHand.ATs, NashHand.ATo, NashHand.KTs, NashHand.KTo, NashHand.QTs, NashHand.QTo, NashHand.J8s, NashHand._a86s, NashHand._a75s, NashHand._a65s, NashHand._a55, NashHand._a54s));
		}
		if(selectedOptions.isSklanksky7()){
			handsToAdd.addAll(Arrays.asList(NashHand.K9s, NashHand.K8s, NashHand.K7s, NashHand.K6s, NashHand.K5s, NashHand.K4s, NashHand.K3s, NashHand.K2s, NashHand.J9o, NashHand.J9s, NashHand.T9s, NashHand.T9o, NashHand._a98s, NashHand._a98o, NashHand._a64s,  NashHand._a53s, NashHand._a44, NashHand._a43s, NashHand._a33, NashHand._a22));
		}
		if(selectedOptions.isSklanksky8()){
			handsToAdd.addAll(Arrays.asList(NashHand.A9o, NashHand.A9s, NashHand.K9o, NashHand.K9s, NashHand.Q9s, NashHand.Q9o, NashHand.J8s, NashHand.J8o, NashHand.J7s, NashHand.T8s, NashHand.T8o, NashHand._a96s,  NashHand._a87s, NashHand._a87o, NashHand._a85s, NashHand._a76s, NashHand._a76o, NashHand._a74s, NashHand._a65s, NashHand._a65o, NashHand._a54s, NashHand._a54o, NashHand._a42s, NashHand._a32s));
		}

		// The same HashSet filled above is handed back, so the caller may change it freely.
		return  handsToAdd;
	}
}
