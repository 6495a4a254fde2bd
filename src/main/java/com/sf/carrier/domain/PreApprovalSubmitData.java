package com.sf.carrier.domain;

public class PreApprovalSubmitData  {
}
