/*
 * Holds one game role's details (ids, names, levels, currency balance, zone, creation and level-up
 * times, recharge amounts) plus the signature fields sent with them. Instances are made through
 * the nested Builder: callers chain its setters, then build() passes the builder to the
 * constructor, which copies all sixteen fields once. After that the builder and the object are
 * independent, and the object can still be changed through its own setters.
 */
package com.jalmezo.master.entity.user;

public class LRMasterCpUserInfo {
    private String roleId;// 角色id
    private String roleName;// 角色名称
    /**
     * Levels, balance and recharge amounts are kept as strings, so no parsing or range check
     * happens here; whatever text the caller sets is passed through as is.
     */
    private String gameLevel;//游戏等级
    private String vipLevel;// vip等级
    private String balance;// 拥有元宝
    private String zoneId;// 区id
    private String zoneName;// 服务器名称
    /**
     * One of only two long fields; if the builder never sets it, it arrives as 0 rather than null.
     */
    private long roleCTime;// 角色创建时间
    private String userName;//用户名称
    private String roleFirstMoney; //角色第一次充值金额
    private String roleTotalMoney; //角色累计充值
    private String userId;// 用户id
    /**
     * The three signature fields are stored exactly as given; nothing in this class computes or
     * checks them.
     */
    private String cpSign;// 签名
    private String cpTimestamp;// 时间戳
    private String cpSignMode;// 签名方式
    private long roleLevelMTime;// 角色升级时间

    public long getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(long roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getCpTimestamp() {
        return cpTimestamp;
    }

    public void setCpTimestamp(String cpTimestamp) {
        this.cpTimestamp = cpTimestamp;
    }

    public String getCpSignMode() {
        return cpSignMode;
    }

    public void setCpSignMode(String cpSignMode) {
        this.cpSignMode = cpSignMode;
    }


    public void setRoleFirstMoney(String roleFirstMoney) {
        this.roleFirstMoney = roleFirstMoney;
    }

    public void setRoleTotalMoney(String roleTotalMoney) {
        this.roleTotalMoney = roleTotalMoney;
    }


    /**
     * The subclass builder extends Builder, so the subclass constructor passes its own builder
     * here and this copies the base fields from it. Builder strings never set come through as null
     * and times never set as 0.
     */
    public LRMasterCpUserInfo(Builder builder) {
        roleId = builder.roleId;
        roleName = builder.roleName;
        gameLevel = builder.gameLevel;
        vipLevel = builder.vipLevel;
        balance = builder.balance;
        zoneId = builder.zoneId;
        zoneName = builder.zoneName;
        roleCTime = builder.roleCTime;
        userName = builder.userName;
        roleFirstMoney = builder.roleFirstMoney;
        roleTotalMoney = builder.roleTotalMoney;
        //CP签名相关
        cpSign = builder.cpSign;
        cpSignMode = builder.cpSignMode;
        cpTimestamp = builder.cpTimestamp;
        userId = builder.userId;
        roleLevelMTime = builder.roleLevelMTime;
    }

    public String getRoleFirstMoney() {
        return roleFirstMoney;
    }

    public String getRoleTotalMoney() {
        return roleTotalMoney;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    /**
     * Collects values before construction; each setter stores one field and returns the same
     * builder so calls can be chained. No field is required and nothing is validated.
     */
    public static class Builder {

        private String roleId;
        private String roleName;
        private String gameLevel;
        private String vipLevel;
        private String balance;
        private String zoneId;
        private String zoneName;
        private long roleCTime;
        private String userName;
        private String roleFirstMoney;
        private String roleTotalMoney;
        private long roleLevelMTime;// 角色升级时间

        private String cpSign;
        private String cpTimestamp;
        private String cpSignMode;
        private String userId;

        /**
         * These setters return the base Builder type, so on a subclass builder any subclass-only
         * setters must come earlier in a chain; build() is still dispatched to the subclass
         * override at runtime.
         */
        public Builder setRoleLevelMTime(long roleLevelMTime) {
            this.roleLevelMTime = roleLevelMTime;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setCpSign(String cpSign) {
            this.cpSign = cpSign;
            return this;
        }

        public Builder setCpTimestamp(String cpTimestamp) {
            this.cpTimestamp = cpTimestamp;
            return this;
        }

        public Builder setCpSignMode(String cpSignMode) {
            this.cpSignMode = cpSignMode;
            return this;
        }


        /**
         * Each call makes a new object from the builder's current values, so one builder can
         * produce several instances, and later setter calls on the builder do not change instances
         * already built.
         */
        public LRMasterCpUserInfo build() {
            return new LRMasterCpUserInfo(this);
        }

        public Builder setRoleFirstMoney(String roleFirstMoney) {
            this.roleFirstMoney = roleFirstMoney;
            return this;
        }

        public Builder setRoleTotalMoney(String roleTotalMoney) {
            this.roleTotalMoney = roleTotalMoney;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setBalance(String balance) {
            this.balance = balance;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setRoleCTime(long roleCTime) {
            this.roleCTime = roleCTime;
            return this;
        }
    }
}
