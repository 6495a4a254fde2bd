package com.sf.itsp.domain;

public class RouteSettingBean  {
}
