/*
 * A reply body holding a list of Report under the key report.
 */
package com.melsalia.leadapphge.model;

import java.util.List;

public class LeaderReport {
    private List<Report> report;

    public List<Report> getReport() {
        return report;
    }
}
