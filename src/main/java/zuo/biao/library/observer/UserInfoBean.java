/*
 * Holds a user's profile as plain public fields, with nested holders for third-party account
 * bindings, memberships and each membership's product categories. Every class here is
 * Serializable, so the whole object graph can be serialized together. Memberships compare by
 * trueName, so a list of them can be sorted directly.
 */
package zuo.biao.library.observer;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfoBean implements Serializable {

    public int id;
    public String usersex;
    public String education;
    public String formatedBirthday;
    public String avatar;
    public String telphone;
    public String email;
    public String aliasname;
    public String KXnumber;
    public int coins;
    public int continueSignDayCount;
    public boolean flagTodaySign;
    public String thirdpartyAccount;
    public String thirdpartyNickName;
    public boolean setPsd;
    /**
     * Either list may be null, since nothing here initializes them.
     */
    public List<MemberInfo> memberInfoList;
    public List<ThirdpartyBinding> thirdpartyAccountList;

    public static class ThirdpartyBinding implements Serializable {
        public int id;
        public int appId;
        public int userId;
        public String thirdpartyAccount;
        public int thirdpartyBindType;
        public String thirdpartyNickName;
        public String thirdpartyAvatarUrl;
    }

    public static class MemberInfo implements Comparable<MemberInfo>, Serializable{
        public int memberGroupId;
        public String trueName;
        public String endTimeFormat;
        public String startTimeFormat;
        public ProductCategory[] productCategoryIdList;

        /**
         * Compares trueName in natural String order, so "A" comes before "B"; two null names
         * compare as 0, and a null argument throws NullPointerException.
         */
        @Override
        public int compareTo(MemberInfo another) {
            // Members of other platforms are parsed without a trueName; they sort last.
            return Comparator.nullsLast(Comparator.<String>naturalOrder()).compare(this.trueName, another.trueName);
        }
    }

    public static class ProductCategory implements Serializable{
        public int categoryId;
        public int catalogId;
        public int catalogDetailId;
        public int catalogDetailChildId;
    }
}
