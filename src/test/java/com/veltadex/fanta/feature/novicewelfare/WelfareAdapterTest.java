/*
 * Builds NoviceWelfareInfo from small JSON fragments with Gson and checks the sequence of view
 * types WelfareAdapter reports for every position, without inflating any views. Each test passes
 * null as the adapter's second argument, so only the info decides the layout.
 */
package com.veltadex.fanta.feature.novicewelfare;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.model7.NoviceItem;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.fanta.feature.novicewelfare.model.NoviceWelfareInfo;
import com.veltadex.fanta.feature.novicewelfare.view.adapter.WelfareAdapter;
import com.veltadex.network.model.RecommendItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rules the novice welfare page rests on: which sections the list shows, in which order.
 * View types are the adapter's item kinds: 0 head not received, 1 head received, 2 subtitle,
 * 3 voice banner, 4 course banner, 5 speech, 6 album.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareAdapterTest {

    private static final Gson GSON = new Gson();

    /**
     * A null argument leaves that part of the info unset, which is not the same as an empty JSON
     * list: a null status means no head item at all, while "[]" banners sets an empty list. Gson
     * maps keys such as is_received, type and target_type onto PaidStatus, NoviceItem and
     * RecommendItem.
     */
    private static NoviceWelfareInfo info(String status, String banners, String recommends) {
        NoviceWelfareInfo info = new NoviceWelfareInfo();
        if (status != null) {
            info.setStatus(GSON.fromJson(status, PaidStatus.class));
        }
        if (banners != null) {
            List<NoviceItem> items = GSON.fromJson(banners, new TypeToken<List<NoviceItem>>() {}.getType());
            info.setBannerList(items);
        }
        if (recommends != null) {
            List<RecommendItem> items = GSON.fromJson(recommends, new TypeToken<List<RecommendItem>>() {}.getType());
            info.setSpeechList(items);
        }
        return info;
    }

    /**
     * Asks getItemViewType for each position from 0 to getItemCount() - 1, so the array spells out
     * the whole list layout in order.
     */
    private static int[] types(WelfareAdapter adapter) {
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        return types;
    }

    @Test
    public void speechBannersComeBeforeCourseBannersEachUnderItsSubtitle() {
        WelfareAdapter adapter = new WelfareAdapter(info("{\"is_received\":false}",
                "[{\"id\":\"a\",\"type\":\"speech\"},{\"id\":\"b\",\"type\":\"course\"},{\"id\":\"c\",\"type\":\"speech\"}]",
                null), null);

        // Trace: status not received gives head 0; then subtitle 2 and the speech banners a and c
        // as 3, 3, grouped even though course b sat between them in the input; then subtitle 2 and
        // course b as 4.
        assertEquals("[0, 2, 3, 3, 2, 4]", java.util.Arrays.toString(types(adapter)));
    }

    @Test
    public void receivedHeadAndNoEmptySections() {
        WelfareAdapter adapter = new WelfareAdapter(info("{\"is_received\":true}", "[]", null), null);

        // Received gives head 1, and the empty banner list adds no subtitle, so the head is the
        // only item.
        assertEquals("[1]", java.util.Arrays.toString(types(adapter)));
    }

    @Test
    public void noStatusMeansNoHead() {
        WelfareAdapter adapter = new WelfareAdapter(info(null, null, null), null);

        // With no status even the head is left out, and with nothing else set the list is empty.
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void onlySpeechAndAlbumRecommendationsAreShown() {
        WelfareAdapter adapter = new WelfareAdapter(info(null, null,
                "[{\"target_type\":\"speech\",\"speech\":{\"id\":\"s\"}},"
                        + "{\"target_type\":\"column\"},"
                        + "{\"target_type\":\"album\"},"
                        + "{\"target_type\":\"album\",\"album\":{\"id\":\"al\"}}]"), null);

        // Of four recommendations the speech with a speech object is kept as 5, the column is
        // dropped, the album without an album object is dropped and the album with one is kept as
        // 6; the status is null, so the single subtitle 2 starts the list.
        assertEquals("[2, 5, 6]", java.util.Arrays.toString(types(adapter)));
    }
}
