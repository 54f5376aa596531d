/*
 * Holds one app-version record: download URL, description, two flags kept as strings, market
 * package list, checksum text, version name, integer version code and version time. Only plain
 * getters and setters touch the fields, and toString is the only method that combines them.
 */
package com.meltenix.vectormm.update.bean;

import androidx.annotation.NonNull;

public class AppBean {
     private String AppUrl;
     private String Description;
     private String IsOut;
     private String IsUpdate;
     private String MarketPackages;
     private String Md5;
     private String Version;
     /**
      * VersionCode is the only numeric field, so it reads as 0 until set, while every string field
      * reads as null.
      */
     private int VersionCode;
     private String VersionTime;

     public String getAppUrl() {
          return AppUrl;
     }

     public String getDescription() {
          return Description;
     }

     public String getIsOut() {
          return IsOut;
     }

     public String getIsUpdate() {
          return IsUpdate;
     }

     public String getMarketPackages() {
          return MarketPackages;
     }

     public String getMd5() {
          return Md5;
     }

     public String getVersion() {
          return Version;
     }

     public int getVersionCode() {
          return VersionCode;
     }

     public String getVersionTime() {
          return VersionTime;
     }

     public void setAppUrl(String AppUrl) {
          this.AppUrl = AppUrl;
     }

     public void setDescription(String Description) {
          this.Description = Description;
     }

     public void setIsOut(String IsOut) {
          this.IsOut = IsOut;
     }

     public void setIsUpdate(String IsUpdate) {
          this.IsUpdate = IsUpdate;
     }

     public void setMarketPackages(String MarketPackages) {
          this.MarketPackages = MarketPackages;
     }

     public void setMd5(String Md5) {
          this.Md5 = Md5;
     }

     public void setVersion(String Version) {
          this.Version = Version;
     }

     public void setVersionCode(int VersionCode) {
          this.VersionCode = VersionCode;
     }

     public void setVersionTime(String VersionTime) {
          this.VersionTime = VersionTime;
     }

     @Override
     @NonNull
     public String toString() {
          // Builds a JSON-shaped string by plain concatenation, so values go in as they are and a
          // null field appears as the text null; VersionCode is written unquoted as a number.
          return "{" +
                  "\"VersionCode\":" + VersionCode +
                  ",\"Version\":\"" + Version + "\"" +
                  ",\"IsUpdate\":\"" + IsUpdate + "\"" +
                  ",\"VersionTime\":\"" + VersionTime + "\"" +
                  ",\"AppUrl\":\"" + AppUrl + "\"" +
                  ",\"Description\":" + Description +
                  "\",\"MarketPackages\":" + MarketPackages +
                  "\",\"Md5\":" + Md5 +
                  "\"}";
     }
}
