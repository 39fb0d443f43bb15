/*
 * Drives the required name field of the qualification form. Depending on the model's type it holds
 * a certificate name, an employer name, or a work or award name, each limited to 1 to 300
 * characters. refresh(clear) sets the title and hint through the base setup() and loads either
 * nothing or the stored name from the qualification info, with editability following
 * model.canSubmit(). Because the minimum is 1, validate() fails only when the trimmed text is
 * empty, and a failure shows the generic required-field toast.
 */
package com.veltadex.fanta.feature.qualification.helper;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.api.model6.FeedbackDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.qualification.model.QualificationModel;

public final class OrganizationHelper extends BaseFieldHelper {

    public OrganizationHelper(@NonNull FDFragment fragment, @NonNull QualificationModel model) {
        super(fragment, model);
    }

    @Override
    int getContainerId() {
        return R.id.cl_organization;
    }

    /**
     * When the model matches none of the three types, the section is hidden and its editability
     * and content are left untouched.
     */
    public void refresh(boolean clear) {
        if (bound) {
            boolean visible; // 是否显示输入框
            if (model.isQualification()) {
                container.setVisibility(View.VISIBLE);
                visible = true;
                setup("职业资格证书名称", "请如实填写您所获的职业资格证书名称，最多300字", 300, 1);
            } else if (model.isProfession()) {
                container.setVisibility(View.VISIBLE);
                visible = true;
                setup("单位/企业/机构", "请如实填写您目前就职的单位/企业/机构名称，自由职业者请注明，可填写工作室名字", 300, 1);
            } else if (model.isAward()) {
                container.setVisibility(View.VISIBLE);
                visible = true;
                setup("作品/获奖证书名称", "请如实填写您所著作品名称，或所获奖项的名称", 300, 1);
            } else {
                container.setVisibility(View.GONE);
                visible = false;
            }
            if (visible) {
                // 显示模式，是否可以填写
                setEditable(model.canSubmit());
                // 内容
                String name;
                if (clear) {
                    name = null;
                } else {
                    FeedbackDetail qualificationInfo = model.getQualificationInfo();
                    name = qualificationInfo == null ? null : qualificationInfo.getName();
                }
                editText.setText(name);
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
            showToast("带*的为必填项，请填写哦~");
        }
    }
}
