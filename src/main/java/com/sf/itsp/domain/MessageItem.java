package com.sf.itsp.domain;

public class MessageItem  {
}
