/*
 * Root of the status tree: a list of Status, each holding its Substatus entries and their reasons.
 */
package com.melsalia.leadapphge.model.status;

import java.util.List;

public class StatusModel {
    private List<Status> statuses;

    public List<Status> getStatuses() {
        return statuses;
    }
}
