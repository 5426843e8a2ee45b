package com.iot.tech.afic.newmodels;

import android.graphics.Bitmap;
import android.util.Log;

import net.glxn.qrgen.android.QRCode;
import net.glxn.qrgen.core.image.ImageType;

import se.simbio.encryption.Encryption;

/**
 * Packs a ticket's id, uid, amount and used flag into one encrypted string through toString and
 * shows that string as a QR bitmap. fromString reverses this by decrypting with the same key and
 * salt and filling in the fields.
 */
public class QRTicket {

    private String id;
    private String uid;
    private double amt;
    private boolean used;

    public QRTicket(String id, String uid, double amt, boolean used){
        this.id = id;
        this.uid = uid;
        this.amt = amt;
        this.used = used;
    }

    public QRTicket(){

    }

    /**
     * Renders the encrypted toString text, not the plain fields, as an 800 by 800 PNG bitmap.
     */
    public Bitmap toQRCode() {
        return QRCode.from(this.toString())
                .to(ImageType.PNG)
                .withSize(800,800)
                .bitmap();
    }

    @Override
    public String toString(){
        // Fields are joined with single spaces and used is written as 1 or 0, so id and uid must
        // not contain spaces or fromString will read shifted parts. encryptOrNull returns null
        // when encryption fails.
        String str = id + " " + uid + " " + amt + " " + (used ? "1" : "0");
        Encryption encryption = Encryption.getDefault("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_SALT", new byte[16]);
        return encryption.encryptOrNull(str);
    }

    public boolean fromString(String str){
        Encryption encryption = Encryption.getDefault("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_SALT", new byte[16]);
        String decryptionResult = encryption.decryptOrNull(str);
        if(decryptionResult != null){
            // All four parts are read and the amount is parsed before any field is assigned, so a
            // short or non-numeric string leaves the object unchanged and returns false. Any used
            // part other than 1 reads as false.
            try{
                String[] parts = decryptionResult.split(" ");
                String idPart = parts[0];
                String uidPart = parts[1];
                String amtPart = parts[2];
                String usedPart = parts[3];
                this.amt = Double.parseDouble(amtPart);
                this.uid = uidPart;
                this.id = idPart;
                this.used = usedPart.equals("1");
                return true;
            }catch (Exception ex){
                ex.printStackTrace();
                Log.e("QRParsing",ex.getMessage());
            }
        }else{
            Log.e("QRParsing","Decryption result is null");
        }
        return false;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getAmt() {
        return amt;
    }

    public void setAmt(double amt) {
        this.amt = amt;
    }
}
