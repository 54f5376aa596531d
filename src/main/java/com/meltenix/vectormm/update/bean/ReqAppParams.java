/*
 * Holds an app name and channel pair, set through the two-argument constructor or through setters
 * after the empty one.
 */
package com.meltenix.vectormm.update.bean;

public class ReqAppParams {
     private String appname;
     private String channel;

     public ReqAppParams() {
     }

     public ReqAppParams(String appname, String channel) {
          this.appname = appname;
          this.channel = channel;
     }

     public String getAppname() {
          return appname;
     }

     public String getChannel() {
          return channel;
     }

     public void setAppname(String appname) {
          this.appname = appname;
     }

     public void setChannel(String channel) {
          this.channel = channel;
     }
}
