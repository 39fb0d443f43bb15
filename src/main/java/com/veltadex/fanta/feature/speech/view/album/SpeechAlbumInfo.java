/*
 * Holds one album's response as parsed by Gson: the AlbumDetail with its items and price fields,
 * share and purchase counts, coupon state, a per-item download status map and the Playlist entries
 * inherited from DataList. Prices are integers in hundredths, which formatPrice and
 * formatPriceDecimal turn into "¥" strings. bindPriceViews uses isPriceRaised and isPriceChanged
 * to choose which price views appear. getDownloadState folds the per-item statuses into one album
 * status, and the map is written through the synchronized setters.
 */
package com.veltadex.fanta.feature.speech.view.album;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.veltadex.network.model.AlbumDetail;
import com.veltadex.network.model.AlbumItem;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model4.Playlist;
import com.veltadex.api.model4.Progress;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 语音小专辑的数据类，包含专辑的基本信息和专辑中所有音频列表信息
 */
public final class SpeechAlbumInfo extends DataList<Playlist> {

    @SerializedName("speech_album_id")
    private String albumId;

    @SerializedName("speech_album_ticket")
    private String albumTicket;

    /**
     * Source of the title, the items and every price value; the guarded getters return null, 0 or
     * false while it is null.
     */
    @SerializedName("album_with_items")
    private AlbumDetail albumWithItems;

    @SerializedName("share_key")
    private String shareKey;

    @SerializedName("gift_count")
    private int giftCount;

    @SerializedName("received_count")
    private int receivedCount;

    @SerializedName("total_duration")
    private int totalDuration;

    @SerializedName("user_coupon")
    private UserCoupon userCoupon;

    @SerializedName("have_receivable_coupon")
    private boolean haveReceivableCoupon;

    /**
     * Maps item ids to status codes; getDownloadState checks only that the map is at least as
     * large as the item list, not that the ids match.
     */
    @SerializedName("speech_download_status")
    private HashMap<String, Integer> downloadStatus;

    public AlbumDetail getAlbumWithItems() {
        return albumWithItems;
    }

    public void setAlbumWithItems(AlbumDetail albumWithItems) {
        this.albumWithItems = albumWithItems;
    }

    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setReceivedCount(int receivedCount) {
        this.receivedCount = receivedCount;
    }

    public UserCoupon getUserCoupon() {
        return userCoupon;
    }

    public void setUserCoupon(UserCoupon userCoupon) {
        this.userCoupon = userCoupon;
    }

