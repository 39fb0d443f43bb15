/*
 * Gson model of a class: its id, name, owner account id, linked course id, paid flag, a nested
 * owner account and a nested new semester. Missing keys leave fields null.
 */
package com.veltadex.openapi.fantaclassv1.model;

import com.google.gson.annotations.SerializedName;

public class ClassDetail {

    /**
     * Nested owner object; ClassAccount maps only its nickname, separate from account_id below.
     */
    @SerializedName("account")
    private ClassAccount account;

    @SerializedName("account_id")
    private String accountId;

    @SerializedName("association_course_id")
    private String associationCourseId;

    @SerializedName("id")
    private String id;

    @SerializedName("is_paid")
    private Boolean isPaid;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    @SerializedName("name")
    private String name;

    /**
     * Nested object of which only the id is mapped, through NewSemester.
     */
    @SerializedName("new_semester")
    private NewSemester newSemester;

    public ClassAccount getAccount() {
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAssociationCourseId() {
        return associationCourseId;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsPaid() {
        return isPaid;
    }

    public String getName() {
        return name;
    }

    public NewSemester getNewSemester() {
        return newSemester;
    }
}
