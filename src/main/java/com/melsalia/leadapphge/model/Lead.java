/*
 * A plain data holder with a getter and a setter for each field except value_distance, which has
 * only a getter. Wrapper types let a missing value stay null, while status is a plain int and
 * reads 0 when absent.
 */
package com.melsalia.leadapphge.model;

/**
 * A door-knock lead as the server sends and takes it; field names are the JSON keys. state holds a
 * key of R.array.StateKey and added_on reads "yyyy-MM-dd HH:mm:ss".
 */
public class Lead {
    /**
     * Null on a lead built in the app until the reply from addLead supplies it.
     */
    private Integer id;
    private String first_name;
    private String last_name;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zip;
    private String phone1;
    private String phone2;
    /**
     * An array of job type ids; the lead form shows and sends only the first.
     */
    private int[] job_type;
    private int status;
    /**
     * Null means no substatus; otherwise the form compares it with the ids in substatusList.
     */
    private Integer substatus;
    /**
     * Null means no reason; otherwise the form compares it with the Reasontype ids.
     */
    private Integer reason;
    /**
     * Latitude and longitude stay null for a new lead saved before any GPS fix.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Kept as the server's string; nothing here parses it.
     */
    private String added_on;
    private Double value_distance;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getFirst_name() { return first_name; }
    public void setFirst_name(String first_name) { this.first_name = first_name; }
    public String getLast_name() { return last_name; }
    public void setLast_name(String last_name) { this.last_name = last_name; }
    public String getAddress1() { return address1; }
    public void setAddress1(String address1) { this.address1 = address1; }
    public String getAddress2() { return address2; }
    public void setAddress2(String address2) { this.address2 = address2; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getPhone1() { return phone1; }
    public void setPhone1(String phone1) { this.phone1 = phone1; }
    public String getPhone2() { return phone2; }
    public void setPhone2(String phone2) { this.phone2 = phone2; }
    public int[] getJob_type() { return job_type; }
    public void setJob_type(int[] job_type) { this.job_type = job_type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public Integer getSubstatus() { return substatus; }
    public void setSubstatus(Integer substatus) { this.substatus = substatus; }
    public Integer getReason() { return reason; }
    public void setReason(Integer reason) { this.reason = reason; }
    public Double getLatitude() { return latitude; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public Double getLongitude() { return longitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
    public String getAdded_on() { return added_on; }
    public void setAdded_on(String added_on) { this.added_on = added_on; }
    /** Miles from the user's last tracked location, as the server measures it. */
    public Double getValueDistance() { return value_distance; }
}
