/*
 * Holds the update record that UpdateUtil.checkUpdate parses with Gson. Gson matches JSON keys to
 * these snake_case field names, so renaming a field changes which key it reads.
 */
package com.veltadex.fanta.update;

public class UpdateInfo {


    /**
     * Stays false when the JSON lacks the key, just as the int fields stay 0 and the strings stay
     * null.
     */
    private boolean force_update;
    private String url;
    private int least_version;
    private int version;
    private String desc;
    private String version_name;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public int getLeast_version() {
        return least_version;
    }

    public void setLeast_version(int least_version) {
        this.least_version = least_version;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setDesc(String desc){ this.desc = desc;}


    public boolean isForce_update() {
        return force_update;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }

    /**
     * force_update is not included in this text.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "url='" + url + '\'' +
                ", least_version=" + least_version +
                ", version=" + version +
                ", desc='" + desc + '\'' +
                ", version_name='" + version_name + '\'' +
                '}';
    }
}
