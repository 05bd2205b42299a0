/*
 * A reply body whose job_types array is read back as a list of Jobtype.
 */
package com.melsalia.leadapphge.model;

import java.util.List;

public class JobTypesResponse {
    private List<Jobtype> job_types;

    public List<Jobtype> getJobTypeList() {
        return job_types;
    }
}
