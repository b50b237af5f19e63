/*
 * Extends the base role record with profession, gender, guild, power, rebirth count, extra data
 * and a friend list. Its Builder extends the base builder, so one builder object holds both sets
 * of values; the constructor hands it to the base constructor and then copies the added fields.
 * The added fields have getters but no setters in this class. The friend list can be rendered as
 * JSON array text.
 */
package com.jalmezo.master.entity.user;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 联运定制的用户信息实体对象
 */

public class LRMasterPlatformSubUserInfo extends LRMasterCpUserInfo {

    /**
     * Int fields never set on the builder (profession id, guild id, guild title id, power) come
     * through as 0 rather than null.
     */
    private int professionId;//职业id
    private String profession;//cp职业名称
    private String gender;//角色性别
    private int guildId;//公会id
    private String guildName;//公会名称
    private int guildTitleId;//公会职位
    private String guildTitleName;//公会职位名称
    private int power;//角色战力
    /**
     * Stored by reference through the builder and constructor, so later changes to the caller's
     * list show up in the friend-list text.
     */
    private ArrayList<Map<String, Object>> friendsList;
    private String extrData;//扩展数据
    private String reincarnation;//轮回数

    public LRMasterPlatformSubUserInfo(LRMasterPlatformSubUserInfo.Builder builder) {
        super(builder);
        professionId = builder.professionId;
        profession = builder.profession;
        gender = builder.gender;
        guildId = builder.guildId;
        guildName = builder.guildName;
        guildTitleId = builder.guildTitleId;
        guildTitleName = builder.guildTitleName;
        power = builder.power;
        friendsList = builder.friendsList;
        extrData = builder.extrData;
        reincarnation = builder.reincarnation;
    }

    /**
     * Returns a fixed placeholder string when the list is null or empty (size() is never negative,
     * so the check means zero). Otherwise JSONArray wraps each map as a JSON object, so one friend
     * map holding roleid "7" gives [{"roleid":"7"}].
     */
    public String buildQihoo360FriendList() {
        if (null == friendsList || friendsList.size() <= 0) {
            return "无";
        }
        JSONArray jsonArray = new JSONArray(friendsList);
        return jsonArray.toString();
    }

    /**
     * 公共字段
     */
    public static final String KEY_ROLE_ID = "roleid";//角色id
    public static final String KEY_NEXUS_ID = "nexusid";//社交档id
    public static final String KEY_NEXUS_NAME = "nexusname";//社交档名
    public static final String KEY_INTIMACY = "intimacy";//社交档亲密度

    public int getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getGender() {
        return gender;
    }

    public int getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public int getPower() {
        return power;
    }

    public String getExtrData() {
        return extrData;
    }

    public String getReincarnation() {
        return reincarnation;
    }


    /**
     * These setters return the subclass builder type, so they can be chained with each other and
     * end in the overriding build().
     */
    public static class Builder extends LRMasterCpUserInfo.Builder {
        private int professionId;
        private String profession;
        private String gender;
        private int guildId;
        private String guildName;
        private int guildTitleId;
        private String guildTitleName;
        private int power;
        private ArrayList<Map<String, Object>> friendsList;
        private String extrData;//扩展数据
        private String reincarnation;//轮回数

        public LRMasterPlatformSubUserInfo.Builder setReincarnation(String reincarnation) {
            this.reincarnation = reincarnation;
            return this;
        }

        public LRMasterPlatformSubUserInfo.Builder setExtrData(String extrData) {
            this.extrData = extrData;
            return this;
        }

        public LRMasterPlatformSubUserInfo.Builder setProfessionId(int professionId) {
            this.professionId = professionId;
            return this;
        }

        public LRMasterPlatformSubUserInfo.Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public LRMasterPlatformSubUserInfo.Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public LRMasterPlatformSubUserInfo.Builder setGuildId(int guildId) {
            this.guildId = guildId;
            return this;
        }

        public LRMasterPlatformSubUserInfo.Builder setGuildName(String guildName) {
            this.guildName = guildName;
            return this;
        }

        public LRMasterPlatformSubUserInfo.Builder setGuildTitleId(int guildTitleId) {
            this.guildTitleId = guildTitleId;
            return this;
        }

        public LRMasterPlatformSubUserInfo.Builder setGuildTitleName(String guildTitleName) {
            this.guildTitleName = guildTitleName;
            return this;
        }

        public LRMasterPlatformSubUserInfo.Builder setPower(int power) {
            this.power = power;
            return this;
        }

        public LRMasterPlatformSubUserInfo.Builder setFriendsList(ArrayList<Map<String, Object>> friendsList) {
            this.friendsList = friendsList;
            return this;
        }

        /**
         * Narrows the return type of the base build(); called on this builder, even through a
         * base-typed reference, it produces the subclass instance.
         */
        @Override
        public LRMasterPlatformSubUserInfo build() {
            return new LRMasterPlatformSubUserInfo(this);
        }
    }
}
