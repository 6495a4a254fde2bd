package com.sf.contacts.domain;

/**
 * An entry of the quoted price list of the requirement market.
 */
public class QuotedPrice {
}
