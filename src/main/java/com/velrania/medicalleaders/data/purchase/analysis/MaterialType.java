/*
 * A code-and-name pair with getters only, filled by reflection from parsed data.
 */
package com.velrania.medicalleaders.data.purchase.analysis;

/**
 * Description: 物资大类
 */
public class MaterialType {
    /**
     * 大类编码
     */
    private String code;
    /**
     * 大类名称
     */
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
