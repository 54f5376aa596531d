/*
 * Wraps a response in an integer code, a message and a typed payload, and sorts the code into
 * success or unauthorized.
 */
package com.meltenix.vectormm.update.bean;

public class DataModel<T> {
     private int error_code;
     private String msg;
     private T data;

     public int getCode() {
          return error_code;
     }

     public T getData() {
          return data;
     }

     public String getInfo() {
          return msg;
     }

     public boolean isSuccess() {
          // Two codes count as success, so 0 and 200 both return true and 404 returns false.
          return error_code == 200 || error_code == 0;
     }

     public boolean isUnauthorized() {
          return error_code == 401 || error_code == 10001;
     }

     /**
      * Returns this, so a caller can chain another call after setting the code.
      */
     public DataModel<T> setCode(int code) {
          this.error_code = code;
          return this;
     }

     public void setData(T data) {
          this.data = data;
     }

     public void setInfo(String info) {
          this.msg = info;
     }

     @Override
     public String toString() {
          return "{\"error_code\":" + error_code +
                  ",\"msg\":\"" + msg + "\"" +
                  ",\"data\":" + data +
                  "\"" + "}";
     }
}
