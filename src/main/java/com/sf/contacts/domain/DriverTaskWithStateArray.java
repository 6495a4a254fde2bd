package com.sf.contacts.domain;

public class DriverTaskWithStateArray extends TransitTask {
}
