/*
 * Adds nothing to Submitter; BaseSubmitter implements it to provide submit.
 */
package com.sf.carrier.adapters.submit;

public interface SubmitListener extends Submitter {

}
