/*
 * Holds a reply with a result code, a message and one nested DataEntity. DataEntity has two
 * parallel sets of fields, android_* and android_owner_*, each made of a version string, a url
 * string and an int forced value. Every field is reached through a getter and setter whose name
 * keeps the underscores. Unlike the other classes in this package, Versiondata is not
 * Serializable.
 */
package com.garvotia.Owner.Been;

public class Versiondata {

    private DataEntity data;
    private String msg;
    private int result;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    /**
     * Static, so it can be created on its own without an enclosing Versiondata instance.
     */
    public static class DataEntity {

        /**
         * Only stored and returned; no meaning is given to this int in the shown code.
         */
        private int android_forced;
        private String android_url;
        private String android_version;

        public String getAndroid_owner_version() {
            return android_owner_version;
        }

        public void setAndroid_owner_version(String android_owner_version) {
            this.android_owner_version = android_owner_version;
        }

        public String getAndroid_owner_url() {
            return android_owner_url;
        }

        public void setAndroid_owner_url(String android_owner_url) {
            this.android_owner_url = android_owner_url;
        }

        public int getAndroid_owner_forced() {
            return android_owner_forced;
        }

        public void setAndroid_owner_forced(int android_owner_forced) {
            this.android_owner_forced = android_owner_forced;
        }

        /**
         * Declared after their accessors; in Java the order of field declarations does not change
         * how the accessors behave.
         */
        private String android_owner_version;
        private String android_owner_url;
        private int android_owner_forced;



        public void setAndroid_forced(int android_forced) {
            this.android_forced = android_forced;
        }

        public void setAndroid_url(String android_url) {
            this.android_url = android_url;
        }

        public void setAndroid_version(String android_version) {
            this.android_version = android_version;
        }

        public int getAndroid_forced() {
            return android_forced;
        }

        public String getAndroid_url() {
            return android_url;
        }

        public String getAndroid_version() {
            return android_version;
        }
    }
}
