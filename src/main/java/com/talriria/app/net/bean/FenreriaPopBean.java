/*
 * Gson fills the single field from the JSON key landing, and only a getter exposes it.
 */
package com.talriria.app.net.bean;

import com.google.gson.annotations.SerializedName;

public class FenreriaPopBean {

  @SerializedName("landing")
  private String landing;

  public String getLanding() {
    return landing;
  }
}
