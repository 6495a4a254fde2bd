/*
 * City entry linked to its province, with a mutable selection flag; its text form is the province
 * name, a hyphen, then the city name.
 */
package com.sf.framework.domain;

import com.sf.app.library.json.StringUtils;

import java.io.Serializable;

public class CityModel implements Serializable {
  private boolean isSelected = false;

  public CityModel(String code, String name, ProvinceModel parent) {
    this.code = code;
    this.name = name;
    this.parent = parent;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setIsSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }

  public final String code;
  public final String name;
  public final ProvinceModel parent;

  public String allDescription() {
    // A blank code yields an empty string; otherwise the result is the parent's name, a hyphen and
    // the city name, e.g. "ProvinceA-CityB".
    return StringUtils.isBlank(code) ? "" : String.format("%s%s%s", parent.getName(), "-", name);
  }

  @Override
  public String toString() {
    return allDescription();
  }
}
