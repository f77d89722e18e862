/*
 * Holds the result of an update check: package path and name, an integer version, the change text
 * and the update mode. It has only getters, so the fields are filled by reflection, and version
 * stays 0 when absent.
 */
package com.velrania.medicalleaders.data;

/**
 * Description: 版本更新信息
 */
public class VersionInfo {
    /**
     * 安装包下载地址
     */
    private String path;
    /**
     * 安装包名称
     */
    private String name;
    /**
     * 版本号(与versionCode比较)
     */
    private int version;
    /**
     * 更新内容
     */
    private String content;
    /**
     * 更新方式，null或no_must_update为非强制更新
     */
    private String updateParam;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getUpdateParam() {
        return updateParam;
    }
}
