/*
 * Room entity for the ColdLedgerEntry table, keyed by a non-null transactionID, with an entry
 * type, the balance after the entry and a timestamp.
 */
package com.iot.tech.afic.newmodels;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ColdLedgerEntry {

    /*
        An entry of the conductor's cold ledger; balance is the running total after this entry
    */

    @PrimaryKey
    @NonNull
    private String transactionID;
    private String type;
    /**
     * Because each entry stores the running total, getBalance only needs the newest row instead of
     * a sum over all rows.
     */
    private double balance;
    /**
     * Together with rowid, decides which entry getBalance treats as newest; entries with equal
     * timestamps fall back to the larger rowid.
     */
    private long timestamp;

    public ColdLedgerEntry(){

    }

    @NonNull
    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(@NonNull String transactionID) {
        this.transactionID = transactionID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
