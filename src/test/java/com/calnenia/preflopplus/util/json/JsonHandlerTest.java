/*
 * Feeds JsonHandler.fromJsonList text that cannot become a list of SocialCommunity, and text with
 * an extra field. The first must give null and the second must still parse.
 */
package com.calnenia.preflopplus.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calnenia.preflopplus.social.SocialCommunity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A list that cannot be read comes back as null, which the community screen shows as "no connection". */
@RunWith(RobolectricTestRunner.class)
public class JsonHandlerTest {

    @Test
    public void unreadableListsComeBackAsNull() {
        assertNull(JsonHandler.fromJsonList(null, SocialCommunity[].class));
        assertNull(JsonHandler.fromJsonList("<html>maintenance</html>", SocialCommunity[].class));
        // The JSON is well formed, but a type value that SocialCommunity does not know makes the
        // whole list null, not just that entry.
        assertNull(JsonHandler.fromJsonList("[{\"type\":\"MYSPACE\",\"title\":\"Old\"}]", SocialCommunity[].class));
    }

    @Test
    public void unknownFieldsAreIgnored() {
        // The members field is unknown to SocialCommunity; it is skipped and the rest still maps.
        SocialCommunity community = JsonHandler.fromJsonList("[{\"type\":\"REDDIT\",\"title\":\"r/preflop\",\"members\":12}]",
                SocialCommunity[].class).get(0);
        assertEquals("r/preflop", community.getTitle());
    }
}
