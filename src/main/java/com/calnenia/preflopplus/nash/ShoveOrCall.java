/*
 * Four training modes, each tying a key used in file names to a string resource for its button
 * label, plus a helper that picks one mode at random.
 */
package com.calnenia.preflopplus.nash;

import com.calnenia.preflopplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum ShoveOrCall {
   SHOVE("shove", R.string.train_me_button_shove),
   CALL("call", R.string.train_me_button_call),
   REJAM("rejam", R.string.train_me_button_rejam),
   CALL_REJAM("callrejam", R.string.train_me_button_callrejam);

   private final String filenameKey;
   private final int labelStringResourceId;

   ShoveOrCall(String filenameKey, int labelStringResourceId) {
      this.filenameKey = filenameKey;
      this.labelStringResourceId = labelStringResourceId;
   }

   public int getLabelStringResourceId() {
      return labelStringResourceId;
   }

   public String getFilenameKey() {
      return filenameKey;
   }

   public static ShoveOrCall getRandom() {
      // Copies values() into a fresh list and shuffles it, so the first element is each of the
      // four modes with equal chance.
      List<ShoveOrCall> shoveOrCalls = new ArrayList<ShoveOrCall>(Arrays.asList(ShoveOrCall.values()));
      Collections.shuffle(shoveOrCalls);
      return shoveOrCalls.get(0);
   }
}
