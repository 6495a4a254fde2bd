package com.sf.itsp.domain;

public class PushMessageItem  {
}
