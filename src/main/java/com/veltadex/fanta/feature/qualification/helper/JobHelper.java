/*
 * Drives the required description field of the qualification form. refresh(clear) chooses the
 * title, hint and limits from the model's type, and validate() enforces the chosen minimum length
 * and explains a failure with a toast. The qualification and award types ask for 30 to 500
 * characters, and the profession type for 1 to 300. The stored value comes from the qualification
 * info's explain text, and editability follows model.canSubmit().
 */
package com.veltadex.fanta.feature.qualification.helper;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.api.model6.FeedbackDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.qualification.model.QualificationModel;

import java.util.Locale;

public final class JobHelper extends BaseFieldHelper {

    public JobHelper(@NonNull FDFragment fragment, @NonNull QualificationModel model) {
        super(fragment, model);
    }

    @Override
    int getContainerId() {
        return R.id.cl_job;
    }

    public void refresh(boolean clear) {
        if (bound) {
            boolean visible; // 是否显示输入框
            if (model.isQualification()) {
                container.setVisibility(View.VISIBLE);
                visible = true;
                setup("认证说明", "请补充说明您在专业领域所获的成就和经验，不少于30字，最多500字", 500, 30);
            } else if (model.isProfession()) {
                container.setVisibility(View.VISIBLE);
                visible = true;
                setup("职位/称号", "请如实填写您目前的职位/称号，自由职业者请注明，可填写成功工作经历", 300, 1);
            } else if (model.isAward()) {
                container.setVisibility(View.VISIBLE);
                visible = true;
                setup("认证说明", "请补充说明您在专业领域所获的成就和经验，不少于30字，最多500字", 500, 30);
            } else {
                container.setVisibility(View.GONE);
                visible = false;
            }
            if (visible) {
                // 显示模式，是否可以填写
                setEditable(model.canSubmit());
                // 内容
                String job;
                if (clear) {
                    job = null;
                } else {
                    FeedbackDetail qualificationInfo = model.getQualificationInfo();
                    job = qualificationInfo == null ? null : qualificationInfo.getExplain();
                }
                // When clear is set the field is left empty. setText also triggers the watcher, so
                // the counter reflects the loaded text.
                editText.setText(job);
            }
        }
    }

    @Override
    boolean isRequired() {
        return true;
    }

    @Override
    void onValidated(boolean valid) {
        super.onValidated(valid);
        if (!valid) {
            // A minLength above 1 means a length rule was set, so the toast names it (for example
            // 30). A minimum of 1 can only fail on an empty field, so the generic required-field
            // message is used instead.
            if (minLength > 1) {
                showToast(String.format(Locale.getDefault(), "认证说明最少需填写%d字哦~", minLength));
            } else {
                showToast("带*的为必填项，请填写哦~");
            }
        }
    }
}
