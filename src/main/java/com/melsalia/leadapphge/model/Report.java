/*
 * Holds one leaderboard row in private fields reached only through getters and setters;
 * AscendingComparator and DecendingComparator read its name and counts to order a list of rows.
 */
package com.melsalia.leadapphge.model;

/**
 * One STDL leaderboard row. is_primary is 1 on the signed-in user's own row.
 */
public class Report {
    private String name;
    private int doors;
    private int estimates;
    private int leads;
    private int is_primary;

    /**
     * Leaves name null and every count 0, so a row needs a name before AscendingComparator sorts
     * it by name.
     */
    public Report() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getDoors() { return doors; }
    public void setDoors(int doors) { this.doors = doors; }
    public int getEstimates() { return estimates; }
    public void setEstimates(int estimates) { this.estimates = estimates; }
    public int getLeads() { return leads; }
    public void setLeads(int leads) { this.leads = leads; }
    public int getis_primary() { return is_primary; }
    public void setis_primary(int is_primary) { this.is_primary = is_primary; }
}
