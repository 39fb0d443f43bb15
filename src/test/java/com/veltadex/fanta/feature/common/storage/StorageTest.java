/*
 * Checks that SharedPrefs and PreferenceStore read and write one set of stored values, and how
 * PageCounter moves its page number as pages load.
 */
package com.veltadex.fanta.feature.common.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltadex.fanta.common.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void setUp() {
        // Each test first initialises SharedPrefs with the application, so both facades have a
        // store before any read or write.
        SharedPrefs.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sharedPrefsAndPreferenceStoreShareOneStore() {
        SharedPrefs.getInstance().putString("draft", "hello");
        PreferenceStore.getInstance().putBoolean("need_guide", false);

        assertEquals("hello", PreferenceStore.getInstance().getString("draft"));
        assertFalse(SharedPrefs.getInstance().getBoolean("need_guide", true));
        assertTrue(PreferenceStore.getInstance().contains("draft"));

        PreferenceStore.getInstance().remove("draft");
        assertFalse(SharedPrefs.getInstance().contains("draft"));
        // A key that was never written returns the default it was given, 42.
        assertEquals(42, SharedPrefs.getInstance().getInt("missing", 42));
    }

    @Test
    public void pageCounterMovesOnlyWhenAPageReturnedItems() {
        PageCounter<String> counter = new PageCounter<>(2);
        // A refresh (true) starts at page 1; after a page of two items, loading more (false) asks
        // for page 2.
        assertEquals(1, (int) counter.nextPage(true));
        counter.updatePage(true, new ArrayList<>(java.util.Arrays.asList("a", "b")));
        assertEquals(2, (int) counter.nextPage(false));
        counter.updatePage(false, Collections.<String>emptyList());
        // An empty page leaves the next page at 2 and the offset at 2 instead of moving on.
        assertEquals(2, (int) counter.nextPage(false));
        assertEquals(2, (int) counter.getOffset(false));
    }
}
