package com.iot.tech.afic.newmodels;

/**
 * Extends TripProfile with data for a single ticket: IDs, discount type, kilometre range, payment,
 * customer, number, fare, paid and used flags, and a creation time. The copying constructor seeds
 * the inherited trip fields from an existing profile, so a new ticket starts out tied to that
 * trip's transit, bus, crew, route and series.
 */
public class Ticket extends TripProfile {

    private String ticketID;
    private String tripID;
    private String discountType;
    private int fromKM;
    private int toKM;
    private String payment;
    private String customerID;
    private int ticketNo;
    private double fare;
    /**
     * Because the accessors are isPaid and setPaid, mappers that follow bean accessors name this
     * property paid, while field-based mappers such as Gson name it isPaid. The same holds for
     * isUsed below.
     */
    private boolean isPaid;
    private boolean isUsed;
    /**
     * Stored as a long; nothing in this class sets it, so it stays 0 until setDateCreated is
     * called.
     */
    private long dateCreated;

    public Ticket(){

    }

    /**
     * Transfers information from the trip profile to the new ticket
     */
    public Ticket(TripProfile t) {
        // Copies nine of TripProfile's fields but not timestamp, which stays null here. The
        // ticket-only fields keep their defaults, such as a fare of 0 and false paid and used
        // flags.
        super();
        this.setTransitID(t.getTransitID());
        this.setDriverID(t.getDriverID());
        this.setConductorID(t.getConductorID());
        this.setBusNo(t.getBusNo());
        this.setBusClass(t.getBusClass());
        this.setPlateNo(t.getPlateNo());
        this.setRoute(t.getRoute());
        this.setDirection(t.getDirection());
        this.setSeriesNo(t.getSeriesNo());
    }

    public String getTicketID() {
        return ticketID;
    }

    public void setTicketID(String ticketID) {
        this.ticketID = ticketID;
    }

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public int getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(int ticketNo) {
        this.ticketNo = ticketNo;
    }

    public double getFare() {
        return fare;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public int getFromKM() {
        return fromKM;
    }

    public void setFromKM(int fromKM) {
        this.fromKM = fromKM;
    }

    public int getToKM() {
        return toKM;
    }

    public void setToKM(int toKM) {
        this.toKM = toKM;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }
}
