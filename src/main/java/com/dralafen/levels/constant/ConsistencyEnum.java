/*
 * Lists the two cache consistency levels, each with a display name and a numeric code, and looks a
 * level up by its code.
 */
package com.dralafen.levels.constant;

/**
 * @Description： cache consistency level
 */
public enum ConsistencyEnum {

    /**
     * weak consistency
     */
    WEAK_CONSISTENCY("弱一致性", 1),

    /**
     * strong consistency
     */
    STRONG_CONSISTENCY("强一致性", 2),

    ;

    private String name;


    private Integer code;

    /**
     * Compares with equals on the boxed Integer, so get(2) returns STRONG_CONSISTENCY; a null or
     * unknown code returns null.
     */
    public static ConsistencyEnum get(Integer code) {
        for (ConsistencyEnum strategy : ConsistencyEnum.values()) {
            if (strategy.getCode().equals(code)) {
                return strategy;
            }
        }
        return null;
    }

    ConsistencyEnum(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
    public String getName() {
        return name;
    }

}
