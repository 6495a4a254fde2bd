package com.sf.carrier.domain;

public class CityInfo  {
}
