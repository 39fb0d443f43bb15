/*
 * Drives the optional supplementary-notes field of the qualification form from the shared
 * QualificationModel. After bind() succeeds, refresh(clear) sets the section's visibility from the
 * model's type and configures the field through the base setup(), with a 500-character limit and
 * no minimum. It then fills the field with either nothing or the stored additional text. Because
 * isRequired() is not overridden, validate() always passes on this field.
 */
package com.veltadex.fanta.feature.qualification.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.veltadex.api.model6.FeedbackDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.qualification.model.QualificationModel;

public final class AdditionalInfoHelper extends BaseFieldHelper {

    public AdditionalInfoHelper(@NonNull FDFragment fragment,
                                @NonNull QualificationModel model) {
        super(fragment, model);
    }

    @Override
    int getContainerId() {
        return R.id.cl_addition;
    }

    /**
     * When clear is true the field is emptied for a fresh entry; when false the text saved in the
     * model's qualification info is restored. Does nothing until bind() has run with a live
     * fragment.
     */
    public void refresh(boolean clear) {
        if (bound) {
            boolean visible; // 是否显示输入框
            if (model.isQualification()) {
                container.setVisibility(View.VISIBLE);
                visible = true;
                setup("补充说明", "可填写与您头衔对应的职业信息或持有的相关资格证书，并上传相应的证明照片~", 500,
                        0);
            } else if (model.isProfession()) {
                container.setVisibility(View.VISIBLE);
                visible = true;
                setup("补充说明", "可填写与您头衔对应的获奖名称、作品名称或持有的相关资格证书，并上传相应的证明照片~", 500,
                        0);
            } else if (model.isAward()) {
                container.setVisibility(View.VISIBLE);
                visible = true;
                setup("补充说明", "可填写与您的头衔对应的职业信息或获奖名称、作品名称，并上传相应的证明照片~", 500,
                        0);
            } else {
                container.setVisibility(View.GONE);
                visible = false;
            }
            if (visible) {
                // 已经通过/正在审核时，没有备注信息，就没有输入框
                FeedbackDetail qualificationInfo = model.getQualificationInfo();
                // A passed or pending review with no stored note leaves nothing to show or edit,
                // so the section is hidden and content setup is skipped. For example, a pending
                // request with an empty note hides the whole block even though its type matched.
                if ((model.isPassed() || model.isPending())
                        && (qualificationInfo == null || TextUtils.isEmpty(qualificationInfo.getAdditional()))) {
                    container.setVisibility(View.GONE);
                    visible = false;
                }
            }
            // 如果没有显示输入框，就不需要设置内容
            if (visible) {
                // 显示模式，是否可以填写
                setEditable(model.canSubmit());
                // 内容
                String additional;
                if (clear) {
                    additional = null;
                } else {
                    FeedbackDetail qualificationInfo = model.getQualificationInfo();
                    additional = qualificationInfo == null ? null : qualificationInfo.getAdditional();
                }
                // setText also fires the base text watcher, so the remaining-count label is
                // recomputed from the new text right after setup() reset it to 500.
                editText.setText(additional);
            }
        }
    }
}
