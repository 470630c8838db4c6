/*
 * Maps the integer action codes used by Cache.action onto read (1) and update (0) constants, each
 * with a display name.
 */
package com.dralafen.annotation.constant;

public enum ActionEnum {
    READER("读操作", 1), UPDATE("更新操作", 0);

    private Integer action;
    private String name;

    /**
     * Linear scan over values(); any code other than 0 or 1, including null, returns null, so
     * callers must check.
     */
    public static ActionEnum get(Integer action) {
        for (ActionEnum actionEnum : ActionEnum.values()) {
            if (actionEnum.action.equals(action)) {
                return actionEnum;
            }
        }
        return null;
    }

    ActionEnum(String name, Integer action) {
        this.name = name;
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

}
