package com.sf.itsp.domain;

public class LicenseInfoListItem  {
}
