package com.sf.framework.domain;

public class BookAddressDetails  {
}
