package com.dralafen.levels.constant;

/**
 * @Description： cache storage mode
 */
public enum StorageModeEnum {

    /**
     * every key is kept on every node
     */
    FULL("全量存储", 1),

    /**
     * a key is kept only on the node that holds its slot
     */
    PARTITION("分区存储", 2),

    ;

    private String name;


    private Integer code;

    public static StorageModeEnum get(Integer code) {
        for (StorageModeEnum mode : StorageModeEnum.values()) {
            if (mode.getCode().equals(code)) {
                return mode;
            }
        }
        return null;
    }

    StorageModeEnum(String name, Integer code) {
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
