/*
 * Holds one report event, made once by Builder.build and then read by the reporters through
 * getters. The Builder collects each field through chained calls, and build copies them all into a
 * new EventParams. Later Builder changes therefore don't touch events already built, and one
 * Builder can make several events. After building, only the action and extra can change, through
 * their setters.
 */
package com.q1.sdk.entity;

/**
 * One report event: the action, its extra pairs and the role, order and account fields the
 * reporters send. Built with {@link Builder}; the action and extra can be changed afterwards.
 */
public class EventParams {

    /**
     * Not final: setAction and setExtra replace these on the built object, so anything reading the
     * event afterwards sees the new values.
     */
    private String action;
    private String extra;
    /**
     * Fields never given to the Builder keep Java defaults: 0 for the ints, 0.0 for totalRevenue
     * and null for the Strings.
     */
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vipLevel;
    /**
     * A double, so the value is subject to binary rounding; amount, by contrast, is kept as the
     * String the caller gave.
     */
    private double totalRevenue;
    private String gameUserId;
    private String userId;
    private String amount;
    private String orderNo;
    private String payCurrencyType;

    /**
     * Private, so every event comes from a Builder; it copies each field once, and the Builder
     * keeps its own values for the next build.
     */
    private EventParams(Builder builder) {
        action = builder.action;
        extra = builder.extra;
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
        vipLevel = builder.vipLevel;
        totalRevenue = builder.totalRevenue;
        gameUserId = builder.gameUserId;
        userId = builder.userId;
        amount = builder.amount;
        orderNo = builder.orderNo;
        payCurrencyType = builder.payCurrencyType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public double getTotalRevenue() {
        return totalRevenue;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Mutable and reusable: each setter stores its value and returns this so that calls chain, and
     * a later call for the same field overwrites the earlier one.
     */
    public static class Builder {
        private String action;
        private String extra;
        private int serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private int roleLevel;
        private int vipLevel;
        private double totalRevenue;
        private String gameUserId;
        private String userId;
        private String amount;
        private String orderNo;
        private String payCurrencyType;

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder serverId(int serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder roleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder vipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder totalRevenue(double totalRevenue) {
            this.totalRevenue = totalRevenue;
            return this;
        }

        public Builder gameUserId(String gameUserId) {
            this.gameUserId = gameUserId;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder orderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public Builder payCurrencyType(String payCurrencyType) {
            this.payCurrencyType = payCurrencyType;
            return this;
        }

        /**
         * Makes a new event on each call from the Builder's current values, with no checks; e.g.
         * new Builder().serverId(3).build() gives serverId 3, roleLevel 0 and a null action.
         */
        public EventParams build() {
            return new EventParams(this);
        }
    }
}
