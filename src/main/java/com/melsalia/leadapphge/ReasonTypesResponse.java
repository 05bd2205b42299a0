package com.melsalia.leadapphge;

import java.util.List;

public class ReasonTypesResponse {
	/**
	 * The getter and setter are named for job types but read and write this substatus_reason list.
	 */
	private List<Reasontype> substatus_reason;

	public List<Reasontype> getJobTypeList() {
		return substatus_reason;
	}

	public void setJobTypeList(List<Reasontype> job_types) {
		this.substatus_reason = job_types;
	}

}
