/*
 * Holds the state of a qualification screen: the record returned by the server, the chosen tag and
 * the photos picked on the device, with a Gson name on each field. Setting the record copies its
 * image paths into the photo list and its tag id, name and type into the selected tag, so later
 * reads come from those fields. Status checks all need a record with a positive id. Without one,
 * the model counts as not yet submitted: canSubmit is true and the owner name comes from the
 * logged-in account.
 */
package com.veltadex.fanta.feature.qualification.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model6.CategoryDetail;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.model6.FeedbackDetail;
import com.veltadex.api.model6.SubCategory2;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.util.ArrayList;
import java.util.List;

public final class QualificationModel extends DataList<CategoryDetail> {

    /**
     * 是否读取数据成功
     */
    @SerializedName("is_retrieve_data_successful")
    private boolean retrieveSuccessful;

    /**
     * 是否需要返回两次
     */
    @SerializedName("is_pop_twice_needed")
    private boolean popTwiceNeeded;

    /**
     * 资质信息
     */
    @SerializedName("qualification_info")
    private FeedbackDetail qualificationInfo;

    /**
     * 资质标签
     */
    @SerializedName("selected_qualification_tag")
    private SubCategory2 selectedTag;

    /**
     * 本地照片
     */
    @SerializedName("local_photos")
    private ArrayList<Uri> localPhotos;

    public boolean isRetrieveSuccessful() {
        return retrieveSuccessful;
    }

    public void setRetrieveSuccessful(boolean retrieveSuccessful) {
        this.retrieveSuccessful = retrieveSuccessful;
    }

    public boolean isPopTwiceNeeded() {
        return popTwiceNeeded;
    }

    public void setPopTwiceNeeded(boolean popTwiceNeeded) {
        this.popTwiceNeeded = popTwiceNeeded;
    }

    public FeedbackDetail getQualificationInfo() {
        return qualificationInfo;
    }

    /**
     * When the record has no positive id, only the field itself changes. An empty image list keeps
     * the current photos instead of clearing them.
     */
    public void setQualificationInfo(FeedbackDetail qualificationInfo) {
        this.qualificationInfo = qualificationInfo;
        if (hasQualificationInfo()) {
            final List<String> images = qualificationInfo.getImages();
            if (!ListUtils.isEmpty(images)) {
                if (localPhotos != null) {
                    localPhotos.clear();
                } else {
                    localPhotos = new ArrayList<>();
                }
                for (String path : images) {
                    localPhotos.add(Uri.parse(path));
                }
            }
            // An existing tag object is updated in place, so an instance passed to setSelectedTag
            // earlier is changed too.
            if (selectedTag == null) {
                selectedTag = new SubCategory2();
            }
            selectedTag.setId(qualificationInfo.getTagId());
            selectedTag.setName(qualificationInfo.getTagName());
            selectedTag.setQualificationType(qualificationInfo.getType());
        }
    }

    public void setSelectedTag(SubCategory2 selectedTag) {
        this.selectedTag = selectedTag;
    }

    /**
     * -1 stands for no tag chosen.
     */
    public int getSelectedTagId() {
        return selectedTag != null ? selectedTag.getId() : -1;
    }

    public String getSelectedTagName() {
        return selectedTag != null ? selectedTag.getName() : null;
    }

    /**
     * The type is compared as an exact string, so a null tag or an unknown type makes all three
     * checks false.
     */
    public boolean isQualification() {
        return "qualification".equals(getSelectedTagType());
    }

    public boolean isProfession() {
        return "profession".equals(getSelectedTagType());
    }

    public boolean isAward() {
        return "award".equals(getSelectedTagType());
    }

    public String getSelectedTagType() {
        return selectedTag != null ? selectedTag.getQualificationType() : null;
    }

    /**
     * The entries are copied into the model's own list; a null argument throws from addAll.
     */
    public void setLocalPhotos(List<Uri> localPhotos) {
        if (this.localPhotos != null) {
            this.localPhotos.clear();
        } else {
            this.localPhotos = new ArrayList<>();
        }
        this.localPhotos.addAll(localPhotos);
    }

    /**
     * Returns a new list that is never null, so callers can change it without touching the model.
     */
    public ArrayList<Uri> getLocalPhotos() {
        final ArrayList<Uri> list = new ArrayList<>();
        if (localPhotos != null) {
            list.addAll(localPhotos);
        }
        return list;
    }

    public void clearLocalPhotos() {
        if (localPhotos != null) {
            localPhotos.clear();
        }
    }

    /**
     * Each status check is false without a record, and an unknown status makes all three false.
     */
    public boolean isPending() {
        return hasQualificationInfo() && "pending".equals(qualificationInfo.getStatus());
    }

    public boolean isPassed() {
        return hasQualificationInfo() && "passed".equals(qualificationInfo.getStatus());
    }

    public boolean isRejected() {
        return hasQualificationInfo() && "rejected".equals(qualificationInfo.getStatus());
    }

    /**
     * True when there is no record, when the record is rejected, or for any status other than
     * pending and passed.
     */
    public boolean canSubmit() {
        return !isPassed() && !isPending();
    }

    /**
     * The record's title comes first; otherwise the account's title is used, or null when
     * getAccount returns null.
     */
    public String getOwnerName() {
        if (hasQualificationInfo()) {
            return qualificationInfo.getTitle();
        }
        final Expert expert = AccountManager.getInstance().getAccount();
        return expert != null ? expert.getTitle() : null;
    }

    /**
     * The server's reasons follow the fixed prompt; without a record there is no message.
     */
    public String getRejectMessage() {
        if (hasQualificationInfo()) {
            return "抱歉，您的答主资质认证没能通过，请修改后重新提交。\n修改建议：" + qualificationInfo.getReasons();
        }
        return null;
    }

    /**
     * A record whose id, read through valueOrZero, is not above zero counts as absent; this gates
     * every status, message and id method.
     */
    public boolean hasQualificationInfo() {
        return qualificationInfo != null && IntUtils.valueOrZero(qualificationInfo.getId()) > 0;
    }

    /**
     * The numeric id is returned as a string, or null when there is no record.
     */
    public String getQualificationId() {
        return hasQualificationInfo() ? String.valueOf(qualificationInfo.getId()) : null;
    }
}
