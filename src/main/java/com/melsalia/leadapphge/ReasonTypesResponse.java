/*
 * Carries a list of Reasontype entries held in the substatus_reason field, read or replaced
 * through the reason-type accessors.
 */
package com.melsalia.leadapphge;

import java.util.List;

public class ReasonTypesResponse {
	private List<Reasontype> substatus_reason;

	public List<Reasontype> getReasonTypeList() {
		return substatus_reason;
	}

	public void setReasonTypeList(List<Reasontype> reasonTypes) {
		this.substatus_reason = reasonTypes;
	}

}
