package com.sf.contacts.domain;

public class AbnormityReport implements Abnormal {
}
