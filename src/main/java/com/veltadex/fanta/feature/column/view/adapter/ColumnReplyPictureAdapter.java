/*
 * Lays out a reply's pictures as RecyclerView rows, each either an image or a placeholder cell.
 * The row list is built once in the constructor from final fields, and no method rebuilds it
 * afterwards. In URL mode, which both public constructors select, each non-null URL becomes an
 * image row, and lists of exactly four or five images get placeholder rows added. In URI mode,
 * only image rows are added. A row's enum ordinal is its view type, which createHolder and
 * bindHolder map back with fromIndex.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPictureViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.PicturePostViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ColumnReplyPictureAdapter extends RecyclerView.Adapter {

  private final List<String> pictureUrls;

  /**
   * Shown on placeholder rows only when both this title and the subtitle are non-empty.
   */
  private final String placeholderTitle;

  private final String placeholderSubtitle;

  private final int sourceId;

  private final ReferrerTracker imageOptions;

  /**
   * Chooses pictureUris or pictureUrls as the source of rows; both public constructors pass false.
   */
  private final boolean usePictureUris;

  private final List<Uri> pictureUris;

  @NonNull
  private List<PictureItem> items;

  /**
   * Passes empty placeholder texts, so any placeholder rows this adapter makes are built with
   * showPlaceholder false.
   */
  public ColumnReplyPictureAdapter(int sourceId, @NonNull List<String> pictureUrls, ReferrerTracker imageOptions) {
    this(sourceId, "", "", false, null, pictureUrls, imageOptions);
  }

  public ColumnReplyPictureAdapter(int sourceId, String placeholderTitle, String placeholderSubtitle, @NonNull List<String> pictureUrls, ReferrerTracker imageOptions) {
    this(sourceId, placeholderTitle, placeholderSubtitle, false, null, pictureUrls, imageOptions);
  }

  private ColumnReplyPictureAdapter(int sourceId, String placeholderTitle, String placeholderSubtitle, boolean usePictureUris, List<Uri> pictureUris, List<String> pictureUrls, ReferrerTracker imageOptions) {
    this.sourceId = sourceId;
    this.placeholderTitle = placeholderTitle;
    this.placeholderSubtitle = placeholderSubtitle;
    this.usePictureUris = usePictureUris;
    this.pictureUris = pictureUris;
    this.pictureUrls = pictureUrls;
    this.imageOptions = imageOptions;
    items = Collections.emptyList();
    rebuildItems();
  }

  private void rebuildItems() {
    List<PictureItem> tempPictureItems = new ArrayList<>();
    if (usePictureUris) {
      // Null URIs are skipped, so a row's position can differ from its URI's index in pictureUris.
      if (!ListUtils.isEmpty(pictureUris)) {
        for (Uri pictureUri : pictureUris) {
          if (pictureUri != null) {
            tempPictureItems.add(new PictureItem(PictureItemType.IMAGE).setUri(pictureUri));
          }
        }
      }
    } else {
      // Null URLs are skipped, and the four- and five-image checks below count only the rows added
      // here.
      for (String pictureUrl : pictureUrls) {
        if (pictureUrl != null) {
          tempPictureItems.add(new PictureItem(PictureItemType.IMAGE).setUrl(pictureUrl));
        }
      }
      // Four pictures get a placeholder in the middle and at the end, five get one at the end.
      if (tempPictureItems.size() == 4) {
        PictureItem placeHolderItem = new PictureItem(PictureItemType.PLACE_HOLDER);
        // TextUtils.isEmpty treats null as empty, so a missing title or subtitle also turns the
        // placeholder text off.
        if (!TextUtils.isEmpty(placeholderTitle) && !TextUtils.isEmpty(placeholderSubtitle)) {
          placeHolderItem.setTitle(placeholderTitle).setSubtitle(placeholderSubtitle).setShowPlaceholder(true);
        } else {
          placeHolderItem.setShowPlaceholder(false);
        }
        // One placeholder object is placed twice: four images A, B, C and D become A, B,
        // placeholder, C, D, placeholder, six rows in all.
        tempPictureItems.add(2, placeHolderItem);
        tempPictureItems.add(placeHolderItem);
      } else if (tempPictureItems.size() == 5) {
        PictureItem placeHolderItem = new PictureItem(PictureItemType.PLACE_HOLDER);
        if (!TextUtils.isEmpty(placeholderTitle) && !TextUtils.isEmpty(placeholderSubtitle)) {
          placeHolderItem.setTitle(placeholderTitle).setSubtitle(placeholderSubtitle).setShowPlaceholder(true);
        } else {
          placeHolderItem.setShowPlaceholder(false);
        }
        // Five images become six rows, with the placeholder last. Any count other than four or
        // five gets no placeholder.
        tempPictureItems.add(placeHolderItem);
      }
    }
    this.items = tempPictureItems;
  }

  @Override
  public int getItemViewType(int position) {
    return this.items.get(position).type.ordinal();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    bindHolder((BaseRecyclerHolder) holder, position);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @NonNull
  public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
    BaseRecyclerHolder holder = new EmptyViewHolder(parent);
    PictureItemType type = PictureItemType.fromIndex(viewType);
    if (type != null) {
      switch (type) {
        case IMAGE:
          holder = new ColumnPictureViewHolder(ViewInflater.inflate(R.layout.item_column_reply_picture_layout, parent, false), sourceId, imageOptions);
          break;
        // Both row kinds inflate the same layout and differ only in the holder class that wraps
        // it.
        case PLACE_HOLDER:
          holder = new PicturePostViewHolder(ViewInflater.inflate(R.layout.item_column_reply_picture_layout, parent, false), imageOptions);
          break;
      }
    }
    return holder;
  }

  public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
    PictureItemType type = PictureItemType.fromIndex(holder.getItemViewType());
    if (type != null) {
      switch (type) {
        case IMAGE:
          // URI rows bind their own URI and adapter position, while URL rows receive the whole URL
          // list along with their own URL.
          if (usePictureUris) {
            ((ColumnPictureViewHolder) holder).bindPicture(items.get(position).uri, position);
          } else {
            ((ColumnPictureViewHolder) holder).bindPictures(pictureUrls, items.get(position).url);
          }
          break;
        // Reads the flag and texts set in rebuildItems. When the flag is false, title and subtitle
        // were never set and are still null.
        case PLACE_HOLDER:
          ((PicturePostViewHolder) holder).bindPicture(items.get(position).showPlaceholder, items.get(position).title, items.get(position).subtitle);
          break;
      }
    }
  }

  private enum PictureItemType {
    IMAGE,
    PLACE_HOLDER, ;

    private static PictureItemType fromIndex(int index) {
      PictureItemType[] enumValues = PictureItemType.values();
      if (index >= 0 && index < enumValues.length) {
        return enumValues[index];
      }
      return null;
    }
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  /**
   * Fields are set by type: image rows carry a uri or url, and placeholder rows carry the flag
   * and, when it is shown, a title and subtitle.
   */
  public static class PictureItem {

    private final PictureItemType type;

    private String title;

    private String subtitle;

    private Uri uri;

    private String url;

    private boolean showPlaceholder;

    PictureItem(PictureItemType type) {
      this.type = type;
    }

    private PictureItem setTitle(@NonNull String title) {
      this.title = title;
      return this;
    }

    private PictureItem setSubtitle(@NonNull String subtitle) {
      this.subtitle = subtitle;
      return this;
    }

    private PictureItem setUri(@NonNull Uri uri) {
      this.uri = uri;
      return this;
    }

    private PictureItem setUrl(@NonNull String url) {
      this.url = url;
      return this;
    }

    /**
     * Returns void, so it must end any setter chain, as it does in rebuildItems.
     */
    private void setShowPlaceholder(boolean showPlaceholder) {
      this.showPlaceholder = showPlaceholder;
    }

  }

}
