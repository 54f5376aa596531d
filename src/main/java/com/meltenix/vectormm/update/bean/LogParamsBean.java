/*
 * Carries six string values (package, channel, version code, user id, MAC and times), set either
 * through the full constructor or through setters after the empty one.
 */
package com.meltenix.vectormm.update.bean;

import androidx.annotation.NonNull;

public class LogParamsBean {
     private String F_Channel;
     private String F_Mac;
     private String F_Package;
     private String F_Times;
     private String F_UserId;
     private String F_VersionCode;

     /**
      * The empty constructor leaves every field null, for code that fills the bean through the
      * setters.
      */
     public LogParamsBean() {
     }

     /**
      * Argument order is package, channel, versionCode, userId, mac, times, which differs from the
      * order of the field declarations, so positional calls must follow this list.
      */
     public LogParamsBean(String pkg, String channel, String versionCode, String userId, String mac, String times) {
          F_Package = pkg;
          F_Channel = channel;
          F_VersionCode = versionCode;
          F_UserId = userId;
          F_Mac = mac;
          F_Times = times;
     }

     public String getF_Channel() {
          return F_Channel;
     }

     public String getF_Mac() {
          return F_Mac;
     }

     public String getF_Package() {
          return F_Package;
     }

     public String getF_Times() {
          return F_Times;
     }

     public String getF_UserId() {
          return F_UserId;
     }

     public String getF_VersionCode() {
          return F_VersionCode;
     }

     public void setF_Channel(String F_Channel) {
          this.F_Channel = F_Channel;
     }

     public void setF_Mac(String F_Mac) {
          this.F_Mac = F_Mac;
     }

     public void setF_Package(String F_Package) {
          this.F_Package = F_Package;
     }

     public void setF_Times(String F_Times) {
          this.F_Times = F_Times;
     }

     public void setF_UserId(String F_UserId) {
          this.F_UserId = F_UserId;
     }

     public void setF_VersionCode(String F_VersionCode) {
          this.F_VersionCode = F_VersionCode;
     }

     @NonNull
     @Override
     public String toString() {
          // Concatenates the fields into a JSON-shaped string in the order package, channel,
          // version code, user id, MAC, times; null fields print as null.
          return "{" +
                  "\"F_Package\":" + F_Package +
                  "\",\"F_Channel\":\"" + F_Channel + "\"" +
                  ",\"F_VersionCode\":\"" + F_VersionCode + "\"" +
                  ",\"F_UserId\":\"" + F_UserId + "\"" +
                  ",\"F_Mac\":\"" + F_Mac + "\"" +
                  ",\"F_Times\":" + F_Times +
                  "\"}";
     }
}
