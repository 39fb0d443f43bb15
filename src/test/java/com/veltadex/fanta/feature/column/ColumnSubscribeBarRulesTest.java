/*
 * Unit tests of which row BottomBarAdapter offers for a column. Each case parses a small column
 * JSON into a Course with Gson and loads it into a fresh adapter. The single row's view type is
 * then mapped back to an ItemViewType by its ordinal.
 */
package com.veltadex.fanta.feature.column;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.ItemViewType;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.adapter.BottomBarAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the subscribe bar of a column page rests on: which row a column's state offers.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnSubscribeBarRulesTest {

    /**
     * Both the adapter's constructor argument and updateData's second argument are null here.
     * Exactly one row must result. The view type is used as an index into ItemViewType.values(),
     * so it must equal an ordinal, and a value out of range throws.
     */
    private static ItemViewType rowFor(String columnJson) {
        BottomBarAdapter adapter = new BottomBarAdapter(null);
        adapter.updateData(new Gson().fromJson(columnJson, Course.class), null);
        assertEquals(1, adapter.getItemCount());
        return ItemViewType.values()[adapter.getItemViewType(0)];
    }

    @Test
    public void openColumnOffersItsPriceAndAFreeOneToo() {
        // A column with an actual_price and a column with is_free true get the same row type, with
        // the same max_members_count.
        assertEquals(ItemViewType.NORMAL_SELL_WITHOUT_ENTRANCE_WITHOUT_BENEFIT,
                rowFor("{\"id\": \"101\", \"max_members_count\": -1, \"actual_price\": 19900}"));
        assertEquals(ItemViewType.NORMAL_SELL_WITHOUT_ENTRANCE_WITHOUT_BENEFIT,
                rowFor("{\"id\": \"102\", \"max_members_count\": -1, \"is_free\": true}"));
    }

    @Test
    public void subscribedColumnOffersNoPurchase() {
        // is_subscribed true alone is enough to switch the row to the subscribed type.
        assertEquals(ItemViewType.NORMAL_SELL_SUBSCRIBED,
                rowFor("{\"id\": \"101\", \"max_members_count\": -1, \"is_subscribed\": true}"));
    }

    @Test
    public void fullOrEndedColumnOnlyShowsAHint() {
        // A max_members_count of 10 with 0 left, and separately is_ended true, each give the
        // hint-only row type.
        assertEquals(ItemViewType.NORMAL_SELL_OTHER,
                rowFor("{\"id\": \"101\", \"max_members_count\": 10, \"left_members_count\": 0}"));
        assertEquals(ItemViewType.NORMAL_SELL_OTHER,
                rowFor("{\"id\": \"101\", \"max_members_count\": -1, \"is_ended\": true}"));
    }
}
