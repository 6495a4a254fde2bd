package com.sf.contacts.domain;

public class Driver  {
}