    /**
     * Folds the statuses into one code: any 256 returns 256 at once; otherwise a 771 or 772
     * anywhere gives 772; otherwise 768, 769 or 770 anywhere gives 769; otherwise 1024.
     */
    public int getDownloadState() {
        // 没有专辑详细数据
        if (albumWithItems == null) {
            return 256;
        }

        List<AlbumItem> itemList = albumWithItems.getItems();
        int itemCount = itemList == null ? 0 : itemList.size();
        // 专辑中没有音频
        if (itemCount == 0) {
            return 1024;
        }

        // 部分音频没有下载状态
        if (downloadStatus == null || itemCount > downloadStatus.size()) {
            return 256;
        }

        // For example, statuses {1024, 769, 772} give 772, because the no-space flag is checked
        // before the downloading flag.
        boolean hasDownloading = false;
        boolean hasNoSpace = false;

        // 根据音频下载状态设置专辑的下载状态
        for (Integer state : downloadStatus.values()) {
            if (256 == state) {
                return 256;
            }

            if (768 == state
                    || 769 == state
                    || 770 == state) {
                hasDownloading = true;
                continue;
            }

            if (771 == state
                    || 772 == state) {
                hasNoSpace = true;
            }
        }

        if (hasNoSpace) {
            return 772;
        }

        if (hasDownloading) {
            return 769;
        }

        return 1024;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    /**
     * Adds the gift and received counts.
     */
    public int getTotalPurchasedCount() {
        return giftCount + receivedCount;
    }

    public boolean getHaveReceivableCoupon() {
        return haveReceivableCoupon;
    }

    public void setHaveReceivableCoupon(boolean haveReceivableCoupon) {
        this.haveReceivableCoupon = haveReceivableCoupon;
    }

    /**
     * Needs album data, a false all-participant flag and at least one item.
     */
    public boolean isSellable() {
        return albumWithItems != null && !isFree() && !hasNoItems();
    }

    public String getAlbumTitle() {
        return albumWithItems == null ? null : albumWithItems.getTitle();
    }

    /**
     * Returns the album's promotion countdown field, or null without album data.
     */
    public Integer getAlbumPrice() {
        return albumWithItems == null ? null : albumWithItems.getPromotionCountdown();
    }

    /**
     * Returns the album's promotion type field, or null without album data.
     */
    public String getAlbumCover() {
        return albumWithItems == null ? null : albumWithItems.getPromotionType();
    }

    /**
     * Returns the album's promotion start field, or null without album data.
     */
    public String getAlbumDescription() {
        return albumWithItems == null ? null : albumWithItems.getPromotionStartDate();
    }

    /**
     * Subtracts the actual cost from the rest offer and formats the result with two decimals, e.g.
     * 1990 and 990 give "- ¥10.00" in a dot-decimal locale; null if either value is missing.
     */
    public String getDiscountText() {
        if (albumWithItems == null) {
            return null;
        }
        Integer fullPrice = albumWithItems.getRestOffer();
        Integer price = albumWithItems.getActualCost();
        if (fullPrice != null && price != null) {
            Integer discount = fullPrice - price;

            String discountText = formatPriceDecimal(discount);
            if (discountText == null) {
                return null;
            }

            return "- " + discountText;
        }
        return null;
    }

    /**
     * Subtracts the rest offer from the total offer in the same way, e.g. 2990 and 1990 give "-
     * ¥10.00"; null if either value is missing.
     */
    public String getSavingsText() {
        if (albumWithItems == null) {
            return null;
        }

        Integer totalPrice = albumWithItems.getTotalOffer();
        Integer fullPrice = albumWithItems.getRestOffer();
        if (totalPrice != null && fullPrice != null) {
            Integer savings = totalPrice - fullPrice;

            String savingsText = formatPriceDecimal(savings);
            if (savingsText == null) {
                return null;
            }

            return "- " + savingsText;
        }

        return null;
    }

    /**
     * Formats the total offer with two decimals, or returns null when it is absent.
     */
    public String getPriceText() {
        if (albumWithItems == null) {
            return null;
        }
        return formatPriceDecimal(albumWithItems.getTotalOffer());
    }

    /**
     * Formats the rest offer in the short style of formatPrice; bindPriceViews puts this text in
     * originalPriceView.
     */
    private String getOriginalPriceText() {
        if (albumWithItems == null) {
            return null;
        }
        return formatPrice(albumWithItems.getRestOffer());
    }

    /**
     * Returns the actual price field, which may itself be null, or 0 without album data.
     */
    public Integer getLimitCount() {
        return albumWithItems == null ? 0 : albumWithItems.getActualPrice();
    }

    /**
     * Drops zero decimals, e.g. 1200 gives "¥12", 1250 gives "¥12.5" and 1234 gives "¥12.34", with
     * separators following the default locale.
     */
    private String formatPrice(Integer price) {
        if (price == null) {
            return null;
        } else if (price % 100 == 0) {
            return String.format(Locale.getDefault(), "¥%d", price / 100);
        } else if (price % 10 == 0) {
            return String.format(Locale.getDefault(), "¥%.1f", price / 100F);
        } else {
            return String.format(Locale.getDefault(), "¥%.2f", price / 100F);
        }
    }

    /**
     * Always shows two decimals, e.g. 1200 gives "¥12.00".
     */
    private String formatPriceDecimal(Integer price) {
        if (price == null) {
            return null;
        } else {
            return String.format(Locale.getDefault(), "¥%.2f", price / 100F);
        }
    }

    /**
     * True when the actual cost is positive; a null cost counts as 0.
     */
    public boolean hasDiscountAmount() {
        return albumWithItems != null
                && IntUtils.valueOrZero(albumWithItems.getActualCost()) > 0;
    }

    public int getDiscountAmount() {
        return albumWithItems == null ? 0 : IntUtils.valueOrZero(albumWithItems.getActualCost());
    }

    /**
     * Expects albumWithItems to be non-null. A null or zero total offer shows only the fixed free
     * label. An actual price of 0 shows the time-limited free label plus the original price.
     * Otherwise it shows the actual cost. isPriceRaised then controls the savings view and
     * isPriceChanged the original price view, and the icon appears whenever either is true.
     */
    public void bindPriceViews(@NonNull TextView priceView,
                               @NonNull TextView originalPriceView,
                               @NonNull TextView savingsView,
                               @NonNull ImageView iconView) {
        Integer totalPrice = albumWithItems.getTotalOffer();
        Integer actualPrice = albumWithItems.getActualPrice();
        if (totalPrice == null || totalPrice == 0) {
            originalPriceView.setVisibility(View.GONE);
            savingsView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            priceView.setText("免费小讲");
        } else if (actualPrice != null && actualPrice == 0) {
            originalPriceView.setText(getOriginalPriceText());
            originalPriceView.setVisibility(View.VISIBLE);
            savingsView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            priceView.setText("限时免费");
        } else {
            priceView.setText(formatPrice(albumWithItems.getActualCost()));

            boolean isPriceRaised = isPriceRaised();
            boolean isPriceChanged = isPriceChanged();

            if (isPriceRaised) {
                savingsView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                if (!isPriceChanged) {
                    originalPriceView.setVisibility(View.GONE);
                } else {
                    originalPriceView.setText(getOriginalPriceText());
                    originalPriceView.setVisibility(View.VISIBLE);
                }
            } else {
                savingsView.setVisibility(View.GONE);
                if (!isPriceChanged) {
                    originalPriceView.setVisibility(View.GONE);
                    iconView.setVisibility(View.GONE);
                } else {
                    originalPriceView.setText(getOriginalPriceText());
                    originalPriceView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * True when the actual price and a non-zero total offer both exist and differ by value, e.g.
     * 990 against 1990.
     */
    public boolean isPriceChanged() {
        if (albumWithItems == null) {
            return false;
        }

        Integer actualPrice = albumWithItems.getActualPrice();
        Integer totalPrice = albumWithItems.getTotalOffer();

        return actualPrice != null
                && totalPrice != null
                && totalPrice != 0
                && !actualPrice.equals(totalPrice);
    }

    /**
     * Missing album data counts as having no items.
     */
    public boolean hasNoItems() {
        if (albumWithItems == null) {
            return true;
        }
        return ListUtils.isEmpty(albumWithItems.getItems());
    }

    /**
     * Reads the all-participant flag; null counts as false.
     */
    public boolean isFree() {
        return albumWithItems != null && BooleanUtils.valueOrFalse(albumWithItems.getAllParticipant());
    }

    /**
     * True when the total offer exceeds the rest offer, e.g. 2990 over 1990; false if either value
     * is null.
     */
    public boolean isPriceRaised() {
        if (albumWithItems == null) {
            return false;
        }

        Integer totalPrice = albumWithItems.getTotalOffer();
        if (totalPrice == null) {
            return false;
        }

        Integer currentPrice = albumWithItems.getRestOffer();
        return currentPrice != null && totalPrice > currentPrice;
    }

    /**
     * Calls equals on each item's id, so every item id must be non-null; the first match returns
     * true.
     */
    public boolean containsItem(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return false;
        }

        if (albumWithItems == null) {
            return false;
        }

        List<AlbumItem> itemList = albumWithItems.getItems();
        if (ListUtils.isEmpty(itemList)) {
            return false;
        }

        for (AlbumItem item : itemList) {
            if (item.getId().equals(itemId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the progress value onto the first item whose id equals the progress id; returns false
     * when no item matches.
     */
    public boolean updateItem(Progress progress) {
        if (progress == null) {
            return false;
        }

        if (albumWithItems == null) {
            return false;
        }

        List<AlbumItem> itemList = albumWithItems.getItems();
        if (ListUtils.isEmpty(itemList)) {
            return false;
        }

        for (AlbumItem item : itemList) {
            if (item.getId().equals(progress.getId())) {
                item.setProgress(progress.getProgress());
                return true;
            }
        }

        return false;
    }

    /**
     * Always returns a new list, which is empty rather than null when there is no album data or no
     * items.
     */
    public List<String> getItemIds() {
        List<String> ids = new ArrayList<>();

        if (albumWithItems != null) {
            List<AlbumItem> itemList = albumWithItems.getItems();
            if (!ListUtils.isEmpty(itemList)) {
                for (AlbumItem item : itemList) {
                    ids.add(item.getId());
                }
            }
        }

        return ids;
    }

    /**
     * Reads the unshelved flag; null counts as false.
     */
    public boolean isSubscribable() {
        return albumWithItems != null && BooleanUtils.valueOrFalse(albumWithItems.getUnshelved());
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTicket() {
        return albumTicket;
    }

    public void setAlbumTicket(String albumTicket) {
        this.albumTicket = albumTicket;
    }

    /**
     * Builds an https address from HeaderRetrofitClient's current host plus the album id as a
     * query value; returns null without an id.
     */
    public String getAlbumUrl() {
        if (TextUtils.isEmpty(albumId)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("https")
                .append("://")
                .append(HeaderRetrofitClient.getInstance().getHost())
                .append("/webview/speech_album/?id=")
                .append(albumId);
        return builder.toString();
    }

    /**
     * Keeps the inherited Playlist entries whose own id equals groupId. Returns null for an empty
     * id or when there are no entries; otherwise returns a new list, which may be empty.
     */
    public List<Playlist> getItemsByGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        List<Playlist> allPostList = getItems();
        if (ListUtils.isEmpty(allPostList)) {
            return null;
        }

        List<Playlist> subPostList = new ArrayList<>();
        for (Playlist post : allPostList) {
            if (post.getId().equals(groupId)) {
                subPostList.add(post);
            }
        }

        return subPostList;
    }

    /**
     * Replaces the whole map, under the same lock as putDownloadStatus.
     */
    public synchronized void setDownloadStatus(HashMap<String, Integer> downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Creates the map on first use and overwrites any earlier status for the same id; empty ids
     * are ignored.
     */
    public synchronized void putDownloadStatus(String postId, int downloadStatus) {
        if (TextUtils.isEmpty(postId)) {
            return;
        }

        if (this.downloadStatus == null) {
            this.downloadStatus = new HashMap<>();
        }
        this.downloadStatus.put(postId, downloadStatus);
    }

    /**
     * Returns null both when there is no map and when the id has no entry.
     */
    public Integer getDownloadStatus(String postId) {
        return downloadStatus == null ? null : downloadStatus.get(postId);
    }
}
